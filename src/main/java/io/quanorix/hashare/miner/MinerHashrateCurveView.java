/*
 * Draws a filled, smoothed line chart of a coin's hashrate samples. setData checks the bean and
 * picks the line and fill colors from the coin's wallet index. It turns each cps value into a
 * point whose x is the sample index, sorts the points by x and asks for a redraw. onDraw reads the
 * drawing rect into bounds, scales the points so the largest value reaches the top and the first
 * and last x span the width, then draws the fill under the curve, the line over it and a white
 * frame. pointList holds the raw values, and points holds screen coordinates that are rebuilt on
 * every draw.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.quanorix.hashare.wallet.WalletManager;
import lorraro.commonlibs.utils.ResourceUtils;

final class MinerHashrateCurveView extends View {

    /**
     * Stroke width of the curve in pixels.
     */
    private static final float LINE_WIDTH = 2f;

    private Paint framePaint = new Paint();
    private Rect bounds = new Rect();

    private Paint linePaint = new Paint();
    private Path linePath = new Path();

    private Paint fillPaint = new Paint();
    private Path fillPath = new Path();

    private final WalletManager walletManager = WalletManager.getInstance();

    /**
     * Same length and order as pointList; the array is allocated in setData and filled by
     * layoutPoints.
     */
    private CurvePoint[] points;
    private List<CurvePoint> pointList;
    private float maxValue;
    private float scale;

    public MinerHashrateCurveView(Context context) {
        super(context);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeCap(Paint.Cap.SQUARE);
        framePaint.setStrokeWidth(4f);
        framePaint.setAntiAlias(true);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(LINE_WIDTH);
        linePaint.setColor(Color.rgb(0, 137, 216));
        linePaint.setAntiAlias(true);
        linePaint.setAlpha(150);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(0, 210, 255));
        fillPaint.setAlpha(70);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Repeats the paint setup of the one-argument constructor; this is the constructor used when
     * the view is inflated from XML.
     */
    public MinerHashrateCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeCap(Paint.Cap.SQUARE);
        framePaint.setStrokeWidth(4f);
        framePaint.setAntiAlias(true);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(LINE_WIDTH);
        linePaint.setColor(Color.rgb(0, 137, 216));
        linePaint.setAntiAlias(true);
        linePaint.setAlpha(150);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(0, 210, 255));
        fillPaint.setAlpha(70);
        fillPaint.setAntiAlias(true);
    }

    private void layoutPoints(int width, int height) {
        maxValue = 0;
        for (CurvePoint pt : pointList) {
            if (pt.yPos > maxValue) {
                maxValue = pt.yPos;
            }
        }

        // For example, values 2, 5 and 10 with height 200 give scale 20, so 5 maps to y = 200 −
        // 100 = 100 and 10 to y = 0, the top. If every value is 0, the scale is 0 and the whole
        // curve lies on the bottom edge.
        scale = maxValue > 0 ? height / maxValue : 0;
        // With 5 samples (x 0 to 4) and width 400, the range is 4 and sample 2 lands at 200 +
        // bounds.left. A single sample gives a range of 0, so it sits at bounds.left.
        float xRange = pointList.get(pointList.size() - 1).xPos - pointList.get(0).xPos;
        float pivot = pointList.get(0).xPos;
        for (int i = 0, numPoints = pointList.size(); i < numPoints; i++) {
            CurvePoint orig = pointList.get(i);
            CurvePoint pt = new CurvePoint();
            pt.xPos = xRange > 0 ? ((orig.xPos - pivot) * width) / xRange + bounds.left : bounds.left;
            pt.yPos = orig.yPos * scale;
            pt.yPos = height - pt.yPos;
            points[i] = pt;
        }
    }

    // Smooths the curve by drawing quadratic segments through the midpoints.
    private void buildCurve(Path path) {
        path.reset();
        // setData ensures at least one point exists. Each segment uses point i as its control and
        // ends at the midpoint to point i+1.
        path.moveTo(points[0].xPos, points[0].yPos);
        int N = points.length;
        for (int i = 0; i < N - 1; ++i) {
            float x = (points[i].xPos + points[i + 1].xPos) / 2.0f;
            float y = (points[i].yPos + points[i + 1].yPos) / 2.0f;
            path.quadTo(points[i].xPos, points[i].yPos, x, y);
        }
        // Control and end are both the last point, so the last stretch runs straight from the
        // final midpoint to the last sample.
        path.quadTo(points[N - 1].xPos,
                points[N - 1].yPos,
                points[N - 1].xPos,
                points[N - 1].yPos);
    }

    private void drawCurve(Canvas canvas, float width, float height) {
        buildCurve(linePath);
        buildCurve(fillPath);
        // Closes the fill along the bottom edge. With more than one sample the last point's x
        // equals bounds.right, so the fill meets the curve's end.
        fillPath.lineTo(bounds.right, bounds.bottom);
        fillPath.lineTo(bounds.left, bounds.bottom);
        fillPath.lineTo(bounds.left, points[0].yPos);
        fillPath.close();
        // The fill is drawn first so the line stays visible on top of it.
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(linePath, linePaint);
    }

    public Paint getFramePaint() {
        return framePaint;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public void setData(MinerCoinBean bean) {
        // Missing or mismatched arrays hide the view but keep its space; the previous pointList is
        // kept, and onDraw still uses it.
        if (bean == null || bean.cps == null || bean.cps.length == 0 || bean.dates == null || bean.cps.length != bean.dates.length) {
            if (getVisibility() == VISIBLE) {
                setVisibility(INVISIBLE);
            }
            return;
        }

        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        }

        int coinIndex = walletManager.getWalletIndex(bean.currency.toUpperCase());
        int color = ResourceUtils.getCoinColor(getContext(), coinIndex);

        fillPaint.setColor(color);
        // setColor also replaces the alpha, so the alpha has to be set after it.
        fillPaint.setAlpha(80);

        linePaint.setColor(color);
        linePaint.setAlpha(120);

        pointList = new ArrayList<>();
        for (int i = 0; i < bean.cps.length; i++) {
            // x is the sample index; the dates array is checked only for its length and is not
            // read.
            pointList.add(new CurvePoint(i, (float) bean.cps[i]));
        }

        points = new CurvePoint[pointList.size()];
        // The comparator subtracts the x values times 1000 and truncates the result to int, so x
        // values less than 0.001 apart compare as equal.
        Collections.sort(pointList, CurvePoint.X_ORDER);

        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds is refreshed on each draw, and the layout and curve code read its edges.
        getDrawingRect(bounds);
        if (pointList != null) {
            int height = bounds.bottom - bounds.top;
            int width = bounds.right - bounds.left;
            layoutPoints(width, height);
            drawCurve(canvas, width, height);
            canvas.drawRect(bounds, framePaint);
        }
    }

    /**
     * Replacing a paint does not trigger a redraw, and a later setData recolors whichever fill and
     * line paints are set at that time.
     */
    public void setFramePaint(Paint framePaint) {
        this.framePaint = framePaint;
    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    private static final class CurvePoint {

        public float xPos;
        public float yPos;

        CurvePoint(float xPos, float yPos) {
            this.xPos = xPos;
            this.yPos = yPos;
        }

        CurvePoint() {
        }

        final static Comparator<CurvePoint> X_ORDER =
                new Comparator<CurvePoint>() {
                    public int compare(CurvePoint e1, CurvePoint e2) {
                        return (int) (e1.xPos * 1000 - e2.xPos * 1000);
                    }
                };

        @Override
        public String toString() {
            return "(" + xPos + ", " + yPos + ")";
        }
    }
}
