package io.quanorix.hashare.wallet.distribution;

import lecho.lib.hellocharts.model.SliceValue;

/**
 * A pie slice that remembers which coin it stands for.
 */
final class CoinSliceValue extends SliceValue {

    final String coin;

    CoinSliceValue(String coin, float value, int color) {
        super(value, color);
        this.coin = coin;
    }
}
