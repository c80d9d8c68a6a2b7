/*
 * Extends CountDownTimer, so start() and cancel() come from the framework class and the button is
 * changed only from its callbacks. The styling setters resolve resources as soon as they are
 * called and take effect from the next callback.
 */
package lorraro.uxkit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Counts down on a button: while ticking the button is disabled and shows the seconds left, e.g.
 * "59s"; at the end it is enabled again and shows the finish text. Colours and backgrounds apply
 * only once set.
 */
public class CountDownButtonTimer extends CountDownTimer {

    private final TextView button;
    private String finishText;
    /**
     * Null means not set, and the button then keeps whatever colour or background it already had.
     */
    private Integer tickTextColor;
    private Integer finishTextColor;
    private Drawable tickBackground;
    private Drawable finishBackground;

    public CountDownButtonTimer(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public void setTickTextColorRes(Context context, @ColorRes int colorRes) {
        tickTextColor = ContextCompat.getColor(context, colorRes);
    }

    public void setFinishTextColorRes(Context context, @ColorRes int colorRes) {
        finishTextColor = ContextCompat.getColor(context, colorRes);
    }

    public void setTickBackgroundRes(Context context, @DrawableRes int drawableRes) {
        tickBackground = ContextCompat.getDrawable(context, drawableRes);
    }

    public void setFinishBackgroundRes(Context context, @DrawableRes int drawableRes) {
        finishBackground = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled again on every tick, so it cannot be pressed while the countdown
        // runs.
        button.setEnabled(false);
        // Integer division drops the fraction: 59,400 ms shows 59s, and anything under 1000 ms
        // shows 0s.
        button.setText(millisUntilFinished / 1000 + "s");
        if (tickTextColor != null) {
            button.setTextColor(tickTextColor);
        }
        if (tickBackground != null) {
            button.setBackground(tickBackground);
        }
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        // If no finish text was set, this is null and the button is left with empty text.
        button.setText(finishText);
        if (finishTextColor != null) {
            button.setTextColor(finishTextColor);
        }
        if (finishBackground != null) {
            button.setBackground(finishBackground);
        }
    }
}
