package io.quanorix.hashare.wallet;

import io.quanorix.hashare.login.LoginSP;

/**
 * Where one wallet's records are cached: one key per coin and login.
 */
final class WalletStorage {

    private final BaseWallet wallet;

    WalletStorage(BaseWallet wallet) {
        this.wallet = wallet;
    }

    String getCacheKey() {
        return "wallet_records_" + wallet.getCoin() + "_" + LoginSP.getInstance().getLoginId();
    }
}
