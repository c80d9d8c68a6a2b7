/*
 * Static helpers for wallet display: satoshi-to-coin conversion, localizing and re-joining titles
 * with a pipe separator, detecting the app's own links, defaulting the coin to BTC, and number
 * formatting.
 */
package io.quanorix.hashare.wallet;

import android.content.Context;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;

import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;

public final class CoinUtils {
    private CoinUtils() {
    }

    public static final double SATOSHI_PER_COIN = 1.0E8;
    public static final String COIN_BTC = "BTC";
    public static final String UNIT_MBTC = "mBTC";

    /**
     * Divides by 1e8 as a double, e.g. 150000000 satoshi gives 1.5.
     */
    public static double toCoin(final long satoshi) {
        final double d = satoshi;
        return d / SATOSHI_PER_COIN;
    }

    /**
     * Splits on a pipe; with more than one part, the first part with spaces turned into
     * underscores is looked up as a string resource name. Parts are rejoined with a space-padded
     * pipe, e.g. "Mining Pool|BTC" looks up "Mining_Pool" and yields the localized text, then " |
     * BTC". A title with no pipe comes back unchanged.
     */
    public static String localizeTitle(final String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        final String[] temps = title.split("\\|");
        final StringBuffer stringBuffer = new StringBuffer(120);
        if (temps.length > 1) {
            final Context context = Lorraro.getAppContext();
            temps[0] = ResourceUtils.getString(context, ResourceUtils.getIdentifier(context, temps[0].replace(" ", "_"), "string"));
        }
        for (int i = 0, z = temps.length; i < z; i++) {
            stringBuffer.append(temps[i]);
            if (i != z - 1) {
                stringBuffer.append(" | ");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Reverses the joining done by localizeTitle, turning each space-padded pipe back into a bare
     * pipe; null or empty gives an empty string.
     */
    public static String stripSeparators(final String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title.replaceAll(" \\| ", "\\|");
    }

    /**
     * 判断此url是否为本应用链接
     */
    public static boolean isLorraroLink(final String url) {
        // True only for an exact match on the site root or a URL starting with the ad-link prefix;
        // empty or null gives false.
        return !TextUtils.isEmpty(url) && ("https://www.site.example/".equals(url) || url.startsWith("https://www.site.example/ads/ad?adKey="));
    }

    /**
     * Null or empty coin falls back to BTC.
     */
    public static String coinOrDefault(final String coin) {
        return TextUtils.isEmpty(coin) ? COIN_BTC : coin;
    }

    public static String formatAmount(final double amount) {
        return NumberUtils.formatNumber(amount);
    }

    public static String formatBalance(final double balance) {
        return NumberUtils.formatNumber(balance);
    }
}
