/*
 * Ties the ETH coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings, including the "MH/s" hashrate unit it shares with ETC.
 * validateAddress checks the text against a fixed pattern. The getters read the eth_-prefixed
 * fields of the wallet-create and balance responses.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;

import java.util.regex.Pattern;

public final class EthWallet extends BaseVirtualWallet {
    public EthWallet() {
        coins = "ETH";
        walletIcon = R.drawable.ic_eth_wallet;
        bonusMsgDisplayIcon = R.drawable.ic_eth_bonus_msg;
        adsTagIcon = R.drawable.ic_eth_ads_tag;
        tradeTagIcon = R.drawable.ic_eth_trade_tag;
        tradeArrowIcon = R.drawable.ic_eth_trade_arrow;
        mainColor = R.color.color_62688f;
        // ETH takes 38, 39 and 40, just below ETC's 41 to 43.
        transferMsgDisplayType = 38;
        bonusDisplayType = 39;
        crowBonusMsgDisplayType = 40;
        hashrateUnit = "MH/s";
        addressFieldName = "eth_address";
        priceFieldName = "eth_price";
    }

    @Override
    public boolean validateAddress(String address) {
        // Accepts 42 characters: a literal lowercase "0x" and then 40 hex digits in either case.
        // For example, "0x" plus 40 'f' passes, but 39 digits, or a 'g' among them, fails. The
        // pattern matches EtcWallet's exactly. A null address throws NullPointerException.
        return Pattern.matches("^0x[0-9a-fA-F]{40}$", address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.eth_address;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        return balanceResponse.eth_balance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.eth_pending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.eth_pending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.eth_deposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.eth_withdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while the amounts above are longs.
        return balanceResponse.eth_percent;
    }
}
