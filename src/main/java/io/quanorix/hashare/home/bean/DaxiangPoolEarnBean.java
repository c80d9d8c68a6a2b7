/*
 * Holds two text amounts, last-day profit and paid total, stored and returned as plain bean
 * properties with no parsing or checks.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class DaxiangPoolEarnBean implements Serializable {

    private String profitLastDay;
    private String paid;
    public String getProfitLastDay() {
        return profitLastDay;
    }

    public void setProfitLastDay(String profitLastDay) {
        this.profitLastDay = profitLastDay;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }
}
