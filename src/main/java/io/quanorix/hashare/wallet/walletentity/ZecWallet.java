/*
 * Ties the ZEC coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings. validateAddress checks the text with a regular expression. The
 * getters read ZEC's values from the wallet-create and balance responses. Unlike the other coins,
 * its field names take a bare "z" prefix with no underscore: zaddress, zbalance, zpending_deposit.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;

import java.util.regex.Pattern;

public final class ZecWallet extends BaseVirtualWallet {
    public ZecWallet() {
        coins = "ZEC";
        walletIcon = R.drawable.ic_zec_wallet;
        bonusMsgDisplayIcon = R.drawable.ic_zec_bonus_msg;
        adsTagIcon = R.drawable.ic_zec_ads_tag;
        tradeTagIcon = R.drawable.ic_zec_trade_tag;
        tradeArrowIcon = R.drawable.ic_zec_trade_arrow;
        mainColor = R.color.color_1eaff5;
        transferMsgDisplayType = 35;
        bonusDisplayType = 36;
        crowBonusMsgDisplayType = 37;
        // "H/s", while ETH and ETC use "MH/s".
        hashrateUnit = "H/s";
        addressFieldName = "zaddress";
        priceFieldName = "zprice";
    }

    @Override
    public boolean validateAddress(String address) {
        // Accepts 35 characters: "t1" and then 33 ASCII letters or digits. For example, "t1" plus
        // 33 'a' passes, while "t3" plus 33 'a', or "t1" plus 32 characters, fails. A null address
        // throws NullPointerException.
        return Pattern.matches("^t1[0-9a-zA-Z]{33}$", address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.zaddress;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        // Reads zbalance; the "z" prefix joins the name with no underscore.
        return balanceResponse.zbalance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.zpending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.zpending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.zdeposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.zwithdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while the amounts above are longs.
        return balanceResponse.zpercent;
    }
}
