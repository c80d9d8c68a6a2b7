package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * Holds a pool status summary for one coin: real-time and day power, last-day profit and the
 * amount paid, all as Strings that pass through unparsed. Any numeric handling, and any check that
 * a field was set, is left to the code that reads it.
 */
public class OkexPoolStatusBean implements Serializable {

    private String coin;
    /**
     * Power values keep whatever format and unit text the source supplied, since nothing here
     * splits or converts them.
     */
    private String realTimePower;
    private String dayTimePower;
    private String profitLastDay;
    private String paid;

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

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }
}
