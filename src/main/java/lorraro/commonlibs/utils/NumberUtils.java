package lorraro.commonlibs.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Parsing and formatting of numbers typed by the user or sent by the server. Parsing gives 0 for
 * empty or malformed text; formatting uses '.' as the decimal point.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static double parseDouble(String text) {
        if (text == null) return 0;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        return (int) parseLong(text);
    }

    /**
     * A decimal text is cut to its whole part, so "2.9" gives 2.
     */
    public static long parseLong(String text) {
        if (text == null) return 0;
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return (long) parseDouble(text);
        }
    }

    /**
     * Rounds half up to two decimals.
     */
    public static double round(double value) {
        return MathUtils.round(value);
    }

    /**
     * NaN and infinities become 0.
     */
    public static double normalize(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
    }

    /**
     * Up to eight decimals, trailing zeros dropped: 0.00010000 gives "0.0001".
     */
    public static String formatNumber(double value) {
        return new BigDecimal(Double.toString(normalize(value))).setScale(8, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Two decimals, e.g. "8000.00".
     */
    public static String formatPrice(double value) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(normalize(value));
    }
}
