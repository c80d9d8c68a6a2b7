/*
 * Lets the user set an ad's price either as a fixed value or as an exchange-based price, and
 * returns the result as an AdsPriceEntity. An exchange-based price is built from an exchange
 * picked in a picker, a margin percentage and an adjustment. Starting values come from the intent
 * extras, or from AdsDefaults when no entity is passed, and initViews applies them to the
 * checkboxes, fields and sign labels. applyFixMode and applyExchangeMode keep the two checkboxes
 * mutually exclusive. fillPriceEntity reads the views back into priceEntity, and both the Confirm
 * button and the Calculate request use that object. Calculate replies come back through
 * SocketManager callbacks, which hand off to handler to update the screen.
 */
package io.quanorix.hashare.ads.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.defaults.AdsDefaults;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.WalletManager;

import java.util.ArrayList;
import java.util.Arrays;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ArrayUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.pickView.PickerView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsPublishPriceActivity extends BaseActivity {

    /**
     * Key used both for the entity passed in by start and for the entity returned in the result
     * intent on Confirm.
     */
    public static final String EXTRA_DELIVER_ADS_PRICE_ENTITY = "io.quanorix.hashare.EXTRA_deliver_ads_price_entity";
    /**
     * Codes the SendCallback in requestCalculate posts to handler, one for each outcome of the
     * request.
     */
    private static final int MSG_PRICE_RESULT = 1;
    private static final int MSG_FAILURE = 2;
    private static final int MSG_TIMEOUT = 3;

    /**
     * Resolved once from the application context when the class initialises, so every instance
     * shares the same values.
     */
    private static final int COLOR_ABS_BLACK = ResourceUtils.getColor(Lorraro.getAppContext(), R.color.abs_black);
    private static final int COLOR_DEFAULT_KEY = ResourceUtils.getColor(Lorraro.getAppContext(), R.color.default_key_color);
    private static final int COLOR_LIGHT_BLACK = ResourceUtils.getColor(Lorraro.getAppContext(), R.color.default_light_black_color);

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.picker_view_container)
    View mPickViewContainer;
    @BindView(R.id.exchange_text)
    TextView mExchangeText;
    @BindView(R.id.adjument_price_margin_value)
    EditText mPriceMarginEdit;
    @BindView(R.id.adjument_price_adjument_value)
    EditText mPriceAdjumentEdit;
    @BindView(R.id.adjument_price_margin_percent)
    TextView mPriceMarginPercentText;
    @BindView(R.id.rate_title)
    TextView mRateTitleText;
    @BindView(R.id.exchange_picker)
    PickerView mPickView;
    @BindView(R.id.btn_caculate)
    View mCaculateBtn;
    @BindView(R.id.fix_checkbox)
    CheckBox mFixCheckBox;
    @BindView(R.id.exchange_checkbox)
    CheckBox mExchangeCheckBox;
    @BindView(R.id.fix_edit_input)
    EditText mFixedEditText;
    @BindView(R.id.adjument_unit)
    TextView mUnitText;

    @BindView(R.id.caculate_container)
    View mCaculateContainer;
    @BindView(R.id.caculate_category)
    TextView mCaculateCategoryText;
    @BindView(R.id.margin_po_ne_text)
    TextView mMarginPositiveAndNegativeText;
    @BindView(R.id.adjument_po_ne_text)
    TextView mAdjumentPositiveAndNegativeText;

    /**
     * Loaded from R.array.exchange; priceEntity.exchange stores a position in this array, so the
     * array's order is part of the stored data.
     */
    private String[] exchangeOptions;
    private String currency;
    private AdsPriceEntity priceEntity;

    /**
     * Used unless an EXTRA_coin extra is supplied; it is passed to walletManager.calculate to
     * interpret the reply.
     */
    private String coin = "BTC";

    private final SocketManager imManager = SocketManager.getInstance();
    private final WalletManager walletManager = WalletManager.getInstance();
    private final AdsDefaults adsDefaults = AdsDefaults.getInstance();

    /**
     * Set by onSuccess before MSG_PRICE_RESULT is sent; the handler reads it back from this field,
     * since the message carries no payload.
     */
    private double calculatedPrice;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            switch (msg.what) {
                case MSG_PRICE_RESULT:
                    mFixedEditText.setText(String.valueOf(calculatedPrice));
                    break;
                case MSG_FAILURE:
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                case MSG_TIMEOUT:
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deliver_ads_price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Each extra is optional; a missing one leaves currency null, coin at "BTC" and
        // priceEntity null, to be filled from AdsDefaults later.
        if (intent != null) {
            if (intent.hasExtra("io.quanorix.hashare.EXTRA_currency")) {
                currency = intent.getStringExtra("io.quanorix.hashare.EXTRA_currency");
            }
            if (intent.hasExtra(EXTRA_DELIVER_ADS_PRICE_ENTITY)) {
                priceEntity = (AdsPriceEntity) intent.getSerializableExtra(EXTRA_DELIVER_ADS_PRICE_ENTITY);
            }
            if (intent.hasExtra("io.quanorix.hashare.EXTRA_coin")) {
                coin = intent.getStringExtra("io.quanorix.hashare.EXTRA_coin");
            }
        }
        initViews();
    }

    /**
     * Order matters here: the checkbox listeners are registered before the entity is restored, so
     * the setChecked calls below switch the screen's mode. The sign tags are set before the
     * restore so it can flip them to false.
     */
    private void initViews() {
        mTopContentView.setTitle(R.string.Price);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fillPriceEntity creates the entity if none exists, so the result extra is never
                // null.
                fillPriceEntity();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DELIVER_ADS_PRICE_ENTITY, priceEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mPickView.setMaxTextSize(ResourceUtils.getDimension(mContext, R.dimen.text_size_minor_large));
        mPickView.setMinTextSize(ResourceUtils.getDimension(mContext, R.dimen.text_size_sub_medium));
        // When the array has entries the first one is shown and selected by default, until a
        // restored entity overrides it.
        exchangeOptions = ResourceUtils.getStringArray(mContext, R.array.exchange);
        if (!ArrayUtils.isEmpty(exchangeOptions)) {
            mExchangeText.setText(exchangeOptions[0]);
            ArrayList<String> options = new ArrayList<>(Arrays.asList(exchangeOptions));
            mPickView.setData(options);
            mPickView.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        mExchangeText.setText(text);
                    }
                }
            });
            mPickView.setSelected(0);
        }
        if (!TextUtils.isEmpty(currency)) {
            mUnitText.setText(currency);
        }
        // The doubled percent sign prints a literal "%", giving the label followed by " (%)".
        mRateTitleText.setText(String.format("%s (%%)", ResourceUtils.getString(mContext, R.string.Commission_rate)));
        mPriceMarginEdit.requestFocus();
        mCaculateCategoryText.setText(R.string.Calculate_tip);
        // Called before the checkbox listeners exist, so unchecking the fixed checkbox here runs
        // no callback; the screen opens in exchange mode.
        applyExchangeMode(true);

        // listeners
        mFixCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyFixMode(isChecked);
            }
        });

        mExchangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyExchangeMode(isChecked);
            }
        });

        // Each tag holds the sign as a Boolean, true meaning "+". onClick and fillPriceEntity both
        // cast it back, so it must be set before either can run.
        mMarginPositiveAndNegativeText.setTag(true);
        mAdjumentPositiveAndNegativeText.setTag(true);

        InputFilter[] filters = new InputFilter[]{
                PriceInputFilter.create(100_000_000D, 0d)
        };

        mFixedEditText.setFilters(filters);

        mCaculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingMessage(ResourceUtils.getString(
                        mContext, R.string.Calculating), false);
                requestCalculate();
            }
        });

        // With no entity in the intent, the saved default is used. Its reference is kept, so later
        // edits made by fillPriceEntity apply to that same object.
        if (priceEntity == null && adsDefaults.getPriceEntity() != null) {
            priceEntity = adsDefaults.getPriceEntity();
        }

        if (priceEntity != null) {
            // mType 0 is a fixed price and 1 is exchange-based. setChecked fires the listeners
            // above, so the matching mode is applied. Any other value changes neither checkbox.
            switch (priceEntity.mType) {
                case 0:
                    mFixCheckBox.setChecked(true);
                    mExchangeCheckBox.setChecked(false);
                    break;
                case 1:
                    mFixCheckBox.setChecked(false);
                    mExchangeCheckBox.setChecked(true);
                    mPickView.setSelected(priceEntity.exchange);
                    mExchangeText.setText(exchangeOptions[priceEntity.exchange]);
                    break;
            }
            // The stored margin is a fraction and the field shows its magnitude as a percent, with
            // the sign kept in the label. For example, a margin of -0.5 shows "50.0" with "-".
            mPriceMarginEdit.setText(String.format("%s", Math.abs(priceEntity.margin) * 100));
            mPriceAdjumentEdit.setText(String.format("%s", Math.abs(priceEntity.adjustment)));

            if (priceEntity.margin < 0) {
                mMarginPositiveAndNegativeText.setTag(false);
                mMarginPositiveAndNegativeText.setText("-");
            }

            if (priceEntity.adjustment < 0) {
                mAdjumentPositiveAndNegativeText.setTag(false);
                mAdjumentPositiveAndNegativeText.setText("-");
            }

            // A price of 0 counts as unset and leaves the field empty.
            if (priceEntity.price != 0) {
                mFixedEditText.setText(String.format("%s", priceEntity.price));
            }
        }

        // Installed after the restored text is set, so these filters do not apply to the values
        // written above. The fixed-price filter was installed earlier, so it does apply to the
        // restored price.
        InputFilter[] marginFilter = new InputFilter[]{
                PriceInputFilter.create(100d, 0d).setDecimalPlaces(1)
        };

        mPriceMarginEdit.setFilters(marginFilter);

        PriceInputFilter priceFilter = PriceInputFilter.create(0d, 0d).setDecimalPlaces(2);
        priceFilter.setAllowNegative(true);

        mPriceAdjumentEdit.setFilters(new InputFilter[]{priceFilter});
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * Flips the Boolean tag of the tapped label and redraws it as "+" or "-". The value only takes
     * effect when fillPriceEntity next runs.
     */
    @OnClick({R.id.margin_po_ne_text, R.id.adjument_po_ne_text})
    void onClick(View view) {
        final int id = view.getId();
        boolean isPositive;
        switch (id) {
            case R.id.margin_po_ne_text:
                isPositive = !((boolean) mMarginPositiveAndNegativeText.getTag());
                mMarginPositiveAndNegativeText.setTag(isPositive);
                mMarginPositiveAndNegativeText.setText(isPositive ? "+" : "-");
                break;
            case R.id.adjument_po_ne_text:
                isPositive = !((boolean) mAdjumentPositiveAndNegativeText.getTag());
                mAdjumentPositiveAndNegativeText.setTag(isPositive);
                mAdjumentPositiveAndNegativeText.setText(isPositive ? "+" : "-");
                break;
        }
    }

    /**
     * Checking the fixed checkbox unchecks the exchange checkbox, whose listener then runs
     * applyExchangeMode(false) and applies the mirrored state again. The loop stops because
     * setChecked with an unchanged value fires no callback. In fixed mode the price field takes
     * number input and is cleared; otherwise TYPE_NULL leaves it only for showing calculated
     * prices.
     */
    private void applyFixMode(boolean on) {
        mFixedEditText.requestFocus();
        mExchangeCheckBox.setChecked(!on);
        mExchangeCheckBox.setTextColor(getTextColor(on));
        mUnitText.setTextColor(on ? COLOR_LIGHT_BLACK : COLOR_DEFAULT_KEY);
        setInputsEnabled(!on);
        mPickViewContainer.setVisibility(on ? View.GONE : View.VISIBLE);
        mCaculateContainer.setVisibility(on ? View.GONE : View.VISIBLE);
        mFixedEditText.setInputType(on ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_NULL);
        if (on) mFixedEditText.setText("");
    }

    /**
     * Mirror of applyFixMode for exchange mode. It does not clear the price field, so a previous
     * price stays until a calculation overwrites it.
     */
    private void applyExchangeMode(boolean on) {
        mPriceMarginEdit.requestFocus();
        mFixCheckBox.setChecked(!on);
        mFixCheckBox.setTextColor(getTextColor(on));
        mUnitText.setTextColor(on ? COLOR_DEFAULT_KEY : COLOR_LIGHT_BLACK);
        setInputsEnabled(on);
        mPickViewContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        mCaculateContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        mFixedEditText.setInputType(on ? InputType.TYPE_NULL : InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Rewrites priceEntity in place from the views. The exchange index is found by
     * case-insensitive name match; if nothing matches, the previous index is kept. In fixed mode
     * the index is set to -1.
     */
    private void fillPriceEntity() {
        if (priceEntity == null) {
            priceEntity = new AdsPriceEntity();
        }
        priceEntity.mType = mFixCheckBox.isChecked() ? 0 : 1;
        priceEntity.price = NumberUtils.parseDouble(mFixedEditText.getText().toString());
        if (priceEntity.mType == 1) {
            final String exchange = mExchangeText.getText().toString();
            if (!TextUtils.isEmpty(exchange) && exchangeOptions != null) {
                final int length = exchangeOptions.length;
                for (int i = 0; i < length; i++) {
                    final String exchangeName = exchangeOptions[i];
                    if (exchangeName.equalsIgnoreCase(exchange)) {
                        priceEntity.exchange = i;
                        break;
                    }
                }
            }
        } else {
            priceEntity.exchange = -1;
        }
        // The percent text becomes a fraction and is then negated if the sign label is "-". For
        // example, "2" gives 2/100 = 0.02 before NumberUtils.round, and -0.02 with "-".
        priceEntity.margin = NumberUtils.round(NumberUtils.parseDouble(mPriceMarginEdit.getText().toString()) / 100);
        priceEntity.margin = (boolean) mMarginPositiveAndNegativeText.getTag() ? priceEntity.margin : 0 - priceEntity.margin;
        priceEntity.adjustment = NumberUtils.parseDouble(mPriceAdjumentEdit.getText().toString());
        priceEntity.adjustment = (boolean) mAdjumentPositiveAndNegativeText.getTag() ? priceEntity.adjustment : 0 - priceEntity.adjustment;
    }

    /**
     * Fills the entity first so the request carries the current inputs rather than the values
     * restored at startup. Every callback outcome ends up on handler.
     */
    private void requestCalculate() {
        fillPriceEntity();
        GdpPack pack = RequestFactory.setExchangeMargin(
                SessionManager.currentUserId(),
                currency,
                priceEntity.exchange,
                priceEntity.margin,
                priceEntity.adjustment
        );
        queueShortCode(pack.getSeq());
        imManager.send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack pack) {
                // The reply pack and the coin are turned into a price string by WalletManager,
                // parsed and stored before the UI is notified.
                calculatedPrice = NumberUtils.parseDouble(walletManager.calculate(coin, pack));
                handler.sendEmptyMessage(MSG_PRICE_RESULT);
            }

            @Override
            public void onFailure(int errorCode) {
                handler.sendEmptyMessage(MSG_FAILURE);
            }

            @Override
            public void onTimeout() {
                handler.sendEmptyMessage(MSG_TIMEOUT);
            }
        });
    }

    /**
     * Returns the key color when on and black otherwise; the mode methods use it for the opposite
     * checkbox's label.
     */
    private static int getTextColor(boolean on) {
        return on ? COLOR_DEFAULT_KEY : COLOR_ABS_BLACK;
    }

    /**
     * Enables or disables the margin and adjustment fields together and greys them, and the
     * percent label, when disabled.
     */
    private void setInputsEnabled(boolean isEnabled) {
        mPriceMarginEdit.setEnabled(isEnabled);
        mPriceAdjumentEdit.setEnabled(isEnabled);
        mPriceMarginEdit.setTextColor(isEnabled ? COLOR_ABS_BLACK : COLOR_DEFAULT_KEY);
        mPriceAdjumentEdit.setTextColor(isEnabled ? COLOR_ABS_BLACK : COLOR_DEFAULT_KEY);
        mPriceMarginPercentText.setTextColor(isEnabled ? COLOR_ABS_BLACK : COLOR_DEFAULT_KEY);
    }

    /**
     * Adds only non-empty extras, so onCreate keeps its defaults for any that are left out. The
     * entity chosen on Confirm comes back under requestCode.
     */
    public static void start(Fragment fm, String currency, AdsPriceEntity entity,
                             String coin, int requestCode) {
        final Intent intent = new Intent(Lorraro.getAppContext(), AdsPublishPriceActivity.class);
        if (!TextUtils.isEmpty(currency)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_currency", currency);
        }
        if (entity != null) {
            intent.putExtra(EXTRA_DELIVER_ADS_PRICE_ENTITY, entity);
        }
        if (!TextUtils.isEmpty(coin)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        }
        ActivityUtils.startActivityForResult(fm, intent, requestCode);
    }

}
