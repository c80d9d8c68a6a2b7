/*
 * Differs from the legacy delegate only in the draw callback it installs: rounded rects are
 * painted with one Canvas.drawRoundRect call using the same radius on both axes.
 */
package lorraro.uxkit.widget.cardView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * api17's delegate of {@link CardView}
 */
class CardDelegateApi17 extends CardDelegateLegacy {
    /**
     * prepare callback of drawing rounded rect
     */
    @Override
    public void prepareCallback() {
        RoundRectDrawable.callback = new RoundRectDrawable.DrawCallback() {
            @Override
            public void drawRoundRect(Canvas canvas, RectF rect, float radius, Paint paint) {
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        };
    }
}
