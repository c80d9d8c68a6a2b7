/*
 * Second step of changing the account phone number. It takes the new number and area code from the
 * intent, lets the user request a verification code by SMS or by voice call, and submits that code
 * with the sign-in password. Requests go to the shared PublicStatusManager, and their results come
 * back as EventBus events on the main thread. Each result first dismisses the loading indicator
 * that its request showed. A successful modify result logs the user out on a background thread,
 * then uses the handler to open the login screen and close this activity. Countdown timers run on
 * both code buttons after each request.
 */
package io.quanorix.hashare.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.sms.VoiceVerifyDialogHelper;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.im.IMConstants;
import lorraro.uxkit.widget.CountDownButtonTimer;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class CommitNewPhoneNumActivity extends BaseActivity {
    /**
     * Intent key for the new number. The area code uses a literal key, which start and onCreate
     * must keep identical.
     */
    public static final String EXTRA_MOBILE = "io.quanorix.hashare.EXTRA_mobile";

    private static final int MSG_LOGIN = 1;
    /**
     * Horizontal margin in pixels on each side of the submit button, converted from 45dp once when
     * the class loads, using the application context.
     */
    private static final int SIDE_MARGIN = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
    @BindView(R.id.submit_btn)
    MorphingButton mSubmitBtn;
    @BindView(R.id.password)
    EditText mLoginPwdEdit;
    @BindView(R.id.call_verify_code)
    Button mCallBtn;
    @BindView(R.id.send_verify_code)
    Button mSendSmsBtn;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.identify_code)
    EditText mVerifyCodeEdit;
    private String mobile;
    private String mobileCode;
    private final PublicStatusManager presenter = PublicStatusManager.getInstance();
    private final LoginManager loginManager = LoginManager.getInstance();
    /**
     * There is one timer per code button. startCountdown cancels and replaces both each time, so
     * an old timer never keeps driving the same button.
     */
    private CountDownButtonTimer smsTimer;
    private CountDownButtonTimer callTimer;
    private VoiceVerifyDialogHelper smsHelper;
    /**
     * Static, so the growing value carries over to later instances of this activity in the same
     * process.
     */
    private static int countdownSeconds = 60;

    /**
     * The handler is created on the main thread when the activity is built. So the message sent
     * after the background logout is handled on the main thread, where starting an activity and
     * finishing are allowed.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOGIN) {
                LoginActivity.start(appContext);
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_new_phone_num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is no number to verify, so the activity closes and returns
        // before it registers for events.
        if (intent == null) {
            finish();
            return;
        }
        mobile = intent.getStringExtra(EXTRA_MOBILE);
        mobileCode = intent.getStringExtra("io.quanorix.hashare.EXTRA_mobileCode");
        // Both event handlers depend on this registration, which onDestroy undoes.
        AppHelper.registerEventBus(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        // Pending handler work, both timers and the voice-verify dialog are released here, after
        // the event bus, while the activity is being torn down.
        AppHelper.cancelHandlerCallbacks(handler);
        cancelCountdown();
        if (smsHelper != null) {
            smsHelper.dismiss();
        }
    }

    private void initView() {
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setTitle(R.string.Modify_Phone_Number);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posting runs the morph on a later pass of the UI thread, after the button is attached.
        // The width is the screen width minus both margins: for example 1080 - 2 * 135 = 810
        // pixels when 45dp is 135 pixels.
        mSubmitBtn.post(new Runnable() {
            @Override
            public void run() {
                int width = (ApiConfig.SCREEN_WIDTH - SIDE_MARGIN * 2);
                AppHelper.morphButton(mSubmitBtn, width, ResourceUtils.getString(appContext, R.string.Submit));
            }
        });
        // Voice call verification is not offered for the "86" area code
        if (mobileCode != null && mobileCode.equals("86")) {
            mCallBtn.setVisibility(View.GONE);
        }
        // A countdown starts on entry because the previous screen has already requested the first
        // SMS code.
        startCountdown();
    }

    /**
     * Cancels and replaces both timers, then starts them with the current length. On the first
     * call, 60 seconds gives each timer 60000 ms, ticking every 1000 ms; the next call gets 120000
     * ms.
     */
    private void startCountdown() {
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        smsTimer = new CountDownButtonTimer(countdownSeconds * 1000, 1000L, mSendSmsBtn);
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        callTimer = new CountDownButtonTimer(countdownSeconds * 1000, 1000L, mCallBtn);
        smsTimer.setFinishText(ResourceUtils.getString(appContext, R.string.Resend));
        callTimer.setFinishText(ResourceUtils.getString(appContext, R.string.Call));
        smsTimer.start();
        callTimer.start();
        // Each new countdown lasts one minute longer than the previous one
        countdownSeconds += 60;
    }

    private void cancelCountdown() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        if (callTimer != null) {
            callTimer.cancel();
        }
    }

    @OnClick({R.id.call_verify_code, R.id.send_verify_code, R.id.submit_btn})
    void onClick(View view) {
        switch (view.getId()) {
            // When IMConstants.isEnabled() is true, a voice code is requested with mode 1.
            // Otherwise a VoiceVerifyDialogHelper dialog is created on the first tap, reused on
            // later taps, and shown.
            case R.id.call_verify_code:
                if (IMConstants.isEnabled()) {
                    requestVerifyCode(1);
                    break;
                } else {
                    if (smsHelper == null) {
                        smsHelper = VoiceVerifyDialogHelper.create(this);
                    }
                    smsHelper.show();
                }
                break;
            // The SMS code uses mode 0, the same mode the first screen sends.
            case R.id.send_verify_code:
                requestVerifyCode(0);
                break;
            case R.id.submit_btn:
                String password = mLoginPwdEdit.getText().toString();
                String verifyCode = mVerifyCodeEdit.getText().toString();
                // Checks run in order and stop at the first failure: missing number or area code
                // (generic failure), then an empty code, then an empty password. Only when all
                // pass is the request sent, a loading message shown and the keyboard hidden.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(appContext, R.string.Failure);
                } else if (TextUtils.isEmpty(mobileCode)) {
                    ToastUtils.showToast(appContext, R.string.Failure);
                } else if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showToast(appContext, R.string.Enter_SMS_Code);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(appContext, R.string.Enter_Sign_in_Password);
                } else {
                    presenter.sendAccountRequest(mobile, mobileCode, password, verifyCode);
                    showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
                    LocaleInputUtils.hideSoftInput(appContext, mLoginPwdEdit);
                }
                break;
        }
    }

    /**
     * The request is sent only when both number and area code are present, but the countdown
     * restarts either way.
     */
    private void requestVerifyCode(int mode) {
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(mobileCode)) {
            presenter.sendStatus(mobile, mobileCode, 6, mode);
            showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
        }
        startCountdown();
    }

    /**
     * For the code request's result only the loading indicator is removed, whatever the code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TradeResultEvent event) {
        dismissLoading();
    }

    /**
     * Code 1 leads to onModifySuccess and code 3 shows a timeout toast. Any other code, or a null
     * event, only dismisses the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyResultEvent event) {
        dismissLoading();
        if (event != null) {
            switch (event.code) {
                case 1:
                    onModifySuccess();
                    break;
                case 3:
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
            }
        }
    }

    /**
     * Logout runs off the main thread. The handler then brings control back to the main thread to
     * open the login screen and finish.
     */
    private void onModifySuccess() {
        showLoadingResId(R.string.Modify_success_is_appropriate, false);
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                loginManager.logout();
                handler.sendEmptyMessage(MSG_LOGIN);
            }
        });
    }

    /**
     * The first screen calls this after its code request succeeds. Both extras are read back in
     * onCreate.
     */
    public static void start(Context context, String mobile, String mobileCode) {
        Intent intent = new Intent(context, CommitNewPhoneNumActivity.class);
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra("io.quanorix.hashare.EXTRA_mobileCode", mobileCode);
        ActivityUtils.startActivity(context, intent);
    }
}
