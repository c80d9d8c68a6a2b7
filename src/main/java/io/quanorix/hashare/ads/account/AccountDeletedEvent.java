package io.quanorix.hashare.ads.account;

/**
 * Posted once the server has deleted the receiving account with this id.
 */
public final class AccountDeletedEvent {

    public final long accountId;

    public AccountDeletedEvent(long accountId) {
        this.accountId = accountId;
    }
}
