/*
 * Shows the phone-and-password sign-in screen and runs logins through the shared LoginManager,
 * reacting to the outcome through EventBus subscribers called on the main thread. attemptLogin
 * reads and checks the form. If the socket is connected it calls presenter.login directly.
 * Otherwise it queues a ReconnectLoginListener task, which repeats the same login, and tells
 * SocketManager the connection is lost. The LoginEvent, SocketEvent and AreaCodeEvent subscribers
 * close the loading indicator, then navigate, show a toast or apply a country code. The static
 * start helpers open this screen, throttled by canStartLogin.
 */
package io.quanorix.hashare.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.area.AreaCodeActivity;
import io.quanorix.hashare.area.AreaCodeEntity;
import io.quanorix.hashare.area.AreaCodeEvent;
import io.quanorix.hashare.area.AreaCodeRepository;
import io.quanorix.hashare.area.BaseAreaActivity;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.forgetpwd.ForgetPasswordActivity;
import io.quanorix.hashare.map.location.LocationService;
import io.quanorix.hashare.push.PushPreferences;
import io.quanorix.hashare.register.RegisterActivity;
import io.quanorix.hashare.share.InShareEntity;
import io.quanorix.hashare.sms.SMSEntity;
import io.quanorix.hashare.webview.WebViewActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.WalletRemote;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.manager.ConnectManager;
import lorraro.im.manager.SocketEvent;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;

public class LoginActivity extends BaseAreaActivity {

    /**
     * onActivityResult reads an AreaCodeEntity only for REQUEST_AREA_CODE; REQUEST_REGISTER is
     * handed to RegisterActivity.start and has no branch here.
     */
    public static final int REQUEST_AREA_CODE = 134;
    public static final int REQUEST_REGISTER = 135;
    /**
     * Boolean extra. When true, readIntentExtras logs out the current session, and Back exits the
     * whole app instead of leaving this screen.
     */
    public static final String EXTRA_FORCE_LOGIN = "io.quanorix.hashare.EXTRA_force_login";
    public static final String EXTRA_LOGIN_ENTITY = "io.quanorix.hashare.EXTRA_loginEntity";
    /**
     * Wait in milliseconds between onCreate and checkPendingDialogs.
     */
    private static final long DELAY_MILLIS = 500L;
    // UI references.
    @BindView(R.id.login_username_edit)
    EditText mUsernameEdit;
    @BindView(R.id.login_password_edit)
    EditText mPasswordEdit;
    @BindView(R.id.password_eyes_edit_image)
    ImageView mPasswordEyesEditImage;
    @BindView(R.id.country_name)
    TextView mCountryName;
    @BindView(R.id.country_code_text)
    TextView mCountryCodeText;
    @BindView(R.id.area_code_text)
    TextView mAreaCodeText;
    @BindView(R.id.agree_privacy_policy_cb)
    CheckBox mPrivacyCheckbox;
    @BindView(R.id.privacy_policy_text)
    TextView mPrivacyText;
    @BindView(R.id.register_btn)
    TextView mRegisterBtn;
    private static final String DEFAULT_AREA_CODE = "86";
    /**
     * Dialing code to send. setMobileCode may set it before the views exist, attemptLogin re-reads
     * it from the code view on each attempt, and it is blanked when isPhoneRegistration is false.
     */
    private String areaCode;
    /**
     * Lower-case country code saved to PushPreferences on login success; starts as "cn" and is
     * replaced by the area picker's result.
     */
    private String countryCode = "cn";
    /**
     * Set from the intent in readIntentExtras and read by onKeyDown to choose between exiting the
     * app and normal Back handling.
     */
    private volatile boolean forceLogin;
    /**
     * Time of the last start that canStartLogin accepted; static so the 100 ms throttle applies
     * across all callers.
     */
    private static long lastStartTime;
    /**
     * Kept so onDestroy and the dialog buttons can dismiss them; each show call replaces the
     * stored dialog.
     */
    private AlertDialog2 otherLoginDialog;
    private AlertDialog2 kickedOutDialog;


    /**
     * Holder of the queued reconnect-and-login task. It is removed before each new queued attempt,
     * on every LoginEvent and in onDestroy, so no old retry from this activity stays queued.
     */
    private TaskHolder socketListener;
    /**
     * Shared content from the start intent, passed to navigateAfterLogin on success; null when the
     * extra is absent.
     */
    private InShareEntity inShareEntity;

    private final LoginManager presenter = LoginManager.getInstance();

    /**
     * Region names are not shown on this screen, so the value is dropped.
     */
    @Override
    protected void setRegionName(String region) {
    }

    /**
     * Before the views are bound, the code is stored in areaCode, and setupViews writes it into
     * the code view later.
     */
    @Override
    protected void setMobileCode(String code) {
        if (mCountryCodeText != null) {
            AreaCodeRepository.setMobileCodeText(mCountryCodeText, code);
        } else {
            areaCode = code;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);

        // The static flag's value at entry is kept in mLocated, then the flag is set to true, so
        // later creations of this activity read true.
        mLocated = sAutoSelectRegion;
        sAutoSelectRegion = true;

        ScreenUtils.setFullScreen(this);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        super.onCreate(savedInstanceState);

        // A null intent finishes the activity here; a forced login logs out before the views are
        // set up.
        readIntentExtras();

        AppHelper.registerEventBus(this);

        ConnectManager.getInstance().refresh();

        // Runs after DELAY_MILLIS, so the pending-dialog check happens after creation has
        // finished.
        ActivityUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPendingDialogs();
            }
        }, DELAY_MILLIS);

        // Request code 1 routes the grant to onLocationPermissionGranted.
        PermissionChecker.with(this).requestCode(1).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_PHONE_STATE).request();

        // Writes into the code view any areaCode that setMobileCode stored before the views
        // existed.
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Picks the Chinese page only when the saved "language_" preference equals "zh". When nothing
     * is saved, the device language is the default: a "zh" device opens user_privacy_cn.html, and
     * any other value opens the English page.
     */
    private void showPrivacyPolicy() {
        Locale l = Locale.getDefault();
        String lang = l.getLanguage();
        String assetPath;
        if (!"zh".equals(AppPreferences.getInstance().getString("language_", lang))) {
            assetPath = "file:///android_asset/user_privacy_en.html";
        } else {
            assetPath = "file:///android_asset/user_privacy_cn.html";
        }
        WebViewActivity.start(this, assetPath);
    }

    /**
     * With a null intent the activity finishes and returns early, leaving forceLogin false and
     * inShareEntity null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        forceLogin = intent.getBooleanExtra(EXTRA_FORCE_LOGIN, false);
        if (forceLogin) {
            presenter.logout();
        }
        // Read only when present, so inShareEntity stays null for a plain login start.
        if (intent.hasExtra("io.quanorix.hashare.EXTRA_inShareEntity")) {
            inShareEntity = (InShareEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_inShareEntity");
        }
    }

    private void setupViews() {
        // Applies a code stored by setMobileCode before binding; an empty value keeps the layout's
        // default text.
        if (!TextUtils.isEmpty(areaCode)) {
            AreaCodeRepository.setMobileCodeText(mCountryCodeText, areaCode);
        }
        mPrivacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPrivacyText.getPaint().setAntiAlias(true);
        mRegisterBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRegisterBtn.getPaint().setAntiAlias(true);
        // The tag records whether the password is shown in plain text. It starts false (masked),
        // and onPasswordEyesAreaClick flips it.
        mPasswordEyesEditImage.setTag(false);

        // The keyboard's Go action submits like the login button; other actions return false so
        // the default handling still runs.
        mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    LocaleInputUtils.hideSoftInput(textView.getContext(), mPasswordEdit);
                    attemptLogin();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @OnClick(R.id.phone_number_code_area)
    void onPhoneNumberCodeAreaClick() {
        AreaCodeActivity.start(LoginActivity.this, REQUEST_AREA_CODE);
    }

    @OnClick(R.id.forget_password_text)
    void onForgetPasswordClick() {
        ForgetPasswordActivity.start(appContext);
    }

    /**
     * When the tag is true (visible), the field switches back to masked input with the closed-eye
     * icon, and the reverse when false. The cursor is then moved to the end of the text, and the
     * tag is flipped last so the next click reverses this one.
     */
    @OnClick(R.id.password_eyes_edit_area)
    void onPasswordEyesAreaClick() {
        boolean isOpenEyes = (Boolean) mPasswordEyesEditImage.getTag();
        mPasswordEyesEditImage.setImageResource(isOpenEyes ? R.drawable.ic_edit_eyes_close : R.drawable.ic_edit_eyes_open);
        mPasswordEdit.setTransformationMethod(isOpenEyes ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
        mPasswordEyesEditImage.setTag(!isOpenEyes);
    }

    @OnClick(R.id.privacy_policy_text)
    void onPrivacyTextClick() {
        showPrivacyPolicy();
    }

    @OnClick(R.id.register_btn)
    void onRegisterBtnClick() {
        RegisterActivity.start(this, REQUEST_REGISTER);
    }

    @OnClick(R.id.btn_login)
    void onLoginClick() {
        attemptLogin();
    }

    /**
     * Runs when permission request 1 is granted. Location starts below Android M, or when both
     * location permissions are already held. Getui push is resumed in either case.
     */
    @PermissionRequest(1)
    public void onLocationPermissionGranted() {
        if (!BuildUtils.isAtLeastM() || PermissionChecker.hasAllPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationService.getInstance().locate();
        }
        PushPreferences.getInstance().resumeGetuiPush();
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
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        unregisterSocketListener();
        dismissOtherLoginDialog();
        dismissKickedOutDialog();
    }

    /**
     * Back always closes the loading indicator. Under a forced login it posts CODE_MINUS_1, exits
     * the app and consumes the key; otherwise the normal Back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissLoading();
            if (forceLogin) {
                AppHelper.postEvent(ResultCode.CODE_MINUS_1);
                ActivityUtils.exitApp();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 157 is handled even without result data. Location starts if both location
        // permissions are held, and the region is restored if phone state can be read.
        if (requestCode == 157) {
            if (PermissionChecker.hasAllPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationService.getInstance().locate();
            }
            if (PermissionChecker.hasAllPermissions(appContext, Manifest.permission.READ_PHONE_STATE)) {
                restoreRegion();
            }
        }

        if (data == null) return;
        // A picked entity updates both code views, the country name and the push preferences. Its
        // country code is lower-cased (for example "CN" becomes "cn") and kept for the save on
        // login success.
        if (requestCode == REQUEST_AREA_CODE) {
            AreaCodeEntity entity = (AreaCodeEntity) data.getSerializableExtra("io.quanorix.hashare.EXTRA_areaCodeEntity");
            if (entity != null) {
                AreaCodeRepository.setMobileCodeText(mCountryCodeText, entity.mobileCode);
                AreaCodeRepository.setMobileCodeText(mAreaCodeText, entity.mobileCode);
                mCountryName.setText(entity.countryName);
                PushPreferences.getInstance().setCountryCode(entity.mobileCode);
                countryCode = entity.countryCode.toLowerCase();
                PushPreferences.getInstance().setCountry(countryCode);
            }
        }
    }

    /**
     * Only a successful socket init closes the loading indicator; every other socket event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketEvent event) {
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
        // Every outcome drops the queued reconnect-login task first, so no retry stays queued once
        // a result has arrived.
        unregisterSocketListener();
        switch (event) {
            case LOGGING:
                // do nothing.
                break;
            case LOGIN_SUCCESS:
                // Navigation comes first. Then the area and country codes from this attempt are
                // saved to push preferences and the profile is synced, before the screen closes.
                LoginManager.navigateAfterLogin(appContext, isPhoneRegistration(), inShareEntity);
                PushPreferences.getInstance().setCountryCode(areaCode);
                PushPreferences.getInstance().setCountry(countryCode);
                WalletRemote.syncUserProfile();
                dismissLoading();
                finish();
                break;
            // The typed login name, password, area code and phone flag go to LoginVerifyActivity
            // together with the presenter's SMS entity.
            case LOGIN_NEED_VERIFY:
                dismissLoading();
                SMSEntity codeEntity = presenter.getSmsEntity();
                LoginCredentials credentials = new LoginCredentials();
                credentials.loginName = mUsernameEdit.getText().toString();
                credentials.sessionId = mPasswordEdit.getText().toString();
                credentials.avatar = areaCode;
                credentials.verified = isPhoneRegistration();
                LoginVerifyActivity.start(appContext, credentials, codeEntity);
                break;
            case LOGIN_FAILED:
                dismissLoading();
                ToastUtils.showToast(this, R.string.login_failure);
                break;
            // A local login is passed to LoginManager.openMainIfLoggedIn; this screen stays open.
            case LOCAL_LOGIN:
                dismissLoading();
                LoginManager.openMainIfLoggedIn(appContext);
                break;
            case LOGIN_LOCK:
                dismissLoading();
                ToastUtils.showToast(this, R.string.Logged_in_on_other_device);
                break;
            case LOGIN_TIMEOUT:
                dismissLoading();
                ToastUtils.showToast(this, R.string.Time_out);
            default:
                dismissLoading();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AreaCodeEvent areaEvent) {
        dismissLoading();
        // Code 1 applies the returned country code and code 3 shows the time-out toast; every code
        // closes the loading indicator first.
        switch (areaEvent.code) {
            case 1:
                applyCountryCode(areaEvent.countryCode);
                break;
            case 3:
                ToastUtils.showToast(appContext, R.string.Time_out);
                break;
            default:
                break;
        }
    }


    /**
     * Validates the login form and starts the login. If a field is missing,
     * a message is shown, the field is focused and no login attempt is made.
     */
    public void attemptLogin() {

        // Hide the soft input window.
        LocaleInputUtils.hideSoftInput(appContext, mPasswordEdit);

        // With no network the attempt ends before the form is read.
        if (!AppHelper.checkNetworkAvailable()) {
            return;
        }

        // Store values at the time of the login attempt.
        String username = mUsernameEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        // Re-read from the code view on every attempt, so a picker choice or setMobileCode value
        // is what gets sent.
        areaCode = AreaCodeRepository.getMobileCodeText(mCountryCodeText);

        // On the phone path, an empty area code stops the attempt before the field checks and
        // moves focus nowhere.
        if (isPhoneRegistration() && TextUtils.isEmpty(areaCode)) {
            ToastUtils.showToast(appContext, R.string.Please_select_the_area_code);
            return;
        }

        boolean cancel = false;
        View focusView = null;

        // Checks run in order and only the first failure is reported: empty username, then empty
        // password, then an unchecked privacy box. The privacy case also focuses the password
        // field.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(appContext, isPhoneRegistration() ? R.string.Please_enter_the_phone_number : R.string.Please_input_NICKNAME);
            focusView = mUsernameEdit;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(appContext, R.string.Please_input_Password);
            focusView = mPasswordEdit;
            cancel = true;
        } else if (!mPrivacyCheckbox.isChecked()) {
            ToastUtils.showToast(appContext, R.string.please_select_privacy_tip);
            focusView = mPasswordEdit;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Non-phone logins send an empty area code.
            if (!isPhoneRegistration()) {
                areaCode = "";
            }

            // When connected, the login is sent now behind a non-cancelable loading message.
            // Otherwise the old holder is removed, a new ReconnectLoginListener is queued, the
            // socket is marked lost, and a login-error toast is shown.
            if (SocketManager.getInstance().isConnected()) {
                showLoadingMessage(ResourceUtils.getString(appContext, R.string.Logging_in), false);
                presenter.login(username, password, areaCode, "");
            } else {
                // Not connected: queue a login retry and reconnect the socket.
                unregisterSocketListener();
                socketListener = new TaskHolder(new ReconnectLoginListener());
                TaskQueue.getInstance().enqueue(socketListener);
                SocketManager.getInstance().onConnectionLost();
                ToastUtils.showToast(this, R.string.login_error);
            }
        }
    }

    /**
     * Returns true unconditionally, so every check in this class takes the phone-number path.
     */
    private boolean isPhoneRegistration() {
        return true;
    }

    /**
     * Each flag is cleared right after its show call, even if the activity was gone and no dialog
     * was created, so it triggers at most once.
     */
    private void checkPendingDialogs() {
        if (presenter.isVideoVerified()) {
            showKickedOutDialog();
            presenter.setVideoVerified(false);
        }
        if (presenter.isPhotoVerified()) {
            showOtherLoginDialog();
            presenter.setPhotoVerified(false);
        }
    }

    /**
     * Builds the dialog only while the activity is alive, because the delayed check in onCreate
     * can run after the activity has gone.
     */
    private void showKickedOutDialog() {
        if (ActivityUtils.isActivityAlive(this)) {
            kickedOutDialog = DialogFactory.createConfirmDialog(this,
                    ResourceUtils.getString(appContext, R.string.Kicked_Out),
                    ResourceUtils.getString(appContext, R.string.Your_account_is_currently_used_on_another_device_If_that_is_not_you_your_account_might_have_been_compromised_Press_OK_to_continue_and_contact_us_to_freeze_account_ASAP),
                    ResourceUtils.getString(appContext, R.string.OK),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissOtherLoginDialog();
                        }
                    });
        }
    }

    /**
     * Does nothing when no dialog was created or the activity is no longer alive.
     */
    private void dismissKickedOutDialog() {
        if (ActivityUtils.isActivityAlive(this) && kickedOutDialog != null) {
            kickedOutDialog.dismiss();
        }
    }

    private void showOtherLoginDialog() {
        if (ActivityUtils.isActivityAlive(this)) {
            otherLoginDialog = DialogFactory.createConfirmDialog(this,
                    ResourceUtils.getString(appContext, R.string.Tip),
                    ResourceUtils.getString(appContext, R.string.Your_account_login_in_other_places),
                    ResourceUtils.getString(appContext, R.string.Confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissKickedOutDialog();
                        }
                    });
        }
    }

    private void dismissOtherLoginDialog() {
        if (ActivityUtils.isActivityAlive(this) && otherLoginDialog != null) {
            otherLoginDialog.dismiss();
        }
    }

    /**
     * Does nothing until attemptLogin has queued a holder; the field is not cleared, so later
     * calls remove the same holder again.
     */
    private void unregisterSocketListener() {
        if (socketListener != null) {
            TaskQueue.getInstance().remove(socketListener);
        }
    }

    /**
     * When TaskQueue runs it, it logs in with the form's contents at that moment, so edits made
     * while waiting are the ones sent.
     */
    private final class ReconnectLoginListener extends Task {

        @Override
        public void run() {

            if (!isPhoneRegistration()) {
                areaCode = "";
            }
            presenter.login(mUsernameEdit.getText().toString(), mPasswordEdit.getText().toString(), areaCode, "");
        }
    }

    /**
     * Finishes every BaseActivity first and never forces a login.
     */
    public static void start(Context context) {
        startWithFlags(context, false, true);
    }

    public static void start(Context context, boolean finishCurrent) {
        startWithFlags(context, false, finishCurrent);
    }

    /**
     * Returns without starting when canStartLogin refuses. Otherwise it clears the activity stack
     * if finishCurrent is true, then launches with the force flag as an extra.
     */
    public static void startWithFlags(Context context, boolean forceLogin, boolean finishCurrent) {
        if (!canStartLogin()) return;
        if (finishCurrent) {
            BaseActivity.finishAll();
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_FORCE_LOGIN, forceLogin);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Leaves other activities open and carries the share entity, which navigateAfterLogin receives
     * after success.
     */
    public static void startWithShareEntity(Context context, InShareEntity shareEntity) {
        if (!canStartLogin()) return;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_inShareEntity", shareEntity);
        intent.putExtra(LoginActivity.EXTRA_FORCE_LOGIN, false);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Behaves like start(context, finishCurrent), going through startInternal and startWithFlags
     * with the force flag false.
     */
    public static void startNoBackStack(Context context, boolean finishCurrent) {
        startInternal(context, false, finishCurrent);
    }

    private static void startInternal(Context context, boolean forceLogin, boolean finishCurrent) {
        startWithFlags(context, forceLogin, finishCurrent);
    }

    /**
     * Accepts a start only if more than 100 ms have passed since the last accepted one and no
     * LoginActivity is running. For example, calls at 1000 ms and 1050 ms launch once. The
     * timestamp updates only on acceptance, so refused calls don't extend the wait.
     */
    private static boolean canStartLogin() {
        if (System.currentTimeMillis() - lastStartTime > 100
                && !ActivityUtils.isActivityRunning(Lorraro.getAppContext(), LoginActivity.class.getName())) {
            lastStartTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
