package io.quanorix.hashare.wallet;

/**
 * Answer to an exchange-rate lookup: result 1 means rate holds the price of one coin in currency.
 */
public final class ExchangeRateEvent {
    public final int result;
    public final double rate;
    public final String currency;

    public ExchangeRateEvent(int result, double rate, String currency) {
        this.result = result;
        this.rate = rate;
        this.currency = currency;
    }
}
