/*
 * Holds one trade as a serializable set of public fields: both parties with their ids, wallets,
 * balances, nicknames, comments and rating counts, the advertisement it came from, amount, price,
 * total cost and fee, payment and bank details, time limits, status codes and a group of lock
 * values. The class neither checks nor links these values, so callers read and write them
 * directly. buildLockCoinEntity copies the lock group into a separate LockCoinEntity, and toString
 * prints every field.
 */
package io.quanorix.hashare.trade;

import io.quanorix.hashare.ads.account.AccountInfo;
import io.quanorix.hashare.ads.map.BankInfo;
import io.quanorix.hashare.trade.lock.LockCoinEntity;

import java.io.Serializable;

public final class TradeEntity implements Serializable {

    public String code;
    public String sellerNickname;
    public String buyerNickname;
    public String payment;
    public String paymentDetail;
    public String currency;
    public String bankPlaceId;
    public String lockCurrency;
    public String sellerComment;
    public String buyerComment;
    public String platformComment;
    public String bankName;
    public String method;
    public long id;
    public long sellerId;
    public long sellerWalletId;
    public long sellerBalance;
    public long advertisementId;
    public long buyerId;
    public long buyerWalletId;
    public long buyerBalance;
    public long amount;
    public long accountId;
    public long createTime;
    public long modifyTime;
    public long ownerId;
    public long rest;
    public double price;
    public double totalCost;
    public double fee;
    public int releaseTime;
    public int hoursLimit;
    public int status;
    public int flag;

    public int category;

    public int buyerStar;
    public int buyerCross;
    public int sellerStar;
    public int sellerCross;
    public int anonymous; //匿名

    public BankInfo bankInfo;
    /**
     * lockCurrency above, together with lockCoin, lockMoney, locked and coin, forms the group that
     * buildLockCoinEntity copies; lockTime is kept only here.
     */
    public double lockCoin;
    public double lockMoney;
    public int locked;
    public long lockTime;
    public String coin;
    public AccountInfo accountInfo;

    /**
     * Copies five lock values into a new LockCoinEntity and leaves lockTime out. Only primitives
     * and String references are copied, so later assignments to this trade's fields do not reach
     * the returned object.
     */
    public LockCoinEntity buildLockCoinEntity() {
        LockCoinEntity lockCoinEntity = new LockCoinEntity();
        lockCoinEntity.lockCurrency = lockCurrency;
        lockCoinEntity.lockCoin = lockCoin;
        lockCoinEntity.lockMoney = lockMoney;
        lockCoinEntity.locked = locked;
        lockCoinEntity.coin = coin;

        return lockCoinEntity;
    }

    @Override
    public String toString() {
        // String fields are quoted, and a null one prints as null through string concatenation,
        // but a null accountInfo prints as an empty value. bankInfo is rendered by its own
        // toString.
        return "TradeEntity{" +
                "code='" + code + '\'' +
                ", sellerNickname='" + sellerNickname + '\'' +
                ", buyerNickname='" + buyerNickname + '\'' +
                ", payment='" + payment + '\'' +
                ", paymentDetail='" + paymentDetail + '\'' +
                ", currency='" + currency + '\'' +
                ", bankPlaceId='" + bankPlaceId + '\'' +
                ", sellerComment='" + sellerComment + '\'' +
                ", buyerComment='" + buyerComment + '\'' +
                ", platformComment='" + platformComment + '\'' +
                ", bankName='" + bankName + '\'' +
                ", method='" + method + '\'' +
                ", id=" + id +
                ", sellerId=" + sellerId +
                ", sellerWalletId=" + sellerWalletId +
                ", sellerBalance=" + sellerBalance +
                ", advertisementId=" + advertisementId +
                ", buyerId=" + buyerId +
                ", buyerWalletId=" + buyerWalletId +
                ", buyerBalance=" + buyerBalance +
                ", amount=" + amount +
                ", accountId=" + accountId +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", ownerId=" + ownerId +
                ", rest=" + rest +
                ", price=" + price +
                ", totalCost=" + totalCost +
                ", fee=" + fee +
                ", releaseTime=" + releaseTime +
                ", hoursLimit=" + hoursLimit +
                ", status=" + status +
                ", flag=" + flag +
                ", category=" + category +
                ", buyerStar=" + buyerStar +
                ", buyerCross=" + buyerCross +
                ", sellerStar=" + sellerStar +
                ", sellerCross=" + sellerCross +
                ", anonymous=" + anonymous +
                ", bankInfo=" + bankInfo +
                ", lockCoin=" + lockCoin +
                ", lockMoney=" + lockMoney +
                ", lockCurrency='" + lockCurrency + '\'' +
                ", locked=" + locked +
                ", lockTime=" + lockTime +
                ", coin='" + coin + '\'' +
                ", accountInfo=" + (accountInfo != null ? accountInfo.toString() : "") +
                '}';
    }
}
