package io.quanorix.hashare.setting.currency;

/**
 * Told which currency code was picked in a currency list.
 */
public interface CurrencySelectListener {
    void onCurrencySelected(String currency);
}
