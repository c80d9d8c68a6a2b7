package io.quanorix.hashare.home.bean;

/**
 * Poolin payment stats: total paid, yesterday's amount and balance. Amounts are kept as the pool sent them.
 */
public class LinPoolEarnStatsBean {
    private String paid;
    private String profitLastDay;
    private String balance;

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

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
