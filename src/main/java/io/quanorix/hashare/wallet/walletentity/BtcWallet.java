/*
 * Ties the BTC coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings: ticker, drawable and color resource IDs, three display-type
 * numbers, hashrate unit and field names. The overrides validate address text and read BTC's
 * values from the wallet-create and balance responses. Unlike the other coins here, BTC's field
 * names carry no prefix.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;
import io.quanorix.hashare.wallet.valid.CoinAddressValidator;

public final class BtcWallet extends BaseVirtualWallet {
    public BtcWallet() {
        coins = "BTC";
        walletIcon = R.drawable.ic_btc_wallet;
        bonusMsgDisplayIcon = R.drawable.ic_btc_bonus_msg;
        adsTagIcon = R.drawable.ic_btc_ads_tag;
        tradeTagIcon = R.drawable.ic_btc_trade_tag;
        tradeArrowIcon = R.drawable.ic_btc_trade_arrow;
        mainColor = R.color.color_faa236;
        // BTC's three display numbers, 12, 9 and 33, do not run in sequence the way the other
        // wallets' triples do.
        transferMsgDisplayType = 12;
        bonusDisplayType = 9;
        crowBonusMsgDisplayType = 33;
        hashrateUnit = null;
        // Bare names, matching the bare response fields read below, such as address, balance and
        // pending_deposit.
        addressFieldName = "address";
        priceFieldName = "price";
    }

    @Override
    public boolean validateAddress(String address) {
        // Uses the same shared validator as BchWallet, not a pattern of its own.
        return CoinAddressValidator.validate(address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.address;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        return balanceResponse.balance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.pending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.pending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.deposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.withdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while the amounts above are longs.
        return balanceResponse.percent;
    }
}
