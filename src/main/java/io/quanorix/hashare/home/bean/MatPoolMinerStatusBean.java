package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * Miner counts for one account. Nothing ties the total to online plus offline; each count is
 * stored as set.
 */
public class MatPoolMinerStatusBean implements Serializable {
    private long MinerOffline;
    private long MinerOnline;
    private long MinerTotal;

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
}
