/*
 * Holds one snapshot of mining statistics: power figures, last-day profit and paid totals for two
 * coins, miner counts, and a list of nested history points. It computes and validates nothing.
 * Each setter stores its argument as given and each getter returns the stored value. Any agreement
 * between fields, such as total against online plus offline, depends on whoever fills the object.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;
import java.util.List;

public class BtcTopStatsBean implements Serializable {
    private String btcCookie;
    private String realTimePower;
    private String dayTimePower;
    private String profitLastDay;
    private String paid;
    private String bchProfitLastDay;
    private String bchPaid;
    /**
     * The three miner counts are primitive longs, so an unset count reads as 0 and cannot be told
     * apart from a reported zero.
     */
    private long MinerTotal;
    private long MinerOnline;
    private long MinerOffline;
    /**
     * Stores the caller's list reference as given and the getter returns that same reference, so
     * changes made through the list are seen by every holder of this bean.
     */
    private List<BtcTopPowerHistoryBean> powerHistorys;

    public String getBtcCookie() {
        return btcCookie;
    }

    public void setBtcCookie(String btcCookie) {
        this.btcCookie = btcCookie;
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

    public String getBchProfitLastDay() {
        return bchProfitLastDay;
    }

    public void setBchProfitLastDay(String bchProfitLastDay) {
        this.bchProfitLastDay = bchProfitLastDay;
    }

    public String getBchPaid() {
        return bchPaid;
    }

    public void setBchPaid(String bchPaid) {
        this.bchPaid = bchPaid;
    }

    public long getMinerTotal() {
        return MinerTotal;
    }

    public void setMinerTotal(long minerTotal) {
        MinerTotal = minerTotal;
    }

    public long getMinerOnline() {
        return MinerOnline;
    }

    public void setMinerOnline(long minerOnline) {
        MinerOnline = minerOnline;
    }

    public long getMinerOffline() {
        return MinerOffline;
    }

    public void setMinerOffline(long minerOffline) {
        MinerOffline = minerOffline;
    }

    /**
     * The setter name does not match the getter name: code filling the history calls
     * setBtcTopHistory, readers call getPowerHistorys, and both reach the same field.
     */
    public void setBtcTopHistory(List<BtcTopPowerHistoryBean> btcTopHistory) {
        this.powerHistorys = btcTopHistory;
    }

    public List<BtcTopPowerHistoryBean> getPowerHistorys() {
        return powerHistorys;
    }

    /**
     * One history point, with time, value and refuse rate all kept as text; as a static nested
     * class it needs no enclosing BtcTopStatsBean instance.
     */
    public static class BtcTopPowerHistoryBean implements Serializable {
        private String hashrateTime;
        private String hashrateValue;
        private String refuseRate;

        public String getHashrateTime() {
            return hashrateTime;
        }

        public void setHashrateTime(String hashrateTime) {
            this.hashrateTime = hashrateTime;
        }

        public String getHashrateValue() {
            return hashrateValue;
        }

        public void setHashrateValue(String hashrateValue) {
            this.hashrateValue = hashrateValue;
        }

        public String getRefuseRate() {
            return refuseRate;
        }

        public void setRefuseRate(String refuseRate) {
            this.refuseRate = refuseRate;
        }
    }
}
