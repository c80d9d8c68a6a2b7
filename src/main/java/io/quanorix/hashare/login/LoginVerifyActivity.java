/*
 * Handles login verification by SMS. It receives a LoginCredentials and an SMSEntity as
 * Serializable intent extras, shows a tip ending in the entity's phone number, and asks SMSManager
 * for a code when the button is tapped. It subscribes to EventBus between onCreate and onDestroy,
 * and SmsEvent results arrive on the main thread. A type 1 event, or a type 2 event with code 160,
 * hands both entities plus a time tag to FillVerifyCodeActivity and closes this screen. start is
 * the matching entry point that packs the extras.
 */
package io.quanorix.hashare.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.sms.SMSEntity;
import io.quanorix.hashare.sms.SMSManager;
import io.quanorix.hashare.sms.SmsEvent;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 通过短信验证登录
 */
public class LoginVerifyActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    /** 提示 */
    @BindView(R.id.verify_tip)
    TextView mVerifyTipText;

    /** 验证按钮 */
    @BindView(R.id.sms_verify_btn)
    TextView mVerifySMSBtn;

    /** 登录实体 */
    private LoginCredentials loginEntity;

    /** 短信实体 */
    private SMSEntity smsEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        // Registers before any request can be made, so no SmsEvent is missed. onDestroy
        // unregisters.
        AppHelper.registerEventBus(this);

        initIntent();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_verify;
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
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        AppHelper.unregisterEventBus(this);

        super.onDestroy();
    }

    /** 初始化intent */
    private void initIntent() {

        Intent intent = getIntent();

        // Without an intent there is nothing to verify, so the screen closes at once.
        if (null == intent) {
            finish();
            return;
        }

        //登录实体
        if (intent.hasExtra("io.quanorix.hashare.EXTRA_loginEntity")) {
            // If the extra is absent, loginEntity stays null and the screen still opens. Only a
            // present extra that reads back as null closes it.
            loginEntity = (LoginCredentials)intent.getSerializableExtra("io.quanorix.hashare.EXTRA_loginEntity");
            if (null == loginEntity) {
                ToastUtils.showToast(appContext, R.string.Failure);
                finish();
            }
        }

        //短信实体
        if (intent.hasExtra("io.quanorix.hashare.EXTRA_smsEntity")) {
            smsEntity = (SMSEntity)intent.getSerializableExtra("io.quanorix.hashare.EXTRA_smsEntity");
            // finish only schedules the close, so onCreate still goes on to initViews with
            // smsEntity null, which initViews tolerates.
            if (null == smsEntity) {
                ToastUtils.showToast(appContext, R.string.Failure);
                finish();
            }
        }
    }

    /** 初始化UI */
    private void initViews() {

        mTopContentView.setTitle(R.string.Verify_via_SMS);
        mTopContentView.setLeftButton(R.drawable.wallet_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Builds "tip(+code number)". For example, mobileCode "1" and mobile "5550100" give
        // "tip(+15550100)", after normalizePhone. A null smsEntity gives "tip(+)".
        StringBuffer sb = new StringBuffer(ResourceUtils.getString(appContext,
                R.string.You_are_likely_signing_in_from_a_new_device_Please_verify_that_you_are_the_owner_of_this_mobile_number));
        sb.append("(+");
        sb.append(smsEntity != null ? smsEntity.mobileCode : "");
        sb.append(StringUtils.normalizePhone(StringUtils.nullToEmpty(smsEntity != null ? smsEntity.mobile : "")));
        sb.append(")");

        mVerifyTipText.setText(sb.toString());
    }

    /** 发送短信验证 */
    @OnClick(R.id.sms_verify_btn)
    void onSMSVerifyBtnClick() {
        // The second argument false is passed to showLoadingMessage along with the wait text. The
        // dialog is dismissed in onEventMainThread.
        showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);

        // The result does not come back here; it arrives later as an SmsEvent in
        // onEventMainThread.
        SMSManager.getInstance().requestSmsCode(smsEntity, 0, 0);
    }

    /** 监听短信验证结果 */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SmsEvent event) {

        // Dismisses for every event, including types that are otherwise ignored.
        dismissLoading();

        if (null != event) {
            switch (event.type) {
                case 1:
                    // Type 1 opens the code screen with a time tag of -1, whereas type 2 passes a
                    // time tag taken from the event.
                    openFillVerifyCode(-1);
                    break;

                case 2:
                    onSmsResult(event);
                    break;

                case 3:
                    ToastUtils.showToast(this.appContext, R.string.Time_out);
                    break;

                default:
                    break;
            }
        }
    }

    /** 短信验证结果 */
    private void onSmsResult(SmsEvent event) {

        // Any other code only closes the loading dialog. event.data must parse as a long, or
        // Long.valueOf throws NumberFormatException.
        if (event.code == 160) {
            openFillVerifyCode(Long.valueOf(event.data));
        }
    }

    /** 打开验证码填写界面 */
    private void openFillVerifyCode(long timeTag) {
        FillVerifyCodeActivity.start(appContext, loginEntity, smsEntity, timeTag);

        // Closes this screen so back navigation skips it.
        finish();
    }

    /**
     * 启动Activity
     */
    public static void start(Context context, LoginCredentials loginEntity, SMSEntity smsEntity) {

        Intent intent = new Intent(context, LoginVerifyActivity.class);

        // The keys must match the ones initIntent reads. Both objects travel as Serializable.
        intent.putExtra("io.quanorix.hashare.EXTRA_loginEntity", loginEntity);
        intent.putExtra("io.quanorix.hashare.EXTRA_smsEntity", smsEntity);

        ActivityUtils.startActivity(context, intent);
    }
}
