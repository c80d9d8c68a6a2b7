package lorraro.commonlibs.utils;

import android.content.Context;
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

    public static String getString(Map<?, ?> map, String key) {
        return StringUtils.getString(map, key);
    }

    public static String getText(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String nonNull(String text) {
        return nullToEmpty(text);
    }

    public static String safeString(String text) {
        return nullToEmpty(text);
    }

    public static String format(String text) {
        return nullToEmpty(text);
    }

    /**
     * Turns %XX sequences of server text back into characters; null gives "".
     */
    public static String decode(String text) {
        return text == null ? "" : Uri.decode(text);
    }

    public static String parse(String text) {
        return decode(text);
    }

    public static String toDisplayText(String text) {
        return decode(text);
    }

    public static String formatName(String name) {
        return decode(name);
    }

    public static String encode(String text) {
        return Uri.encode(nullToEmpty(text));
    }

    public static String normalizePhone(String phone) {
        return StringUtils.normalizePhone(phone);
    }

    public static String formatPhone(String phone) {
        return StringUtils.formatPhone(phone);
    }

    public static void applyPhoneLink(TextView textView) {
        Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
    }

    /**
     * The unit shown after fiat amounts is the upper-case currency code, e.g. "CNY".
     */
    public static String toCurrencyUnit(String currencyCode) {
        return nullToEmpty(currencyCode).toUpperCase(Locale.US);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
