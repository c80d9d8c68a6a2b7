package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * Miner counts plus power and profit figures for one account. Power values are doubles, but
 * balance and profits are longs. A fractional amount cannot be held unless the caller scales it to
 * whole units first.
 */
public class MemPoolMinerStatusBean implements Serializable {
    private long MinerOffline;
    private long MinerOnline;
    private long MinerTotal;

    private double dayTimePower;// 最近24小时
    private double realTimePower; // 实时
    private long btcBalance;// 账户总余额
    /**
     * Uses the same long units as the balance. No time span is recorded for it in this class.
     */
    private long btcProfitTotal;
    private long btcProfitLastDay;// 最近 24 小时

    public long getBtcProfitLastDay() {
        return btcProfitLastDay;
    }

    public void setBtcProfitLastDay(long btcProfitLastDay) {
        this.btcProfitLastDay = btcProfitLastDay;
    }

    public long getBtcProfitTotal() {
        return btcProfitTotal;
    }

    public void setBtcProfitTotal(long btcProfitTotal) {
        this.btcProfitTotal = btcProfitTotal;
    }

    public long getBtcBalance() {
        return btcBalance;
    }

    public void setBtcBalance(long btcBalance) {
        this.btcBalance = btcBalance;
    }

    public double getRealTimePower() {
        return realTimePower;
    }

    public void setRealTimePower(double realTimePower) {
        this.realTimePower = realTimePower;
    }

    public double getDayTimePower() {
        return dayTimePower;
    }

    public void setDayTimePower(double dayTimePower) {
        this.dayTimePower = dayTimePower;
    }

    public long getMinerTotal() {
        return MinerTotal;
    }

    public void setMinerTotal(long minerTotal) {
        MinerTotal = minerTotal;
    }

    public long getMinerOnline() {
        return MinerOnline;
    }

    public void setMinerOnline(long minerOnline) {
        MinerOnline = minerOnline;
    }

    public long getMinerOffline() {
        return MinerOffline;
    }

    public void setMinerOffline(long minerOffline) {
        MinerOffline = minerOffline;
    }
}
