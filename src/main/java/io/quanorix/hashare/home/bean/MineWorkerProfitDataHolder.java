/*
 * Carries one MineWorkerProfitDataBean given at construction; getProfitData returns that same
 * reference, not a copy.
 */
package io.quanorix.hashare.home.bean;

public class MineWorkerProfitDataHolder {
    private MineWorkerProfitDataBean profitData;

    public MineWorkerProfitDataBean getProfitData() {
        return profitData;
    }

    public MineWorkerProfitDataHolder(MineWorkerProfitDataBean profitData) {
        this.profitData = profitData;
    }
}
