// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Holds the chart's content area and its zoom/scroll matrix (x only), kept within the minimum
 * scale and the content bounds.
 */
public class ViewPortHandler {

    private final Matrix matrixTouch = new Matrix();
    private final RectF contentRect = new RectF();
    private final float[] values = new float[9];
    private float minScaleX = 1f;
    private float minScaleY = 1f;

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        matrixTouch.set(newMatrix);
        limitTransAndScale();
        if (invalidate) {
            chart.invalidate();
        }
        return matrixTouch;
    }

    public void limitTransAndScale() {
        matrixTouch.getValues(values);
        float scaleX = Math.max(minScaleX, values[Matrix.MSCALE_X]);
        float scaleY = Math.max(minScaleY, values[Matrix.MSCALE_Y]);
        float maxTrans = contentRect.width() * (scaleX - 1);
        values[Matrix.MSCALE_X] = scaleX;
        values[Matrix.MSCALE_Y] = scaleY;
        values[Matrix.MTRANS_X] = Math.max(-maxTrans, Math.min(0, values[Matrix.MTRANS_X]));
        // This stub always resets vertical translation to zero, so the chart never pans in y.
        values[Matrix.MTRANS_Y] = 0;
        matrixTouch.setValues(values);
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        // This stub uses the four values directly as the rectangle's edges, while the library
        // treats them as offsets from the chart's edges.
        contentRect.set(left, top, right, bottom);
        limitTransAndScale();
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public float getScaleX() {
        matrixTouch.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getTransX() {
        matrixTouch.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public void setMinimumScaleX(float scaleX) {
        minScaleX = Math.max(1f, scaleX);
    }

    public void setMinimumScaleY(float scaleY) {
        minScaleY = Math.max(1f, scaleY);
    }
}
