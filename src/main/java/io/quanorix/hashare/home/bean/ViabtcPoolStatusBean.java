/*
 * Status snapshot with three miner counts as longs, and power figures, power unit, last-day profit
 * and paid amount as strings, all set and read through plain accessors with no logic.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class ViabtcPoolStatusBean implements Serializable{

    /**
     * powerUnit is stored apart from realTimePower and dayTimePower and is never applied to them
     * here, so display code must join value and unit itself.
     */
    private String powerUnit;
    private String paid;
    /**
     * MinerOnline, MinerTotal and MinerOffline are set independently; nothing here makes total
     * equal online plus offline, so a snapshot with online 3 and offline 2 may still report a
     * total other than 5.
     */
    private long MinerOnline;
    private long MinerTotal;
    private long MinerOffline;
    private String realTimePower;
    private String profitLastDay;
    private String dayTimePower;

    public String getPowerUnit() {
        return powerUnit;
    }

    public void setPowerUnit(String powerUnit) {
        this.powerUnit = powerUnit;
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

    public String getProfitLastDay() {
        return profitLastDay;
    }

    public void setProfitLastDay(String profitLastDay) {
        this.profitLastDay = profitLastDay;
    }

    public String getRealTimePower() {
        return realTimePower;
    }

    public void setRealTimePower(String realTimePower) {
        this.realTimePower = realTimePower;
    }

    public String getDayTimePower() {
        return dayTimePower;
    }

    public void setDayTimePower(String dayTimePower) {
        this.dayTimePower = dayTimePower;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }
}
