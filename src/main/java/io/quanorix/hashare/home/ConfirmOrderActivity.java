/*
 * Shows a confirmation screen for a hashrate package purchase and, on submit, creates the
 * server-side orders and opens the chosen payment screen. The purchase details arrive as a
 * serializable bean in the launching intent, are rendered into the bound text views, and are later
 * enriched with fields from the selected order before being passed on. A successful submit caches
 * the returned order list and changes the button text, so a later tap reopens the payment dialog
 * instead of submitting again. The submitting flag blocks overlapping requests, and event-bus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.home.bean.SubmitOrderBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.ui.DialogFactory;
import io.quanorix.hashare.ui.PayMethodDialog;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ConfirmOrderActivity extends BaseActivity {
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.cloud_power_goog_name_text)
    TextView googNameText;
    @BindView(R.id.miner_coin_type_text)
    TextView minerCoinTypeText;
    @BindView(R.id.buy_num_copy_text)
    TextView buyNumCopyText;
    @BindView(R.id.power_total_text)
    TextView powerTotalText;
    @BindView(R.id.meal_price_text)
    TextView mealPriceText;
    @BindView(R.id.meal_price_text_rmb)
    TextView mealPriceRmbText;
    @BindView(R.id.buy_num_text)
    TextView buyNumText;
    @BindView(R.id.buy_num_text_rmb)
    TextView buyNumRmbText;
    @BindView(R.id.sumbit_order_btn)
    TextView mSubmitBtn;

    /**
     * Shared by start and loadIntentData, so the bean written by one is the one read by the other.
     */
    private static final String CLOUD_POWER_EXTRA_KEY = "cloud_power_extra";

    /**
     * True while a submit request or dialog launch is in progress. Every exit path of onClick and
     * both callbacks reset it to false.
     */
    private boolean submitting;
    /**
     * Orders returned by the submit call. goToPayment reads indexes 0 to 2, so it is only assigned
     * when the list has at least three entries.
     */
    private List<SubmitOrderBean> submitOrders;
    /**
     * Purchase details from the intent. They are shown in initViews and later filled with order
     * fields and forwarded to the payment screens.
     */
    private CloudPowerMealPayBean mealPayBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_power_confirm_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        // Registers for VerifycodeEvent delivery. onDestroy unregisters it.
        AppHelper.registerEventBus(this);
        loadIntentData();
        initViews();
    }

    /**
     * Finishes the activity when there is no intent or when the extra is absent or deserializes to
     * null.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra(CLOUD_POWER_EXTRA_KEY)) {
            mealPayBean = (CloudPowerMealPayBean) intent.getSerializableExtra(CLOUD_POWER_EXTRA_KEY);
        }
        if (mealPayBean == null) {
            finish();
        }
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.confirm_order);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfirmOrderActivity.this.finish();
            }
        });

        Locale locale = Locale.getDefault();
        // The stored language preference takes priority, and the device language is the fallback.
        // Only "zh" selects the Chinese goods name; any other value shows the English one.
        if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
            googNameText.setText(mealPayBean.getGoogName());
        } else {
            googNameText.setText(mealPayBean.getGoogNameEn());
        }
        minerCoinTypeText.setText(mealPayBean.getCoin().toUpperCase());
        // For example, a pay number of 3 is shown as "3" followed by the localized per-unit
        // string.
        buyNumCopyText.setText(mealPayBean.getPayNum() + ResourceUtils.getString(this, R.string.per));
        // The total is hashrate times pay number, rounded away from zero to two decimals. For
        // example, 2.5 × 3 = 7.5 becomes 7.50, and 1.231 becomes 1.24.
        BigDecimal decimal = new BigDecimal(mealPayBean.getHashrate()).multiply(new BigDecimal(mealPayBean.getPayNum())).setScale(2, BigDecimal.ROUND_UP);
        // Because the value already has scale 2, the optional third digit never appears, so 7.50
        // renders as "7.50".
        String totalH = new DecimalFormat("0.00#").format(decimal);
        powerTotalText.setText(totalH + "T");
        mealPriceText.setText("$" + mealPayBean.getMealPrice());
        // Prefixes the RMB package price with the text parsed from the HTML entity string.
        mealPriceRmbText.setText(Html.fromHtml("&yen") + mealPayBean.getMealPriceRmb());
        buyNumText.setText("$" + mealPayBean.getTotalFeeDollar());
        buyNumRmbText.setText(Html.fromHtml("&yen") + mealPayBean.getTotalFee());
        // Tags the bean as a hashrate purchase before it is forwarded to the payment activities.
        mealPayBean.setMealType("power_type");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    /**
     * Called on the main thread. Only GET_DATA_INFO_ERROR is acted on: it hides the loading
     * indicator and shows a load-failure toast. All other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifycodeEvent event) {

        switch (event) {

            case GET_DATA_INFO_ERROR:
                dismissLoading();
                ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.load_data_failure));
                break;
        }
    }

    @OnClick(R.id.sumbit_order_btn)
    public void onClick() {
        // Ignores taps while a previous submit is still outstanding.
        if (submitting) {
            return;
        }
        submitting = true;
        // The button reads "continue submit" only after a successful submit has cached the orders,
        // so this branch reopens the payment dialog without creating new orders.
        if (ResourceUtils.getString(this, R.string.continue_submit).equals(mSubmitBtn.getText().toString())) {
            if (submitOrders != null || submitOrders.size() >= 3) {
                goToPayment();
                submitting = false;
                return;
            } else {
                submitting = false;
                return;
            }
        }
        // Builds the order request from the logged-in user's mobile, session key and id, plus the
        // quantity, dollar and RMB totals, and the goods id.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", LoginSP.getInstance().getMobile());
        map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        map.put("userid", LoginSP.getInstance().getLoginId() + "");
        map.put("amount", mealPayBean.getPayNum() + "");
        map.put("ordermoney", mealPayBean.getTotalFeeDollar() + "");
        map.put("ordermoney_rmb", mealPayBean.getTotalFee() + "");
        // The order type is always sent as "1".
        map.put("type", 1 + "");
        map.put("gid", mealPayBean.getGoogId() + "");
        WalletService.getInstance().submitOrder(map, new ResultCallback<List<SubmitOrderBean>>() {
            @Override
            public void onSuccess(List<SubmitOrderBean> data) {
                // An empty or null result leaves the button unchanged, so the next tap submits
                // again.
                if (ValidationUtils.isNull(data)) {
                    submitting = false;
                    return;
                }
                // Fewer than three orders cannot be used, because goToPayment reads indexes 0, 1
                // and 2.
                if (data.size() < 3) {
                    submitting = false;
                    return;
                }
                // Caching the orders and renaming the button switch later taps to the continue
                // branch above.
                submitOrders = data;
                mSubmitBtn.setText(ResourceUtils.getString(ConfirmOrderActivity.this, R.string.continue_submit));
                goToPayment();
                submitting = false;
            }

            @Override
            public void onError(Throwable e) {
                // The server code "W10023" in the error message maps to a localized prepay-limit
                // warning. Any other message is shown as-is.
                if ("W10023".equals(e.getMessage())) {
                    ToastUtils.showToast(ConfirmOrderActivity.this, R.string.prepay_order_limit_warn);
                } else {
                    ToastUtils.showToast(ConfirmOrderActivity.this, e.getMessage());
                }
                submitting = false;
            }
        });
    }

    // One order per pay type: index 0 for type 1, index 1 for type 2 (bank), index 2 for type 3 (USDT).
    private void goToPayment() {
        // The dialog receives both totals and the exchange rate of the third (USDT) order.
        DialogFactory.showMessageDialog(this, mealPayBean.getTotalFeeDollar(), mealPayBean.getTotalFee(), submitOrders.get(2).getRate(), new PayMethodDialog.OnPayConfirmListener() {
            @Override
            public void onConfirm(String method, int type) {
                // An empty method choice does nothing and keeps this screen open.
                if (TextUtils.isEmpty(method)) {
                    return;
                }
                // USDT payment copies the third order's creation time, deposit address, order
                // index and rate, then opens the USDT payment screen.
                if (type == 3) {
                    mealPayBean.setCreateTime(submitOrders.get(2).getCreateTime());
                    mealPayBean.setUsdtAddress(submitOrders.get(2).getUsdtAddress());
                    mealPayBean.setOrderIndex(submitOrders.get(2).getOrderIndex());
                    mealPayBean.setRate(submitOrders.get(2).getRate());
                    UsdtOrderPayActivity.start(ConfirmOrderActivity.this, mealPayBean, "from_buy_order");
                } else if (type == 1) {
                    // Type 1 and type 2 copy bank details from orders 0 and 1 respectively, and
                    // both open the same bank payment screen with the type passed through.
                    mealPayBean.setCreateTime(submitOrders.get(0).getCreateTime());
                    mealPayBean.setBankName(submitOrders.get(0).getBankName());
                    mealPayBean.setBankAccount(submitOrders.get(0).getBankAccount());
                    mealPayBean.setBankCard(submitOrders.get(0).getBankCard());
                    mealPayBean.setOrderIndex(submitOrders.get(0).getOrderIndex());
                    mealPayBean.setRate(submitOrders.get(0).getRate());
                    OrderPayActivity.start(ConfirmOrderActivity.this, mealPayBean, type, "from_buy_order");
                } else if (type == 2) {
                    mealPayBean.setCreateTime(submitOrders.get(1).getCreateTime());
                    mealPayBean.setBankName(submitOrders.get(1).getBankName());
                    mealPayBean.setBankAccount(submitOrders.get(1).getBankAccount());
                    mealPayBean.setBankCard(submitOrders.get(1).getBankCard());
                    mealPayBean.setOrderIndex(submitOrders.get(1).getOrderIndex());
                    mealPayBean.setRate(submitOrders.get(1).getRate());
                    OrderPayActivity.start(ConfirmOrderActivity.this, mealPayBean, type, "from_buy_order");
                }
                // Closes the confirmation screen after any non-empty choice, including a type
                // outside 1–3, which starts no payment screen.
                finish();
            }
        });
    }

    /**
     * Entry point that packs the bean under the shared extra key and launches this activity.
     */
    public static void start(Context context, CloudPowerMealPayBean mealPayBean) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(CLOUD_POWER_EXTRA_KEY, mealPayBean);
        ActivityUtils.startActivity(context, intent);
    }
}
