/*
 * A RelativeLayout whose public intercept flag, when true, makes it intercept touch events from
 * its children; when false it defers to RelativeLayout.
 */
package lorraro.uxkit.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ControlEventRelativeLayout extends RelativeLayout {
    public boolean intercept;

    public ControlEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }
}
