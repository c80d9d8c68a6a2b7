/*
 * One hashrate history point with a time, a value and a refuse rate. All three are Strings stored
 * unchanged by the setters, so sorting by time or charting values needs parsing by the caller, and
 * unset fields read as null.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class HuobiPoolPowerHistoryBean implements Serializable {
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
