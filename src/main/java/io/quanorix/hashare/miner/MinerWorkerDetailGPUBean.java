/*
 * Holds per-GPU averages as boxed Doubles, so a value that was never filled stays null and prints
 * as "null" in toString.
 */
package io.quanorix.hashare.miner;

import java.io.Serializable;

public final class MinerWorkerDetailGPUBean implements Serializable {
    public String name;
    public Double tempAvg;
    public Double speedAvg;
    public Double mCpAvg;

    @Override
    public String toString() {
        return "MinerWorkerDetailGPUBean{" +
                "name='" + name + '\'' +
                ", tempAvg=" + tempAvg +
                ", speedAvg=" + speedAvg +
                ", mCpAvg=" + mCpAvg +
                '}';
    }
}
