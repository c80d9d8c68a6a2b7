/*
 * Holds a wallet transfer list response: a description, a code and a list of HotWalletRecord
 * entries. It is Serializable, so it can travel in bundles. toString labels it
 * HotWalletTransferListInfo and formats the list with CollectionUtils.
 */
package io.quanorix.hashare.wallet.transfer;

import io.quanorix.hashare.cache.db.entity.HotWalletRecord;

import java.io.Serializable;
import java.util.ArrayList;

import lorraro.commonlibs.utils.CollectionUtils;

public final class WalletTransferListResponse implements Serializable {

    public String desc;
    public String code;
    public ArrayList<HotWalletRecord> transferList1;

    @Override
    public String toString() {
        return "HotWalletTransferListInfo{" +
                "desc='" + desc + '\'' +
                ", code='" + code + '\'' +
                ", transferList1=" + CollectionUtils.format(transferList1) +
                '}';
    }
}
