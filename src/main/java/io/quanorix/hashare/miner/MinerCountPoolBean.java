/*
 * One pool's name with its online and offline machine counts; the batch filter view maps minerPool
 * to a display name and shows it as a pool option.
 */
package io.quanorix.hashare.miner;

import java.io.Serializable;

/**
 * @Description: 矿机 Pool 信息数据
 */
public final class MinerCountPoolBean implements Serializable {
    public String minerPool;
    public int pool_online_total;
    public int pool_offline_total;

    @Override
    public String toString() {
        return "MinerCountPoolBean{" +
                "pool='" + minerPool + '\'' +
                ", pool_online_total=" + pool_online_total +
                ", pool_offline_total=" + pool_offline_total +
                '}';
    }
}
