/*
 * Builds the panel in the constructor: a vertical, centred LinearLayout with 16 dp padding and a
 * rounded background, holding a default ProgressBar and a text line that starts hidden.
 * setLoadingText writes the text and shows or hides the line depending on whether it is empty. The
 * resource form resolves the id through the view's context and follows the same rule.
 */
package lorraro.uxkit.widget.dialog.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner on a dark rounded panel, with an optional line of text below it.
 */
public class LoadingView extends LinearLayout {

    private final TextView loadingText;

    public LoadingView(Context context) {
        // Passing null attrs keeps all setup in the two-argument constructor.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        final int padding = (int) (16 * density);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        setBackground(background);

        addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.WHITE);
        // Half the panel padding above the text separates it from the spinner, for example 24 px
        // at density 3.0.
        loadingText.setPadding(0, padding / 2, 0, 0);
        loadingText.setVisibility(GONE);
        addView(loadingText);
    }

    /**
     * Null or empty text hides the text line.
     */
    public void setLoadingText(CharSequence text) {
        loadingText.setText(text);
        loadingText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setLoadingText(@StringRes int resId) {
        setLoadingText(getContext().getText(resId));
    }
}
