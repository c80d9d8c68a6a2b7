/*
 * Static logging switches over android.util.Log: nothing is written until setEnabled(true), and
 * each call falls back to a shared default tag when its own tag is empty. The default tag is
 * "LogUtils" until setTagFromPackage replaces it with the package name.
 */
package lorraro.commonlibs.utils;

import android.content.Context;
import android.text.TextUtils;

public final class LogUtils {
    private static String tag = "LogUtils";
    private static boolean enabled = false;

    /**
     * Throws so that the class cannot be instantiated.
     */
    public LogUtils() {
        throw new RuntimeException("LogUtils stub!");
    }

    public static void setTagFromPackage(Context context) {
        tag = context.getPackageName();
    }

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void logInfo(String tag, String msg) {
        // A null or empty message is dropped even when logging is enabled; the debug and error
        // variants below follow the same rule.
        if (enabled && !TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(tag)) {
                android.util.Log.i(tag, msg);
            } else {
                android.util.Log.i(LogUtils.tag, msg);
            }
        }
    }


    public static void logDebug(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(tag)) {
                android.util.Log.d(tag, msg);
            } else {
                android.util.Log.d(LogUtils.tag, msg);
            }
        }
    }


    public static void logError(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(tag)) {
                android.util.Log.e(tag, msg);
            } else {
                android.util.Log.e(LogUtils.tag, msg);
            }
        }
    }

    public static void logErrorWithCause(String tag, String msg, Throwable tr) {
        // Also requires a non-null throwable; otherwise nothing is logged.
        if (enabled && !TextUtils.isEmpty(msg) && tr != null) {
            if (!TextUtils.isEmpty(tag)) {
                android.util.Log.e(tag, msg, tr);
            } else {
                android.util.Log.e(LogUtils.tag, msg, tr);
            }
        }
    }

    /**
     * Prints the stack trace to standard error and logs the message under the default tag. A
     * throwable with no message gets only the stack trace, since logError drops empty messages.
     */
    public static void logException(Throwable throwable) {
        if (enabled && throwable != null) {
            throwable.printStackTrace();
            logError(tag, throwable.getMessage());
        }
    }
}
