/*
 * Holds one mining-pool account snapshot as a plain Serializable bean. It has scalar figures for
 * balance, hashrate, value and payout, and lists of nested beans for hashrate history, per-worker
 * profit, payout history, payout fees and workers. Nothing here computes or checks a value: each
 * setter stores its argument and each getter returns the stored field, so callers can fill and
 * read the bean in any order. Most amounts are kept as String and only a few counters and balances
 * as long, so any parsing or formatting is left to the code that uses the bean.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type is static and also implements Serializable, so serializing this bean writes
 * the whole tree without any hidden outer-instance reference. The concrete List objects passed to
 * the setters must themselves be serializable, or writeObject throws NotSerializableException.
 */
public class FishPoolDataBean implements Serializable {

    /**
     * String fields start as null and long fields as 0 until their setters run; no setter rejects
     * null, empty or malformed text.
     */
    private String balance;
    /**
     * fixed_balance, local_hash, paid_state, static_balance, worker_length and
     * worker_length_online are the only long fields; every other scalar here is text.
     */
    private long fixed_balance;
    private String fixed_value;
    private String hashes_last_day;
    private String hashes_last_hour;
    private String hashrate;
    /**
     * The five List fields hold whatever reference a setter passed in, and each getter returns
     * that same reference. Changes made through a returned list are therefore seen by everyone
     * holding this bean, and a getter returns null if its setter was never called.
     */
    private List<HashrateHistoryBean> hashrate_historys;
    private List<WorkerProfitBean> workerProfitBeans;
    private LastBean last;
    private long local_hash;
    private String ori_hashes_last_day;
    private String ori_hashrate;
    private String ori_value_last_day;
    private String paid;
    private String paid_date;
    private long paid_state;
    private String stale_hashes_rejected_last_day;
    private String stale_hashes_rejected_last_hour;
    private long static_balance;
    private String static_value;
    private String today_paid;
    private String value;
    private String value_change;
    private String value_last_day;
    private String value_today;
    /**
     * worker_length and worker_length_online are set independently of each other and of the
     * workers list; nothing here ties them to workers.size() or keeps the online count within the
     * total.
     */
    private long worker_length;
    private long worker_length_online;
    private List<PayHistoryBean> payout_history;
    private List<PayHistoryFeeBean> payout_history_fee;

    private List<WorkerBean> workers;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public long getFixed_balance() {
        return fixed_balance;
    }

    public void setFixed_balance(long fixed_balance) {
        this.fixed_balance = fixed_balance;
    }

    public String getFixed_value() {
        return fixed_value;
    }

    public void setFixed_value(String fixed_value) {
        this.fixed_value = fixed_value;
    }

    public String getHashes_last_day() {
        return hashes_last_day;
    }

    public void setHashes_last_day(String hashes_last_day) {
        this.hashes_last_day = hashes_last_day;
    }

    public String getHashes_last_hour() {
        return hashes_last_hour;
    }

    public void setHashes_last_hour(String hashes_last_hour) {
        this.hashes_last_hour = hashes_last_hour;
    }

    public String getHashrate() {
        return hashrate;
    }

    public void setHashrate(String hashrate) {
        this.hashrate = hashrate;
    }

    /**
     * This getter and setHashrate_history read and write the hashrate_historys field, so
     * java.beans introspection reports the property as hashrate_history, not under the field's
     * name.
     */
    public List<HashrateHistoryBean> getHashrate_history() {
        return hashrate_historys;
    }

    public void setHashrate_history(List<HashrateHistoryBean> hashrate_historys) {
        this.hashrate_historys = hashrate_historys;
    }

    public List<WorkerProfitBean> getworkerProfitBeans() {
        return workerProfitBeans;
    }

    public void setWorkerProfitBeans(List<WorkerProfitBean> workerProfitBeans) {
        this.workerProfitBeans = workerProfitBeans;
    }

    public LastBean getLast() {
        return last;
    }

    public void setLast(LastBean last) {
        this.last = last;
    }

    public long getLocal_hash() {
        return local_hash;
    }

    public void setLocal_hash(long local_hash) {
        this.local_hash = local_hash;
    }

    public String getOri_hashes_last_day() {
        return ori_hashes_last_day;
    }

    public void setOri_hashes_last_day(String ori_hashes_last_day) {
        this.ori_hashes_last_day = ori_hashes_last_day;
    }

    public String getOri_hashrate() {
        return ori_hashrate;
    }

    public void setOri_hashrate(String ori_hashrate) {
        this.ori_hashrate = ori_hashrate;
    }

    public String getOri_value_last_day() {
        return ori_value_last_day;
    }

    public void setOri_value_last_day(String ori_value_last_day) {
        this.ori_value_last_day = ori_value_last_day;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getPaid_date() {
        return paid_date;
    }

    public void setPaid_date(String paid_date) {
        this.paid_date = paid_date;
    }

    /**
     * paid_state is a plain long; this class defines no named values for it and accepts any
     * number.
     */
    public long getPaid_state() {
        return paid_state;
    }

    public void setPaid_state(long paid_state) {
        this.paid_state = paid_state;
    }

    public String getStale_hashes_rejected_last_day() {
        return stale_hashes_rejected_last_day;
    }

    public void setStale_hashes_rejected_last_day(String stale_hashes_rejected_last_day) {
        this.stale_hashes_rejected_last_day = stale_hashes_rejected_last_day;
    }

    public String getStale_hashes_rejected_last_hour() {
        return stale_hashes_rejected_last_hour;
    }

    public void setStale_hashes_rejected_last_hour(String stale_hashes_rejected_last_hour) {
        this.stale_hashes_rejected_last_hour = stale_hashes_rejected_last_hour;
    }

    public long getStatic_balance() {
        return static_balance;
    }

    public void setStatic_balance(long static_balance) {
        this.static_balance = static_balance;
    }

    public String getStatic_value() {
        return static_value;
    }

    public void setStatic_value(String static_value) {
        this.static_value = static_value;
    }

    public String getToday_paid() {
        return today_paid;
    }

    public void setToday_paid(String today_paid) {
        this.today_paid = today_paid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue_change() {
        return value_change;
    }

    public void setValue_change(String value_change) {
        this.value_change = value_change;
    }

    public String getValue_last_day() {
        return value_last_day;
    }

    public void setValue_last_day(String value_last_day) {
        this.value_last_day = value_last_day;
    }

    public String getValue_today() {
        return value_today;
    }

    public void setValue_today(String value_today) {
        this.value_today = value_today;
    }

    public long getWorker_length() {
        return worker_length;
    }

    public void setWorker_length(long worker_length) {
        this.worker_length = worker_length;
    }

    public long getWorker_length_online() {
        return worker_length_online;
    }

    public void setWorker_length_online(long worker_length_online) {
        this.worker_length_online = worker_length_online;
    }

    public List<PayHistoryBean> getPayout_history() {
        return payout_history;
    }

    public void setPayout_history(List<PayHistoryBean> payout_history) {
        this.payout_history = payout_history;
    }

    public List<PayHistoryFeeBean> getPayout_history_fee() {
        return payout_history_fee;
    }

    public void setPayout_history_fee(List<PayHistoryFeeBean> payout_history_fee) {
        this.payout_history_fee = payout_history_fee;
    }

    public List<WorkerBean> getWorkers() {
        return workers;
    }

    public void setWorkers(List<WorkerBean> workers) {
        this.workers = workers;
    }

    /**
     * Declares no fields, so a LastBean stored in last carries no values of its own.
     */
    public static class LastBean implements Serializable {

    }

    /**
     * One payout-fee record made of time, address and value, kept as three independent strings
     * that are neither parsed nor validated here.
     */
    public static class PayHistoryFeeBean implements Serializable {

        private String payHistoryFeeTime;
        private String payHistoryFeeAddress;
        private String payHistoryFeeValue;

        public String getPayHistoryFeeTime() {
            return payHistoryFeeTime;
        }

        public void setPayHistoryFeeTime(String payHistoryFeeTime) {
            this.payHistoryFeeTime = payHistoryFeeTime;
        }

        public String getPayHistoryFeeAddress() {
            return payHistoryFeeAddress;
        }

        public void setPayHistoryFeeAddress(String payHistoryFeeAddress) {
            this.payHistoryFeeAddress = payHistoryFeeAddress;
        }

        public String getPayHistoryFeeValue() {
            return payHistoryFeeValue;
        }

        public void setPayHistoryFeeValue(String payHistoryFeeValue) {
            this.payHistoryFeeValue = payHistoryFeeValue;
        }
    }

    /**
     * One payout record with time, address, value and a fee value. Fee data also appears in the
     * separate payout_history_fee list of PayHistoryFeeBean, and no field links an entry of one
     * list to an entry of the other.
     */
    public static class PayHistoryBean implements Serializable {

        private String payHistoryTime;
        private String payHistoryAddress;
        private String payHistoryValue;
        private String payHistoryFeeValue;

        public String getPayHistoryTime() {
            return payHistoryTime;
        }

        public void setPayHistoryTime(String payHistoryTime) {
            this.payHistoryTime = payHistoryTime;
        }

        public String getPayHistoryAddress() {
            return payHistoryAddress;
        }

        public void setPayHistoryAddress(String payHistoryAddress) {
            this.payHistoryAddress = payHistoryAddress;
        }

        public String getPayHistoryValue() {
            return payHistoryValue;
        }

        public void setPayHistoryValue(String payHistoryValue) {
            this.payHistoryValue = payHistoryValue;
        }

        public String getPayHistoryFeeValue() {
            return payHistoryFeeValue;
        }

        public void setPayHistoryFeeValue(String payHistoryFeeValue) {
            this.payHistoryFeeValue = payHistoryFeeValue;
        }
    }

    /**
     * One entry of the workers list. All seven fields are String, so figures such as
     * minerLastHourRefuseNum and the minerComplute values are not numbers here and must be parsed
     * by whoever compares or sums them.
     */
    public static class WorkerBean implements Serializable {

        private String minerName;
        private String minerLastHourRefuseNum;
        private String minerCompluteLastDay;
        private String minerCompluteLastDayExpired;
        private String minerCompluteLastHour;
        private String minerComplute;
        /**
         * Has the same name as the field in HashrateHistoryBean, but the two classes share no type
         * or reference.
         */
        private String historyHashratetime;

        public String getMinerName() {
            return minerName;
        }

        public void setMinerName(String minerName) {
            this.minerName = minerName;
        }

        public String getMinerComplute() {
            return minerComplute;
        }

        public void setMinerComplute(String minerComplute) {
            this.minerComplute = minerComplute;
        }

        public String getMinerCompluteLastHour() {
            return minerCompluteLastHour;
        }

        public void setMinerCompluteLastHour(String minerCompluteLastHour) {
            this.minerCompluteLastHour = minerCompluteLastHour;
        }

        public String getMinerLastHourRefuseNum() {
            return minerLastHourRefuseNum;
        }

        public void setMinerLastHourRefuseNum(String minerLastHourRefuseNum) {
            this.minerLastHourRefuseNum = minerLastHourRefuseNum;
        }

        public String getMinerCompluteLastDay() {
            return minerCompluteLastDay;
        }

        public void setMinerCompluteLastDay(String minerCompluteLastDay) {
            this.minerCompluteLastDay = minerCompluteLastDay;
        }

        public String getMinerCompluteLastDayExpired() {
            return minerCompluteLastDayExpired;
        }

        public void setMinerCompluteLastDayExpired(String minerCompluteLastDayExpired) {
            this.minerCompluteLastDayExpired = minerCompluteLastDayExpired;
        }

        public String getHistoryHashratetime() {
            return historyHashratetime;
        }

        public void setHistoryHashratetime(String historyHashratetime) {
            this.historyHashratetime = historyHashratetime;
        }
    }

    /**
     * Pairs a minerName with a historyProfit string. It holds no reference to a WorkerBean, and
     * minerName is the only field the two classes have in common.
     */
    public static class WorkerProfitBean implements Serializable{
        private String minerName;
        private String historyProfit;

        public String getMinerName() {
            return minerName;
        }

        public void setMinerName(String minerName) {
            this.minerName = minerName;
        }

        public void setHistoryProfit(String historyProfit) {
            this.historyProfit = historyProfit;
        }

        public String getHistoryProfit() {
            return historyProfit;
        }
    }

    /**
     * One point of the hashrate history, with stale figure, time and value all kept as text;
     * ordering points by time or charting values needs parsing by the caller.
     */
    public static class HashrateHistoryBean implements Serializable{
        private String historyHashrateStale;
        private String historyHashratetime;
        private String historyHashrateValue;

        public String getHistoryHashrateStale() {
            return historyHashrateStale;
        }

        public void setHistoryHashrateStale(String historyHashrateStale) {
            this.historyHashrateStale = historyHashrateStale;
        }

        public String getHistoryHashratetime() {
            return historyHashratetime;
        }

        public void setHistoryHashratetime(String historyHashratetime) {
            this.historyHashratetime = historyHashratetime;
        }

        public String getHistoryHashrateValue() {
            return historyHashrateValue;
        }

        public void setHistoryHashrateValue(String historyHashrateValue) {
            this.historyHashrateValue = historyHashrateValue;
        }
    }
}
