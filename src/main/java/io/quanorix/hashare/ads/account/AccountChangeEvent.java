package io.quanorix.hashare.ads.account;

/**
 * Result of adding (1 success, 2 failure, 3 timeout) or modifying (4, 5, 6) a receiving account.
 */
public final class AccountChangeEvent {

    public final int type;

    public AccountChangeEvent(int type) {
        this.type = type;
    }
}
