/*
 * Ties the button's alpha to its enabled state: each setEnabled call writes alpha 1 when enabled
 * and 0.5 when disabled.
 */
package lorraro.uxkit.widget.button;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button drawn half transparent while it is disabled.
 */
public class ColorButton extends AppCompatButton {

    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha is changed only through this override, so a button never passed to setEnabled
        // keeps its default alpha.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
