package io.quanorix.hashare.home.bean;

/**
 * Huobi pool profit: today, yesterday and the undistributed amount. Amounts are kept as the pool sent them.
 */
public class HuobiPoolEarnStatsBean {
    private String paid;
    private String profitLastDay;
    private String unPaid;

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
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
