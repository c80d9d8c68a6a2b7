package lorraro.commonlibs.utils;

import android.content.Context;

/**
 * Network state.
 */
public final class NetUtils {

    private NetUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
