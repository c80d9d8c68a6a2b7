/*
 * Holds one page of worker status: counts of workers by state, stored as longs, plus a list of
 * per-worker rows in the nested WorkerDetailBean. Both classes are plain Serializable holders with
 * no logic, so every value comes back exactly as it was set. Nothing here checks that the counts
 * agree with each other or with the size of the detail list.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;
import java.util.List;

public class MineWorkerDataBean implements Serializable {

    private String linkName;
    /**
     * Stored as given; nothing here bounds it or ties it to how many entries workerDetails holds.
     */
    private int pageIndex;
    /**
     * A bare int with no allowed values defined in this class, so its meaning rests with whoever
     * sets and reads it.
     */
    private int onLineStatus;
    private long workerOnline;
    private long workerOffline;
    /**
     * An independent field, not computed from workerOnline, workerOffline and workerDead, so
     * changing one count never updates another.
     */
    private long workerTotal;
    private long workerDead;
    /**
     * Null until setWorkerDetails is called; the getter hands back this same list reference, so
     * changes made through it show up in this bean.
     */
    private List<WorkerDetailBean> workerDetails;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public long getWorkerOnline() {
        return workerOnline;
    }

    public void setWorkerOnline(long workerOnline) {
        this.workerOnline = workerOnline;
    }

    public long getWorkerOffline() {
        return workerOffline;
    }

    public void setWorkerOffline(long workerOffline) {
        this.workerOffline = workerOffline;
    }

    public long getWorkerTotal() {
        return workerTotal;
    }

    public void setWorkerTotal(long workerTotal) {
        this.workerTotal = workerTotal;
    }

    public long getWorkerDead() {
        return workerDead;
    }

    public void setWorkerDead(long workerDead) {
        this.workerDead = workerDead;
    }

    public List<WorkerDetailBean> getWorkerDetails() {
        return workerDetails;
    }

    public void setWorkerDetails(List<WorkerDetailBean> workerDetails) {
        this.workerDetails = workerDetails;
    }

    /**
     * One worker row. Its rate figures are Strings, so any number formatting or parsing is left to
     * whoever displays them, and a null or non-numeric value passes through unchecked.
     */
    public static class WorkerDetailBean implements Serializable{

        private String minerName;
        private String minerComplute;
        private String minerCompluteLastHour;
        private String minerLastHourRefuseNum;
        private String minerCompluteLastDay;
        /**
         * A long with no unit fixed in this class, unlike the rate fields, which are all text.
         */
        private long historyHashratetime;
        private String historyHashrateUnit;
        private String dayUnit;
        /**
         * The field is named isOnline, but the accessors isOnline() and setOnline() form a bean
         * property called online. Anything that maps by field name sees isOnline instead, so
         * renaming either side can break that mapping.
         */
        private boolean isOnline;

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

        public long getHistoryHashratetime() {
            return historyHashratetime;
        }

        public void setHistoryHashratetime(long historyHashratetime) {
            this.historyHashratetime = historyHashratetime;
        }

        public String getHistoryHashrateUnit() {
            return historyHashrateUnit;
        }

        public void setHistoryHashrateUnit(String historyHashrateUnit) {
            this.historyHashrateUnit = historyHashrateUnit;
        }

        public String getDayUnit() {
            return dayUnit;
        }

        public void setDayUnit(String dayUnit) {
            this.dayUnit = dayUnit;
        }

        public boolean isOnline() {
            return isOnline;
        }

        public void setOnline(boolean online) {
            isOnline = online;
        }
    }
}
