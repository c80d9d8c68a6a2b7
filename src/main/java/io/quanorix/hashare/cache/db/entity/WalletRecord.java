/*
 * Abstract serializable wallet entry holding a category and amount; subclasses define isIn.
 */
package io.quanorix.hashare.cache.db.entity;

import java.io.Serializable;

public abstract class WalletRecord implements Serializable {
    public int category;  // 1-区块奖励
    public long amount;  //赠送总额 单位DIP(小数点8位) 单独存放
    public abstract boolean isIn();
}
