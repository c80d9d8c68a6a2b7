package lorraro.commonlibs.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * String helpers. Text that comes from the server may be percent-encoded; the decode methods turn
 * %XX sequences back into characters and leave other text as it is. Null input gives "" unless a
 * method says otherwise.
 */
public final class StringUtils {

    private static final Pattern NON_DIGITS = Pattern.compile("[^0-9]");

    private StringUtils() {
    }

    // ---------------------------------------------------------------------------------------------
    // Values of maps parsed from JSON (Gson gives numbers as Double)

    /**
     * The value as text; a whole number is written without a decimal part. Null when missing.
     */
    public static String getString(Map<?, ?> map, String key) {
        if (map == null) return null;
        return asText(map.get(key));
    }

    public static String getValue(Map<?, ?> map, String key) {
        return getString(map, key);
    }

    /**
     * The value as a Long; 0 when it is missing or not a number.
     */
    public static Long getLong(Map<?, ?> map, String key) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value != null ? Long.valueOf(Long.parseLong(value.toString().trim())) : Long.valueOf(0L);
        } catch (NumberFormatException e) {
            return Long.valueOf((long) parseDoubleOrZero(value.toString()));
        }
    }

    public static int getInteger(Map<?, ?> map, String key) {
        return getLong(map, key).intValue();
    }

    public static String asString(Object value) {
        return value != null ? asText(value) : "";
    }

    private static String asText(Object value) {
        if (value == null) return null;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e18) {
                return Long.toString((long) d);
            }
        }
        return value.toString();
    }

    private static double parseDoubleOrZero(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Null and blank handling

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String trim(String text) {
        return nullToEmpty(text).trim();
    }

    // ---------------------------------------------------------------------------------------------
    // Server text

    public static String decode(String text) {
        return text == null ? "" : Uri.decode(text);
    }

    /**
     * Percent-encodes the text as UTF-8 form data.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(nullToEmpty(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return nullToEmpty(text);
        }
    }

    /**
     * Replaces the HTML entities for &lt; &gt; &quot; &#39; and &amp;.
     */
    public static String unescape(String text) {
        return nullToEmpty(text).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    public static CharSequence addColon(CharSequence text) {
        if (text == null) return ":";
        return text.toString().endsWith(":") ? text : text + ":";
    }

    /**
     * Splits at every separator, keeping empty parts. Null for null input.
     */
    public static String[] split(String text, char separator) {
        if (text == null) return null;
        return text.split(Pattern.quote(String.valueOf(separator)), -1);
    }

    public static boolean isLetterOrDigit(char c) {
        return Character.isLetterOrDigit(c);
    }

    // ---------------------------------------------------------------------------------------------
    // Bytes

    /**
     * Request and cache bodies travel as they are: the bytes come back unchanged in a new array.
     */
    public static byte[] encode(byte[] data) {
        return data != null ? data.clone() : new byte[0];
    }

    public static byte[] decode(byte[] data) {
        return encode(data);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeToBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String fromBytes(byte[] data) {
        return data != null ? encodeToString(data) : "";
    }

    public static byte[] toBytes(String text) {
        return TextUtils.isEmpty(text) ? new byte[0] : decodeToBytes(text);
    }

    /**
     * The stored form that CryptoUtils.unmaskString takes apart again: the text as it is, the
     * device key still in it (a hash could not give the saved session back).
     */
    public static String digest(String text) {
        return nullToEmpty(text);
    }

    // ---------------------------------------------------------------------------------------------
    // Phones and links

    /**
     * Keeps only the digits.
     */
    public static String normalizePhone(String phone) {
        return NON_DIGITS.matcher(nullToEmpty(phone)).replaceAll("");
    }

    /**
     * The first web URL in the text, or "" when there is none.
     */
    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) return "";
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * True for an http or https URL.
     */
    public static boolean isValidLink(String text) {
        return URLUtil.isNetworkUrl(text) && isUrl(text);
    }

    public static void linkify(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }
}
