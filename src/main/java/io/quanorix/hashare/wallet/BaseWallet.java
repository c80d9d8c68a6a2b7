/*
 * Defines the serializable state of one coin wallet: address, balance, pending amounts, limits,
 * rate and price, plus a status code and a thread-safe unread-message counter. Subclasses extract
 * numbers from WalletBalanceResponse and WalletCreateResponse and supply the per-coin icons,
 * colors, display types, validation and field names. Because it is Serializable, a wallet can
 * travel as an Intent extra, which is how WalletActivity receives one.
 */
package io.quanorix.hashare.wallet;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 钱包基类
 */
public abstract class BaseWallet implements Serializable {

    /**
     * Status codes in ascending order are init 0, timeout 1, not-created 2 and normal 3. Only the
     * not-created code is visible outside the package.
     */
    static final int WALLET_INIT = 0;
    static final int WALLET_NORMAL = 3;
    public static final int WALLET_NOT_CREATED = 2;
    static final int WALLET_TIMEOUT = 1;

    /**
     * Every wallet starts in the init state until something outside this class assigns another
     * status code.
     */
    @WalletMarker
    public int status = WALLET_INIT;
    public String address;// 钱包地址
    public double balance;// 可用余额
    public long pending_withdraw;// 提现中
    public long pending_deposit;//转入中
    public double percent; // 利息每秒产生
    public double withdraw_limit;// 提现最低限度
    public double deposit_limit; //转入最低限度
    public double currentPrice; //当前价格(USD/CNY)
    /**
     * The counter is final and atomic, so it can be incremented from any thread without locking.
     */
    final AtomicInteger unreadMsgNum = new AtomicInteger();//未读消息数目

    /**
     * Source retention means the marker exists only for reading the code. It has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WalletMarker {
    }

    /**
     * Each extractor reads one value for this coin from a balance response. Amounts and limits
     * come back as long, and the rate as double.
     */
    public abstract long getBalance(WalletBalanceResponse response);

    public abstract long getWithdrawLimit(WalletBalanceResponse response);

    public abstract long getDepositLimit(WalletBalanceResponse response);

    public abstract long getPendingWithdraw(WalletBalanceResponse response);

    public abstract long getPendingDeposit(WalletBalanceResponse response);

    public abstract double getPercent(WalletBalanceResponse response);

    public abstract String getWalletCreateAddress(WalletCreateResponse response);

    /**
     * Returns a drawable resource id, not a drawable.
     */
    @DrawableRes
    public abstract int getWalletIcon();

    public abstract String getCoin();

    @ColorRes
    protected abstract int getMainColor();

    @DrawableRes
    protected abstract int getBonusMsgDisplayIcon();

    @DrawableRes
    protected abstract int getAdsTagIcon();

    @DrawableRes
    public abstract int getTradeTagIcon();

    @DrawableRes
    public abstract int getTradeArrowIcon();

    protected abstract int getTransferMsgDisplayType();

    protected abstract int getBonusMsgDisplayType();

    protected abstract int getCrowBonusMsgDisplayType();

    public abstract String getHashrateUnit();

    /**
     * Each coin decides its own address format.
     */
    public abstract boolean validateAddress(String address);

    public abstract String getInvalidAddressTips();

    public abstract String getAddressFieldName();

    public abstract String getPriceFieldName();

    /**
     * Resets the address to an empty string, not null, and zeroes every amount, limit and rate
     * field. The status, currentPrice and unreadMsgNum keep their values.
     */
    void clearFields() {
        address = "";
        balance = 0;

        pending_withdraw = 0;
        pending_deposit = 0;
        percent = 0;
        withdraw_limit = 0;
        deposit_limit = 0;
    }
}
