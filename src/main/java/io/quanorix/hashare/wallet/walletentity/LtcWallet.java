/*
 * Ties the LTC coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings, with the hashrate unit left null. validateAddress checks the text
 * with a regular expression. The getters read the ltc_-prefixed fields of the wallet-create and
 * balance responses.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;

import java.util.regex.Pattern;

public final class LtcWallet extends BaseVirtualWallet {
    public LtcWallet() {
        coins = "LTC";
        walletIcon = R.drawable.ic_ltc_wallet;
        bonusMsgDisplayIcon = R.drawable.ic_ltc_bonus_msg;
        adsTagIcon = R.drawable.ic_ltc_ads_tag;
        tradeTagIcon = R.drawable.ic_ltc_trade_tag;
        tradeArrowIcon = R.drawable.ic_ltc_trade_arrow;
        mainColor = R.color.color_9ea4ae;
        transferMsgDisplayType = 47;
        bonusDisplayType = 48;
        crowBonusMsgDisplayType = 49;
        // null, as for BTC, BCH and USDT.
        hashrateUnit = null;
        addressFieldName = "ltc_address";
        priceFieldName = "ltc_price";
    }

    @Override
    public boolean validateAddress(String address) {
        return Pattern.matches("^L[0-9a-zA-Z]{33}$", address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.ltc_address;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        return balanceResponse.ltc_balance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.ltc_pending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.ltc_pending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.ltc_deposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.ltc_withdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while the amounts above are longs.
        return balanceResponse.ltc_percent;
    }
}
