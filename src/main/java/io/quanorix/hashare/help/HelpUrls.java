/*
 * Holds fixed web page addresses for the help, terms, privacy and about pages, and builds
 * language-tagged URLs. The language query parameter comes from the stored app language
 * preference.
 */
package io.quanorix.hashare.help;

import android.text.TextUtils;

import io.quanorix.hashare.cache.preferences.AppPreferences;

public final class HelpUrls {
    /**
     * The constructor always throws, so the class is used only through its static members.
     */
    public HelpUrls() {throw new AssertionError();}

    public static final String BASE_URL = "https://www.app.example/";
    public static final String BONUS_URL = "https://www.app.example/redpackets/bonus?bonusKey=";
    public static final String AD_URL = "https://www.app.example/ads/ad?adKey=";
    public static final String CHAT_URL = "https://www.app.example/chat";

    //用户协议
    public static final String TERMS_URL = "https://www.app.example/terms_app";
    //隐私政策
    static final String PRIVACY_URL = "https://www.app.example/privacy_app";
    //关于我们
    public static final String ABOUT_US_URL = "https://www.app.example/aboutus_app";

    /* language字段需为 'en'或'zh' */
    private static String currentLanguage() {
        // Reads the stored language under the key "language_", with an empty default when it is
        // unset.
        String currLanguage = AppPreferences.getInstance().getString("language_", "");
        // Only "zh" or "zh-TW", ignoring case, give "zh". Anything else gives "en", including an
        // unset value: "zh-tw" gives "zh" and "fr" gives "en".
        return TextUtils.isEmpty(currLanguage) || !(currLanguage.equalsIgnoreCase("zh")
                || currLanguage.equalsIgnoreCase("zh-TW"))
                ? "en" : "zh";
    }

    public static String appendLanguage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The parameter is added after "?", which starts a new query string: a terms URL with
            // "zh" stored ends in "?language=zh".
            return new StringBuilder(url).append("?language=").append(currentLanguage()).toString();
        }
        // A null or empty url comes back unchanged.
        return url;
    }
}
