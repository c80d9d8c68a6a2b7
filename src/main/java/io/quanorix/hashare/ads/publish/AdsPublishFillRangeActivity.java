/*
 * Lets the user edit the minimum and maximum single-trade amounts of an ad in fiat currency, and
 * returns the edited range to the caller. start() puts the entity, currency and coin into the
 * intent, onCreate reads them, and setupViews fills the fields from the passed entity or else from
 * AdsDefaults. It also installs the input filter and requests the exchange rate. The rate arrives
 * on a socket callback and is stored in exchangeRate, which the text watchers read to show coin
 * equivalents. Confirm validates both values, writes them into the entity and finishes with
 * RESULT_OK.
 */
package io.quanorix.hashare.ads.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.defaults.AdsDefaults;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.WalletManager;

import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.SimpleTextWatcher;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsPublishFillRangeActivity extends BaseActivity {

    /**
     * The same key carries the incoming entity and the edited entity in the result intent, so the
     * caller reads the result back under the key it used to send.
     */
    public final static String EXTRA_DELIVER_ADS_PRICE_ENTITY = "io.quanorix.hashare.EXTRA_deliver_ads_price_entity";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.adjument_min_value)
    EditText mMinEditText;

    @BindView(R.id.adjument_max_value)
    EditText mMaxEditText;

    @BindView(R.id.adjument_min_unit)
    TextView mAdjumentMinUnitText;

    @BindView(R.id.adjument_max_unit)
    TextView mAdjumentMaxUnitText;

    @BindView(R.id.min_equals_coin_text)
    TextView mMinEqualsCoinText;

    @BindView(R.id.max_equals_coin_text)
    TextView mMaxEqualsCoinText;

    private AdsRangeEntity rangeEntity;

    /**
     * currency labels both inputs and selects the rate that is queried, and coin names the unit in
     * the equivalent texts; either stays null when its extra was absent.
     */
    private String currency, coin;

    /**
     * Zero until loadExchangeRate succeeds; while it is zero showCoinEquivalent leaves the
     * equivalent views untouched, so a failed or pending request never shows them.
     */
    private double exchangeRate;

    private final AdsDefaults defaultsManager = AdsDefaults.getInstance();
    private final SocketManager imManager = SocketManager.getInstance();
    private final WalletManager walletManager = WalletManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // May be null when the caller passed no entity; setupViews then falls back to the
            // defaults.
            rangeEntity = (AdsRangeEntity) intent.getSerializableExtra(EXTRA_DELIVER_ADS_PRICE_ENTITY);
            if (intent.getStringExtra("io.quanorix.hashare.EXTRA_currency") != null)
                currency = intent.getStringExtra("io.quanorix.hashare.EXTRA_currency");
            if (intent.getStringExtra("io.quanorix.hashare.EXTRA_coin") != null)
                coin = intent.getStringExtra("io.quanorix.hashare.EXTRA_coin");
        }
        setupViews();
    }

    private void setupViews() {
        mTopContentView.setTitle(R.string.Range);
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
                // Still null only if neither the intent nor AdsDefaults supplied an entity.
                if (rangeEntity == null) rangeEntity = new AdsRangeEntity();
                double minValue = NumberUtils.parseDouble(mMinEditText.getText().toString());
                double maxValue = NumberUtils.parseDouble(mMaxEditText.getText().toString());

                // Equal values are rejected too, e.g. min 5 and max 5.
                if (minValue >= maxValue) {
                    ToastUtils.showToast(v.getContext(), R.string.Maximum_value_must_be_greater_than_the_minimum);
                    return;
                }
                // Reached only when min is below max, so a max of 0 here means a negative min.
                if (maxValue == 0) {
                    ToastUtils.showToast(v.getContext(), R.string.Maximum_value_cannot_be_0);
                    return;
                }

                rangeEntity.singleMin = minValue;
                rangeEntity.singleMax = maxValue;
                // The entity is changed in place and returned under the same key it arrived with.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DELIVER_ADS_PRICE_ENTITY, rangeEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The watchers are attached before the fields are filled below, so those setText calls
        // fire them while exchangeRate is still 0 and nothing is shown yet.
        mMinEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                showCoinEquivalent(mMinEqualsCoinText, s.toString());
            }
        });

        mMaxEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                showCoinEquivalent(mMaxEqualsCoinText, s.toString());
            }
        });

        // A passed entity takes priority, and the defaults fill in only when none was given.
        if (rangeEntity == null) {
            rangeEntity = defaultsManager.getRangeEntity();
        }

        if (rangeEntity != null) {
            mMinEditText.setText(String.valueOf(rangeEntity.singleMin));
            // Moves the cursor to the end so that typing appends to the prefilled value.
            mMinEditText.setSelection(mMinEditText.getText().length());
            mMaxEditText.setText(String.valueOf(rangeEntity.singleMax));
            mMaxEditText.setSelection(mMaxEditText.getText().length());
        }

        if (!TextUtils.isEmpty(currency)) {
            mAdjumentMinUnitText.setText(currency);
            mAdjumentMaxUnitText.setText(currency);
        }

        // 限制范围
        AdsRangeEntity entity = defaultsManager.getRangeEntity();
        if (entity != null) {
            // The bounds come from the default range, not from the entity being edited, and both
            // fields share this one filter instance.
            final PriceInputFilter filter = PriceInputFilter.create(entity.singleMax, entity.singleMin);
            filter.setEnforceRange(true);
            final InputFilter[] filters = new InputFilter[]{filter};
            // setFilters replaces any filters already set on the field.
            mMinEditText.setFilters(filters);
            mMaxEditText.setFilters(filters);
        }

        // Called last so that both fields already hold their initial text when the rate callback
        // refreshes the equivalents.
        loadExchangeRate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deliver_ads_fill_range;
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

    @Override
    protected void onDestroy() {
        ActivityCleanupUtils.cleanup(this);
        super.onDestroy();
    }

    /**
     * Divides the typed amount by the rate: with "700" and an exchangeRate of 7, the view shows "≈
     * " plus the formatted 100 and the coin name. Empty text makes the view INVISIBLE, so it keeps
     * its layout space.
     */
    private void showCoinEquivalent(TextView textView, String valueText) {
        if (exchangeRate != 0) {
            if (!TextUtils.isEmpty(valueText)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("≈ " + NumberUtils.formatNumber(NumberUtils.parseDouble(valueText) / exchangeRate) + " " + coin);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void loadExchangeRate() {
        // The query is keyed by the current user and currency, and getCoinPrice then picks the
        // price for coin out of the reply.
        final GdpPack pack = RequestFactory.queryCurrencyRate(SessionManager.currentUserId(), currency);
        imManager.send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack result) {
                super.onSuccess(result);
                exchangeRate = walletManager.getCoinPrice(coin, result);
                exchangeRate = NumberUtils.normalize(exchangeRate);

                // The view updates are posted to the UI thread because the callback is not assumed
                // to run there. Rerunning both updates shows the values the watchers skipped while
                // the rate was still 0.
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCoinEquivalent(mMinEqualsCoinText, mMinEditText.getText().toString());
                        showCoinEquivalent(mMaxEqualsCoinText, mMaxEditText.getText().toString());
                    }
                });
            }
        });
    }

    /**
     * An empty currency or coin is left out of the intent, so the screen sees null for it.
     * requestCode tags the result that the fragment gets back.
     */
    public static void start(Fragment fragment, String currency, String coin, AdsRangeEntity entity, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), AdsPublishFillRangeActivity.class);
        if (entity != null) {
            intent.putExtra(EXTRA_DELIVER_ADS_PRICE_ENTITY, entity);
        }
        if (!TextUtils.isEmpty(currency)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_currency", currency);
        }
        if (!TextUtils.isEmpty(coin)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        }
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }
}
