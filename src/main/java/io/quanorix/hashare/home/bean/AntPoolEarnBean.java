/*
 * Serialisable holder for a pool account's earnings, with every value kept as a string that is
 * null until set: total paid, coin, last day's profit and unpaid amount. Each field has one plain
 * getter and setter.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * 矿池账户的收益信息
 */
public class AntPoolEarnBean implements Serializable {
    //累计收益
    private String totalPaid;
    //币种
    private String coin;
    //昨日收益
    private String profitLastDay;
    //未支付的数量
    private String unPaid;

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getProfitLastDay() {
        return profitLastDay;
    }

    public void setProfitLastDay(String profitLastDay) {
        this.profitLastDay = profitLastDay;
    }

    public String getUnPaid() {
        return unPaid;
    }

    public void setUnPaid(String unPaid) {
        this.unPaid = unPaid;
    }
}
