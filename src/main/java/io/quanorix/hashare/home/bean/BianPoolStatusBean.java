/*
 * Serialisable status of one pool account: real-time and 24-hour average hashrate, one unit
 * string, the amount paid and last day's profit, all stored as strings that stay null until set.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * 矿池账户状态
 */
public class BianPoolStatusBean implements Serializable {
    //实时算力
    private String realTimePower;
    //24小时平均算力
    private String dayTimePower;
    //算力单位
    private String powerUnit;
    //支付金额
    private String paid;
    //昨日收益
    private String profitLastDay;

    public String getProfitLastDay() {
        return profitLastDay;
    }

    public void setProfitLastDay(String profitLastDay) {
        this.profitLastDay = profitLastDay;
    }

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

    /**
     * This single unit covers both hashrate values, whereas AntPoolMinerStatusBean keeps a
     * separate unit for each.
     */
    public String getPowerUnit() {
        return powerUnit;
    }

    public void setPowerUnit(String powerUnit) {
        this.powerUnit = powerUnit;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }
}
