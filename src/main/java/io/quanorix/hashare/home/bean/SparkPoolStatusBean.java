/*
 * Status snapshot holding online and offline miner counts as longs and real-time and day-time
 * power as strings, with plain accessors and no logic.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class SparkPoolStatusBean implements Serializable{

    /**
     * The capitalised field names let the setters write MinerOnline = minerOnline without this,
     * because Java names are case-sensitive; renaming the field to match the parameter would make
     * that line assign the parameter to itself.
     */
    private long MinerOnline;
    private String realTimePower;
    private long MinerOffline;
    private String dayTimePower;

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
