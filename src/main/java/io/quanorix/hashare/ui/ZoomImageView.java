/*
 * Lets the user reshape an image by touch. One Matrix collects every scale, rotation and drag as a
 * post-operation around the gesture's point, and each change is applied with setImageMatrix. The
 * first touch on a drawable switches the view to the MATRIX scale type, seeded from the current
 * image matrix, and remembers the layout's scale type. Setting a new drawable restores that scale
 * type, so the next touch starts over. Every event goes to all three detectors before the drag
 * handling.
 */
package io.quanorix.hashare.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view for a full-size picture: two fingers zoom and rotate it (RotateGestureDetector), one
 * finger drags it, and a single tap is a click.
 */
public class ZoomImageView extends AppCompatImageView implements RotateGestureDetector.OnRotateListener {

    /**
     * This is the accumulated transform. It only drives the picture while the scale type is
     * MATRIX, which starts with the first touch.
     */
    private final Matrix matrix = new Matrix();
    private final RotateGestureDetector rotateDetector = new RotateGestureDetector(this);
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    /**
     * The layout's scale type, put back when a new image is set.
     */
    private ScaleType initialScaleType;
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The image scales about the fingers' focus point. For example, a factor of 1.1 at
                // focus (100, 200) grows the image by ten percent while that point stays in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waiting for the tap to be confirmed keeps a double tap from also counting as a
                // click.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new image starts again from the layout's scale type.
        if (initialScaleType != null) {
            setScaleType(initialScaleType);
            initialScaleType = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image there is nothing to move, so the default touch handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (initialScaleType == null) {
            // The first touch takes over the current placement as the starting matrix.
            initialScaleType = getScaleType();
            // Copying the current image matrix keeps the picture where the old scale type placed
            // it, so switching to MATRIX does not make it jump.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        tapDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Dragging is skipped during a pinch, so two-finger moves only scale and rotate.
                // The drag distance is measured from the point recorded at the previous event.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
            default:
                break;
        }
        // Every other event, ACTION_DOWN included, records the point that the next move is
        // measured from.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public void onRotate(float angle, float centerX, float centerY) {
        // The angle and center come from the rotate detector. Like scaling, rotation is composed
        // onto the current matrix.
        matrix.postRotate(angle, centerX, centerY);
        setImageMatrix(matrix);
    }
}
