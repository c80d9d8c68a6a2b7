/*
 * Turns two-finger move events into small rotation angles about the midpoint between the fingers.
 * A pointer going down or up resets the baseline, which is the slope of the line through the first
 * two pointers. Each later move compares that line's angle with the previous one and, if the
 * change is small enough, reports it to the OnRotateListener. calculateSlope also stores the
 * pointer positions used for the midpoint, so it runs before the midpoint is read.
 */
package io.quanorix.hashare.ui;

import android.view.MotionEvent;

/**
 * 双指旋转检测
 */
public class RotateGestureDetector {
    // 斜率 用于求角度
    private float currentSlope;
    private float previousSlope;

    // 两指触控时的位置 用于求中心点
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;


    // 最大的旋转角度 预防手抖
    private static final int MAX_ROTATION_DEGREES = 120;

    /**
     * May be null; moves are then still tracked but nothing is reported.
     */
    public OnRotateListener listener;


    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    public RotateGestureDetector() {

    }

    /**
     * 处理手势事件
     *
     * @param event 触摸事件
     */
    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() > 1) {
                    // Updates the stored pointer positions as a side effect, so the midpoint
                    // passed below comes from this event.
                    currentSlope = calculateSlope(event);
                    // 计算两次手势事件中角度变化的差值
                    double degreeDiff = Math.toDegrees(Math.atan(currentSlope))
                            - Math.toDegrees(Math.atan(previousSlope));
                    // atan gives angles between -90 and 90 degrees, so a change can approach 180
                    // when the line passes vertical; going from 89 to -89 is a -178 jump, and
                    // anything beyond 120 is dropped. Example: slope 1 (45 degrees) followed by
                    // 1.732 (about 60 degrees) reports about 15.
                    if (Math.abs(degreeDiff) <= MAX_ROTATION_DEGREES && null != listener) {
                        // 在手势监听器中处理应用手势的角度和中心点
                        listener.onRotate((float) degreeDiff, (secondX + firstX) / 2, (secondY + firstY) / 2);
                    }
                    // The baseline moves on even when the change was dropped, so the next move
                    // compares against this event.
                    previousSlope = currentSlope;
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // getPointerCount still includes a pointer that is lifting. So this runs when a
                // second finger lands and when one of two fingers lifts, but not when a third
                // finger joins.
                if (event.getPointerCount() == 2) {
                    previousSlope = calculateSlope(event);
                }
            }
            break;
        }
    }


    public void setListener(OnRotateListener listener) {
        this.listener = listener;
    }

    /**
     * 根据两指的位置计算斜率
     * 同时记录两指的位置
     *
     * @param event 触摸事件
     * @return 两指连线的斜率
     */
    private float calculateSlope(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);

        // Uses pointer indices 0 and 1 only. Equal X values with different Y values give an
        // infinite float slope, whose atan is 90 degrees.
        return (secondY - firstY) / (secondX - firstX);

    }


    interface OnRotateListener {
        /**
         * 此方法中进行应用的旋转 与中心点设置
         *
         * @param angle   当前手势事件过程中的两次事件的角度的差值
         * @param centerX 当前手势的中心点的X位置
         * @param centerY 当前手势的中心点的Y位置
         */
        void onRotate(float angle, float centerX, float centerY);

    }
}
