package io.quanorix.hashare.address;

import android.app.Activity;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.valid.CoinAddressValidator;
import io.quanorix.hashare.wallet.valid.ValidCoinAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Tells from its format which coins an address can belong to. A BTC-style address fits BTC and
 * BCH, a 0x address ETH and ETC; the others fit one coin each.
 */
public final class AddressValidator {

    private static final String[][] SINGLE_FORMATS = {
            {"LTC", "^[LM][1-9A-HJ-NP-Za-km-z]{26,33}$"},
            {"XMR", "^4[0-9AB][1-9A-HJ-NP-Za-km-z]{93}$"},
            {"DASH", "^X[1-9A-HJ-NP-Za-km-z]{33}$"},
            {"ZEC", "^t1[1-9A-HJ-NP-Za-km-z]{33}$"},
            {"DOGE", "^D[1-9A-HJ-NP-Za-km-z]{33}$"},
    };

    private boolean closed;

    private AddressValidator() {
    }

    public static AddressValidator newInstance() {
        return new AddressValidator();
    }

    /**
     * Answers through the callback before returning. With showLoading the callback's loading
     * dialog is shown meanwhile. A non-empty coin that none of the fitting coins matches gives
     * onCoinMismatch. Nothing happens after close.
     */
    public void validate(Activity activity, String address, AddressValidateCallback callback, String coin, boolean showLoading) {
        if (closed) {
            return;
        }
        if (showLoading) {
            callback.showLoadingDialog(R.string.Please_Wait, false);
        }
        try {
            if (TextUtils.isEmpty(address) || address.contains(" ")) {
                callback.onInvalidFormat(address);
                return;
            }
            List<ValidCoinAddress> results = new ArrayList<>();
            if (CoinAddressValidator.validate(address)) {
                results.add(result(address, "BTC"));
                results.add(result(address, "BCH"));
            } else if (Pattern.matches("^0x[0-9a-fA-F]{40}$", address)) {
                results.add(result(address, "ETH"));
                results.add(result(address, "ETC"));
            } else {
                for (String[] format : SINGLE_FORMATS) {
                    if (Pattern.matches(format[1], address)) {
                        results.add(result(address, format[0]));
                    }
                }
            }
            if (results.isEmpty()) {
                callback.onUnknownCoin(address);
                return;
            }
            if (!TextUtils.isEmpty(coin)) {
                boolean matched = false;
                for (ValidCoinAddress result : results) {
                    matched |= result.coin.equalsIgnoreCase(coin);
                }
                if (!matched) {
                    callback.onCoinMismatch(address);
                    return;
                }
            }
            if (results.size() == 1) {
                callback.onSingleResult(results);
            } else {
                callback.onMultipleResults(results);
            }
        } catch (RuntimeException e) {
            callback.onValidateError(e.getMessage());
        } finally {
            if (showLoading) {
                callback.hideLoadingDialog();
            }
        }
    }

    /**
     * Called when the screen goes away; later validate calls do nothing.
     */
    public void close() {
        closed = true;
    }

    private static ValidCoinAddress result(String address, String coin) {
        ValidCoinAddress result = new ValidCoinAddress();
        result.address = address;
        result.coin = coin;
        result.isValid = true;
        return result;
    }
}
