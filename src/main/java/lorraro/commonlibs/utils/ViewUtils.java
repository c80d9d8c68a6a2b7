package lorraro.commonlibs.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Short view animations and click throttling.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Makes the view visible and fades it in from transparent.
     */
    public static void fadeIn(View view, long duration) {
        if (view == null) return;
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    /**
     * Fades the view out, then sets it GONE and restores its alpha.
     */
    public static void fadeOut(final View view, long duration) {
        if (view == null) return;
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }

    /**
     * Ignores a touch that starts within interval milliseconds of the previous one ending, so a
     * quick second tap does not click again.
     */
    public static void setClickInterval(View view, final long interval) {
        if (view == null) return;
        view.setOnTouchListener(new View.OnTouchListener() {
            private long lastUpTime;
            private boolean dropping;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    dropping = SystemClock.uptimeMillis() - lastUpTime < interval;
                }
                boolean drop = dropping;
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (!dropping) lastUpTime = SystemClock.uptimeMillis();
                    dropping = false;
                }
                return drop;
            }
        });
    }
}
