/*
 * Wraps one BtcPoolEarnStatsBean, set only through the constructor and read back with
 * getEarnStats.
 */
package io.quanorix.hashare.home.bean;

public class BtcPoolEarnStatsHolder {

    private BtcPoolEarnStatsBean earnStats;

    public BtcPoolEarnStatsBean getEarnStats() {
        return earnStats;
    }

    public BtcPoolEarnStatsHolder(BtcPoolEarnStatsBean earnStats) {
        this.earnStats = earnStats;
    }
}
