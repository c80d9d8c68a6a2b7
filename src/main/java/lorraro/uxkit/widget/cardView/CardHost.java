package lorraro.uxkit.widget.cardView;

import android.graphics.drawable.Drawable;

/**
 * A host of {@link CardView}
 */
interface CardHost {
    /**
     * Satisfied by View's own methods of the same signature, inherited through FrameLayout.
     */
    void setBackgroundDrawable(Drawable drawable);

    Drawable getBackground();
}
