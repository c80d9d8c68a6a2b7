/*
 * Wraps one MatPoolMinerStatusBean passed in at construction; a null argument is stored as is and
 * returned by getMinerStatus.
 */
package io.quanorix.hashare.home.bean;

public class MatPoolMinerStatusHolder {
    private MatPoolMinerStatusBean minerStatus;

    public MatPoolMinerStatusBean getMinerStatus() {
        return minerStatus;
    }

    public MatPoolMinerStatusHolder(MatPoolMinerStatusBean minerStatus) {
        this.minerStatus = minerStatus;
    }
}
