/*
 * Holds two pool hashrate readings, a real-time one and a day one, each kept as a String value
 * with its own String unit, so the two readings may carry different units. Nothing here converts
 * or parses them, and an unset field stays null.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class HuobiPoolHashrateBean implements Serializable{

    private String realTimePower;
    private String dayTimePower;
    private String realTimeUnit;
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
