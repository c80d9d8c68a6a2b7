/*
 * Places the image with a single Matrix applied through ScaleType.MATRIX. fitImage sets the matrix
 * to a centred fit and resets scale to 1, and the gesture callbacks post further scales and
 * translations onto it. The scale field tracks zoom relative to that fit and decides whether
 * dragging, double-tap zoom and parent interception apply. onTouchEvent feeds each event to both
 * detectors, updates the parent's interception and always consumes the event. fitImage runs on
 * construction, on each new drawable and on each size change, so any of these undoes the zoom.
 */
package lorraro.uxkit.widget.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import lorraro.uxkit.widget.photoView.listener.PhotoTapListener;

/**
 * ImageView for viewing a photo: the image is fitted to the view, pinch zooms it between 1x and
 * 4x, a double tap toggles 2x, a drag moves a zoomed image, and a single tap goes to the listener.
 * While zoomed the parent (e.g. a ViewPager) is kept from taking the touch.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Zoom relative to the fitted image, where 1 means fitted. Pinching keeps it within
     * 1..MAX_SCALE, and a double tap sets it to 2.
     */
    private float scale = 1f;
    private PhotoTapListener tapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the total scale first, then recomputes the factor to apply from it. At
                // scale 3.5 a pinch factor of 2 would reach 7; it is clamped to 4, so only 4/3.5,
                // about 1.14, is posted.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap at any zoom above 1, whether from pinching or an earlier double
                // tap, returns to the fit. At 1 it zooms to 2x around the tapped point.
                if (scale > 1f) {
                    fitImage();
                } else {
                    scale = 2f;
                    imageMatrix.postScale(2f, 2f, e.getX(), e.getY());
                    setImageMatrix(imageMatrix);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the new one, so they are negated
                // to move the image along with the finger.
                if (scale > 1f) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
        fitImage();
    }

    public void setOnSingleTapConfirmedListener(PhotoTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set a drawable before this view's fields exist.
        if (gestureDetector != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit the view, centered, and resets the zoom.
     */
    private void fitImage() {
        scale = 1f;
        Drawable drawable = getDrawable();
        // With no drawable, no laid-out size, or no positive intrinsic size (a colour drawable
        // reports -1), there is nothing to fit. In that case scale is still reset, but the matrix
        // keeps its previous value.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio. A 400x200 image in a 200x200 view is scaled by 0.5 to
        // 200x100 and placed 50px down.
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Keeps the parent from intercepting while the image is zoomed or more than one finger
            // is down. With a fitted image and one finger, the parent may take the gesture again.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }
}
