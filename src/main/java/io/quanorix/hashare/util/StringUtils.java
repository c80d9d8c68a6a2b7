/*
 * Static string helpers: scientific-number formatting, regex highlighting in a SpannableString,
 * letter and phone-number checks, masking the middle of a string, an emoji input filter for an
 * EditText, and query-string parsing. Each helper works only on its own arguments. The only shared
 * state is the two compiled phone patterns.
 */
package io.quanorix.hashare.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * Exactly eight digits, and the first must be 5, 6, 8 or 9.
     */
    private static final Pattern eightDigitPhonePattern = Pattern.compile("^(5|6|8|9)\\d{7}$");
    /**
     * Exactly eleven digits: a 1, then a digit from 3 to 9, then eight more digits.
     */
    private static final Pattern mobilePhonePattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");

    /**
     * preDigits 1 and postDigits 2 build the pattern "#.##E0", which turns "12345" into "1.23E4".
     * A num that BigDecimal cannot parse throws NumberFormatException.
     */
    public static String formatScientific(String num, int preDigits, int postDigits) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < preDigits; i++) {
            regex.append("#");
        }
        regex.append(".");
        for (int i = 0; i < postDigits; i++) {
            regex.append("#");
        }
        regex.append("E0");
        DecimalFormat df = new DecimalFormat(regex.toString());
        return df.format(new BigDecimal(num));
    }

    /**
     * 高亮搜索结果
     *
     * @param color 高亮显示的颜色
     * @param text 输入的文字
     * @param regex 搜索正则表达式
     * @param resultFontSize 高亮文本的字号
     *
     * @return 高亮的文字
     */
    public static SpannableString highlightMatches(int color, String text, String regex, int resultFontSize) {
        SpannableString spannableString = new SpannableString(text);
        // The regex is compiled on every call, and an invalid one throws PatternSyntaxException.
        // Each match gets both a colour span and a size span, and that size is read as dp.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(resultFontSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 是否是单词
     *
     * @param n 输入
     * @return 如果是单词
     */
    public static boolean isAlphabetic(String n) {
        // Needs at least one ASCII letter and nothing else, so an empty string gives false. A null
        // input throws.
        final Pattern letters = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = letters.matcher(n);
        return matcher.matches();
    }

    /**
     * 检查电话号码是否合法
     *
     * @return 如果合法返回true, 否则false
     */
    public static boolean isPhoneNumber(String n) {
        return isMobileNumber(n) || isEightDigitNumber(n);
    }

    /**
     * 检查是否为手机号
     *
     * @param n 输入
     * @return 如果是手机号
     */
    public static boolean isMobileNumber(String n) {
        Matcher matcher = mobilePhonePattern.matcher(n);
        return matcher.matches();
    }

    /**
     * 检查是否为8位数
     *
     * @param n 输入
     * @return 如果是8位数
     */
    public static boolean isEightDigitNumber(String n) {
        Matcher matcher = eightDigitPhonePattern.matcher(n);
        return matcher.matches();
    }


    /**
     * 掩藏文字中间
     *
     * @param v 原始内容
     * @param desiredLength 掩藏后内容的长度
     *
     * @return 掩藏后的内容
     */
    public static String mask(String v, int desiredLength) {
        if (TextUtils.isEmpty(v)) {
            return "";
        }

        // Below 3 there is no room for the three stars, so the input comes back unchanged.
        if (desiredLength < 3) {
            return v;
        }

        // Only strings longer than desiredLength are masked. For "abcdefghij" and 7, left is 3 and
        // right is 1, which gives "abc***j". For 4, right is -1, nothing is copied from the end,
        // and the result is "ab**".
        if (v.length() > desiredLength) {
            char[] chars = v.toCharArray();
            char[] buffer = new char[desiredLength];
            Arrays.fill(buffer, '*');
            int left = desiredLength >> 1;
            System.arraycopy(chars, 0, buffer, 0, left);
            int right = desiredLength - left - 3;
            if (right > 0) {
                System.arraycopy(chars, chars.length - right, buffer, left + 3, right);
            }
            return new String(buffer);
        }

        return v;
    }

    public static void filterEmoji(EditText editText) {
        InputFilter emojiFilter = new InputFilter() {
            // Matches the supplementary code points U+1F000 to U+1F7FF (written as surrogate
            // pairs) and the symbols U+2600 to U+27FF.
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                // If any matching character is found, the whole inserted chunk is dropped by
                // returning "". Returning null accepts the input unchanged. setFilters below
                // replaces any filters already on the field.
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{emojiFilter});
    }


    /**
     * 参数1：key
     * 参数2：value
     * 解析url中的参数
     *
     * @param url 字符串
     *
     * @return 解析后的map
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String,String> map = new HashMap<>();
        // Only the empty string is checked here. A null url passes this test and then throws at
        // indexOf.
        if (!"".equals(url)) {
            // Without a '?', indexOf gives -1 and the whole string is parsed, so "a=1&b=2" yields
            // a→1 and b→2.
            String paramUrl = url.substring(url.indexOf('?') + 1);
            if (TextUtils.isEmpty(paramUrl)) {
                return map;
            }
            String[] pairs = paramUrl.split("&");
            for (String pair: pairs) {
                // Pairs without a value, such as "a" or "a=", are skipped. In "a=1=2" only "1" is
                // kept. Values are not URL-decoded, and a repeated key keeps its last value.
                String[] split = pair.split("=");
                if (split.length > 1) {
                    map.put(split[0], split[1]);
                }
            }
        }
        return map;
    }
}
