/*
 * Rounds doubles half up to two decimals.
 */
package lorraro.commonlibs.utils;

import java.math.BigDecimal;

/**
 * Number rounding.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Rounds half up to two decimals.
     */
    public static double round(double value) {
        // BigDecimal cannot hold NaN or infinities, so they give 0.
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0;
        // Parsing Double.toString avoids binary error, so 2.675 rounds to 2.68, not 2.67.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
