package io.quanorix.hashare.qrcode;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.scan.SchemeType;
import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.WalletManager;
import io.quanorix.hashare.wallet.valid.ValidCoinAddress;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.StringUtils;

/**
 * Checks a scanned or typed wallet address and reports the coins it belongs to. An in-app wallet
 * code ("wallet_" + coin + ":" + address, as WalletQRCodeActivity draws it) is a wallet address;
 * any other string is matched as an external address against every coin's address format.
 */
public final class AddressValidator implements Closeable {

    private AddressValidateCallback callback;

    private AddressValidator() {
    }

    public static AddressValidator create() {
        return new AddressValidator();
    }

    @Override
    public void close() {
        if (callback != null) {
            callback.release();
        }
    }

    /**
     * A valid address opens the transfer screen for it; anything else shows the invalid-code tip.
     */
    public void handle(@NonNull Activity activity, String data) {
        validate(activity, data, null, null, true);
    }

    /**
     * @param coin the coin the caller expects; the callback compares it with the results
     */
    public void validate(@NonNull Activity activity, String data, AddressValidateCallback callback,
                         String coin, boolean needLoading) {
        Preconditions.checkNotNull(activity);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (this.callback != null) {
            this.callback.release();
        }
        this.callback = callback == null ? new AddressValidateCallback(activity) : callback;

        if (data.startsWith(SchemeType.WALLET_PREFIX)) {
            String[] params = StringUtils.split(data, '_');
            String[] address = params == null || params.length != 2 ? null : StringUtils.split(params[1], ':');
            if (address == null || address.length != 2) {
                this.callback.onInvalidAddress(data);
                return;
            }
            BaseWallet wallet = WalletManager.getInstance().getWallet(address[0]);
            if (wallet == null) {
                this.callback.onUnsupportedAddress(address[1]);
            } else if (!wallet.validateAddress(address[1])) {
                this.callback.onInvalidAddress(address[1]);
            } else {
                List<ValidCoinAddress> addresses = new ArrayList<>();
                addresses.add(validAddress(wallet.getCoin(), address[1], true));
                this.callback.onWalletAddressValid(addresses);
            }
            return;
        }

        List<BaseWallet> wallets = WalletManager.getInstance().getWallets();
        if (wallets == null || wallets.isEmpty()) {
            // The wallets are not loaded yet, so there is nothing to match against.
            this.callback.onValidateFailed(data);
            return;
        }
        if (needLoading) {
            this.callback.showLoadingDialog(R.string.Matching_external_wallet_address_please_wait, true);
        }
        List<ValidCoinAddress> addresses = new ArrayList<>();
        for (BaseWallet wallet : wallets) {
            if (wallet.validateAddress(data)) {
                addresses.add(validAddress(wallet.getCoin(), data, false));
            }
        }
        this.callback.hideLoadingDialog();
        if (addresses.isEmpty()) {
            this.callback.onInvalidAddress(data);
        } else {
            this.callback.onFeeAddressValid(addresses);
        }
    }

    private static ValidCoinAddress validAddress(String coin, String address, boolean inner) {
        ValidCoinAddress valid = new ValidCoinAddress();
        valid.isValid = true;
        valid.inner = inner;
        valid.coin = coin;
        valid.address = address;
        return valid;
    }
}
