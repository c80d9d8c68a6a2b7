/*
 * Records a signature as a single Path that grows with each touch: a finger going down starts a
 * new part, and moving and lifting extend it. onDraw draws that path on screen, and
 * getSignatureBitmap draws the same path onto a white bitmap. A lifted finger marks the pad as
 * signed, and only clear makes it empty again. The listener is told when a stroke starts, when it
 * ends and when the pad is cleared.
 */
package io.quanorix.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad that records the strokes of a hand-written signature. The order screens read it as a
 * bitmap once the user has signed, and lock it with setCanDraw(false) while a request runs.
 */
public class SignaturePad extends View {

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSignedListener listener;
    /**
     * While false, touches are refused and the strokes already drawn stay.
     */
    private boolean canDraw = true;
    /**
     * Becomes false only when a finger lifts, so during the first stroke the pad still counts as
     * empty.
     */
    private boolean empty = true;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(6f);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.listener = listener;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
        if (listener != null) listener.onClear();
    }

    /**
     * The signature on a white background, the size of the pad.
     */
    public Bitmap getSignatureBitmap() {
        // Before layout the size is 0, and createBitmap rejects a zero width or height, so both
        // are at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch for other views, so nothing is added to the path.
        if (!canDraw || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a parent such as a scroll view from taking over the gesture while the user
                // signs.
                getParent().requestDisallowInterceptTouchEvent(true);
                // moveTo starts a new part of the path, so separate strokes are not joined by a
                // line.
                path.moveTo(event.getX(), event.getY());
                if (listener != null) listener.onStartSigning();
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                empty = false;
                if (listener != null) listener.onSigned();
                break;
            default:
                // Any other action, including a cancel, is not consumed; the path keeps what was
                // drawn and empty does not change.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
