// Stand-in for com.github.dmytrodanylyk:android-morphing-button (MorphingButton), which no registry serves.
package com.dd.morphingbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A button that animates to the size, corner radius and colours given in {@link Params}.
 */
public class MorphingButton extends Button {

    public MorphingButton(Context context) {
        super(context);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MorphingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void morph(final Params params) {
        // Colour and corner radius switch at once here and only width and height animate, unlike
        // the library, which animates colour and corner radius along with the size.
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(params.color);
        normal.setCornerRadius(params.cornerRadius);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(params.colorPressed);
        pressed.setCornerRadius(params.cornerRadius);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, normal);
        setBackground(background);
        setText(params.text);

        final int fromWidth = getWidth();
        final int fromHeight = getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(params.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null) {
                    lp.width = (int) (fromWidth + (params.width - fromWidth) * f);
                    lp.height = (int) (fromHeight + (params.height - fromHeight) * f);
                    setLayoutParams(lp);
                }
            }
        });
        animator.start();
    }

    public static class Params {
        private int duration;
        private int cornerRadius;
        private int width;
        private int height;
        private int color;
        private int colorPressed;
        private String text;

        private Params() {
        }

        public static Params create() {
            return new Params();
        }

        public Params duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Params cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Params width(int width) {
            this.width = width;
            return this;
        }

        public Params height(int height) {
            this.height = height;
            return this;
        }

        public Params color(int color) {
            this.color = color;
            return this;
        }

        public Params colorPressed(int colorPressed) {
            this.colorPressed = colorPressed;
            return this;
        }

        public Params text(String text) {
            this.text = text;
            return this;
        }
    }
}
