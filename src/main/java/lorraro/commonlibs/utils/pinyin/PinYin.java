package lorraro.commonlibs.utils.pinyin;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Turns Chinese characters into their pinyin with ICU's Han-Latin transliteration. The result is
 * upper case without spaces or tone marks, so "张三" gives "ZHANGSAN"; other characters stay as they
 * are, apart from case.
 */
public final class PinYin {

    private static Transliterator transliterator;

    private PinYin() {
    }

    /**
     * Holds the pinyin of a name for sorting and section letters.
     */
    public static class PinYinElement implements Serializable {
        private static final long serialVersionUID = 1L;

        public String pinyin;

        @Override
        public String toString() {
            return "PinYinElement{pinyin='" + pinyin + "'}";
        }
    }

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    /**
     * Writes the pinyin of hans into element; an empty name gives "".
     */
    public static void getPinYin(String hans, PinYinElement element) {
        if (element == null) return;
        if (TextUtils.isEmpty(hans)) {
            element.pinyin = "";
            return;
        }
        element.pinyin = transliterator().transliterate(hans).replace(" ", "").toUpperCase();
    }
}
