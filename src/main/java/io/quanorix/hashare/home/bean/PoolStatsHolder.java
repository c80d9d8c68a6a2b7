/*
 * Holds either a ViabtcPoolStatusBean or a BtcTopStatsBean: each constructor sets one field and
 * leaves the other null, so readers tell which it holds by which getter returns non-null.
 */
package io.quanorix.hashare.home.bean;

public class PoolStatsHolder {
    private ViabtcPoolStatusBean viabtcPoolStatus;
    private BtcTopStatsBean btcTopStats;

    public ViabtcPoolStatusBean getViabtcPoolStatus() {
        return viabtcPoolStatus;
    }

    public BtcTopStatsBean getBtcTopStats() {
        return btcTopStats;
    }


    public PoolStatsHolder(ViabtcPoolStatusBean viabtcPoolStatus) {
        this.viabtcPoolStatus = viabtcPoolStatus;
    }

    public PoolStatsHolder(BtcTopStatsBean btcTopStats) {
        this.btcTopStats = btcTopStats;
    }
}
