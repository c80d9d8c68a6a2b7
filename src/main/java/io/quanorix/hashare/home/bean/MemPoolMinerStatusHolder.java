/*
 * Holds one MemPoolMinerStatusBean set by the constructor; there is no setter, so replacing it
 * means building a new holder.
 */
package io.quanorix.hashare.home.bean;

public class MemPoolMinerStatusHolder {
    private MemPoolMinerStatusBean memPoolMinerStatus;

    public MemPoolMinerStatusBean getMemPoolMinerStatus() {
        return memPoolMinerStatus;
    }

    public MemPoolMinerStatusHolder(MemPoolMinerStatusBean memPoolMinerStatus) {
        this.memPoolMinerStatus = memPoolMinerStatus;
    }
}
