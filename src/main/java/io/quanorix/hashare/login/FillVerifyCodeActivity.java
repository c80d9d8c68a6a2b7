/*
 * Shows the screen where a user types an SMS verification code to finish a login, and drives the
 * resend and voice-call buttons with countdown timers. onCreate reads the login and SMS data from
 * the launching Intent, registers on the event bus, starts the countdowns and sets up the views,
 * in that order; start() builds that Intent. Button clicks start asynchronous requests through
 * LoginManager and SMSManager and show a loading message. The results come back as bus events
 * whose handlers dismiss the loading, restart the countdowns or open the next screen. The timers
 * and the voice dialog are released in onDestroy.
 */
package io.quanorix.hashare.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.sms.SMSEntity;
import io.quanorix.hashare.sms.SMSManager;
import io.quanorix.hashare.sms.SmsEvent;
import io.quanorix.hashare.sms.VoiceVerifyDialogHelper;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.IMConstants;
import lorraro.im.manager.SocketEvent;
import lorraro.uxkit.widget.button.ColorButton;
import lorraro.uxkit.widget.CountDownButtonTimer;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class FillVerifyCodeActivity extends BaseActivity {
    /**
     * 45 dp converted to pixels once, when the class loads, using the application context.
     */
    private static final int buttonHeightPx = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);

    private static final String EXTRA_loginEntity = "io.quanorix.hashare.EXTRA_loginEntity";
    private static final String EXTRA_smsEntity = "io.quanorix.hashare.EXTRA_smsEntity";
    private static final String EXTRA_smsRemainTime = "io.quanorix.hashare.EXTRA_smsRemainTime";

    /**
     * Length of the next default countdown in seconds; it grows by 60 after each default
     * countdown, and because it is static the grown value carries into later instances of this
     * screen in the same process.
     */
    private static int countdownSeconds = 60;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.verify_code_edit)
    EditText mVerifyCodeEdit;
    @BindView(R.id.verify_code_edit_line)
    View mVerifyCodeEditLine;
    @BindView(R.id.resend_verifycode_btn)
    ColorButton mSendCodeBtn;
    @BindView(R.id.call_verifycode_btn)
    ColorButton mCallCodeBtn;
    @BindView(R.id.sign_in_btn)
    TextView mSignInBtn;

    /**
     * Set only when the launch Intent carries the extra; read by sign-in and by the login-success
     * handler.
     */
    private LoginCredentials loginEntity;
    private SMSEntity smsEntity;

    /**
     * The plain timers run the default countdown; the Remain ones run only for the leftover time
     * passed in at launch.
     */
    private CountDownButtonTimer resendTimer, resendRemainTimer;
    private CountDownButtonTimer callTimer, callRemainTimer;
    private VoiceVerifyDialogHelper smsHelper;

    /**
     * Seconds left on a code sent before this screen opened; -1 means none, and startCountDown
     * resets it to -1 after using it once.
     */
    private long smsRemainTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        // Must come before startCountDown and initViews, which read smsRemainTime and smsEntity.
        readIntent();
        // Registered here so the SMS, socket and login result events below reach this screen; it
        // is unregistered in onDestroy.
        AppHelper.registerEventBus(this);
        startCountDown();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_verify_code;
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
        // Unregistering before teardown keeps result events from reaching a destroyed screen; the
        // timers are then cancelled so they stop updating the buttons.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        cancelCountDowns();
        if (smsHelper != null) {
            smsHelper.dismiss();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // An extra that is present but reads back as null is treated as a failure, with a toast
        // and finish(); an absent extra just leaves the field null.
        if (intent.hasExtra(EXTRA_loginEntity)) {
            loginEntity = (LoginCredentials) intent.getSerializableExtra(EXTRA_loginEntity);
            if (loginEntity == null) {
                ToastUtils.showToast(appContext, R.string.Failure);
                finish();
                return;
            }
        }
        if (intent.hasExtra(EXTRA_smsEntity)) {
            smsEntity = (SMSEntity) intent.getSerializableExtra(EXTRA_smsEntity);
            if (smsEntity == null) {
                ToastUtils.showToast(appContext, R.string.Failure);
                finish();
            }
        }
        // A missing extra defaults to -1, which makes startCountDown use the default length.
        smsRemainTime = intent.getLongExtra(EXTRA_smsRemainTime, -1);
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Sign_In_With_SMS_Code);
        mTopContentView.setLeftButton(R.drawable.wallet_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindFocusLine(mVerifyCodeEdit, mVerifyCodeEditLine);

        // The voice-call button is hidden only when the mobile code is "86"; it stays visible when
        // smsEntity or its code is missing.
        if (smsEntity != null && !TextUtils.isEmpty(smsEntity.mobileCode)) {
            if (smsEntity.mobileCode.equals("86")) {
                mCallCodeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the underline below the field by focus state: the dark teal colour while focused,
     * light grey otherwise.
     */
    private void bindFocusLine(final EditText editText, final View focusLine) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int color = ResourceUtils.getColor(appContext, hasFocus ? R.color.color_015c72 : R.color.color_ccd9df);
                focusLine.setBackgroundColor(color);
            }
        });
    }

    @OnClick(R.id.sign_in_btn)
    void onSignInBtnClick() {
        // Whitespace-only input trims to empty and gets a prompt instead of a login request.
        String verifyCode = mVerifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(appContext, R.string.Enter_SMS_Code);
            return;
        }
        // The loading message stays until a LoginEvent handler dismisses it.
        showLoadingMessage(ResourceUtils.getString(appContext, R.string.Logging_in), false);
        LoginManager.getInstance().login(loginEntity.loginName, loginEntity.sessionId,
                loginEntity.avatar, verifyCode
        );
    }

    @OnClick(R.id.resend_verifycode_btn)
    void onSendCodeBtnClick() {
        // 0: code by text message
        sendVerifyCode(0);
    }

    @OnClick(R.id.call_verifycode_btn)
    void onCallCodeBtnClick() {
        if (IMConstants.isEnabled()) {
            // 1: code by voice call
            sendVerifyCode(1);
        } else {
            // With IMConstants.isEnabled() false, no voice call is requested; the dialog is made
            // on the first click, reused afterwards and dismissed in onDestroy.
            if (smsHelper == null) {
                smsHelper = VoiceVerifyDialogHelper.create(this);
            }
            smsHelper.show();
        }
    }

    private void startCountDown() {
        // Example: launched with smsRemainTime 25, both buttons count down 25000 ms in 1000 ms
        // ticks, then show Resend and Call.
        if (smsRemainTime != -1) {
            resendRemainTimer = new CountDownButtonTimer(
                    smsRemainTime * 1000, 1000, mSendCodeBtn);
            callRemainTimer = new CountDownButtonTimer(
                    smsRemainTime * 1000, 1000, mCallCodeBtn);
            resendRemainTimer.setFinishText(ResourceUtils.getString(
                    appContext, R.string.Resend));
            callRemainTimer.setFinishText(ResourceUtils.getString(
                    appContext, R.string.Call));
            resendRemainTimer.setFinishTextColorRes(
                    appContext, R.color.color_2a2a2a);
            resendRemainTimer.setTickTextColorRes(
                    appContext, R.color.color_bfbfbf);
            callRemainTimer.setFinishTextColorRes(
                    appContext, R.color.color_2a2a2a);
            callRemainTimer.setTickTextColorRes(
                    appContext, R.color.color_bfbfbf);
            resendRemainTimer.start();
            callRemainTimer.start();
            // 清除掉提示, 第二次再触发倒计时的时候一律使用默认的秒数.
            smsRemainTime = -1;
        } else {
            // Earlier default timers are cancelled before they are replaced, so two timers never
            // drive the same button.
            if (resendTimer != null) {
                resendTimer.cancel();
                resendTimer = null;
            }
            resendTimer = new CountDownButtonTimer(
                    countdownSeconds * 1000, 1000, mSendCodeBtn);

            if (callTimer != null) {
                callTimer.cancel();
                callTimer = null;
            }
            callTimer = new CountDownButtonTimer(
                    countdownSeconds * 1000, 1000, mCallCodeBtn);

            resendTimer.setFinishText(ResourceUtils.getString(
                    appContext, R.string.Resend));
            callTimer.setFinishText(ResourceUtils.getString(
                    appContext, R.string.Call));
            resendTimer.setFinishTextColorRes(
                    appContext, R.color.color_2a2a2a);
            resendTimer.setTickTextColorRes(
                    appContext, R.color.color_bfbfbf);
            callTimer.setFinishTextColorRes(
                    appContext, R.color.color_2a2a2a);
            callTimer.setTickTextColorRes(
                    appContext, R.color.color_bfbfbf);
            resendTimer.start();
            callTimer.start();
            // Each default countdown is longer than the last: 60 s first, then 120 s, then 180 s.
            countdownSeconds += 60;
        }
    }

    /**
     * Cancels whichever of the four timers exist; any of them may be null depending on which
     * branch of startCountDown ran.
     */
    private void cancelCountDowns() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (resendRemainTimer != null) {
            resendRemainTimer.cancel();
        }
        if (callTimer != null) {
            callTimer.cancel();
        }
        if (callRemainTimer != null) {
            callRemainTimer.cancel();
        }
    }

    private void sendVerifyCode(int smsType) {
        // The loading message is dismissed by the SmsEvent handler, which runs for every SMS
        // event.
        showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
        SMSManager.getInstance().requestSmsCode(smsEntity, 0,
                smsType
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SmsEvent event) {
        // Loading is dismissed for every event, null included; only type 1 restarts the countdown
        // and only type 3 shows a timeout toast.
        dismissLoading();
        if (event != null) {
            switch (event.type) {
                case 1:
                    // code sent, restart the countdown
                    startCountDown();
                    break;
                case 3:
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketEvent event) {
        // Only a successful socket init dismisses loading here; other socket events leave it
        // showing.
        switch (event) {
            case INIT_SOCKET_SUCCESS:
                dismissLoading();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            // On success the next screen opens with the verified flag, this screen closes, and the
            // analytics event name depends on that same flag.
            case LOGIN_SUCCESS:
                dismissLoading();
                LoginManager.openLogin(appContext, loginEntity.verified);
                finish();
                Analytics.onEvent(this, loginEntity.verified ?
                        "login_by_phone" :
                        "login_by_username"
                );
                break;
            // Unlike every other case, this opens the main screen if already logged in and leaves
            // the loading message in place.
            case LOCAL_LOGIN:
                LoginManager.openMainIfLoggedIn(appContext);
                break;
            case REGISTER_IDENTIFY_CODE_ERROR:
                dismissLoading();
                break;
            default:
                dismissLoading();
                break;
        }
    }

    /**
     * Builds the launch Intent with the three extras that readIntent reads; pass -1 as
     * smsRemainTime to start with the default countdown.
     */
    public static void start(Context context, LoginCredentials loginEntity,
                             SMSEntity smsEntity, long smsRemainTime) {
        Intent intent = new Intent(context, FillVerifyCodeActivity.class);
        intent.putExtra(EXTRA_loginEntity, loginEntity);
        intent.putExtra(EXTRA_smsEntity, smsEntity);
        intent.putExtra(EXTRA_smsRemainTime, smsRemainTime);
        ActivityUtils.startActivity(context, intent);
    }
}
