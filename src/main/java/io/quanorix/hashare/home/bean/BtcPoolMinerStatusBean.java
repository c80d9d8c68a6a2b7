/*
 * Serialisable miner counts for a pool account, kept as longs that read 0 until set: total,
 * online, offline and dead. The four counts are stored independently, and nothing here checks that
 * online, offline and dead add up to the total.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * 比特币矿池状态
 */
public class BtcPoolMinerStatusBean implements Serializable{
    //矿机数量
    private long MinerTotal;
    //在线矿机
    private long MinerOnline;
    //离线矿机
    private long MinerOffline;
    //失效矿机
    private long MinerDead;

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

    public long getMinerDead() {
        return MinerDead;
    }

    public void setMinerDead(long minerDead) {
        MinerDead = minerDead;
    }
}
