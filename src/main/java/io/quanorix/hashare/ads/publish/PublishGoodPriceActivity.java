/*
 * Edits an ad item's price as a coin amount and a currency amount, kept in step through an
 * exchange rate, and returns the result as an AdsGoodsPriceEntity. onCreate reads the optional
 * existing entity and coin code, registers for events, then asks AdsManager for the rate between
 * the coin and the anchor currency. That rate arrives later as an ExchangeRateEvent on the main
 * thread. Picking another currency in the embedded fragment repeats the fetch. While one field has
 * focus, edits in it are converted into the other. Confirm validates the coin amount and returns
 * the entity.
 */
package io.quanorix.hashare.ads.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.AdsManager;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.setting.currency.CurrencySelectListener;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.BankNames;
import io.quanorix.hashare.wallet.ExchangeRateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class PublishGoodPriceActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, CurrencySelectListener {

    public static final String EXTRA_ADS_GOODS_PRICE_ENTITY = "io.quanorix.hashare.EXTRA_adsGoodsPriceEntity";
    public static final int REQUEST_CODE = 153;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.currency_et)
    EditText mCurrencyEdit;
    @BindView(R.id.coin_et)
    EditText mCoinEdit;
    @BindView(R.id.price_btn)
    RadioButton mCurrencyRadioBtn;
    @BindView(R.id.coin_btn)
    RadioButton mCoinRadioBtn;
    @BindView(R.id.currency_text)
    TextView mCurrencyText;
    @BindView(R.id.coin_text)
    TextView mCoinText;
    /**
     * Stays 0 until a successful ExchangeRateEvent arrives; afterTextChanged skips conversion
     * while it is 0, which also keeps currency / exchangeRate from dividing by zero.
     */
    private double exchangeRate;
    private final LoginManager userManager = LoginManager.getInstance();
    /**
     * These two focus flags tell afterTextChanged which field the user is typing in, so conversion
     * runs in that direction only.
     */
    private boolean coinEditFocused;
    private boolean currencyEditFocused;
    /**
     * The coin code from start; it is used for the rate lookup and shown in mCoinText when
     * non-empty.
     */
    private String coinExtra;
    private AdsGoodsPriceEntity goodsPriceEntity;
    private GoodsSelectCurrencyFragment currencyFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_good_price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Returning here skips both the event-bus registration and the view setup.
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_ADS_GOODS_PRICE_ENTITY)) {
            goodsPriceEntity = ((AdsGoodsPriceEntity) intent.getSerializableExtra(EXTRA_ADS_GOODS_PRICE_ENTITY));
        }
        if (intent.hasExtra("io.quanorix.hashare.EXTRA_coin")) {
            coinExtra = intent.getStringExtra("io.quanorix.hashare.EXTRA_coin");
        }
        // Registration comes before initViews, because initViews starts the rate fetch whose
        // ExchangeRateEvent reaches only registered subscribers.
        AppHelper.registerEventBus(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps rate events from reaching a destroyed screen.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Price);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPrice();
            }
        });
        mCurrencyEdit.setOnFocusChangeListener(this);
        mCoinEdit.setOnFocusChangeListener(this);
        // The currency picker is found by its id in this screen's fragment manager; the listener
        // routes its picks to onCurrencySelected.
        currencyFragment = ((GoodsSelectCurrencyFragment) getSupportFragmentManager().findFragmentById(R.id.currency_fragment));
        currencyFragment.setSelectionListener(this);
        // A non-empty anchorCurrency on the entity wins; otherwise the user's own currency from
        // LoginManager is used.
        String currency = goodsPriceEntity != null && !TextUtils.isEmpty(goodsPriceEntity.anchorCurrency) ? goodsPriceEntity.anchorCurrency : userManager.getCurrency();
        updateAnchorCurrency(currency);

        if (goodsPriceEntity != null) {
            // Only the coin amount is restored here; the currency field is filled once the rate
            // event converts this coin value.
            mCoinEdit.setText(BankNames.format(goodsPriceEntity.coinPrice));
            // anchor 1 checks the currency button and 0 checks the coin button; any other value
            // unchecks both.
            mCurrencyRadioBtn.setChecked(goodsPriceEntity.anchor == 1);
            mCoinRadioBtn.setChecked(goodsPriceEntity.anchor == 0);
        }

        mCurrencyText.setText(goodsPriceEntity != null && !TextUtils.isEmpty(goodsPriceEntity.anchorCurrency) ? goodsPriceEntity.anchorCurrency : userManager.getCurrency());

        if (!TextUtils.isEmpty(coinExtra)) {
            mCoinText.setText(coinExtra);
        }
    }

    private void submitPrice() {
        String coinPrice = mCoinEdit.getText().toString();
        String currencyPrice = mCurrencyEdit.getText().toString();
        // An empty coin field, or one that parses to 0.0, is refused with a toast and the screen
        // stays open; for example, "0" is refused.
        if (TextUtils.isEmpty(coinPrice) || NumberUtils.parseDouble(coinPrice) == 0.0) {
            ToastUtils.showToast(mContext, R.string.Input_price);
        } else {
            if (goodsPriceEntity == null) {
                goodsPriceEntity = new AdsGoodsPriceEntity();
            }
            // The currency field is not validated; whatever NumberUtils.parseDouble returns for
            // its text is stored, even for empty text.
            goodsPriceEntity.currencyPrice = NumberUtils.parseDouble(currencyPrice);
            goodsPriceEntity.coinPrice = NumberUtils.parseDouble(coinPrice);
            goodsPriceEntity.anchor = mCurrencyRadioBtn.isChecked() ? 1 : 0;
            // The anchor currency comes from the fragment's current pick, not from the text in
            // mCurrencyText.
            goodsPriceEntity.anchorCurrency = currencyFragment.getCurrency();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ADS_GOODS_PRICE_ENTITY, goodsPriceEntity);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void updateAnchorCurrency(String anchorCurrency) {
        AdsManager.getInstance().fetchExchangeRate(coinExtra, anchorCurrency);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExchangeRateEvent event) {
        // Dismisses the loading shown by onCurrencySelected; the first fetch started from
        // initViews shows none.
        dismissLoading();
        // A failed fetch (any result other than 1) keeps the previous rate and label, so
        // conversion uses the old rate, or stays off if no rate has arrived yet.
        if (event == null || event.result != 1) {
            return;
        }
        exchangeRate = event.rate;
        mCurrencyText.setText(event.currency);
        // 点击发布价格之前就有金币价格，则直接转换为CurrencyPrice
        if (!TextUtils.isEmpty(mCoinEdit.getText().toString())) {
            // Coin is converted to currency by multiplying: coin 2 at rate 3.5 fills the currency
            // field with 7, formatted by BankNames.formatPrice.
            mCurrencyEdit.setText(BankNames.formatPrice((NumberUtils.parseDouble(mCoinEdit.getText().toString()) * exchangeRate)));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (exchangeRate == 0) {
            return;
        }
        if (currencyEditFocused) {
            double currency = NumberUtils.parseDouble(mCurrencyEdit.getText().toString());
            // The reverse direction divides: currency 7 at rate 3.5 gives coin 2. This setText
            // does not re-enter, because the watcher sits only on the focused field.
            mCoinEdit.setText(BankNames.format(currency / exchangeRate));

            // Clearing the source field also clears the target, rather than leaving the converted
            // value of empty text.
            if (mCurrencyEdit.getText().toString().equals("")) {
                mCoinEdit.setText("");
            }
        } else if (coinEditFocused) {
            double coin = NumberUtils.parseDouble(mCoinEdit.getText().toString());
            mCurrencyEdit.setText(BankNames.formatPrice(coin * exchangeRate));

            if (mCoinEdit.getText().toString().equals("")) {
                mCurrencyEdit.setText("");
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.currency_et:
                currencyEditFocused = hasFocus;
                if (hasFocus) {
                    // The watcher is attached on focus and removed on blur, so programmatic
                    // setText on the unfocused field never triggers conversion and the two fields
                    // cannot update each other in a loop.
                    mCurrencyEdit.addTextChangedListener(this);
                } else {
                    mCurrencyEdit.removeTextChangedListener(this);
                }
                break;
            case R.id.coin_et:
                coinEditFocused = hasFocus;
                if (hasFocus) {
                    mCoinEdit.addTextChangedListener(this);
                } else {
                    mCoinEdit.removeTextChangedListener(this);
                }
                break;
        }
    }

    @Override
    public void onCurrencySelected(String currency) {
        // The loading indicator stays up until onEvent receives the next ExchangeRateEvent.
        showLoading();
        updateAnchorCurrency(currency);
    }

    /**
     * The entity may be null. The currency extra is written only for a non-null entity, while
     * onCreate takes the anchor currency from the entity itself.
     */
    public static void start(Fragment fragment, AdsGoodsPriceEntity goodsPriceEntity, String coin, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), PublishGoodPriceActivity.class);
        intent.putExtra(EXTRA_ADS_GOODS_PRICE_ENTITY, goodsPriceEntity);
        if (goodsPriceEntity != null) {
            intent.putExtra("io.quanorix.hashare.EXTRA_currency", goodsPriceEntity.anchorCurrency);
        }
        intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }
}
