/*
 * Holds a pool's miner counts, total, online and offline, as long values that start at 0. Each
 * setter stores its value independently, so nothing here keeps online plus offline equal to the
 * total.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class HuobiPoolWorkNumBean implements Serializable{

    private long MinerTotal;
    private long MinerOnline;
    private long MinerOffline;

    public long getMinerTotal() {
        return MinerTotal;
    }

    public void setMinerTotal(long MinerTotal) {
        this.MinerTotal = MinerTotal;
    }

    public long getMinerOnline() {
        return MinerOnline;
    }

    public void setMinerOnline(long MinerOnline) {
        this.MinerOnline = MinerOnline;
    }

    public long getMinerOffline() {
        return MinerOffline;
    }

    public void setMinerOffline(long MinerOffline) {
        this.MinerOffline = MinerOffline;
    }
}
