package lorraro.uxkit.widget.imageView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import lorraro.commonlibs.utils.LogUtils;

/**
 * ImageView that skips a frame instead of crashing when its bitmap was recycled before the draw
 * (Canvas throws "trying to use a recycled bitmap"); the next image set draws normally.
 */
public class AvoidRecycleDrawImageView extends ImageView {

    public AvoidRecycleDrawImageView(Context context) {
        super(context);
    }

    public AvoidRecycleDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvoidRecycleDrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            LogUtils.logException(e);
        }
    }
}
