/*
 * Puts a RoundRectDrawable behind a card host, reads or changes its corner radius, and installs a
 * draw callback that builds a rounded rect from simpler Canvas calls.
 */
package lorraro.uxkit.widget.cardView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * the delegate of {@link CardView}
 */
class CardDelegateLegacy implements CardDelegate {
    /**
     * Scratch rect reused by every callback draw, so drawing allocates nothing per frame; all
     * drawables painted through this callback share it.
     */
    private final RectF bounds = new RectF();

    /**
     * prepare callback of drawing rounded rect
     */
    @Override
    public void prepareCallback() {
        RoundRectDrawable.callback = new RoundRectDrawable.DrawCallback() {
            @Override
            public void drawRoundRect(Canvas canvas, RectF rect, float radius, Paint paint) {
                // Four pie wedges of a 2r square fill the corners, moved clockwise around the
                // rect, then three strips fill the rest without overlapping them. For a 100x60
                // rect at r=10, innerWidth is 80 and innerHeight 40, and the square moves from
                // (0,0)-(20,20) to x=80, then y=40, then back to x=0.
                final float twoRadius = radius * 2;
                final float innerWidth = rect.width() - twoRadius;
                final float innerHeight = rect.height() - twoRadius;
                bounds.set(rect.left, rect.top, rect.left + twoRadius, rect.top + twoRadius);
                canvas.drawArc(bounds, 180, 90, true, paint);
                bounds.offset(innerWidth, 0);
                canvas.drawArc(bounds, 270, 90, true, paint);
                bounds.offset(0, innerHeight);
                canvas.drawArc(bounds, 0, 90, true, paint);
                bounds.offset(-innerWidth, 0);
                canvas.drawArc(bounds, 90, 90, true, paint);
                canvas.drawRect(rect.left + radius, rect.top, rect.right - radius, rect.top + radius,
                        paint);
                canvas.drawRect(rect.left + radius, rect.bottom - radius, rect.right - radius,
                        rect.bottom, paint);
                canvas.drawRect(rect.left, rect.top + radius, rect.right, rect.bottom - radius,
                        paint);
            }
        };
    }

    /**
     * installed background drawable on host
     */
    @Override
    public void install(CardHost host, Context context, int backgroundColor, float radius) {
        host.setBackgroundDrawable(
                new RoundRectDrawable(context.getResources(), backgroundColor, radius));
    }

    /**
     * installed radius on host
     */
    @Override
    public void setRadius(CardHost host, float radius) {
        ((RoundRectDrawable) host.getBackground()).setCornerRadius(radius);
    }

    /**
     * @return installed radius
     */
    @Override
    public float getRadius(CardHost host) {
        // Like setRadius, this assumes the host's background is still the RoundRectDrawable set by
        // install; any other background fails the cast.
        return ((RoundRectDrawable) host.getBackground()).getCornerRadius();
    }
}
