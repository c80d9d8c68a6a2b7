/*
 * Carries one page of profit data: summary strings for the last day, the amount paid and the coin
 * type, plus dated entries in WorkerProfitDetailBean that MineWorkerProfitCell shows one per row.
 * All values are Strings and are only interpreted when displayed.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;
import java.util.List;

public class MineWorkerProfitDataBean implements Serializable{

    private String linkName;
    private int pageIndex;
    /**
     * Kept as text and not tied to the detail entries; nothing here sums or checks them.
     */
    private String minerProfitLastDay;
    private String minerPayed;
    private String coinType;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<WorkerProfitDetailBean> workerProfitDetails;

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

    public String getMinerProfitLastDay() {
        return minerProfitLastDay;
    }

    public void setMinerProfitLastDay(String minerProfitLastDay) {
        this.minerProfitLastDay = minerProfitLastDay;
    }

    public String getMinerPayed() {
        return minerPayed;
    }

    public void setMinerPayed(String minerPayed) {
        this.minerPayed = minerPayed;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public List<WorkerProfitDetailBean> getWorkerProfitDetails() {
        return workerProfitDetails;
    }

    public void setWorkerProfitDetails(List<WorkerProfitDetailBean> workerProfitDetails) {
        this.workerProfitDetails = workerProfitDetails;
    }

    public static class WorkerProfitDetailBean implements Serializable {

        /**
         * Its shape depends on the source. MineWorkerProfitCell slices it by character position,
         * parses it as a long or replaces its hyphens, so a value in the wrong shape throws there
         * rather than here.
         */
        private String minerProfitDate;
        /**
         * Must be text that BigDecimal accepts for every source except the f2pool one, which shows
         * it verbatim.
         */
        private String minerProfit;
        private String status;

        public void setMinerProfitDate(String minerProfitDate) {
            this.minerProfitDate = minerProfitDate;
        }

        public String getMinerProfitDate() {
            return minerProfitDate;
        }

        public String getMinerProfit() {
            return minerProfit;
        }

        public void setMinerProfit(String minerProfit) {
            this.minerProfit = minerProfit;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
