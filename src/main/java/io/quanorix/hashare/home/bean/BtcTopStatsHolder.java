/*
 * Carries a single BtcTopStatsBean given to the constructor and returned unchanged by getStats.
 */
package io.quanorix.hashare.home.bean;

public class BtcTopStatsHolder {

    private BtcTopStatsBean stats;

    public BtcTopStatsBean getStats() {
        return stats;
    }

    public BtcTopStatsHolder(BtcTopStatsBean stats) {
        this.stats = stats;
    }
}
