/*
 * Ties the XMR coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings, with an empty-string hashrate unit. validateAddress checks the text
 * with a fixed-length pattern. The getters read the xmr_-prefixed fields of the wallet-create and
 * balance responses.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;

import java.util.regex.Pattern;

public final class XmrWallet extends BaseVirtualWallet {
    public XmrWallet() {
        coins = "XMR";
        walletIcon = R.drawable.ic_xmr_wallet;
        bonusMsgDisplayIcon = R.drawable.ic_xmr_bonus_msg;
        adsTagIcon = R.drawable.ic_xmr_ads_tag;
        tradeTagIcon = R.drawable.ic_xmr_trade_tag;
        tradeArrowIcon = R.drawable.ic_xmr_trade_arrow;
        mainColor = R.color.color_f26026;
        transferMsgDisplayType = 50;
        bonusDisplayType = 51;
        crowBonusMsgDisplayType = 52;
        // An empty string, as DashWallet uses, not null.
        hashrateUnit = "";
        addressFieldName = "xmr_address";
        priceFieldName = "xmr_price";
    }

    @Override
    public boolean validateAddress(String address) {
        // Accepts exactly 64 hex digits in either case, with no prefix. For example, 64 'f'
        // passes, while 63 or 65 digits fail, and so does a "0x" prefix, because 'x' is not a hex
        // digit. A null address throws NullPointerException.
        return Pattern.matches("^[0-9a-fA-F]{64}$", address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.xmr_address;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        return balanceResponse.xmr_balance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.xmr_pending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.xmr_pending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.xmr_deposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.xmr_withdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while the amounts above are longs.
        return balanceResponse.xmr_percent;
    }
}
