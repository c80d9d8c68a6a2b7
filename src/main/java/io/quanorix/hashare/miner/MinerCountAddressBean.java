/*
 * One address with its online and offline machine counts; the batch filter view lists the address
 * field as a picker option.
 */
package io.quanorix.hashare.miner;

import java.io.Serializable;

/**
 * @Description: 矿机节点地址信息数据
 */
public final class MinerCountAddressBean implements Serializable {
    public String address;
    public int address_online_total;
    public int address_offline_total;

    /**
     * Only the address is set; both counts start at 0.
     */
    MinerCountAddressBean(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "MinerCountAddressBean{" +
                "address='" + address + '\'' +
                ", address_online_total=" + address_online_total +
                ", address_offline_total=" + address_offline_total +
                '}';
    }
}
