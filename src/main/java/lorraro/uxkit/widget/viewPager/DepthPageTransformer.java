package lorraro.uxkit.widget.viewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition where the page moving right shrinks and fades into the background while the
 * page moving left slides over it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0 || position >= 1) {
            // The page at rest, or one sliding in from the left, is drawn plainly.
            page.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // Cancels the default slide, so the page stays in place while it shrinks.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
