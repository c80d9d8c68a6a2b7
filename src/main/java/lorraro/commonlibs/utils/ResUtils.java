package lorraro.commonlibs.utils;

import android.content.Context;

/**
 * Reads string resources through the given context.
 */
public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(Context context, int resId) {
        return ResourceUtils.getString(context, resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return ResourceUtils.getStringArray(context, resId);
    }
}
