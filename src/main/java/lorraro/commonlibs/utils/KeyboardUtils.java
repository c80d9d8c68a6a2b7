package lorraro.commonlibs.utils;

import android.content.Context;
import android.view.View;

/**
 * Hides the soft keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideSoftInput(Context context, View view) {
        LocaleInputUtils.hideSoftInput(context, view);
    }
}
