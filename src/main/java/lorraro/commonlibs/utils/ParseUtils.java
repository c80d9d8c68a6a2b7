package lorraro.commonlibs.utils;

import java.math.BigDecimal;

/**
 * Parsing and formatting of numbers. Parsing gives 0 for empty or malformed text.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    public static double parseDouble(String text) {
        return NumberUtils.parseDouble(text);
    }

    public static double toDouble(String text) {
        return NumberUtils.parseDouble(text);
    }

    public static double parseAmount(String text) {
        return NumberUtils.parseDouble(text);
    }

    public static int parseInt(String text) {
        return NumberUtils.parseInt(text);
    }

    public static int toInt(String text) {
        return NumberUtils.parseInt(text);
    }

    public static long parseLong(String text) {
        return NumberUtils.parseLong(text);
    }

    /**
     * Rounds half up to two decimals.
     */
    public static double round(double value) {
        return MathUtils.round(value);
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

    public static String parseNumber(String text) {
        return formatNumber(text);
    }

    /**
     * Up to eight decimals, trailing zeros dropped.
     */
    public static String formatDecimal(double value) {
        return NumberUtils.formatNumber(value);
    }

    public static String parseDecimal(double value) {
        return NumberUtils.formatNumber(value);
    }

    public static String format(double value) {
        return NumberUtils.formatNumber(value);
    }

    public static String formatDouble(String value) {
        return NumberUtils.formatNumber(parseDouble(value));
    }
}
