/*
 * Wraps one BtcPoolMinerStatusBean fixed at construction; with no setter, getStatus always returns
 * that same reference.
 */
package io.quanorix.hashare.home.bean;

public class BtcPoolMinerStatusHolder {

    private BtcPoolMinerStatusBean status;

    public BtcPoolMinerStatusBean getStatus() {
        return status;
    }

    public BtcPoolMinerStatusHolder(BtcPoolMinerStatusBean status) {
        this.status = status;
    }
}
