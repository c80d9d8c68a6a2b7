/*
 * Ties the DASH coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings with DASH values. validateAddress checks the text's shape with a
 * regular expression. The getters read the dash_-prefixed fields of the wallet-create and balance
 * responses.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;

import java.util.regex.Pattern;

public final class DashWallet extends BaseVirtualWallet {
    public DashWallet() {
        coins = "DASH";
        walletIcon = R.drawable.ic_dash_wallet;
        bonusMsgDisplayIcon = R.drawable.ic_dash_bonus_msg;
        adsTagIcon = R.drawable.ic_dash_ads_tag;
        tradeTagIcon = R.drawable.ic_dash_trade_tag;
        tradeArrowIcon = R.drawable.ic_dash_trade_arrow;
        mainColor = R.color.color_3e99e0;
        transferMsgDisplayType = 53;
        bonusDisplayType = 54;
        crowBonusMsgDisplayType = 55;
        // An empty string, not null as BTC, BCH, LTC and USDT use.
        hashrateUnit = "";
        addressFieldName = "dash_address";
        priceFieldName = "dash_price";
    }

    @Override
    public boolean validateAddress(String address) {
        // Accepts 34 characters: "X" followed by 33 from the digits 1-9 and the letters other than
        // I, O and l. For example, X plus 33 'a' passes, but the same text with one '0' fails, and
        // so does X plus 32 characters. Pattern.matches needs the whole string to match. A null
        // address throws NullPointerException rather than returning false.
        return Pattern.matches("^X[1-9A-HJ-NP-Za-km-z]{33}$", address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.dash_address;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        return balanceResponse.dash_balance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.dash_pending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.dash_pending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.dash_deposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.dash_withdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while the amounts above are longs.
        return balanceResponse.dash_percent;
    }
}
