/*
 * Supplies the per-coin display values (icons, color, message display types, coin name, hashrate
 * unit, field names) from protected fields that each subclass fills in. Every getter returns its
 * field directly, so a subclass only has to assign the fields. The invalid-address tip is built
 * from the coin name.
 */
package io.quanorix.hashare.wallet;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import lorraro.commonlibs.utils.ResourceUtils;

public abstract class BaseVirtualWallet extends BaseWallet {

    /**
     * These fields are Integer, but the getters return int. A subclass must assign each one before
     * its getter runs, because unboxing a null Integer throws NullPointerException.
     */
    protected Integer walletIcon;
    protected Integer adsTagIcon;
    protected Integer tradeTagIcon;
    protected Integer tradeArrowIcon;
    protected Integer bonusMsgDisplayIcon;
    protected Integer mainColor;
    /**
     * Returned by getCoin() and inserted into the invalid-address tip.
     */
    protected String coins;
    protected Integer transferMsgDisplayType;
    protected Integer bonusDisplayType;
    protected Integer crowBonusMsgDisplayType;
    protected String hashrateUnit;
    protected String addressFieldName;
    protected String priceFieldName;

    protected BaseVirtualWallet() {
    }

    @Override
    public String getCoin() {
        return coins;
    }

    @Override
    public int getWalletIcon() {
        return walletIcon;
    }

    @Override
    protected int getBonusMsgDisplayIcon() {
        return bonusMsgDisplayIcon;
    }

    @Override
    protected int getAdsTagIcon() {
        return adsTagIcon;
    }

    @Override
    public int getTradeTagIcon() {
        return tradeTagIcon;
    }

    @Override
    public int getTradeArrowIcon() {
        return tradeArrowIcon;
    }

    @Override
    protected int getMainColor() {
        return mainColor;
    }

    @Override
    protected int getTransferMsgDisplayType() {
        return transferMsgDisplayType;
    }

    @Override
    protected int getBonusMsgDisplayType() {
        return bonusDisplayType;
    }

    @Override
    protected int getCrowBonusMsgDisplayType() {
        return crowBonusMsgDisplayType;
    }

    @Override
    public String getHashrateUnit() {
        return hashrateUnit;
    }


    @Override
    public String getInvalidAddressTips() {
        // The string resource is a format template. getCoin() fills its placeholder, so the tip
        // always names whatever coin the subclass stored in coins.
        return String.format(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Invalid_Which_wallet_address), getCoin());
    }

    @Override
    public String getAddressFieldName() {
        return addressFieldName;
    }

    @Override
    public String getPriceFieldName() {
        return priceFieldName;
    }

}
