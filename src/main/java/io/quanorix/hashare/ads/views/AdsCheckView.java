/*
 * A two-way amount input that converts between a coin and a legal currency using one exchange
 * rate. The flipped flag picks the direction: true (the default look) means the typed amount is in
 * coin and the description shows its legal value as amount × rate; false means the amount is legal
 * money and the description shows amount ÷ rate in coin. Tapping the swap area toggles the
 * direction and converts the typed number in place. A ContentChangeListener, if set, hears every
 * state change and every edit of the amount.
 */
package io.quanorix.hashare.ads.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.BankNames;

import lorraro.commonlibs.utils.NumberUtils;

public class AdsCheckView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout swapWrapper;
    private ImageView leftIcon, rightIcon;
    private TextView coinTypeText, legalTypeText, descText;
    private EditText amountEdit;
    /**
     * Stays 0 until setCoinTypes is called; every conversion multiplies or divides by it.
     */
    private double exchangeRate;

    /**
     * true in the default look (coin emphasized, left icon shown); showDefaultState sets it true
     * and showFlippedState sets it false.
     */
    private boolean flipped;

    private ContentChangeListener contentChangeListener;

    /**
     * Clearing the text fires the watcher first, which already blanks the description and notifies
     * onAmountChanged; the default state is restored next and the description is blanked once
     * more.
     */
    public void reset() {
        getEtAds().setText("");
        showDefaultState();
        descText.setText("");
    }

    /**
     * onStateChanged runs after every direction change, including showDefaultState during
     * initViews when a listener is already set; onAmountChanged runs on every edit of the amount,
     * also on edits made by this view itself.
     */
    public interface ContentChangeListener {
        void onStateChanged();

        void onAmountChanged(EditText editText);
    }

    public void setOnContentChangeListener(ContentChangeListener contentChangeListener) {
        this.contentChangeListener = contentChangeListener;
    }

    public AdsCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this view itself, but the children are only looked up in
        // onFinishInflate, so the view fields stay null until then.
        inflate(context, R.layout.view_ads_check, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_ads_check_left);
        rightIcon = (ImageView) findViewById(R.id.iv_ads_check_right);
        coinTypeText = (TextView) findViewById(R.id.tv_coin_type);
        legalTypeText = (TextView) findViewById(R.id.tv_legal_type);
        amountEdit = (EditText) findViewById(R.id.et_ads_check);
        descText = (TextView) findViewById(R.id.tv_ads_desc);
        swapWrapper = (RelativeLayout) findViewById(R.id.rl_iv_wrapper);

        // Runs before any listener is attached here, so the view always starts in coin-input mode
        // with flipped true.
        showDefaultState();

        swapWrapper.setOnClickListener(this);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener is notified before the description is rebuilt, on every edit.
                if (contentChangeListener != null) {
                    contentChangeListener.onAmountChanged(amountEdit);
                }

                // Empty input clears the estimate instead of parsing an empty string.
                if (editable.length() == 0) {
                    descText.setText("");
                } else {
                    // Coin input: e.g. with rate 7, typing 10 shows "≈ 70" followed by the legal
                    // currency name, as formatted by formatPrice.
                    if (isFlipped()) {
                        descText.setText("≈ " + BankNames.formatPrice(NumberUtils.parseDouble(editable.toString()) * exchangeRate) + " " + legalTypeText.getText().toString());
                    } else {
                        // Legal input: with rate 7, typing 70 shows "≈ 10" followed by the coin
                        // name.
                        descText.setText("≈ " + BankNames.format(NumberUtils.parseDouble(editable.toString()) / exchangeRate) + " " + coinTypeText.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Only stores the labels and rate; an estimate already on screen is not recomputed until the
     * next edit or swap.
     */
    public void setCoinTypes(String coinType, String legalType, double exchangeRate) {
        coinTypeText.setText(coinType);
        legalTypeText.setText(legalType);
        this.exchangeRate = exchangeRate;
    }

    public TextView getTvDes() {
        return descText;
    }

    public EditText getEtAds() {
        return amountEdit;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Reads flipped before inverting it, so each branch applies the look of the opposite state;
     * for example flipped true gives the same look as showFlippedState and then sets flipped
     * false.
     */
    public void toggle() {
        leftIcon.setVisibility(flipped ? GONE : VISIBLE);

        rightIcon.setVisibility(flipped ? VISIBLE : GONE);

        coinTypeText.setTextColor(getContext().getResources().getColor(flipped ? R.color.default_light_grey_color : R.color.default_blue_color));

        legalTypeText.setTextColor(getContext().getResources().getColor(flipped ? R.color.default_blue_color : R.color.default_light_grey_color));

        coinTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, flipped ? 12f : 14f);

        legalTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, flipped ? 14f : 12f);

        // The flag changes only after the look is applied, and the listener runs after that, so it
        // sees the new value from isFlipped.
        flipped = !flipped;
        if (contentChangeListener != null)
            contentChangeListener.onStateChanged();
    }

    /**
     * Unlike toggle, sets the state directly, so calling it twice leaves the same result.
     */
    public void showDefaultState() {
        flipped = true;

        leftIcon.setVisibility(View.VISIBLE);

        rightIcon.setVisibility(View.GONE);

        coinTypeText.setTextColor(getContext().getResources().getColor(R.color.default_blue_color));

        legalTypeText.setTextColor(getContext().getResources().getColor(R.color.default_light_grey_color));

        coinTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        legalTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        if (contentChangeListener != null)
            contentChangeListener.onStateChanged();
    }

    /**
     * Mirror of showDefaultState with flipped false: legal currency emphasized and the right icon
     * shown.
     */
    public void showFlippedState() {
        flipped = false;

        leftIcon.setVisibility(View.GONE);

        rightIcon.setVisibility(View.VISIBLE);

        coinTypeText.setTextColor(getContext().getResources().getColor(R.color.default_light_grey_color));

        legalTypeText.setTextColor(getContext().getResources().getColor(R.color.default_blue_color));

        coinTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        legalTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        if (contentChangeListener != null)
            contentChangeListener.onStateChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == swapWrapper) {
            // Toggling first means the isFlipped test below reads the new direction, so the typed
            // number is converted from the old unit into the new one.
            toggle();

            // Nothing to convert; only the stale estimate is cleared.
            if (amountEdit.getText().length() == 0) {
                descText.setText("");
                return;
            }
            // Now coin input: e.g. rate 7 and 70 typed in legal money become 10, and the
            // description shows "≈ 70" in legal money again.
            if (isFlipped()) {
                // setText fires the watcher, which already rebuilds the description; the next line
                // writes it again with the same formula.
                amountEdit.setText(BankNames.format(NumberUtils.parseDouble(amountEdit.getText().toString()) / exchangeRate));
                descText.setText("≈ " + BankNames.formatPrice(NumberUtils.parseDouble(amountEdit.getText().toString()) * exchangeRate) + " " + legalTypeText.getText().toString());
            } else {
                // Now legal input: e.g. rate 7 and 10 coin become 70, and the description shows "≈
                // 10" in coin.
                amountEdit.setText(BankNames.formatPrice(NumberUtils.parseDouble(amountEdit.getText().toString()) * exchangeRate));
                descText.setText("≈ " + BankNames.format(NumberUtils.parseDouble(amountEdit.getText().toString()) / exchangeRate) + " " + coinTypeText.getText().toString());
            }
            // Moves the cursor to the end of the converted text so further typing appends to it.
            amountEdit.setSelection(amountEdit.getText().length());
        }
    }
}
