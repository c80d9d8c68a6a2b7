/*
 * Holds a pool status snapshot: real-time and 24-hour power, each with its own unit String, plus
 * total, online and offline miner counts. The accessors only store and return values, and nothing
 * checks that online plus offline equals the total.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class DaxiangPoolStatusBean implements Serializable {
    /**
     * Each power figure pairs with its own unit field, so a display joins realTimePower with
     * powerUnit and dayTimePower with dayPowerUnit. The two figures cannot be compared until both
     * units are known.
     */
    private String realTimePower;
    private String powerUnit;//算力单位
    private String dayTimePower;
    private String dayPowerUnit;//24小时算力单位
    /**
     * The counts are primitive longs defaulting to 0. The capitalized field names let the setters
     * assign them without this, because the parameter names differ in case.
     */
    private long MinerTotal;
    private long MinerOnline;
    private long MinerOffline;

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

    public String getPowerUnit() {
        return powerUnit;
    }

    public void setPowerUnit(String powerUnit) {
        this.powerUnit = powerUnit;
    }

    public String getDayPowerUnit() {
        return dayPowerUnit;
    }

    public void setDayPowerUnit(String dayPowerUnit) {
        this.dayPowerUnit = dayPowerUnit;
    }

}
