/*
 * Serialisable hashrate state for a pool account: real-time and 24-hour average values as strings,
 * each paired with its own unit string. It has the same four fields as the hashrate part of
 * AntPoolMinerStatusBean, but no miner counts or account names.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * 比特币矿池算力状态
 */
public class BtcPoolHashrateBean implements Serializable {
    //实时算力value
    private String realTimePower;
    //用户24小时平均算力value
    private String dayTimePower;
    //实时算力value-单位
    private String realTimeUnit;
    //24小时平均算力value--单位
    private String dayTimeUnit;


    public String getRealTimePower() {
        return realTimePower;
    }

    public void setRealTimePower(String realTimePower) {
        this.realTimePower = realTimePower;
    }

    public String getDayTimePower() {
        return dayTimePower;
    }

    public void setDayTimePower(String dayTimePower) {
        this.dayTimePower = dayTimePower;
    }

    public String getRealTimeUnit() {
        return realTimeUnit;
    }

    public void setRealTimeUnit(String realTimeUnit) {
        this.realTimeUnit = realTimeUnit;
    }

    public String getDayTimeUnit() {
        return dayTimeUnit;
    }

    public void setDayTimeUnit(String dayTimeUnit) {
        this.dayTimeUnit = dayTimeUnit;
    }
}
