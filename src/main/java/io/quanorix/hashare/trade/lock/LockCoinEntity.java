/*
 * A Serializable record of one coin's lock status, locked coin amount, lock currency and money
 * value.
 */
package io.quanorix.hashare.trade.lock;

import java.io.Serializable;

public final class LockCoinEntity implements Serializable{

    public String coin;
    public int locked;
    public double lockCoin;
    public String lockCurrency;
    public double lockMoney;

}
