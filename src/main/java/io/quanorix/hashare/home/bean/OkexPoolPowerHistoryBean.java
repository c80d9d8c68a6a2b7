/*
 * One hashrate sample: a long time value, with the rate as a String and its unit in a separate
 * String. A value is only meaningful together with its unit, and no conversion or parsing happens
 * here.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class OkexPoolPowerHistoryBean implements Serializable {
    /**
     * No unit for the time value is fixed in this class.
     */
    private long hashrateTime;
    private String hashrateValue;
    private String hashrateUnit;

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

    public String getHashrateUnit() {
        return hashrateUnit;
    }

    public void setHashrateUnit(String hashrateUnit) {
        this.hashrateUnit = hashrateUnit;
    }
}
