/*
 * Wraps one MineWorkerDataBean, fixed by the constructor with no null check and returned by
 * getWorkerData.
 */
package io.quanorix.hashare.home.bean;

public class MineWorkerDataHolder {
    private MineWorkerDataBean workerData;

    public MineWorkerDataBean getWorkerData() {
        return workerData;
    }

    public MineWorkerDataHolder(MineWorkerDataBean workerData) {
        this.workerData = workerData;
    }
}
