/*
 * Lays out the dialog in code. build() stacks a title, a message, a custom-view container and a
 * button row in a white rounded panel, all starting hidden, and wraps them in a title-less Dialog
 * sized to 80% of the screen width. The setters then fill in and reveal those views, so build()
 * must run before any of them and before show(). A button click runs the caller's listener and
 * then closes the dialog; for the positive button, the close depends on a flag read at click time.
 */
package lorraro.uxkit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centered dialog with a title, a message, an optional custom view and up to two buttons. Call
 * build() first; every setter returns this dialog, so the calls chain. Title and message are
 * hidden while empty, and each button only shows once it is set.
 */
public class AlertDialog2 {

    protected final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private FrameLayout customContainer;
    private TextView negativeButton;
    private TextView positiveButton;
    /**
     * Read inside the positive click handler, so changing it after setPositiveButton still takes
     * effect.
     */
    private boolean dismissOnPositive = true;

    public AlertDialog2(Context context) {
        this.context = context;
    }

    public AlertDialog2 build() {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 16 dp in pixels, for example 48 at density 3.0, used for text and button padding; the 8
        // dp corner radius is scaled the same way.
        final int padding = (int) (16 * metrics.density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * metrics.density);
        root.setBackground(background);

        // The order of adding fixes the vertical order: title, message, custom view, then buttons.
        titleView = addText(root, 17, padding);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = addText(root, 15, padding);

        customContainer = new FrameLayout(context);
        root.addView(customContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits to the left of the positive one.
        negativeButton = addButton(buttons, padding, Color.GRAY);
        positiveButton = addButton(buttons, padding, 0xFF025C92);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is 80% of the screen width, truncated, so a 1080 px wide screen gives an
            // 864 px dialog; the height follows the content.
            window.setLayout((int) (metrics.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private TextView addText(LinearLayout parent, int sizeSp, int padding) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        // There is no bottom padding, so stacked text views are separated only by the top padding
        // of the view below.
        view.setPadding(padding, padding, padding, 0);
        view.setVisibility(View.GONE);
        parent.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private TextView addButton(LinearLayout parent, int padding, int textColor) {
        TextView view = new TextView(context);
        view.setTextSize(16);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row evenly between visible buttons; a GONE button
        // takes no space, so a single set button spans the whole row.
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public AlertDialog2 setTitle(CharSequence title) {
        titleView.setText(title);
        // TextUtils.isEmpty treats null and the empty string alike, so either one hides the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog2 setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog2 setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    /**
     * The listener (may be null) runs first; the dialog then closes unless
     * setDismissOnPositive(false) was called.
     */
    public AlertDialog2 setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        // Each call replaces the previous click handler, so only the latest listener runs.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismissOnPositive) {
                    dismiss();
                }
            }
        });
        return this;
    }

    /**
     * The listener (may be null) runs, then the dialog closes.
     */
    public AlertDialog2 setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog closes here whatever the listener did, unlike the positive button,
                // which may stay open.
                dismiss();
            }
        });
        return this;
    }

    public AlertDialog2 setDismissOnPositive(boolean dismissOnPositive) {
        this.dismissOnPositive = dismissOnPositive;
        return this;
    }

    /**
     * Shown below the message; null removes the current custom view.
     */
    public AlertDialog2 setCustomView(View view) {
        // At most one custom view is kept: the previous one is removed before the new one is
        // added.
        customContainer.removeAllViews();
        if (view != null) {
            customContainer.addView(view);
        }
        return this;
    }

    public AlertDialog2 setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog2 show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        // Null-checks the dialog, so isShowing() and dismiss() called before build() return false
        // and do nothing.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
