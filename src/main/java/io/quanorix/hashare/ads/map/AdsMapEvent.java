package io.quanorix.hashare.ads.map;

/**
 * Map results: type 4 carries the banks found, 6 is a timeout, 7 a bank chosen on the detail view.
 */
public final class AdsMapEvent {

    public final int type;
    public final BankListInfo bankListInfo;
    public boolean filtered;

    public AdsMapEvent(int type, BankListInfo bankListInfo) {
        this.type = type;
        this.bankListInfo = bankListInfo;
    }
}
