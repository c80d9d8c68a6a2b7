/*
 * One entry of a pool's hashrate history: the entry time, the daily average hashrate with its
 * separate unit, and that day's reject rate, all as strings. Its fields and accessors match
 * AntPoolPowerHistoryBean one for one, but the two classes share no supertype besides
 * Serializable.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * 比特币矿池--历史算力
 */
public class BtcPoolPowerHistoryBean implements Serializable {
    //历史算力日期时间
    private String hashrateTime;
    //日期对应的日均算力
    private String hashrateValue;
    //算力单位
    private String hashrateUnit;
    //日期对应的废矿率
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

    public String getHashrateUnit() {
        return hashrateUnit;
    }

    public void setHashrateUnit(String hashrateUnit) {
        this.hashrateUnit = hashrateUnit;
    }

    public String getRefuseRate() {
        return refuseRate;
    }

    public void setRefuseRate(String refuseRate) {
        this.refuseRate = refuseRate;
    }
}
