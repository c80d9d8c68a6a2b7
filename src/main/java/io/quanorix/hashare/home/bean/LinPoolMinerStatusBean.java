/*
 * Combines hashrate and miner counts in one bean: real-time and day power as double, one powerUnit
 * String, and total, online and offline miner counts as long. Unlike HuobiPoolHashrateBean, which
 * keeps a unit per reading, this bean has only one unit field for both power figures.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class LinPoolMinerStatusBean implements Serializable {
    /**
     * Primitive fields start at 0.0 or 0, so a bean whose setters never ran reads like a pool with
     * no power and no miners instead of an unknown state.
     */
    private double realTimePower;
    private double dayTimePower;
    private String powerUnit;
    /**
     * The three counts are stored independently; the class never checks that MinerOnline plus
     * MinerOffline equals MinerTotal.
     */
    private long MinerTotal;
    private long MinerOnline;
    private long MinerOffline;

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

    public void setMinerTotal(long MinerTotal) {
        this.MinerTotal = MinerTotal;
    }

    public long getMinerOnline() {
        return MinerOnline;
    }

    public void setMinerOnline(long MinerOnline) {
        this.MinerOnline = MinerOnline;
    }

    public long getMinerOffline() {
        return MinerOffline;
    }

    public void setMinerOffline(long MinerOffline) {
        this.MinerOffline = MinerOffline;
    }

    public String getPowerUnit() {
        return powerUnit;
    }

    public void setPowerUnit(String powerUnit) {
        this.powerUnit = powerUnit;
    }
}
