package lorraro.commonlibs.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * The item animation for layout animations.
 */
public final class AnimUtils {

    private AnimUtils() {
    }

    /**
     * Each item fades in while sliding up by half its height, in 200 ms.
     */
    public static Animation getLayoutItemAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(200L);
        return set;
    }
}
