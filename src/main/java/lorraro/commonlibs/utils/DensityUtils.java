package lorraro.commonlibs.utils;

import android.content.Context;

/**
 * Unit conversion.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
