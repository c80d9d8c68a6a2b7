/*
 * Builds a centred confirmation dialog, either a fee-bag limit warning with its confirm word
 * coloured or an order cancellation prompt. Call the constructor, then one build method, then the
 * listener setters and setCancelable, then show. Both build methods write the same dialog and
 * button fields, so the last build called is the one the setters and show act on.
 */
package io.quanorix.hashare.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 算力专区弹窗
 *
 */
public final class PowerAlertDialog {

    private Context context;
    private Display display;

    private TextView confirmButton;
    private TextView cancelButton;

    private Dialog dialog;

    /**
     * Captures the default display once so the build methods can size the dialog relative to its
     * width.
     */
    public PowerAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }



    /**
     * Inflates the bag-limit layout, colours the confirm word inside the warning text, and sizes
     * the root layout to the display width divided by 1.2, so 1080 px becomes 900 px.
     */
    public PowerAlertDialog buildBagLimitDialog() {

        View divView = LayoutInflater.from(context).inflate(R.layout.power_bag_limit_alertdialog, null);
        LinearLayout llLayoutBg = divView.findViewById(R.id.lLayout_bg);

        cancelButton = divView.findViewById(R.id.cancel_button);
        confirmButton = divView.findViewById(R.id.confirm_button);


        TextView tipTextView = divView.findViewById(R.id.tip_text);

        String tipMsg = ResourceUtils.getString(context, R.string.fee_bag_warn);
        String tipConfirmStr = ResourceUtils.getString(context, R.string.Confirm);


        //定义一个SpannableString对象
        SpannableString spannableString = new SpannableString(tipMsg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.color_015c72));

        // indexOf finds the first occurrence of the localized confirm string, so the warning
        // message must contain it: a start of -1 makes setSpan throw. Only that first occurrence
        // is coloured.
        int confirmPosition = tipMsg.indexOf(tipConfirmStr);
        spannableString.setSpan(colorSpan, confirmPosition, confirmPosition + tipConfirmStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tipTextView.setText(spannableString);


        dialog = new Dialog(context, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(divView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //调整dialog背景大小
        llLayoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Same framing as the bag-limit dialog without the highlighted text; the width is the display
     * width divided by 1.3 and truncated, so 1080 px becomes 830 px.
     */
    public PowerAlertDialog buildOrderCancelDialog() {

        View divView = LayoutInflater.from(context).inflate(R.layout.power_order_cancel_alertdialog, null);
        LinearLayout llLayoutBg = divView.findViewById(R.id.lLayout_bg);

        cancelButton = divView.findViewById(R.id.cancel_button);
        confirmButton = divView.findViewById(R.id.confirm_button);

        dialog = new Dialog(context, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(divView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //调整dialog背景大小
        llLayoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() / 1.3), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }
    /**
     * Call only after a build method, since dialog is null before.
     */
    public PowerAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }


    /**
     * Runs the listener's only callback, if a listener is given, then dismisses without clearing
     * the dialog field; must follow a build method.
     */
    public PowerAlertDialog setOnConfirmListener(final OnDialogActionListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onConfirmed();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        return this;
    }

    /**
     * Calls the given listener's onConfirmed, if one is given, then dismisses; must follow a build
     * method, which binds cancelButton.
     */
    public PowerAlertDialog setOnCancelListener(final OnDialogActionListener listener) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirmed();
                }
                dialog.dismiss();
            }
        });
        return this;
    }


    /**
     * Does nothing after dismiss() has cleared dialog.
     */
    public PowerAlertDialog show() {
        if (dialog != null)
            dialog.show();

        return this;
    }

    /**
     * Nulling dialog makes later show() calls do nothing and isShowing() return false.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Single callback used by both the confirm and cancel setters.
     */
    public interface OnDialogActionListener {
        void onConfirmed();
    }
}
