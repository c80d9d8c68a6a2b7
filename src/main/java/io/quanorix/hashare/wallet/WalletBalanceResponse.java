/*
 * Holds a wallet balance reply as public, mutable fields with no logic. It carries an int status
 * code and a description. For each coin it then gives a balance, pending deposit and withdraw
 * amounts, and deposit and withdraw limits as longs, plus a percent as a double. Only the
 * unprefixed group also has a confirmation value.
 */
package io.quanorix.hashare.wallet;

import java.io.Serializable;

/**
 * 资产相应信息
 */

public final class WalletBalanceResponse implements Serializable {

    /**
     * An int here, while WalletCreateResponse keeps its code as a String.
     */
    public int code;
    public long balance;
    public long confirmation;
    public long pending_deposit;
    public long pending_withdraw;
    public long deposit_limit;
    public long withdraw_limit;
    public double percent;
    public String desc;

    public long eth_balance;
    public long eth_pending_deposit;
    public long eth_pending_withdraw;
    public long eth_deposit_limit;
    public long eth_withdraw_limit;
    public double eth_percent;
    public long usdt_balance;
    public long usdt_pending_deposit;
    public long usdt_pending_withdraw;
    public long usdt_deposit_limit;
    public long usdt_withdraw_limit;
    public double usdt_percent;
    public long ltc_balance;
    public long ltc_pending_deposit;
    public long ltc_pending_withdraw;
    public long ltc_deposit_limit;
    public long ltc_withdraw_limit;
    public double ltc_percent;
    /**
     * The z group joins its prefix to the field name without an underscore.
     */
    public long zbalance;
    public long zpending_deposit;
    public long zpending_withdraw;
    public long zdeposit_limit;
    public long zwithdraw_limit;
    public double zpercent;


    /**
     * These four coins are grouped by field kind rather than by coin; each kind lists etc, xmr,
     * dash and bch in the same order.
     */
    public long etc_balance;
    public long xmr_balance;
    public long dash_balance;
    public long bch_balance;

    public long etc_pending_deposit;
    public long xmr_pending_deposit;
    public long dash_pending_deposit;
    public long bch_pending_deposit;

    public long etc_pending_withdraw;
    public long xmr_pending_withdraw;
    public long dash_pending_withdraw;
    public long bch_pending_withdraw;

    public long etc_deposit_limit;
    public long xmr_deposit_limit;
    public long dash_deposit_limit;
    public long bch_deposit_limit;

    public long etc_withdraw_limit;
    public long xmr_withdraw_limit;
    public long dash_withdraw_limit;
    public long bch_withdraw_limit;

    public double etc_percent;
    public double xmr_percent;
    public double dash_percent;
    public double bch_percent;


}
