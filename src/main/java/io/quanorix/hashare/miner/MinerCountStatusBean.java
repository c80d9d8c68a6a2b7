/*
 * Serializable holder for miner counts: online and offline totals plus per-pool and per-address
 * breakdown arrays, with a toString that prints each array through Arrays.toString, which writes
 * "null" for a null array.
 */
package io.quanorix.hashare.miner;

import java.io.Serializable;
import java.util.Arrays;

public final class MinerCountStatusBean implements Serializable {
    public int online_total;
    public int offline_total;
    public MinerCountPoolBean[] pools;
    public MinerCountAddressBean[] addresses;

    @Override
    public String toString() {
        return "MinerCountStatusBean{" +
                "online_total=" + online_total +
                ", offline_total=" + offline_total +
                ", pools=" + Arrays.toString(pools) +
                ", addresses=" + Arrays.toString(addresses) +
                '}';
    }
}
