/*
 * Represents one point of a power history: a time, a hashrate value with a separate unit, and a
 * refuse rate, all kept as Strings exactly as set. It mirrors the nested history point in
 * BtcTopStatsBean but adds hashrateUnit. The two types are distinct, so moving data between them
 * means copying fields.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class DaxiangPoolPowerHistoryBean implements Serializable {
    private String hashrateTime;
    private String hashrateValue;
    private String refuseRate;
    private String hashrateUnit;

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

    public String getRefuseRate() {
        return refuseRate;
    }

    public void setRefuseRate(String refuseRate) {
        this.refuseRate = refuseRate;
    }
}
