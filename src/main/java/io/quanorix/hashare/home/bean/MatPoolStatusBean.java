package io.quanorix.hashare.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Summary of one pool account: link name, power, day figure, balance, earnings and history. Every
 * amount is a string, so no parsing or rounding happens here.
 */
public class MatPoolStatusBean implements Serializable {
    private String linkName;
    private String realTimePower;
    private String realTimeDay;
    private String balance;
    /**
     * The list is held by reference as passed to the setter and stays null until the setter runs.
     */
    private List<MatPoolPowerHistoryBean> matPoolPowerHistoryBeans;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getRealTimePower() {
        return realTimePower;
    }

    public void setRealTimePower(String realTimePower) {
        this.realTimePower = realTimePower;
    }

    public String getRealTimeDay() {
        return realTimeDay;
    }

    public void setRealTimeDay(String realTimeDay) {
        this.realTimeDay = realTimeDay;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalEarn() {
        return totalEarn;
    }

    public void setTotalEarn(String totalEarn) {
        this.totalEarn = totalEarn;
    }

    public String getDayEarn() {
        return DayEarn;
    }

    public void setDayEarn(String dayEarn) {
        DayEarn = dayEarn;
    }

    /**
     * Declared after their accessors. Declaration order has no effect on behaviour.
     */
    private String totalEarn;
    private String DayEarn;

    public List<MatPoolPowerHistoryBean> getMatPoolPowerHistoryBeans() {
        return matPoolPowerHistoryBeans;
    }

    public void setMatPoolPowerHistoryBeans(List<MatPoolPowerHistoryBean> matPoolPowerHistoryBeans) {
        this.matPoolPowerHistoryBeans = matPoolPowerHistoryBeans;
    }
}
