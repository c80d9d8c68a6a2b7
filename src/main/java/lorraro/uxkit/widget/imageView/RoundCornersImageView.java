package lorraro.uxkit.widget.imageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name chat cells use for {@link RoundedImagView}.
 */
public class RoundCornersImageView extends RoundedImagView {

    public RoundCornersImageView(Context context) {
        super(context);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
