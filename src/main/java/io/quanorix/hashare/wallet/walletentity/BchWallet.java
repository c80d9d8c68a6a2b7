/*
 * Ties the BCH coin to its display resources and server fields. The constructor fills the
 * inherited per-coin settings: ticker, drawable and color resource IDs, three display-type
 * numbers, the hashrate unit, and the address and price field names. The overrides check address
 * text and read the bch_-prefixed values from the wallet-create and balance responses. An instance
 * holds only these constants.
 */
package io.quanorix.hashare.wallet.walletentity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BaseVirtualWallet;
import io.quanorix.hashare.wallet.WalletBalanceResponse;
import io.quanorix.hashare.wallet.WalletCreateResponse;
import io.quanorix.hashare.wallet.valid.CoinAddressValidator;

public final class BchWallet extends BaseVirtualWallet {
    public BchWallet() {
        coins = "BCH";
        walletIcon = R.drawable.ic_coin_bch;
        bonusMsgDisplayIcon = R.drawable.ic_bch_bonus_msg;
        adsTagIcon = R.drawable.ic_bch_ads_tag;
        tradeTagIcon = R.drawable.ic_bch_trade_tag;
        tradeArrowIcon = R.drawable.ic_bch_trade_arrow;
        mainColor = R.color.color_3da65c;
        // Each wallet class here has its own run of three numbers, and BCH takes 44, 45 and 46.
        transferMsgDisplayType = 44;
        bonusDisplayType = 45;
        crowBonusMsgDisplayType = 46;
        // null, as for BTC, LTC and USDT. DASH and XMR set an empty string, and ETH, ETC and ZEC
        // set a unit text.
        hashrateUnit = null;
        addressFieldName = "bch_address";
        priceFieldName = "bch_price";
    }

    @Override
    public boolean validateAddress(String address) {
        // BCH and BTC both hand the text to CoinAddressValidator, so both share one rule.
        return CoinAddressValidator.validate(address);
    }

    ///////
    //钱包创建的时候返回的收币地址
    ///////
    @Override
    public String getWalletCreateAddress(WalletCreateResponse walletCreateResponse) {
        return walletCreateResponse.bch_address;
    }

    //////////////////////
    //钱包的余额
    //////////////////////
    @Override
    public long getBalance(WalletBalanceResponse balanceResponse) {
        return balanceResponse.bch_balance;
    }

    @Override
    public long getPendingDeposit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.bch_pending_deposit;
    }

    @Override
    public long getPendingWithdraw(WalletBalanceResponse balanceResponse) {
        return balanceResponse.bch_pending_withdraw;
    }

    @Override
    public long getDepositLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.bch_deposit_limit;
    }

    @Override
    public long getWithdrawLimit(WalletBalanceResponse balanceResponse) {
        return balanceResponse.bch_withdraw_limit;
    }

    @Override
    public double getPercent(WalletBalanceResponse balanceResponse) {
        // A double, while every amount getter above returns a long.
        return balanceResponse.bch_percent;
    }
}
