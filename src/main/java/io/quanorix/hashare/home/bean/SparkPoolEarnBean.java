/*
 * Holds profitLastDay and paid as strings exactly as set, with no parsing or rounding, so callers
 * must convert them before any arithmetic; both read null until set.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class SparkPoolEarnBean implements Serializable{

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
