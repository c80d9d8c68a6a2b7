/*
 * Builds a bottom-sheet payment dialog where the user picks one payment method, agrees to the
 * purchase terms, and confirms an amount. Use it in this order: the constructor, then setAmount
 * (and setOverseaAmount), then one build method, then the listener setters, setCancelable and
 * show. Each build method inflates a Chinese or English layout and binds the views into shared
 * fields. It also installs click handlers that keep three selection flags, payType and the confirm
 * button's colour, clickability and label consistent. The confirm handler reads those same flags
 * and reports the raw amount and payType to an OnPayConfirmListener before dismissing.
 */
package io.quanorix.hashare.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 订单支付弹窗
 *
 */
public final class PayMethodDialog {

    /**
     * Pay-type codes passed as the second argument of OnPayConfirmListener.onConfirm; payType
     * holds the code of whichever option was clicked last.
     */
    public static final int BANK_TYPE = 1;
    public static final int OVERSEA_BANK_TYPE = 2;
    public static final int USDT_TYPE = 3;

    private Context context;
    private Display display;

    private Dialog dialog;
    private String remark;
    /**
     * Decimal text parsed by BigDecimal in both build methods, so it must be set before building:
     * null throws NullPointerException and non-numeric text throws NumberFormatException. It is
     * also passed unchanged to onConfirm and shown unformatted after the bank option is clicked.
     */
    private String amount;
    /**
     * Shown after a dollar sign when the overseas bank option is clicked; it is never parsed, and
     * string concatenation turns a null value into the text "null".
     */
    private String overseaAmount;
    /**
     * Amount rounded up to two decimals; written by a build method and read later by the USDT
     * click handler.
     */
    private String formattedAmount;
    private TextView cancelView;
    private TextView confirmView;
    private Button bankCheckbox;
    private Button usdtCheckbox;
    private TextView termsText;
    private Button overseaBankCheckbox;
    private CheckBox agreeTermsCheckbox;

    /**
     * Starts at USDT_TYPE to match usdtSelected. A click sets the clicked option's code even when
     * that click deselects it, so payType alone does not tell whether anything is selected.
     */
    private int  payType = USDT_TYPE;

    /**
     * Selection flags. The confirm button turns blue and clickable only when the terms box is
     * checked and the relevant flag is true. In the full dialog each option's click clears the
     * other two flags and toggles its own, so at most one is true afterward.
     */
    private boolean usdtSelected = true;
    private boolean bankSelected = false;
    private boolean overseaBankSelected = false;


    /**
     * Captures the default display once so the build methods can size the dialog to its width.
     */
    public PayMethodDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call only after a build method, since dialog is created there and is null before.
     */
    public PayMethodDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Picks the Chinese layout when the stored "language_" preference is "zh", falling back to the
     * device locale's language when unset, and the English layout otherwise. It then binds the
     * three payment options, the terms box and the terms link, and returns this for chaining.
     */
    public PayMethodDialog buildPayMethodDialog() {
        Locale locale = Locale.getDefault();
        View divView = null;
        if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
            divView = LayoutInflater.from(context).inflate(R.layout.pay_method_alertdialog, null);
        } else {
            divView = LayoutInflater.from(context).inflate(R.layout.pay_method_alertdialog_en, null);
        }

        LinearLayout llLayoutBg = divView.findViewById(R.id.lLayout_bg);
        cancelView = divView.findViewById(R.id.cancel_dialog);
        confirmView = divView.findViewById(R.id.confirm_pay_btn);
        usdtCheckbox = divView.findViewById(R.id.usdt_checkbox);
        bankCheckbox = divView.findViewById(R.id.bank_checkbox);
        overseaBankCheckbox = divView.findViewById(R.id.oversea_bank_checkbox);
        agreeTermsCheckbox = divView.findViewById(R.id.agree_buy_terms);
        termsText = divView.findViewById(R.id.buy_terms_text);
        // Underlines the terms text so it reads as a link. setFlags replaces the paint's existing
        // flags, so the next line turns anti-aliasing back on.
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转购买条款
                Locale locale = Locale.getDefault();
                String htmlUrl = null;
                // Re-reads the language at tap time so the agreement page matches the current
                // preference, then opens the bundled HTML asset in a protocol dialog.
                if (!"zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
                    htmlUrl = "file:///android_asset/power_service_agreement_en.html";
                } else {
                    htmlUrl = "file:///android_asset/power_service_agreement_zh.html";
                }
                DialogFactory.showProtocolDialog(context,null,htmlUrl,null);

            }
        });

        // ROUND_UP rounds away from zero at the second decimal, so "12.341" becomes 12.35 and "5"
        // becomes 5.00. The pattern "0.00#" then prints "12.35" and "5.00", always keeping at
        // least two decimals.
        BigDecimal decimal = new BigDecimal(amount);
        decimal = decimal.setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat decimalFormat = new DecimalFormat("0.00#");
        formattedAmount = decimalFormat.format(decimal);

        // The initial label shows the yen sign with the rounded amount even though USDT is
        // preselected. setClickable(false) keeps the button inert until the terms box and a
        // selection enable it.
        confirmView.setText(ResourceUtils.getString(context, R.string.confirm_pay) + "　" + Html.fromHtml("&yen") + formattedAmount);
        confirmView.setClickable(false);

        // Clears the bank flags, toggles USDT, resets the other two backgrounds, recomputes the
        // confirm state, and relabels the button with the rounded amount plus "USDT". Example:
        // with USDT already selected, a click deselects it, leaves payType at USDT_TYPE and greys
        // the button even if the terms are agreed.
        usdtCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankSelected = false;
                overseaBankSelected = false;
                usdtSelected = !usdtSelected;
                payType = USDT_TYPE;
                if (usdtSelected) {
                    usdtCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_selected));
                } else {
                    usdtCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                }

                bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));

                // Blue and clickable only when the terms are agreed and this option ended up
                // selected; every other combination gives the grey, non-clickable button.
                if (agreeTermsCheckbox.isChecked()) {
                    if (usdtSelected) {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                        confirmView.setClickable(true);

                    } else {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                        confirmView.setClickable(false);

                    }
                } else {
                    confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmView.setClickable(false);

                }

                confirmView.setText(ResourceUtils.getString(context, R.string.confirm_pay) + "　" + formattedAmount + "USDT");

            }
        });
        // Mirrors the USDT handler but labels the button with the yen sign and the raw amount
        // string, not the rounded one, so "12.341" is shown as is.
        bankCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usdtSelected = false;
                overseaBankSelected = false;
                bankSelected = !bankSelected;
                payType = BANK_TYPE;
                if (bankSelected) {
                    bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_selected));
                } else {
                    bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                }

                usdtCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));

                if (agreeTermsCheckbox.isChecked()) {
                    if (bankSelected) {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                        confirmView.setClickable(true);

                    } else {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                        confirmView.setClickable(false);

                    }
                } else {
                    confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmView.setClickable(false);

                }
                confirmView.setText(ResourceUtils.getString(context, R.string.confirm_pay) + "　" + Html.fromHtml("&yen") + amount);

            }
        });
        // Mirrors the other handlers, labelling the button with a dollar sign and overseaAmount.
        overseaBankCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usdtSelected = false;
                bankSelected = false;
                overseaBankSelected = !overseaBankSelected;
                payType = OVERSEA_BANK_TYPE;
                if (overseaBankSelected) {
                    overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_selected));
                } else {
                    overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                }

                bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                usdtCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));

                if (agreeTermsCheckbox.isChecked()) {
                    if (overseaBankSelected) {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                        confirmView.setClickable(true);

                    } else {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                        confirmView.setClickable(false);

                    }
                } else {
                    confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmView.setClickable(false);

                }
                confirmView.setText(ResourceUtils.getString(context, R.string.confirm_pay) + "　$" + overseaAmount);

            }
        });

        // Re-evaluates the button against all three flags when the terms box toggles: checking it
        // with nothing selected leaves the button grey, and unchecking it always greys it.
        agreeTermsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (overseaBankSelected || usdtSelected || bankSelected) {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                        confirmView.setClickable(true);
                    } else {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                        confirmView.setClickable(false);

                    }
                } else {
                    confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmView.setClickable(false);

                }

            }
        });

        // Places the dialog at the bottom of the screen with a transparent window so the layout's
        // own background shows, and stretches the root layout to the full display width.
        dialog = new Dialog(context, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(divView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        llLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Follows the same flow as buildPayMethodDialog, but uses the miner layouts and offers only
     * the bank and overseas bank options. Its handlers toggle between those two flags.
     */
    public PayMethodDialog buildMinerPayMethodDialog() {
        Locale locale = Locale.getDefault();
        View divView = null;
        if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
            divView = LayoutInflater.from(context).inflate(R.layout.miner_pay_method_alertdialog, null);
        } else {
            divView = LayoutInflater.from(context).inflate(R.layout.miner_pay_method_alertdialog_en, null);
        }

        LinearLayout llLayoutBg = divView.findViewById(R.id.lLayout_bg);
        cancelView = divView.findViewById(R.id.cancel_dialog);
        confirmView = divView.findViewById(R.id.confirm_pay_btn);
        bankCheckbox = divView.findViewById(R.id.bank_checkbox);
        overseaBankCheckbox = divView.findViewById(R.id.oversea_bank_checkbox);
        agreeTermsCheckbox = divView.findViewById(R.id.agree_buy_terms);
        termsText = divView.findViewById(R.id.buy_terms_text);
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Locale locale = Locale.getDefault();
                String htmlUrl = null;
                if (!"zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
                    htmlUrl = "file:///android_asset/power_service_agreement_en.html";
                } else {
                    htmlUrl = "file:///android_asset/power_service_agreement_zh.html";
                }
                DialogFactory.showProtocolDialog(context,null,htmlUrl,null);

            }
        });

        BigDecimal decimal = new BigDecimal(amount);
        decimal = decimal.setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat decimalFormat = new DecimalFormat("0.00#");
        formattedAmount = decimalFormat.format(decimal);

        confirmView.setText(ResourceUtils.getString(context, R.string.confirm_pay) + "　" + Html.fromHtml("&yen") + formattedAmount);
        confirmView.setClickable(false);

        bankCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the overseas flag, since this layout has no USDT option to reset.
                overseaBankSelected = false;
                bankSelected = !bankSelected;
                payType = BANK_TYPE;
                if (bankSelected) {
                    bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_selected));
                } else {
                    bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                }
                overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));

                if (agreeTermsCheckbox.isChecked()) {
                    if (bankSelected) {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                        confirmView.setClickable(true);

                    } else {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                        confirmView.setClickable(false);

                    }
                } else {
                    confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmView.setClickable(false);

                }
                confirmView.setText(ResourceUtils.getString(context, R.string.confirm_pay) + "　" + Html.fromHtml("&yen") + amount);
            }
        });
        overseaBankCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankSelected = false;
                overseaBankSelected = !overseaBankSelected;
                payType = OVERSEA_BANK_TYPE;
                if (overseaBankSelected) {
                    overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_selected));
                } else {
                    overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                }

                bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));

                if (agreeTermsCheckbox.isChecked()) {
                    if (overseaBankSelected) {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                        confirmView.setClickable(true);

                    } else {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                        confirmView.setClickable(false);

                    }
                } else {
                    confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmView.setClickable(false);

                }
                confirmView.setText(ResourceUtils.getString(context, R.string.confirm_pay) + "　$" + overseaAmount );


            }
        });

        // Enables the button when the terms are checked and either bank flag is set.
        agreeTermsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (bankSelected || overseaBankSelected) {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                        confirmView.setClickable(true);
                    } else {
                        confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                        confirmView.setClickable(false);

                    }
                } else {
                    confirmView.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmView.setClickable(false);

                }

            }
        });

        dialog = new Dialog(context, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(divView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        llLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }



    public PayMethodDialog setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Must run before a build method, which parses the value. Setting it after building changes
     * what onConfirm and the bank label receive, but not the already formatted amount.
     */
    public PayMethodDialog setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    /**
     * Read only when the overseas option is clicked, so it may be set before or after building.
     */
    public PayMethodDialog setOverseaAmount(String overseaAmount) {
        this.overseaAmount = overseaAmount;
        return this;
    }

    /**
     * Must follow a build method, because confirmView is bound there. setOnClickListener makes the
     * view clickable again, so the handler re-checks the terms box and the flags itself instead of
     * relying on setClickable. On success it reports the raw amount and payType, then dismisses.
     */
    public PayMethodDialog setOnConfirmListener(final OnPayConfirmListener listener) {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeTermsCheckbox.isChecked()) {

                    if (overseaBankSelected || usdtSelected || bankSelected) {
                        if (listener != null) {
                            listener.onConfirm(amount, payType);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                }
            }
        });
        return this;
    }

    /**
     * Runs the caller's listener, if one is given, before dismissing; must follow a build method.
     */
    public PayMethodDialog setOnCancelListener(final View.OnClickListener cancelListener) {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        return this;
    }


    /**
     * Does nothing once dismiss() has cleared dialog, so a dismissed instance has to be rebuilt
     * before it can be shown again.
     */
    public PayMethodDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    /**
     * Unlike the button handlers, which dismiss without clearing the field, this nulls dialog, so
     * later show() calls do nothing and isShowing() returns false.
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
     * Receives the unrounded amount string and one of the three type constants.
     */
    public interface OnPayConfirmListener {
        void onConfirm(String amount, int payType);
    }
}
