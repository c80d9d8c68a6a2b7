/*
 * Holds a worker's automatic start and restart settings as a serializable set of eight boolean
 * switches and two integers, and toString lists all ten fields.
 */
package io.quanorix.hashare.miner;

import java.io.Serializable;

public final class MinerWorkerDetailConfigBean implements Serializable {
    /**
     * Primitive fields default to 0 or false when a source leaves them out, unlike the boxed
     * Doubles in the GPU bean.
     */
    public int cpowerThreshold;
    public boolean setAutostart;
    public boolean setMiningAfter10sStart;
    public boolean setPcAsName;
    public boolean setRestartClientIfError;
    public boolean setRestartPcIfCpowerLess;
    public boolean setRestartPcIfError;
    public boolean setRestartPcIfGpuOffline;
    public boolean setTimerRestart;
    public int timerRestartInterval;

    @Override
    public String toString() {
        return "MinerWorkerDetailConfigBean{" +
                "cpowerThreshold=" + cpowerThreshold +
                ", setAutostart=" + setAutostart +
                ", setMiningAfter10sStart=" + setMiningAfter10sStart +
                ", setPcAsName=" + setPcAsName +
                ", setRestartClientIfError=" + setRestartClientIfError +
                ", setRestartPcIfCpowerLess=" + setRestartPcIfCpowerLess +
                ", setRestartPcIfError=" + setRestartPcIfError +
                ", setRestartPcIfGpuOffline=" + setRestartPcIfGpuOffline +
                ", setTimerRestart=" + setTimerRestart +
                ", timerRestartInterval=" + timerRestartInterval +
                '}';
    }
}
