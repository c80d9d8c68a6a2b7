/*
 * Screen where the user draws a signature for a payment amount passed in the launch intent.
 * onCreate reads the amount and closes the screen when it is absent or empty. It then sets up the
 * top bar and a signature pad listener. That listener enables the redo and submit buttons once
 * something is signed and disables them when the pad is cleared. The redo button clears the pad,
 * and an event-bus subscription is held from onCreate until onDestroy.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.signature.SignaturePad;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ReSignatureActivity extends BaseActivity {

    /**
     * Key shared by start and readIntent for the payment amount string.
     */
    private static final String EXTRA_PAY_AMOUNT = "pay_amount_extra";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.resignature_btn)
    TextView resignatureBtn;
    @BindView(R.id.confirm_submit_btn)
    TextView confirmSubmitBtn;
    @BindView(R.id.spad)
    SignaturePad spad;

    /**
     * Amount received from the launcher; an empty or missing value closes the screen.
     */
    private String payAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resignature;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        readIntent();
        initViews();

    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra(EXTRA_PAY_AMOUNT)) {
            // start puts a String, which is Serializable, so reading it back with
            // getSerializableExtra and a cast yields the same text.
            payAmount = (String) intent.getSerializableExtra(EXTRA_PAY_AMOUNT);
        }

        // TextUtils.isEmpty covers both null and the empty string, so either one ends the screen.
        if (TextUtils.isEmpty(payAmount)) {
            finish();
        }

    }

    private void initViews() {
        mTopContentView.setTitle(R.string.confirm_signature);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_set_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The buttons' enabled state follows the pad: a completed signature turns both on,
        // clearing turns both off, and starting a stroke changes nothing.
        spad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                confirmSubmitBtn.setEnabled(true);
                resignatureBtn.setEnabled(true);
            }

            @Override
            public void onClear() {
                confirmSubmitBtn.setEnabled(false);
                resignatureBtn.setEnabled(false);
            }

            @Override
            public void onStartSigning() {

            }
        });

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


    @OnClick({R.id.resignature_btn, R.id.confirm_submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.resignature_btn:
                spad.clear();
                break;
            case R.id.confirm_submit_btn:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        switch (event) {
            case BILL_ALL:
                break;
        }
    }

    /**
     * Launch entry point: the amount travels under the same key readIntent reads.
     */
    public static void start(Context context, String payAmount1) {
        Intent intent = new Intent(context, ReSignatureActivity.class);
        intent.putExtra(EXTRA_PAY_AMOUNT, payAmount1);
        ActivityUtils.startActivity(context, intent);

    }

}
