/*
 * Asks WalletManager to send a wallet flow statement for a chosen coin, month span and language to
 * an email address. The coin label in tv_coin_type is the shared state between the parts of the
 * screen. It is set from the COIN intent extra, by the drop switcher through onSwitch, or by
 * CoinTypeSelectActivity through onActivityResult, and it is read on submit. The time and language
 * pickers are inline lists shown together with a mask view, and a tap on the mask closes them all.
 * The request outcome comes back as a WalletEvent on the EventBus, which is registered in onCreate
 * and unregistered in onDestroy.
 */
package io.quanorix.hashare.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.verify.UserVerifyActivity;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcher;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBean;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBeans;
import io.quanorix.hashare.wallet.switcher.WalletPopController;
import io.quanorix.hashare.wallet.switcher.WalletSwitcherListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class WalletFlowPrintActivity extends BaseActivity implements WalletSwitcherListener {
    private static final int BUTTON_MARGIN = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
    private final LoginManager mLoginManager = LoginManager.getInstance();
    private final WalletManager mWalletManager = WalletManager.getInstance();
    private TopContentView topContentView;
    private TextView tv_coin_type;
    private TextView tv_time_scope;
    private LinearLayout ll_time_selector_wrapper;
    private LinearLayout ll_language_wrapper;
    private TextView tv_language;
    private View v_mask_bg;
    /**
     * Month span sent with the request; starts at 6 and is replaced by the integer tag of the
     * tapped time item.
     */
    private int month = 6;
    /**
     * Language code sent with the request; stays 0 until a language item is tapped, then holds
     * that item's integer tag.
     */
    private int locale;
    private EditText et_email_address;
    private WalletPopController mPopController;
    private WalletDropSwitcher mWalletDropSwitcher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_flow_print;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        // Subscribes the onEvent methods below; they run on the main thread, so they may touch
        // views directly.
        AppHelper.registerEventBus(this);

        topContentView = findViewById(R.id.top_content_view);
        tv_coin_type = findViewById(R.id.tv_coin_type);
        ll_time_selector_wrapper = findViewById(R.id.ll_time_selector_wrapper);
        tv_time_scope = findViewById(R.id.tv_time_scope);
        v_mask_bg = findViewById(R.id.v_mask_bg);
        ll_language_wrapper = findViewById(R.id.ll_language_wrapper);
        tv_language = findViewById(R.id.tv_language);
        et_email_address = findViewById(R.id.et_email_address);
        // The caller's COIN extra gives the first label, which preselects the switcher entry and
        // is sent as the coin type on submit.
        tv_coin_type.setText(getIntent().getStringExtra("COIN"));

        // A click on the mask can only arrive after onCreate returns, and by then mPopController
        // has been assigned.
        v_mask_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_time_selector_wrapper.setVisibility(View.GONE);
                ll_language_wrapper.setVisibility(View.GONE);
                mPopController.dismiss();
                v.setVisibility(View.GONE);
            }
        });

        // Only TextView children get a listener, and each must carry a String tag holding an
        // integer. The tag is cast and parsed into month, so a non-numeric tag throws. A child
        // tagged "3" sets month to 3 and copies its text into tv_time_scope.
        for (int i = 0; i < ll_time_selector_wrapper.getChildCount(); i++) {
            View v = ll_time_selector_wrapper.getChildAt(i);
            if (v instanceof TextView) {
                ll_time_selector_wrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_time_selector_wrapper.setVisibility(View.GONE);
                        v_mask_bg.setVisibility(View.GONE);
                        tv_time_scope.setText(((TextView) v).getText());
                        month = Integer.parseInt((String) v.getTag());
                    }
                });
            }
        }

        // Same wiring for the language list: the tapped item's tag becomes locale and its text
        // becomes the tv_language label.
        for (int i = 0; i < ll_language_wrapper.getChildCount(); i++) {
            View v = ll_language_wrapper.getChildAt(i);
            if (v instanceof TextView) {
                ll_language_wrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_language_wrapper.setVisibility(View.GONE);
                        v_mask_bg.setVisibility(View.GONE);
                        tv_language.setText(((TextView) v).getText());
                        locale = Integer.parseInt((String) v.getTag());
                    }
                });
            }
        }

        tv_coin_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full coin picker with request code 1025, which onActivityResult checks
                // before it accepts a result.
                CoinTypeSelectActivity.start(WalletFlowPrintActivity.this, null, false, 1025);
            }
        });
        topContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        topContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        topContentView.setTopBarColor(getResources().getColor(R.color.color_015c72));

        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topContentView.setTitle(R.string.print_wallet_flow);
        // The drop switcher is a second way to pick a coin. It reports choices through onSwitch,
        // and its popup opens when an Integer event equal to WalletDropSwitcher.DEFAULT_ID
        // arrives.
        List<WalletDropSwitcherBean> list = WalletDropSwitcherBeans.getSwitcherBeans();
        mWalletDropSwitcher = new WalletDropSwitcher(this);
        mWalletDropSwitcher.setData(list, this);
        mPopController = WalletPopController.create(mWalletDropSwitcher, tv_coin_type);
        mWalletDropSwitcher.setChecked(tv_coin_type.getText().toString());
        mPopController.setOffset(0);

        TextView btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String double_email = et_email_address.getText().toString();
                // Checks run in order: empty email, then email format, then verification. The
                // first one that fails shows a message and returns without a request.
                if (TextUtils.isEmpty(double_email)) {
                    ToastUtils.showToast(WalletFlowPrintActivity.this, ResourceUtils.getString(WalletFlowPrintActivity.this, R.string.please_input_your_email));
                    return;
                }
                if (!double_email.matches("[\\w.-]+@.+\\..+")) {
                    ToastUtils.showToast(WalletFlowPrintActivity.this, ResourceUtils.getString(WalletFlowPrintActivity.this, R.string.please_enter_your_email_address_correctly));
                    return;
                }
                // All three login states must equal 3. If any differs, the dialog's OK opens
                // UserVerifyActivity, Cancel does nothing, and no request is sent.
                if (mLoginManager.getLoginMode() != 3
                        || mLoginManager.getAuthState() != 3
                        || mLoginManager.getVerifyState() != 3) { // 实名身份认证
                    DialogFactory.showDialog(WalletFlowPrintActivity.this, ResourceUtils.getString(mContext, R.string.Verifications),
                            ResourceUtils.getString(mContext, R.string.verify_page_message), Gravity.CENTER,
                            ResourceUtils.getString(mContext, R.string.OK),
                            ResourceUtils.getString(mContext, R.string.Cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserVerifyActivity.start(v.getContext());
                                }
                            }, null);
                    return;
                }
                long user_id = mLoginManager.getUserId();
                String type = tv_coin_type.getText().toString();
                // The localized All label, set by onSwitch for position -1, is sent as an empty
                // type string; any other label goes out as the coin symbol.
                if (ResourceUtils.getString(WalletFlowPrintActivity.this, R.string.All).equals(type)) {
                    type = "";
                }
                // Loading stays up until a success or failure WalletEvent reaches onEvent, which
                // dismisses it.
                showLoading();
                String double_unix = DateUtils.getUnixTimestamp();
                // Nothing is read back from this call; the screen reacts only to the WalletEvent
                // results below.
                mWalletManager.requestPrintWalletFlow(user_id, month, double_email, type, locale, double_unix);
            }
        });
        tv_time_scope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_time_selector_wrapper.setVisibility(View.VISIBLE);
                v_mask_bg.setVisibility(View.VISIBLE);
            }
        });
        tv_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_language_wrapper.setVisibility(View.VISIBLE);
                v_mask_bg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * On success the screen toasts, dismisses loading and closes. On failure it only dismisses
     * loading, so the form stays filled for another try. Other wallet events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletEvent event) {
        switch (event.event) {
            case REQ_PRINT_WALLET_FLOW_SUCCESS:
                ToastUtils.showToast(WalletFlowPrintActivity.this, ResourceUtils.getString(WalletFlowPrintActivity.this, R.string.print_bill_toast));
                dismissLoading();
                finish();
                break;
            case REQ_PRINT_WALLET_FLOW_FAILED:
                dismissLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Integer events drive the coin popup and the mask. DEFAULT_ID opens the popup, the show-layer
     * id reveals the mask, and the hide-layer id hides the mask and dismisses the popup. Null and
     * other ids do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer id) {
        if (null == id) {
            return;
        }
        if (id == WalletDropSwitcher.DEFAULT_ID) {
            mPopController.show();
        } else if (id == AppConstants.EVENT_SHOW_POP_LAYER) {
            v_mask_bg.setVisibility(View.VISIBLE);
        } else if (id == AppConstants.EVENT_HIDE_POP_LAYER) {
            v_mask_bg.setVisibility(View.GONE);
            mPopController.dismiss();
        }
    }

    @Override
    public void onSwitch(int position, String symbol) {
        mPopController.dismiss();
        if (position != -1) {
            tv_coin_type.setText(symbol);
        } else {
            tv_coin_type.setText(getResources().getString(R.string.All));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1025 changes the label, so cancelled picks and
        // other requests leave it as it is.
        if (requestCode != 1025 || resultCode != RESULT_OK) {
            return;
        }
        String selectCoinType = null;
        if (data != null) {
            // The picker returns its choice in the select_coin extra; data may be null, so it is
            // checked first.
            selectCoinType = data.getStringExtra("select_coin");
        }
        // If a pick comes back without a coin, the text falls back to "BTC".
        if (selectCoinType == null) {
            tv_coin_type.setText("BTC");
        } else {
            tv_coin_type.setText(selectCoinType);
        }
    }
}
