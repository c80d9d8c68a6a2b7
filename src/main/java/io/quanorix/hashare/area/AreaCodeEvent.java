package io.quanorix.hashare.area;

/**
 * Result of resolving the country from the location: code 1 done (countryCode may be null when
 * the request failed), 3 timeout.
 */
public final class AreaCodeEvent {
    public final int code;
    public String countryCode;

    public AreaCodeEvent(int code) {
        this.code = code;
    }

    public AreaCodeEvent(int code, String countryCode) {
        this.code = code;
        this.countryCode = countryCode;
    }
}
