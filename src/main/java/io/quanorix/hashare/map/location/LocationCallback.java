package io.quanorix.hashare.map.location;

/**
 * onLocationError receives AMap error codes, or 4 and 8 from LocationService.
 */
public interface LocationCallback {
    void onLocationSuccess();

    void onLocationError(int code);

    void onLocationCancel();
}
