/*
 * One hashrate sample with its time as a long and its value and refuse rate as strings, none of
 * them checked or converted.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class ViabtcPoolPowerHistoryBean implements Serializable{

    /**
     * Unset, hashrateTime reads 0 rather than null, so a missing time cannot be told apart from a
     * time of 0.
     */
    private long hashrateTime;
    private String hashrateValue;
    private String refuseRate;

    public long getHashrateTime() {
        return hashrateTime;
    }

    public void setHashrateTime(long hashrateTime) {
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
