package lorraro.commonlibs.utils;

import java.math.BigDecimal;

/**
 * Parsing and formatting of numbers. Parsing gives 0 for empty or malformed text.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    /**
     * A decimal text without trailing zeros: "12.400" gives "12.4". Malformed text gives "0".
     */
    public static String formatNumber(String text) {
        try {
            return new BigDecimal(text.trim()).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    public static String formatDouble(String value) {
        return NumberUtils.formatNumber(NumberUtils.parseDouble(value));
    }
}
