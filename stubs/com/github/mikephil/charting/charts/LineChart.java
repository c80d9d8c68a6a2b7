// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the data sets of a {@link LineData} as lines between labelled axes (y values against the
 * left axis). It can be dragged sideways when zoomed in (see setScaleMinima); a tap selects the
 * nearest entry and shows the marker there.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The description and legend are only held here and never drawn, unlike the library, which
     * draws both by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFFF7BD33;
    /**
     * Starts true here, unlike the library, where the grey grid background stays off until
     * setDrawGridBackground(true) is called.
     */
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    /**
     * The scale and pinch-zoom flags are stored, but no gesture reads them: this stub only drags
     * sideways, unlike the library, which also zooms by pinch and double tap.
     */
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float phaseX = 1f;
    private Float pendingMoveX;
    private float lastTouchX;
    private boolean dragged;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    /** Re-reads the bounds of the data and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /** Removes the data; the no-data text shows again. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Reveals the line from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The least zoom allowed: with scaleX 4 at most a quarter of the x range is visible. */
    public void setScaleMinima(float scaleX, float scaleY) {
        viewPortHandler.setMinimumScaleX(scaleX);
        viewPortHandler.setMinimumScaleY(scaleY);
    }

    /** Scrolls so the view starts at the given x value (as far as the data allows), at the next draw. */
    public void moveViewToX(float xValue) {
        pendingMoveX = xValue;
        invalidate();
    }

    private float px(float dp) {
        return dp * density;
    }

    private float toPixelX(float x) {
        RectF c = viewPortHandler.getContentRect();
        return c.left + (x - xMin) / (xMax - xMin) * c.width() * viewPortHandler.getScaleX()
                + viewPortHandler.getTransX();
    }

    private float toPixelY(float y) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (y - yMin) / (yMax - yMin) * c.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(px(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        xMin = xAxis.getAxisMinimum(data.getXMin());
        xMax = xAxis.getAxisMaximum(data.getXMax());
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        float space = (data.getYMax() - data.getYMin()) * 0.1f;
        // Every data set is scaled to the left axis's range and the right axis only relabels it,
        // unlike the library, where a set bound to the right axis gets its own range.
        yMin = axisLeft.getAxisMinimum(data.getYMin() - space);
        yMax = axisLeft.getAxisMaximum(data.getYMax() + space);
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float left = labelWidth(axisLeft, yMin, yMax);
        float right = getWidth() - labelWidth(axisRight, axisRight.getAxisMinimum(yMin), axisRight.getAxisMaximum(yMax));
        float bottom = getHeight() - (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? px(xAxis.getTextSize()) * 2 : px(4));
        viewPortHandler.restrainViewPort(left, px(8), right, bottom);
        RectF content = viewPortHandler.getContentRect();
        if (pendingMoveX != null) {
            viewPortHandler.getMatrixTouch().postTranslate(content.left - toPixelX(pendingMoveX), 0);
            viewPortHandler.limitTransAndScale();
            pendingMoveX = null;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, yMin, yMax, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, axisRight.getAxisMinimum(yMin), axisRight.getAxisMaximum(yMax), content.right, Paint.Align.LEFT);
        drawXAxis(canvas, content);

        int saved = canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, content);
        }
        canvas.restoreToCount(saved);

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(px(1));
            paint.setColor(0xFF000000);
            canvas.drawRect(content, paint);
        }
        // Only the marker is drawn for a selected entry, unlike the library, which by default also
        // draws highlight lines through it.
        if (highlighted != null && marker != null) {
            marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY(), 0));
            marker.draw(canvas, toPixelX(highlighted.getX()), toPixelY(highlighted.getY()));
        }
    }

    private float labelWidth(YAxis axis, float min, float max) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return px(4);
        }
        paint.setTextSize(px(axis.getTextSize()));
        return Math.max(paint.measureText(axis.getFormattedLabel(min)), paint.measureText(axis.getFormattedLabel(max))) + px(8);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float min, float max, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        int count = axis.getLabelCount();
        paint.setTextSize(px(axis.getTextSize()));
        paint.setTextAlign(align);
        paint.setStrokeWidth(px(0.5f));
        for (int i = 0; i < count; i++) {
            float value = min + (max - min) * i / (count - 1);
            float y = c.bottom - c.height() * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(c.left, y, c.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                float offset = align == Paint.Align.RIGHT ? -px(4) : px(4);
                canvas.drawText(axis.getFormattedLabel(value), x + offset, y + paint.getTextSize() / 3, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(x, c.top, x, c.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF c) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? c.bottom : c.top;
        int count = xAxis.getLabelCount();
        float step = (xMax - xMin) / viewPortHandler.getScaleX() / count;
        if (!xAxis.isForceLabelsEnabled()) {
            step = Math.max(xAxis.getGranularity(), (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity());
        }
        paint.setTextSize(px(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(px(0.5f));
        for (float value = xMin; step > 0 && value <= xMax + step / 1000; value += step) {
            float x = toPixelX(value);
            if (x < c.left - 1 || x > c.right + 1) {
                continue;
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, c.top, x, c.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                float textY = y == c.bottom ? y + paint.getTextSize() * 1.3f : y - paint.getTextSize() / 2;
                canvas.drawText(xAxis.getFormattedLabel(value), x, textY, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(c.left, y, c.right, y, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, RectF c) {
        List<Entry> entries = set.getValues();
        int shown = (int) Math.ceil(entries.size() * phaseX);
        if (shown == 0) {
            return;
        }
        Path line = new Path();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < shown; i++) {
            float x = toPixelX(entries.get(i).getX());
            float y = toPixelY(entries.get(i).getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Both control points sit at the midpoint between the two x values, unlike the
                // library's cubic mode, which derives them from neighbouring points and the set's
                // cubic intensity.
                float mid = (prevX + x) / 2;
                line.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, c.bottom);
            fill.lineTo(toPixelX(entries.get(0).getX()), c.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saved = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saved);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(px(set.getLineWidth()));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(px(set.getValueTextSize()));
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY());
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                // Circles are plain 4 dp dots, unlike the library's default of 8 dp circles with a
                // hole.
                canvas.drawCircle(x, y, px(4), paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getColor());
                // Values print as the raw float string, for example 12.0, unlike the library,
                // which formats them through a value formatter.
                canvas.drawText(String.valueOf(e.getY()), x, y - px(6), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                if (dragEnabled && (dragged || Math.abs(dx) > px(8))) {
                    dragged = true;
                    viewPortHandler.getMatrixTouch().postTranslate(dx, 0);
                    viewPortHandler.limitTransAndScale();
                    lastTouchX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    highlightNearest(event.getX());
                }
                return true;
            default:
                return true;
        }
    }

    private void highlightNearest(float touchX) {
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                float distance = Math.abs(toPixelX(e.getX()) - touchX);
                if (distance < best) {
                    best = distance;
                    nearest = e;
                }
            }
        }
        highlighted = nearest == highlighted ? null : nearest;
        invalidate();
    }
}
