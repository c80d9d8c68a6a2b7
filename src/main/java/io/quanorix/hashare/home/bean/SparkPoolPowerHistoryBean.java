/*
 * One hashrate sample: its time, value and refuse rate, all kept as strings with no parsing.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class SparkPoolPowerHistoryBean implements Serializable{

    /**
     * Unlike ViabtcPoolPowerHistoryBean, which stores hashrateTime as a long, this class keeps it
     * as a String, so code handling both kinds must convert one of them.
     */
    private String hashrateTime;
    private String hashrateValue;
    private String refuseRate;

    public String getHashrateTime() {
        return hashrateTime;
    }

    public void setHashrateTime(String hashrateTime) {
        this.hashrateTime = hashrateTime;
    }

    public String getHashrateValue() {
        return hashrateValue;
    }

    public void setHashrateValue(String hashrateValue) {
        this.hashrateValue = hashrateValue;
    }

    public String getRefuseRate() {
        return refuseRate;
    }

    public void setRefuseRate(String refuseRate) {
        this.refuseRate = refuseRate;
    }
}
