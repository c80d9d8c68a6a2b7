package io.quanorix.hashare.home.bean;

/**
 * Text shown by the chart marker for one point: time, power and, where the pool reports it, the
 * reject rate.
 */
public class ChartMarkBean {
    private String time;
    private String power;
    private String refuseRate;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRefuseRate() {
        return refuseRate;
    }

    public void setRefuseRate(String refuseRate) {
        this.refuseRate = refuseRate;
    }
}
