/*
 * Shows or hides a view either at once or with ViewUtils fades.
 */
package lorraro.commonlibs.utils;

import android.view.View;

/**
 * Fade animations; a null duration shows or hides at once.
 */
public final class ViewAnimUtils {

    private ViewAnimUtils() {
    }

    public static void show(View view, Long duration) {
        if (view == null) return;
        if (duration == null) {
            // Cancelling first keeps an unfinished fade out from setting the view GONE after it
            // has been shown; alpha is reset because a fade may have left it part way.
            view.animate().cancel();
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
        } else {
            ViewUtils.fadeIn(view, duration);
        }
    }

    public static void hide(View view, Long duration) {
        if (view == null) return;
        if (duration == null) {
            view.animate().cancel();
            view.setVisibility(View.GONE);
        } else {
            ViewUtils.fadeOut(view, duration);
        }
    }
}
