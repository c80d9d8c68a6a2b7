/*
 * Replaces RoundedImagView's 4dp default with a negative radius once the parent constructor has
 * run. A negative radius makes the clip a circle whose diameter is the view's shorter side.
 */
package lorraro.uxkit.widget.imageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView clipped to a circle.
 */
public class CircleImageView extends RoundedImagView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = -1;
    }
}
