/*
 * One entry of a pool's hashrate history, holding its time, daily average hashrate and reject rate
 * as strings. Unlike AntPoolPowerHistoryBean and BtcPoolPowerHistoryBean, it has no unit field of
 * its own.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * 矿池--历史算力
 */
public class BianPoolPowerHistoryBean implements Serializable {
    //历史算力日期时间
    private String hashrateTime;
    //日期对应的日均算力
    private String hashrateValue;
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

    public String getRefuseRate() {
        return refuseRate;
    }

    public void setRefuseRate(String refuseRate) {
        this.refuseRate = refuseRate;
    }
}
