package io.quanorix.hashare.wallet.valid;

/**
 * Answer to a transfer-address check before paying: status 1 with valid set, or 3 on timeout.
 */
public final class AddressValidationEvent {
    public final int status;
    public final boolean valid;

    public AddressValidationEvent(int status, boolean valid) {
        this.status = status;
        this.valid = valid;
    }
}
