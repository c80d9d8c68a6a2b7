/*
 * Ticker strings for the supported coins, kept as compile-time constants inside a source-retained
 * annotation.
 */
package io.quanorix.hashare.wallet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CoinSymbols {
    String COIN_BTC = "BTC";
    String COIN_BCH = "BCH";
    String COIN_ZEC = "ZEC";
    String COIN_ETH = "ETH";
    String COIN_ETC = "ETC";
    String COIN_LTC = "LTC";
    String COIN_XMR = "XMR";
    String COIN_DASH = "DASH";
    String COIN_USDT = "USDT";
}
