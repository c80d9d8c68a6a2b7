package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * One history point with time and value as strings. Unit handling and parsing are left to the
 * caller.
 */
public class MemPoolPowerHistoryBean implements Serializable {
    private String hashrateTime;
    private String hashrateValue;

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
}
