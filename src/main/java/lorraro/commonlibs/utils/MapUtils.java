package lorraro.commonlibs.utils;

import android.net.Uri;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers for the map, bank and payment screens: map values, server text and phone numbers.
 */
public final class MapUtils {

    private MapUtils() {
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> unmodifiableMap(Map<K, V> map) {
        return Collections.unmodifiableMap(map);
    }

    public static String encode(String text) {
        return Uri.encode(StringUtils.nullToEmpty(text));
    }

    public static void applyPhoneLink(TextView textView) {
        Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
    }

    /**
     * The unit shown after fiat amounts is the upper-case currency code, e.g. "CNY".
     */
    public static String toCurrencyUnit(String currencyCode) {
        return StringUtils.nullToEmpty(currencyCode).toUpperCase(Locale.US);
    }
}
