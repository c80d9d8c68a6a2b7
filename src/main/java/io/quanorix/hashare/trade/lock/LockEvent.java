package io.quanorix.hashare.trade.lock;

/**
 * Lock results: 1, 2, 3 for asking the lock amount (success with lockCoinEntity, failure,
 * timeout); 4, 5, 6 the same for locking the coin.
 */
public final class LockEvent {

    public final int type;
    public final LockCoinEntity lockCoinEntity;

    public LockEvent(int type, LockCoinEntity lockCoinEntity) {
        this.type = type;
        this.lockCoinEntity = lockCoinEntity;
    }
}
