/*
 * Shows an order summary built from a CloudPowerMealPayBean passed in the intent, and turns it
 * into payment orders; the screen finishes when the bean is missing. The first press of submit
 * sends an order request through WalletService. A reply with at least two orders is kept, the
 * button text switches to the continue label, and a payment dialog opens. Picking pay type 1 or 2
 * copies the first or second order's details into the bean, opens OrderPayActivity and closes this
 * screen. The event bus registered in onCreate reports load failures until onDestroy.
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
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.WalletService;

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

public class MinerConfirmOrderActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.miner_goog_name_text)
    TextView googNameText;

    @BindView(R.id.miner_buy_num_text)
    TextView buyNumCopyText;

    @BindView(R.id.rate_power_text)
    TextView powerTotalText;
    @BindView(R.id.miner_meal_price)
    TextView mealPriceText;
    @BindView(R.id.miner_meal_price_rmb)
    TextView mealPriceRmbText;

    @BindView(R.id.miner_deposit_price)
    TextView depositPriceText;
    @BindView(R.id.miner_deposit_price_rmb)
    TextView depositPriceRmbText;

    @BindView(R.id.buy_num_text)
    TextView buyNumText;
    @BindView(R.id.buy_num_text_rmb)
    TextView buyNumRmbText;

    @BindView(R.id.sumbit_order_btn)
    TextView mSubmitBtn;

    /**
     * Extra key shared by start, which writes the bean, and readIntentExtras, which reads it back.
     */
    private static final String CLOUD_POWER_EXTRA_KEY = "cloud_power_extra";

    /**
     * Order being confirmed. It stays null until readIntentExtras succeeds, and onCreate skips
     * setupViews while it is null. The payment dialog later writes the chosen order's details into
     * it.
     */
    private CloudPowerMealPayBean payBean;
    /**
     * Orders returned by the server; assigned only when the reply has at least two entries,
     * because the payment dialog reads indexes 0 and 1.
     */
    private List<SubmitOrderBean> submitOrders;

    /**
     * True while a press of the submit button is being handled; each branch that ends the press,
     * including both network callbacks, sets it back to false.
     */
    private boolean submitting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_confirm_order;
    }

    /**
     * The status bar colour is set before super.onCreate. The event bus is registered before the
     * extras are read, so it stays registered even when the activity finishes early; onDestroy
     * unregisters it in either case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(MinerConfirmOrderActivity.this);
        readIntentExtras();
        // finish only schedules the close and does not end onCreate, so this return keeps
        // setupViews from dereferencing a null bean.
        if (payBean == null) {
            return;
        }
        setupViews();
    }

    /**
     * Closes the activity when there is no intent or no bean; an extra that is present but holds
     * null also leaves payBean null and finishes.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra(CLOUD_POWER_EXTRA_KEY)) {
            payBean = (CloudPowerMealPayBean) intent.getSerializableExtra(CLOUD_POWER_EXTRA_KEY);
        }
        if (payBean == null) {
            finish();
        }
    }

    private void setupViews() {

        mTopContentView.setTitle(R.string.confirm_order);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The language comes from the stored "language_" preference and falls back to the device
        // language. Only an exact "zh" shows the Chinese goods name; any other value shows the
        // English one.
        Locale locale = Locale.getDefault();

        if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
            googNameText.setText(payBean.getGoogName());
        } else {
            googNameText.setText(payBean.getGoogNameEn());
        }
        // For example, a payNum of 3 shows as "3" followed by the per string. Each price label
        // below is set only when its value is non-empty, so an empty value keeps the layout's own
        // text.
        buyNumCopyText.setText(payBean.getPayNum() + ResourceUtils.getString(this, R.string.per));
        if (!TextUtils.isEmpty(payBean.getRatePower())) {
            powerTotalText.setText(payBean.getRatePower());
        }
        if (!TextUtils.isEmpty(payBean.getMealPrice())) {
            // Dollar amounts get a "$" prefix; the matching yuan amounts are prefixed with the
            // &yen entity rendered by Html.fromHtml.
            mealPriceText.setText("$" + payBean.getMealPrice());
        }

        if (!TextUtils.isEmpty(payBean.getMealPriceRmb())) {
            mealPriceRmbText.setText(Html.fromHtml("&yen") + payBean.getMealPriceRmb());
        }

        if (!TextUtils.isEmpty(payBean.getTotalFeeDollar())) {
            buyNumText.setText("$" + payBean.getTotalFeeDollar());
        }

        if (!TextUtils.isEmpty(payBean.getTotalFee())) {
            buyNumRmbText.setText(Html.fromHtml("&yen") + payBean.getTotalFee());
        }

        if (!TextUtils.isEmpty(payBean.getDeposit())) {
            depositPriceText.setText("$" + payBean.getDeposit());
        }

        if (!TextUtils.isEmpty(payBean.getDepositRmb())) {
            depositPriceRmbText.setText(Html.fromHtml("&yen") + payBean.getDepositRmb());
        }
        // The meal type is set on the same bean that showPaymentDialog later passes to
        // OrderPayActivity.
        payBean.setMealType("miner_sell_type");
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
        AppHelper.unregisterEventBus(MinerConfirmOrderActivity.this);
    }

    /**
     * Runs on the main thread. Only GET_DATA_INFO_ERROR is handled, by hiding the loading
     * indicator and showing a load-failure toast; every other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifycodeEvent event) {
        switch (event) {
            case GET_DATA_INFO_ERROR:
                dismissLoading();
                ToastUtils.showToast(this, ResourceUtils.getString(this, R.string.load_data_failure));
                break;
            default:
        }
    }

    /**
     * Handles the submit button in two modes, chosen by its current text: the continue label means
     * orders already exist, and any other text starts a new order request.
     */
    @OnClick(R.id.sumbit_order_btn)
    public void onClick() {
        if (submitting)
            return;
        submitting = true;
        // Orders were already created on an earlier press; only reopen the payment dialog
        if (ResourceUtils.getString(this, R.string.continue_submit).equals(mSubmitBtn.getText().toString())) {
            if (submitOrders == null && submitOrders.size() < 3) {
                submitting = false;
                return;
            } else {
                showPaymentDialog();
                submitting = false;
            }
        } else {
            // Most values are built with "" + ..., so a null getter result is sent as the text
            // "null". The session key is put in directly and is null when no key is stored.
            Map<String, String> params = new HashMap<>();
            params.put("mobile", LoginSP.getInstance().getMobile());
            params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
            params.put("userid", "" + LoginSP.getInstance().getLoginId());
            params.put("amount", "" + payBean.getPayNum());
            params.put("ordermoney", "" + payBean.getTotalFeeDollar());
            params.put("ordermoney_rmb", "" + payBean.getTotalFee());
            params.put("type", "1");
            params.put("gid", "" + payBean.getGoogId());
            // The reply arrives asynchronously, and submitting stays true until one of the two
            // callbacks runs, so presses made in the meantime are ignored.
            WalletService.getInstance().submitOrderV2(params, new ResultCallback<List<SubmitOrderBean>>() {
                @Override
                public void onSuccess(List<SubmitOrderBean> list) {
                    // An empty or too-short reply ends the press silently. The button text stays
                    // unchanged, so the next press sends a new request.
                    if (ValidationUtils.isNull(list)) {
                        submitting = false;
                        return;
                    }
                    if (list.size() < 2) {
                        submitting = false;
                        return;
                    }
                    // Changing the button text is what sends later presses to the branch that only
                    // reopens the dialog.
                    submitOrders = list;
                    mSubmitBtn.setText(ResourceUtils.getString(MinerConfirmOrderActivity.this, R.string.continue_submit));
                    showPaymentDialog();
                    submitting = false;
                }

                @Override
                public void onError(Throwable error) {
                    // The exception's message is shown unchanged in a toast.
                    ToastUtils.showToast(MinerConfirmOrderActivity.this, error.getMessage());
                    submitting = false;
                }
            });
        }
    }

    /**
     * Opens the payment method dialog with the dollar total, the yuan total and the second order's
     * rate, so submitOrders must hold at least two entries.
     */
    private void showPaymentDialog() {
        // Pay type 1 uses the first created order, pay type 2 the second
        PayMethodDialog.OnPayConfirmListener listener = new PayMethodDialog.OnPayConfirmListener() {
            @Override
            public void onConfirm(String payStyle, int type) {
                // An empty pay style leaves the screen open and changes nothing.
                if (TextUtils.isEmpty(payStyle)) {
                    return;
                }
                // For example, type 2 copies the create time, bank name, account, card, order
                // index and rate from submitOrders.get(1) before starting OrderPayActivity.
                if (type == 1) {
                    payBean.setCreateTime(submitOrders.get(0).getCreateTime());
                    payBean.setBankName(submitOrders.get(0).getBankName());
                    payBean.setBankAccount(submitOrders.get(0).getBankAccount());
                    payBean.setBankCard(submitOrders.get(0).getBankCard());
                    payBean.setOrderIndex(submitOrders.get(0).getOrderIndex());
                    payBean.setRate(submitOrders.get(0).getRate());
                    OrderPayActivity.start(MinerConfirmOrderActivity.this, payBean, type
                        , "from_miner_order");
                } else if (type == 2) {
                    payBean.setCreateTime(submitOrders.get(1).getCreateTime());
                    payBean.setBankName(submitOrders.get(1).getBankName());
                    payBean.setBankAccount(submitOrders.get(1).getBankAccount());
                    payBean.setBankCard(submitOrders.get(1).getBankCard());
                    payBean.setOrderIndex(submitOrders.get(1).getOrderIndex());
                    payBean.setRate(submitOrders.get(1).getRate());
                    OrderPayActivity.start(MinerConfirmOrderActivity.this, payBean, type
                        , "from_miner_order");
                }
                // Reached for any non-empty pay style, so a type other than 1 or 2 closes the
                // screen without opening the payment page.
                finish();
            }
        };
        DialogFactory.showStyledMessageDialog(MinerConfirmOrderActivity.this, payBean.getTotalFeeDollar()
            , payBean.getTotalFee(), submitOrders.get(1).getRate(), listener);
    }

    /**
     * Entry point for this screen; the bean is stored under CLOUD_POWER_EXTRA_KEY as a
     * serializable extra, which readIntentExtras casts back.
     */
    public static void start(Context context, CloudPowerMealPayBean payBean) {
        Intent intent = new Intent(context, MinerConfirmOrderActivity.class);
        intent.putExtra(CLOUD_POWER_EXTRA_KEY, payBean);
        ActivityUtils.startActivity(context, intent);
    }

}
