package io.quanorix.hashare.ads.publish;

import io.quanorix.hashare.setting.BaseCurrencyFragment;

/**
 * 货币选择
 */

public final class GoodsSelectCurrencyFragment extends BaseCurrencyFragment {
    private BaseCurrencyFragment.CurrencySelectListener selectionListener;

    public String getCurrency() {
        return selectedCurrency;
    }

    /**
     * Stores the code and refreshes the shown selection, then notifies the listener. With no
     * listener set only the callback is skipped.
     */
    @Override
    public void selectCurrency(String code) {
        selectedCurrency = code;
        refreshSelection(selectedCurrency);
        if (selectionListener != null) {
            selectionListener.onSelected(selectedCurrency);
        }
    }

    public void setSelectionListener(BaseCurrencyFragment.CurrencySelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
