/*
 * Draws a 270-degree arc that moves 10 degrees each frame while started is true. Each onDraw
 * schedules the next frame about 16 ms later, so the loop keeps itself going. After stop(), the
 * next draw returns before drawing or scheduling anything, which ends the animation and leaves the
 * view blank.
 */
package lorraro.uxkit.widget.dialog.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc: it turns between start() and stop() and draws nothing while stopped.
 */
public class RotateLoading extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int startAngle;
    private boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Converts 3dp to pixels, so at density 2 the stroke is 6px wide.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        // Half of the stroke lies outside the arc's path, so insetting the bounds by a full stroke
        // width keeps the arc inside the view.
        final float inset = paint.getStrokeWidth();
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, startAngle, 270, false, paint);
        // Keeps the angle in 0..350: 350 + 10 wraps to 0.
        startAngle = (startAngle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
