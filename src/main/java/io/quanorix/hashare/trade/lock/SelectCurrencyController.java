/*
 * Content for picking the lock currency: the current currency as tappable text that opens the
 * currency list, and a Confirm button that reports to the dialog's listener. The pick is held
 * here, and setCurrency pushes it into the shown text without rebuilding the view.
 */
package io.quanorix.hashare.trade.lock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;

/**
 * Picking the currency the coin is locked in: the currency opens the currency list, Confirm asks
 * for the lock amount.
 */
final class SelectCurrencyController extends LockController {

    private String currency;
    private TextView currencyText;

    /**
     * currencyText is null before createView has run; the stored value is then shown when the view
     * is built.
     */
    void setCurrency(String currency) {
        this.currency = currency;
        if (currencyText != null) {
            currencyText.setText(currency);
        }
    }

    String getCurrency() {
        // Callers never get null: an unset currency comes back as an empty string.
        return currency == null ? "" : currency;
    }

    @Override
    View createView(final LockCoinDialog dialog) {
        LinearLayout layout = column(dialog.getContext(), dialog.getContext().getString(R.string.Select_Currency));
        // The field is replaced on every createView, so setCurrency only updates the newest view.
        currencyText = new TextView(dialog.getContext());
        currencyText.setText(currency);
        currencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current pick goes along to the list.
                LockCoinCurrencyActivity.start(v.getContext(), currency);
            }
        });
        layout.addView(currencyText);
        addButton(layout, R.string.Confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.notifyStateChange();
            }
        });
        return layout;
    }
}
