package lorraro.commonlibs.utils;

import android.view.View;

/**
 * Fade animations.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    public static void fadeIn(View view, int duration) {
        ViewUtils.fadeIn(view, duration);
    }

    public static void fadeOut(View view, int duration) {
        ViewUtils.fadeOut(view, duration);
    }
}
