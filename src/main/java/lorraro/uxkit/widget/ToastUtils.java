package lorraro.uxkit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import lorraro.uxkit.widget.toast.TipToast;

/**
 * Shows short or long TipToasts. May be called from any thread: off the main thread the toast is
 * posted to it.
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showToast(Context context, @StringRes int resId) {
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, @StringRes int resId) {
        show(context, context.getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        // The application context outlives any activity that asked for the toast.
        final Context appContext = context.getApplicationContext();
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                TipToast.makeText(appContext, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run();
        } else {
            MAIN_HANDLER.post(showRunnable);
        }
    }
}
