package lorraro.commonlibs.utils.pinyin;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class PinYinUtils
{

    private PinYinUtils() {
    }

    private static String toPinyin(String hans) {
        if (TextUtils.isEmpty(hans)) {
            return "";
        }
        PinYin.PinYinElement pinyinElement = new PinYin.PinYinElement();
        PinYin.getPinYin(hans, pinyinElement);
        return pinyinElement.pinyin;
    }

    private static boolean isLetters(String text) {
        return text.matches("^[a-zA-Z]*");
    }

    private static boolean containsChinese(String text) {
        return Pattern.compile("[\u4e00-\u9fa5]+").matcher(text).find();
    }

    public static String getFirstLetter(String name) {
        final String defaultLetter = "#";
        String fname = defaultLetter;
        if (!TextUtils.isEmpty(name)) {
            fname = name.substring(0, 1);
            if (containsChinese(fname)) {
                try {
                    // An empty or null pinyin result makes substring or toUpperCase throw, and the
                    // catch turns that, or any failure in the lookup, into "#".
                    fname = toPinyin(fname).toUpperCase().substring(0, 1);
                } catch (Throwable e) {
                    fname = defaultLetter;
                }
            } else if (isLetters(fname)) {
                fname = fname.toUpperCase();
            } else {
                fname = defaultLetter;
            }
        }
        return fname;
    }

    /**
     * Returns the first UTF-16 char as an int, so "A" gives 65, or -1 for a null or empty name.
     */
    public static int getFirstCharCode(String name) {
        int code = -1;
        if (!TextUtils.isEmpty(name)) {
            code = name.charAt(0);
        }
        return code;
    }

}
