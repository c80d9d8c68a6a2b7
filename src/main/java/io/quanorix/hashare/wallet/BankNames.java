package io.quanorix.hashare.wallet;

import android.text.TextUtils;

import lorraro.commonlibs.utils.NumberUtils;

/**
 * Display forms of payment-account bank names ("display|code") and of amounts: coin amounts with
 * up to eight decimals and no trailing zeros, fiat amounts and prices with two decimals. Amounts
 * from the server are in the smallest unit (1e-8 coin).
 */
public final class BankNames {
    private BankNames() {
    }

    /** The part before '|', or the whole name when it has none. */
    public static String getDisplayName(String bankName) {
        if (TextUtils.isEmpty(bankName) || !bankName.contains("|")) {
            return bankName;
        }
        return bankName.substring(0, bankName.indexOf("|"));
    }

    /** Smallest units to coins, e.g. 150000000 gives 1.5. */
    public static double toCoinAmount(long amount) {
        return CoinUtils.toCoin(amount);
    }

    /** Smallest units to a coin amount in text, e.g. 10000 gives "0.0001". */
    public static String toAmount(long amount) {
        return format(toCoinAmount(amount));
    }

    public static String format(double coinAmount) {
        return NumberUtils.formatNumber(coinAmount);
    }

    /** Reformats a coin amount given as text. */
    public static String formatAmount(String coinAmount) {
        return format(NumberUtils.parseDouble(coinAmount));
    }

    public static String formatPrice(double price) {
        return NumberUtils.formatPrice(price);
    }
}
