/*
 * Ties the ETC coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings, including the "MH/s" hashrate unit it shares with ETH.
 * validateAddress checks only the length and characters of the text. The getters read the
 * etc_-prefixed fields of the wallet-create and balance responses.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;

import java.util.regex.Pattern;

public final class EtcWallet extends BaseVirtualWallet {
    public EtcWallet() {
        coins = "ETC";
        walletIcon = R.drawable.ic_etc_wallet;
        bonusMsgDisplayIcon = R.drawable.ic_etc_bonus_msg;
        adsTagIcon = R.drawable.ic_etc_ads_tag;
        tradeTagIcon = R.drawable.ic_etc_trade_tag;
        tradeArrowIcon = R.drawable.ic_etc_trade_arrow;
        mainColor = R.color.color_76ba3d;
        transferMsgDisplayType = 41;
        bonusDisplayType = 42;
        crowBonusMsgDisplayType = 43;
        // Same unit text as EthWallet.
        hashrateUnit = "MH/s";
        addressFieldName = "etc_address";
        priceFieldName = "etc_price";
    }

    @Override
    public boolean validateAddress(String address) {
        // Accepts 42 characters: a literal lowercase "0x" and then 40 hex digits in either case.
        // For example, "0x" plus 40 'A' passes, while "0X" plus 40 'a' fails on the prefix.
        // EthWallet uses the identical pattern, so any text valid here passes there too. A null
        // address throws NullPointerException.
        return Pattern.matches("^0x[0-9a-fA-F]{40}$", address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.etc_address;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        return balanceResponse.etc_balance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.etc_pending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.etc_pending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.etc_deposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.etc_withdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while the amounts above are longs.
        return balanceResponse.etc_percent;
    }
}
