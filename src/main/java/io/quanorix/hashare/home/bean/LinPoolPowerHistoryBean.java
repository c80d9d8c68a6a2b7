package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * One point of a hash-rate history series. Unit, time, value and refuse rate are all kept as
 * strings, exactly as set. Parsing is left to whoever reads them.
 */
public class LinPoolPowerHistoryBean implements Serializable {
    private String hashrateUnit;
    private String hashrateTime;
    private String hashrateValue;

    public String getHashrateUnit() {
        return hashrateUnit;
    }

    public void setHashrateUnit(String hashrateUnit) {
        this.hashrateUnit = hashrateUnit;
    }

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

    /**
     * The refuse rate has no range or format check here.
     */
    private String refuseRate;

    public String getRefuseRate() {
        return refuseRate;
    }

    public void setRefuseRate(String refuseRate) {
        this.refuseRate = refuseRate;
    }
}
