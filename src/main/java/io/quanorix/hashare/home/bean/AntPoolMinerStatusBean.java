/*
 * Serialisable snapshot of one pool account's miner status: real-time and 24-hour hashrate, each
 * kept as a value string with a separate unit string, plus user name, coin type and four miner
 * counts. Because values and units are stored apart, callers must pair each power with its
 * matching unit, e.g. realTimePower with realTimeUnit rather than dayTimeUnit.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * 蚂蚁矿池账号矿机状态
 */
public class AntPoolMinerStatusBean implements Serializable {
    //实时算力值
    private String realTimePower;
    //24小时算力值
    private String dayTimePower;
    //实时算力单位
    private String realTimeUnit;
    //用户24小时算力单位
    private String dayTimeUnit;
    //用户名
    private String userName;
    //币种类型
    private String coinType;
    //矿机数量
    private long MinerTotal;
    //在线矿机
    private long MinerOnline;
    //离线矿机
    private long MinerOffline;
    //失效矿机
    private long MinerDead;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    /**
     * The counts are primitive longs, so an unset count reads as 0 rather than null, unlike the
     * string fields.
     */
    public long getMinerTotal() {
        return MinerTotal;
    }

    /**
     * The field names begin with a capital letter, so the lower-case parameter does not shadow
     * them and the assignment needs no this.
     */
    public void setMinerTotal(long minerTotal) {
        MinerTotal = minerTotal;
    }

    public long getMinerOnline() {
        return MinerOnline;
    }

    public void setMinerOnline(long minerOnline) {
        MinerOnline = minerOnline;
    }

    public long getMinerOffline() {
        return MinerOffline;
    }

    public void setMinerOffline(long minerOffline) {
        MinerOffline = minerOffline;
    }

    public long getMinerDead() {
        return MinerDead;
    }

    public void setMinerDead(long minerDead) {
        MinerDead = minerDead;
    }
}
