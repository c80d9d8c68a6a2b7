/*
 * Ties the USDT coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings, with the hashrate unit left null. validateAddress checks only
 * length and character class. The getters read the usdt_-prefixed fields of the wallet-create and
 * balance responses.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;

import java.util.regex.Pattern;

public final class UsdtWallet extends BaseVirtualWallet {
    public UsdtWallet() {
        coins = "USDT";
        walletIcon = R.drawable.ic_usdt_wallet;
        bonusMsgDisplayIcon = R.drawable.ic_usdt_bonus_msg;
        adsTagIcon = R.drawable.ic_usdt_ads_tag;
        tradeTagIcon = R.drawable.ic_usdt_trade_tag;
        tradeArrowIcon = R.drawable.ic_usdt_trade_arrow;
        mainColor = R.color.color_1ba27a;
        transferMsgDisplayType = 56;
        bonusDisplayType = 57;
        crowBonusMsgDisplayType = 58;
        // null, as for BTC, BCH and LTC.
        hashrateUnit = null;
        addressFieldName = "usdt_address";
        priceFieldName = "usdt_price";
    }

    @Override
    public boolean validateAddress(String address) {
        // Accepts any 34 ASCII letters or digits, with no fixed first character. So a text shaped
        // like an LTC address ("L" plus 33) or a DASH address ("X" plus 33) also passes here. 33
        // or 35 characters, or any symbol, fail. A null address throws NullPointerException.
        return Pattern.matches("^[0-9a-zA-Z]{34}$", address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.usdt_address;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        return balanceResponse.usdt_balance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.usdt_pending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.usdt_pending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.usdt_deposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.usdt_withdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while the amounts above are longs.
        return balanceResponse.usdt_percent;
    }
}
