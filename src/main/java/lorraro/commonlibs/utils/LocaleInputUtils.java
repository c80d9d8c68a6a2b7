/*
 * Groups small helpers for the UI locale, the soft keyboard and the clipboard, each working
 * through services or resources reached from the given Context. No state is kept. The keyboard,
 * clipboard and locale-check helpers answer false when the context is null, while setLocale needs
 * a non-null context.
 */
package lorraro.commonlibs.utils;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

@SuppressLint("InlinedApi")
public final class LocaleInputUtils {

    public static final String CHINESE_TRADITIONAL_TAG = "zh-TW";
    public static final String LANGUAGE_CHINESE = "zh";
    public static final String LANGUAGE_ENGLISH = "en";

    private LocaleInputUtils(){

    }

    /**
     * Reads only the primary locale, from the Configuration.locale field. Because it uses endsWith
     * on the language code, "zh" matches, and so would any code ending in "zh".
     */
    public static boolean isChineseLocale(Context context) {
        boolean ret = false;
        if (context != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = configuration.locale;
            String language = locale.getLanguage();
            ret = language.endsWith(LANGUAGE_CHINESE);
        }
        return ret;
    }

    public static void setLocale(Context context, Locale l) {
        Resources r = context.getResources();
        Configuration gsysIsBasicConfig = r.getConfiguration();
        DisplayMetrics gsysIsBasicDM = r.getDisplayMetrics();
        // Mutates the Configuration object returned by getResources, then pushes it back with
        // updateConfiguration.
        gsysIsBasicConfig.locale = l;
        r.updateConfiguration(gsysIsBasicConfig, gsysIsBasicDM);
        // On API 24 and later the locale list is also replaced with a one-entry list, so the
        // primary locale and the list agree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gsysIsBasicConfig.setLocales(new LocaleList(l));
            context.createConfigurationContext(gsysIsBasicConfig);
        } else {
            r.updateConfiguration(gsysIsBasicConfig, gsysIsBasicDM);
        }
    }

    public static boolean showSoftInput(Context context, View view) {
        return showSoftInputWithReceiver(context, view, null);
    }

    /**
     * Flags are 0 in both branches. The result is whatever the input method manager returns, or
     * false when the context, view or manager is missing.
     */
    private static boolean showSoftInputWithReceiver(Context context, View view,
                                                     ResultReceiver receiver) {
        boolean ret = false;
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (receiver != null) {
                    ret = imm.showSoftInput(view, 0, receiver);
                } else {
                    ret = imm.showSoftInput(view, 0);
                }
            }
        }
        return ret;
    }

    public static boolean hideSoftInput(Context context, View view) {
        boolean ret = false;
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The target window is identified through the view's window token.
                ret = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Returns true as soon as a copy is attempted, without confirming it. Null or empty content,
     * or a null context, returns false and changes nothing. The clip label is "data", and before
     * Honeycomb the plain setText path is used.
     */
    public static boolean copyToClipboard(Context context, String content) {
        if (context != null && !TextUtils.isEmpty(content)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (BuildUtils.isHoneycombOrLater()) {
                android.content.ClipData clip = android.content.ClipData.newPlainText("data", content);
                cm.setPrimaryClip(clip);
            } else {
                cm.setText(content);
            }
            return true;
        }
        return false;
    }

}
