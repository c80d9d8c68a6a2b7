/*
 * Builds a StateListDrawable of rounded GradientDrawables from colors set through chained setters,
 * and can install it as a view's background. build() reads every stored value and can be called
 * repeatedly, making new drawables each time. A color of 0 means unset throughout, so pressed,
 * disabled and stroke layers appear only for nonzero values.
 */
package lorraro.uxkit.widget.button;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

final class ShapeSelectorBuilder {
    private static final int[] STATE_PRESSED = new int[]{
            android.R.attr.state_enabled, android.R.attr.state_pressed
    };
    private static final int[] STATE_FOCUSED = new int[]{
            android.R.attr.state_enabled, android.R.attr.state_focused
    };
    private static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
    private static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};

    /**
     * Opaque black until setSolidColor is called; the other colors default to 0, which the build
     * logic treats as absent.
     */
    private int solidColor = 0xff000000;
    private int pressedColor = 0;
    private int disabledColor = 0;
    private int strokeColor = 0;
    private int disabledStrokeColor = 0;
    private int strokeWidth = 0;
    private float cornerRadius = 0;

    public ShapeSelectorBuilder() {
    }

    public ShapeSelectorBuilder setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        return this;
    }

    public ShapeSelectorBuilder setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
        return this;
    }

    public ShapeSelectorBuilder setDisabledColor(int disabledColor) {
        this.disabledColor = disabledColor;
        return this;
    }

    public ShapeSelectorBuilder setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ShapeSelectorBuilder setDisabledStrokeColor(int disabledStrokeColor) {
        this.disabledStrokeColor = disabledStrokeColor;
        return this;
    }

    public ShapeSelectorBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public ShapeSelectorBuilder setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * When enabledState is false and a disabled stroke color is set, that stroke replaces the
     * normal one; otherwise the normal stroke is drawn only if strokeColor is nonzero. Both use
     * strokeWidth, which is 0 unless set.
     */
    private Drawable createShape(int color, boolean enabledState) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(cornerRadius);
        shape.setColor(color);
        if (!enabledState && disabledStrokeColor != 0) {
            shape.setStroke(strokeWidth, disabledStrokeColor);
            return shape;
        }

        if (strokeColor != 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }

    public Drawable build() {
        Drawable enabledDrawable = createShape(solidColor, true);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first state set that matches, so pressed and focused must be
        // added before the plain enabled entry; an enabled, pressed view then gets the pressed
        // shape. With pressedColor 0 those states fall through to the enabled shape.
        if (pressedColor != 0) {
            Drawable pressedDrawable = createShape(pressedColor, true);
            drawable.addState(STATE_PRESSED, pressedDrawable);
            drawable.addState(STATE_FOCUSED, pressedDrawable);
        }
        drawable.addState(STATE_ENABLED, enabledDrawable);
        // A disabled stroke color alone is enough to add a disabled entry, whose fill is then
        // disabledColor 0. Without either, the empty state set matches every state, so a disabled
        // view keeps the enabled look.
        if (disabledColor != 0 || disabledStrokeColor != 0) {
            Drawable disabledDrawable = createShape(disabledColor, false);
            drawable.addState(STATE_DISABLED, disabledDrawable);
        } else {
            drawable.addState(new int[0], enabledDrawable);
        }
        return drawable;
    }

    @SuppressLint("NewApi")
    public void applyTo(View view) {
        if (view != null) {
            Drawable drawable = build();
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                //noinspection deprecation
                view.setBackgroundDrawable(drawable);
            }
        }
    }
}
