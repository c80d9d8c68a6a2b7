/*
 * Currency picker that stores the chosen code in the inherited selectedCurrency, refreshes the
 * base list's highlight, then tells the optional listener.
 */
package io.quanorix.hashare.ads.publish;

import io.quanorix.hashare.setting.BaseCurrencyFragment;
import io.quanorix.hashare.setting.currency.CurrencySelectListener;

/**
 * 货币选择
 */

public final class GoodsSelectCurrencyFragment extends BaseCurrencyFragment {
    /**
     * Optional; while it is null, a selection is only stored and highlighted.
     */
    private CurrencySelectListener selectionListener;

    public String getCurrency() {
        return selectedCurrency;
    }

    @Override
    public void selectCurrency(String code) {
        selectedCurrency = code;
        refreshSelection(selectedCurrency);
        if (selectionListener != null) {
            selectionListener.onCurrencySelected(selectedCurrency);
        }
    }

    public void setSelectionListener(CurrencySelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
