package io.quanorix.hashare.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import lorraro.commonlibs.utils.ParseUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class HashRateFormatter {

    /**
     * Format a hashrate given in H/s with a unit from H/s up to EH/s, rounding half up.
     *
     * @param hashrate : The hashrate in H/s
     * @param precision : The scale used when dividing into a larger unit.
     * @return Formatted string such as "1.23_KH/s"
     */
    public static String formatHashRateDetailed(BigDecimal hashrate, int precision) {
        // Thresholds are strict because compareTo == -1 means "less than", so exactly 1000 H/s is
        // shown as "1.00_KH/s". The "0.00#" pattern prints two or three decimals using the default
        // locale's separator, so a precision above 3 is rounded again by DecimalFormat.
        if (hashrate.compareTo(new BigDecimal("1000")) == -1) {
            return new DecimalFormat( "0.00#" ).format( hashrate ) + "_" + "H/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000")) == -1) {
            // Example: 1999 H/s with precision 2 gives 1.999, which rounds half up to "2.00_KH/s".
            BigDecimal kh = hashrate.divide(new BigDecimal("1000"), precision, BigDecimal.ROUND_HALF_UP);
            return new DecimalFormat( "0.00#" ).format( kh ) + "_" + "KH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000000")) == -1) {
            BigDecimal mh = hashrate.divide(new BigDecimal("1000000"), precision, BigDecimal.ROUND_HALF_UP);
            return new DecimalFormat( "0.00#" ).format( mh ) + "_" + "MH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000000000")) == -1) {
            BigDecimal gh = hashrate.divide(new BigDecimal("1000000000"), precision, BigDecimal.ROUND_HALF_UP);
            return new DecimalFormat( "0.00#" ).format( gh ) + "_" + "GH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000000000000")) == -1) {
            BigDecimal th = hashrate.divide(new BigDecimal("1000000000000"), precision, BigDecimal.ROUND_HALF_UP);
            return new DecimalFormat( "0.00#" ).format( th ) + "_" + "TH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000000000000000")) == -1) {
            BigDecimal ph = hashrate.divide(new BigDecimal("1000000000000000"), precision, BigDecimal.ROUND_HALF_UP);
            return new DecimalFormat( "0.00#" ).format( ph ) + "_" + "PH/s";
        } else {
            BigDecimal eh = hashrate.divide(new BigDecimal("1000000000000000000"), precision, BigDecimal.ROUND_HALF_UP);
            return new DecimalFormat( "0.00#" ).format( eh )  + "_" + "EH/s";
        }
    }

    /**
     * Format a hashrate given in H/s with a unit from H/s up to EH/s, rounding down.
     *
     * @param hashrate : The hashrate in H/s
     * @param precision : The scale used when dividing into a larger unit.
     * @return Formatted string such as "1.23_KH/s"
     */
    public static String formatHashRateBrief(BigDecimal hashrate, int precision) {
        // Same unit steps as formatHashRateDetailed, but each division truncates toward zero.
        if (hashrate.compareTo(new BigDecimal("1000")) == -1) {
            return new DecimalFormat( "0.00#" ).format( hashrate ) + "_" + "H/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000")) == -1) {
            // Example: 1999 H/s with precision 2 gives 1.99, so "1.99_KH/s" rather than the
            // detailed "2.00_KH/s".
            BigDecimal kh = hashrate.divide(new BigDecimal("1000"), precision, BigDecimal.ROUND_DOWN);
            return new DecimalFormat( "0.00#" ).format( kh ) + "_" + "KH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000000")) == -1) {
            BigDecimal mh = hashrate.divide(new BigDecimal("1000000"), precision, BigDecimal.ROUND_DOWN);
            return new DecimalFormat( "0.00#" ).format( mh ) + "_" + "MH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000000000")) == -1) {
            BigDecimal gh = hashrate.divide(new BigDecimal("1000000000"), precision, BigDecimal.ROUND_DOWN);
            return new DecimalFormat( "0.00#" ).format( gh ) + "_" + "GH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000000000000")) == -1) {
            BigDecimal th = hashrate.divide(new BigDecimal("1000000000000"), precision, BigDecimal.ROUND_DOWN);
            return new DecimalFormat( "0.00#" ).format( th ) + "_" + "TH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000000000000000")) == -1) {
            BigDecimal ph = hashrate.divide(new BigDecimal("1000000000000000"), precision, BigDecimal.ROUND_DOWN);
            return new DecimalFormat( "0.00#" ).format( ph ) + "_" + "PH/s";
        } else {
            BigDecimal eh = hashrate.divide(new BigDecimal("1000000000000000000"), precision, BigDecimal.ROUND_DOWN);
            return new DecimalFormat( "0.00#" ).format( eh ) + "_" + "EH/s";
        }
    }

    /**
     * Format a hashrate given in H/s, switching to the next unit only above four integer digits.
     *
     * @param hashrate : The hashrate in H/s
     * @param precision : The scale used when dividing into a larger unit.
     * @return Formatted string such as "1234_KH/s"
     */
    public static String formatHashRateCompact(BigDecimal hashrate, int precision) {
        // Limits are 9999, 9999999 and so on, so up to four integer digits stay in the smaller
        // unit. 9999 itself is not below 9999 and moves to KH/s.
        if (hashrate.compareTo(new BigDecimal("9999")) == -1) {
            return ParseUtils.formatNumber(hashrate.toString()) + "_" + "H/s";
        } else if (hashrate.compareTo(new BigDecimal("9999999")) == -1) {
            // ROUND_UP rounds away from zero. Example: 12345 H/s with precision 1 gives 12.345,
            // which becomes 12.4 KH/s.
            return ParseUtils.formatNumber(hashrate.divide(new BigDecimal("1000"), precision, BigDecimal.ROUND_UP).toString()) + "_" + "KH/s";
        } else if (hashrate.compareTo(new BigDecimal("9999999999")) == -1) {
            return ParseUtils.formatNumber(hashrate.divide(new BigDecimal("1000000"), precision, BigDecimal.ROUND_UP).toString()) + "_" + "MH/s";
        } else if (hashrate.compareTo(new BigDecimal("9999999999999")) == -1) {
            return ParseUtils.formatNumber(hashrate.divide(new BigDecimal("1000000000"), precision, BigDecimal.ROUND_UP).toString()) + "_" + "GH/s";
        } else if (hashrate.compareTo(new BigDecimal("9999999999999999")) == -1) {
            return ParseUtils.formatNumber(hashrate.divide(new BigDecimal("1000000000000"), precision, BigDecimal.ROUND_UP).toString()) + "_" + "TH/s";
        } else if (hashrate.compareTo(new BigDecimal("9999999999999999999")) == -1) {
            // This branch and the EH/s branch return BigDecimal.toString without
            // ParseUtils.formatNumber.
            return hashrate.divide(new BigDecimal("1000000000000000"), precision, BigDecimal.ROUND_UP).toString() + "_" + "PH/s";
        } else {
            return hashrate.divide(new BigDecimal("1000000000000000000"), precision, BigDecimal.ROUND_UP).toString() + "_" + "EH/s";
        }
    }

    /**
     * Format a hashrate given in TH/s with a unit of TH/s, PH/s or EH/s
     */
    public static String formatHashRateFromTera(BigDecimal hashrate, int precision) {
        // The input is already in TH/s, so only TH/s, PH/s and EH/s are produced.
        if (hashrate.compareTo(new BigDecimal("1000")) == -1) {
            return new DecimalFormat( "0.00#" ).format( hashrate ) + "_" + "TH/s";
        } else if (hashrate.compareTo(new BigDecimal("1000000")) == -1) {
            // Rounds away from zero. Example: 1500 TH/s with precision 2 gives "1.50_PH/s".
            BigDecimal ph = hashrate.divide(new BigDecimal("1000"), precision, BigDecimal.ROUND_UP);
            return new DecimalFormat( "0.00#" ).format( ph ) + "_" + "PH/s";
        } else {
            BigDecimal eh = hashrate.divide(new BigDecimal("1000000"), precision, BigDecimal.ROUND_UP);
            return new DecimalFormat( "0.00#" ).format( eh ) + "_" + "EH/s";
        }
    }

    /**
     * Format a hashrate given in TH/s with a unit of TH/s, PH/s or EH/s,
     * switching to the next unit only above four integer digits
     */
    public static String formatHashRateFromTeraAlt(BigDecimal hashrate, int precision) {
        // 9999 TH/s and above moves to PH/s. Below that, up to four integer digits stay in TH/s.
        if (hashrate.compareTo(new BigDecimal("9999")) == -1) {
            return new DecimalFormat( "0.00#" ).format( hashrate ) + "_" + "TH/s";
        } else if (hashrate.compareTo(new BigDecimal("9999999")) == -1) {
            // Example: 12345 TH/s with precision 2 gives 12.345, which rounds half up to
            // "12.35_PH/s".
            BigDecimal ph = hashrate.divide(new BigDecimal("1000"), precision, BigDecimal.ROUND_HALF_UP);
            return new DecimalFormat( "0.00#" ).format( ph ) + "_" + "PH/s";
        } else {
            BigDecimal eh = hashrate.divide(new BigDecimal("1000000"), precision, BigDecimal.ROUND_HALF_UP);
            return new DecimalFormat( "0.00#" ).format( eh ) + "_" + "EH/s";
        }
    }

    public static String truncateDecimals(BigDecimal value, int expectedDecimals) {
        try {
            String plain = value.toPlainString(); // this string won't use exponent notation
            return truncateDecimals(plain, expectedDecimals);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Truncate or pad the decimals of a number string to the expected count
     *
     * @param value the number as a string
     * @param expectedDecimals the number of decimals wanted
     * @return "0" if the value is empty or negative
     */
    public static String truncateDecimals(String value, int expectedDecimals) {
        if (TextUtils.isEmpty( value )) {
            return "0";
        }
        if (value.contains( "." )) {
            int dotAt = value.indexOf( "." );
            // Counts the characters after the first dot. Example: "3.14159" has dotAt 1 and 5
            // decimals.
            int decimalsShouldBe = value.length() - 1 - dotAt;
            if (decimalsShouldBe > expectedDecimals) {
                // Cuts without rounding: "3.14159" with 2 becomes "3.14".
                value = value.substring( 0, dotAt + expectedDecimals + 1 );
            } else if (decimalsShouldBe < expectedDecimals) {
                StringBuilder builder = new StringBuilder( value );
                for (int i=0; i< expectedDecimals - decimalsShouldBe; i++) {
                    builder.append( "0" );
                }
                // Returns right after padding: "3.1" with 3 gives "3.100", and the sign check
                // below is not reached.
                return builder.toString();
            }
        }
        // Values without a dot, or with the exact decimal count, come back unchanged unless they
        // start with '-'.
        return !TextUtils.isEmpty( value ) && value.charAt( 0 ) == '-' ? "0" : value;
    }

    public static String stripTrailingZeros(String possiblyInRatio) {
        if (TextUtils.isEmpty( possiblyInRatio )) {
            return "0";
        }
        // Anything not split into exactly two parts is returned as given.
        String[] splits = StringUtils.split( possiblyInRatio, '.' );
        if (splits != null && splits.length == 2) {
            int validIndex = -1;
            // Scans from the end for the last non-zero decimal digit.
            for (int i=splits[1].length()-1; i>=0; i--) {
                if (splits[1].charAt( i ) != '0') {
                    validIndex = i;
                    break;
                }
            }
            // "12.3400" gives "12.34", "12.000" gives "12", and "12.5" is returned as the same
            // string.
            return validIndex >= 0 ? validIndex == splits[1].length()-1 ? possiblyInRatio :
                            new StringBuilder( splits[0] ).append( "." ).append( splits[1].substring( 0, validIndex + 1 ) ).toString()
                            : splits[0];
        } else {
            return possiblyInRatio;
        }
    }
}
