/*
 * Extends the worker record with its config, per-GPU statistics and user list. The detail screen
 * builds its GPU list from gpuStatics.
 */
package io.quanorix.hashare.miner;

import java.util.Arrays;

public final class MinerWorkerDetailBean extends MinerWorkerBean {
    public MinerWorkerDetailConfigBean config;
    public MinerWorkerDetailGPUBean[] gpuStatics;
    public String[] users;

    @Override
    public String toString() {
        return "MinerWorkerDetailBean{" +
                "config=" + config +
                ", gpuStatics=" + Arrays.toString(gpuStatics) +
                ", users=" + Arrays.toString(users) +
                '}';
    }
}
