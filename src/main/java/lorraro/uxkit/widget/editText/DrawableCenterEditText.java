/*
 * Edit text that shifts its whole drawing sideways so a left drawable and the text sit together
 * near the middle. onDraw measures that body and moves the canvas before the base drawing runs.
 */
package lorraro.uxkit.widget.editText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 *
 * 左侧图标与文字居中显示的文本框
 */
public class DrawableCenterEditText extends AppCompatEditText {

    public DrawableCenterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterEditText(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables[0]) {
            float textWidth = getPaint()
                    .measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawables[0].getIntrinsicWidth() + drawablePadding;
            float bodyWidth = textWidth + drawableWidth;
            // The offset is half the free width minus 20 px. For example, width 400, text 100 and
            // a drawable of 24 with padding 8 give (400 - 132) / 2 - 20 = 114.
            canvas.translate((getWidth() - bodyWidth) / 2f - 20, 0);
        }

        super.onDraw(canvas);
    }
}
