/*
 * Shows a list dialog of currencies for the ads filter: "All" at index 0, then the resource array
 * in its own order. The singleton keeps no state. Each call builds its own list, and the click
 * handler reads from that same list, so the tapped index maps straight to the chosen string.
 */
package io.quanorix.hashare.ads.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * The currency picker of the ads filters: "All" and the currencies of R.array.currency_name. The
 * chosen one is written into the given text view, then the callback runs.
 */
public final class AdsFilterManager {

    public interface AdsFilterCallback {
        void onSelected(String currency);
    }

    /**
     * Created eagerly; the class has no fields, so calls share nothing.
     */
    private static final AdsFilterManager INSTANCE = new AdsFilterManager();

    private AdsFilterManager() {
    }

    public static AdsFilterManager getInstance() {
        return INSTANCE;
    }

    public void showCurrencyPicker(Activity activity, final TextView currencyText, final AdsFilterCallback callback) {
        final List<String> currencies = new ArrayList<>();
        currencies.add(AdsManager.ALL_CURRENCY);
        // The resource names follow "All", so tapping index 1 picks the array's first currency.
        currencies.addAll(Arrays.asList(ResourceUtils.getStringArray(activity, R.array.currency_name)));
        new AlertDialog.Builder(activity)
                .setItems(currencies.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currencyText.setText(currencies.get(which));
                        // The text view is updated even when no callback is given.
                        if (callback != null) {
                            callback.onSelected(currencies.get(which));
                        }
                    }
                })
                .show();
    }
}
