/*
 * Moves the first child with translationY instead of scrolling. When the ScrollView cannot scroll
 * further in the finger's direction, each move adds half the finger's movement to the child's
 * translation. Release animates the translation back to 0 over 200 ms. lastY holds the previous
 * move's Y between events and -1 between gestures.
 */
package lorraro.uxkit.widget.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that stretches past its top or bottom edge: the content follows the finger at half
 * speed and slides back into place on release.
 */
public class ElasticScrollView extends ScrollView {

    private float lastY = -1;

    public ElasticScrollView(Context context) {
        super(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    // The first move of a gesture has no previous Y, so it adds nothing and only
                    // records the position.
                    float dy = lastY < 0 ? 0 : y - lastY;
                    lastY = y;
                    boolean atTop = !canScrollVertically(-1);
                    boolean atBottom = !canScrollVertically(1);
                    float translation = content.getTranslationY();
                    // Applies when the finger pushes past an edge, or when a translation is
                    // already showing at that edge, so a move back toward the edge shrinks the
                    // stretch first. Example: at the top with translation 30, a 20px upward move
                    // subtracts 10 and leaves 20. Returning true keeps ScrollView from scrolling
                    // during the stretch.
                    if ((atTop && (dy > 0 || translation > 0)) || (atBottom && (dy < 0 || translation < 0))) {
                        content.setTranslationY(translation + dy / 2);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    // Only animates when the content is actually displaced.
                    if (content.getTranslationY() != 0) {
                        content.animate().translationY(0).setDuration(200).start();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
