/*
 * Draws a full faint ring, a white arc over it that sweeps 3.6 degrees per percent, and the value
 * text centred inside. setProgress clamps to 0..100 and redraws. Everything is laid out in the
 * top-left square whose side is the view's shorter dimension.
 */
package lorraro.uxkit.widget.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a ring filled clockwise from the top, with the percentage in the
 * middle. Progress runs from 0 to 100.
 */
public class TasksCompletedProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;

    public TasksCompletedProgressBar(Context context) {
        this(context, null);
    }

    public TasksCompletedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Both rings use 4dp strokes, and onDraw insets the bounds by this same width.
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamping turns 150 into 100 and -5 into 0, so the sweep never exceeds a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float inset = ringPaint.getStrokeWidth();
        final float size = Math.min(getWidth(), getHeight());
        // Insets by a full stroke width on every side, which is more than the half stroke that
        // extends past the path.
        ringBounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        // A start angle of -90 is 12 o'clock, since 0 is 3 o'clock and angles grow clockwise. At
        // 25 percent the arc sweeps 90 degrees and ends at 3 o'clock.
        canvas.drawArc(ringBounds, -90, 360f * progress / 100, false, progressPaint);
        // Ascent is negative, so this centres the text's glyph box vertically on the middle of the
        // square.
        final float baseline = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", size / 2, baseline, textPaint);
    }
}
