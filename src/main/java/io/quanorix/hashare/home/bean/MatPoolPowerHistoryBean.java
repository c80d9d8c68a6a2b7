package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * One history point holding time and value as strings. Unlike the variant with hashrateUnit, it
 * carries no unit.
 */
public class MatPoolPowerHistoryBean implements Serializable {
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
