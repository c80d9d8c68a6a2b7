package io.quanorix.hashare.ads.publish;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field within max (when max is above min) and to the given decimal places. The
 * lower bound is checked only with enforceRange, since a smaller number may be the start of a
 * valid one.
 */
final class PriceInputFilter implements InputFilter {

    private final double max;
    private final double min;
    private int decimalPlaces = -1;
    private boolean allowNegative;
    private boolean enforceRange;

    private PriceInputFilter(double max, double min) {
        this.max = max;
        this.min = min;
    }

    static PriceInputFilter create(double max, double min) {
        return new PriceInputFilter(max, min);
    }

    PriceInputFilter setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }

    void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    void setEnforceRange(boolean enforceRange) {
        this.enforceRange = enforceRange;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || (allowNegative && result.equals("-"))) {
            return null;
        }
        if (!result.matches(allowNegative ? "-?[0-9]*\\.?[0-9]*" : "[0-9]*\\.?[0-9]*")) {
            return "";
        }
        int dot = result.indexOf('.');
        if (decimalPlaces >= 0 && dot >= 0 && result.length() - dot - 1 > decimalPlaces) {
            return "";
        }
        double value;
        try {
            value = Double.parseDouble(result);
        } catch (NumberFormatException e) {
            // A lone "." or "-." is the start of a number.
            return null;
        }
        if (max > min && (value > max || (enforceRange && value < min))) {
            return "";
        }
        return null;
    }
}
