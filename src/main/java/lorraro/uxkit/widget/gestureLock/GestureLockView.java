/*
 * Three-by-three pattern lock drawn and tracked by one view. The first layout with a usable width
 * builds nine points, which touch events mark as selected while recording their ids in order.
 * onDraw paints rings, dots and a path through the selected points. Lifting the finger closes
 * input, joins the ids into a string, compares it with the key and reports both to the listener,
 * then a timer clears the selection and reopens input one second later.
 */
package lorraro.uxkit.widget.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势锁
 */
public final class GestureLockView extends View {

    private final int colorNormal = Color.rgb(108, 119, 138);
    private final int colorDark = Color.rgb(21, 54, 103);
    private final int colorAccent = Color.rgb(2, 210, 255);
    private final int colorGray = Color.rgb(100, 100, 100);
    private final int colorAccentTranslucent = Color.argb(127, 2, 210, 255);
    private final int colorErrorTranslucent = Color.argb(127, 255, 0, 0);
    private final int colorError = Color.rgb(255, 0, 0);

    private Paint normalPaint;
    private Paint selectedPaint;
    private Paint dotPaint;
    private Paint linePaint;

    private GestureLockPoint[] points;
    private Path path = new Path();

    /**
     * Ids of selected points in the order first reached; an id is added once only, so each point
     * counts once per gesture.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();

    private int touchX;
    private int touchY;

    /**
     * Compared on lift with the joined ids; an empty key matches only a lift with no point
     * selected.
     */
    private String key = "";

    /**
     * Cleared on lift and set again by the timed reset; while false, touches are consumed without
     * effect and the result colours stay.
     */
    private boolean inputEnabled = true;
    private boolean matched;
    private boolean showError;

    private OnGestureFinishListener finishListener;

    private Timer resetTimer;

    public GestureLockView(Context context) {
        super(context);

        initPaints();
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        finishListener = listener;
    }

    public void setKey(String value) {
        key = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured under the width's spec, so the view comes out square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The grid is built on the first layout only; later layouts, even at another width, keep
        // the first positions.
        if (points != null) {
            return;
        }

        // Width is split into sixths: width 600 gives unit 100, centres at 100, 300 and 500 on
        // each axis, and radius 50; a width under 6 px builds nothing yet.
        int unit = getWidth() / 6;
        if (unit <= 0) {
            return;
        }

        points = new GestureLockPoint[9];
        for (int i = 0;i < 3;i ++) {
            for (int j = 0;j < 3;j ++) {
                GestureLockPoint point = new GestureLockPoint();
                // Ids run 0 to 8 row by row, so the centre point is 4.
                int index = i * 3 + j;

                point.setId(index);
                point.setX(unit * (1 + 2 * j));
                point.setY(unit * (1 + 2 * i));
                point.setRadius(unit * 0.5f);

                points[index] = point;
            }
        }
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setStrokeWidth(5);
        normalPaint.setStyle(Paint.Style.STROKE);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStrokeWidth(10);
        selectedPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0;i < points.length;i ++) {
            // After a miss with showError false, the selected-ring and line paints turn
            // translucent red; otherwise selected points get the dark ring and idle points the
            // normal ring.
            if (!inputEnabled && !matched) {
                if (!showError) {
                    selectedPaint.setColor(colorErrorTranslucent);
                    dotPaint.setColor(colorError);
                    linePaint.setColor(colorErrorTranslucent);
                }
            } else if (points[i].isSelected()) {
                selectedPaint.setColor(colorDark);
                dotPaint.setColor(colorAccent);
                linePaint.setColor(colorAccentTranslucent);
            } else {
                normalPaint.setColor(colorNormal);
                dotPaint.setColor(colorAccent);
                linePaint.setColor(colorAccentTranslucent);
            }

            // Dots are recoloured per point: accent while input is open or after a match, red
            // after a miss when showError is false, gray for idle points.
            if (points[i].isSelected()) {
                if (inputEnabled || matched) {
                    dotPaint.setColor(colorAccent);
                } else if (!showError) {
                    dotPaint.setColor(colorError);
                }

                canvas.drawCircle(points[i].getX(), points[i].getY(), points[i].getRadius(), selectedPaint);
                drawDot(points[i], canvas);
            } else {
                dotPaint.setColor(colorGray);

                canvas.drawCircle(points[i].getX(), points[i].getY(), points[i].getRadius(), normalPaint);
                drawDot(points[i], canvas);
            }
        }

        drawLines(canvas);
    }

    private void drawLines(Canvas canvas) {
        path.reset();

        if (selectedIndexes.size() > 0) {
            for (int i = 0;i < selectedIndexes.size();i ++) {
                int index = selectedIndexes.get(i);
                float x = points[index].getX();
                float y = points[index].getY();

                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }

            // While input is open the path runs on to the finger; after lift it ends at the last
            // selected point.
            if (inputEnabled) {
                path.lineTo(touchX, touchY);
            } else {
                path.lineTo(points[selectedIndexes.get(selectedIndexes.size() - 1)].getX(), points[selectedIndexes.get(selectedIndexes.size() - 1)].getY());
            }

            canvas.drawPath(path, linePaint);
        }
    }

    private void drawDot(GestureLockPoint point, Canvas canvas) {
        canvas.drawCircle(point.getX(), point.getY(), point.getRadius() / 1.5f, dotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                // Each point whose circle holds the finger is marked; the contains check keeps the
                // id list free of repeats while the finger stays inside.
                for (int i = 0;i < points.length;i ++) {
                    if (points[i].hitTest(touchX, touchY)) {
                        points[i].setSelected(true);

                        if (!selectedIndexes.contains(points[i].getId())) {
                            selectedIndexes.add(points[i].getId());
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                inputEnabled = false;
                StringBuilder builder = new StringBuilder();

                // Ids are joined as digits, so the top row followed by the centre gives "0124".
                for (int i = 0;i < selectedIndexes.size();i ++) {
                    builder.append(selectedIndexes.get(i));
                }

                matched = key.equals(builder.toString());
                // showError is true only when no key is set and the gesture did not match; onDraw
                // applies the error colours only when it is false.
                showError = TextUtils.isEmpty(key) && !matched;

                if (finishListener != null) {
                    finishListener.onGestureFinished(matched, builder.toString());
                }

                // A new Timer is made per lift, and only the last one is kept for cancelling on
                // detach.
                resetTimer = new Timer();
                // The Timer waits 1000 ms on its own thread, then posts the reset to the UI thread,
                // which draws and handles touches from the same state.
                resetTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                // The reset clears the finger position, every selection and the
                                // path, then reopens input and redraws.
                                touchX = touchY = 0;

                                for (int i = 0;i < points.length;i ++) {
                                    points[i].setSelected(false);
                                }

                                selectedIndexes.clear();
                                path.reset();

                                inputEnabled = true;
                                invalidate();
                            }
                        });
                    }
                }, 1000);

                break;
        }

        invalidate();

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels the kept timer so a reset still waiting is dropped.
        if (resetTimer != null) {
            resetTimer.cancel();

            resetTimer = null;
        }
    }

    public interface OnGestureFinishListener {

        /**
         * success is the key match; gesture is the joined id string, e.g. "0124".
         */
        void onGestureFinished(boolean success, String gesture);
    }
}
