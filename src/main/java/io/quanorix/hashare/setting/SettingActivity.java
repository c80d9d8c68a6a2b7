/*
 * Settings screen that shows the user's currency, BTC unit, language, security-question state,
 * version and cache size, and opens a screen or dialog for each row. Clicks reach onClick through
 * the binding class. Results return through onActivityResult, event-bus subscribers and a
 * main-thread Handler. The socket version check and logout post message codes to uiHandler, which
 * closes the loading indicator and then updates views or shows a toast. The cache size is computed
 * once storage access is granted, and a chosen currency is saved per user and rebroadcast as a
 * sticky event.
 */
package io.quanorix.hashare.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.forgetpwd.SetNewPasswordActivity;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.securityQuestion.SecurityQuestionActivity;
import io.quanorix.hashare.securityQuestion.Status;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.sync.SyncPresenter;
import io.quanorix.hashare.upgrade.CheckUpgradeBean;
import io.quanorix.hashare.upgrade.UpgradeBean;
import io.quanorix.hashare.upgrade.UpgradeManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.webview.WebViewActivity;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.cache.DiskCache;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionNames;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.MathUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * describe:设置界面
 *
 */

public class SettingActivity extends BaseActivity implements CacheManager.SizeCallback {

    /**
     * Message codes handled by uiHandler. Each background outcome (logout done, update reply,
     * failure, timeout) posts exactly one of them.
     */
    private static final int MSG_LOGOUT = 1;
    private static final int MSG_CHECK_UPDATE = 2;
    private static final int MSG_FAILURE = 3;
    private static final int MSG_TIMEOUT = 4;
    private static final int DIVIDER_MARGIN = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);
    /**
     * 顶部布局区域
     */
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    /**
     * 显示当前货币
     */
    @BindView(R.id.currency_text)
    TextView mCurrencyText;
    /**
     * 显示安全状态
     */
    @BindView(R.id.current_security_status)
    TextView mSecurityStatus;

    /**
     * Shown only when an upgrade exists. initViews sets it from the stored upgrade type, and the
     * update check result changes it later.
     */
    @BindView(R.id.new_version_tips)
    View mNewVersionTipsView;

    @BindView(R.id.current_version)
    TextView mCurrentVersionText;

    @BindView(R.id.current_language)
    TextView mCurrentLanguageText;

    @BindView(R.id.btc_unit_text)
    TextView mBTCUnitText;

    @BindView(R.id.cache_size_text)
    TextView mCacheSizeText;

    @BindView(R.id.log_out_btn)
    TextView mLoginOutBtn;
    @BindView(R.id.arrow_security)
    ImageView mSecurityArrow;

    /**
     * Kept so onDestroy can dismiss them. Each show call replaces the previous reference.
     */
    private AlertDialog2 clearCacheDialog;
    private AlertDialog2 logoutDialog;
    /**
     * Shared singletons, read once when the activity is constructed.
     */
    private final UpgradeManager upgradeManager = UpgradeManager.getInstance();
    private final LoginManager loginManager = LoginManager.getInstance();
    private final SocketManager imManager = SocketManager.getInstance();
    private final CacheManager fileCacheManager = CacheManager.getInstance();
    private final AppPreferences preferencesManager = AppPreferences.getInstance();

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity, the main thread. Every message below therefore runs where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the loading indicator first, whichever request produced it.
            dismissLoading();
            switch (msg.what) {
                case MSG_LOGOUT:
                    // Finishes settings before opening the login screen with the application
                    // context.
                    finish();
                    LoginActivity.start(appContext, true);
                    break;
                case MSG_CHECK_UPDATE:
                    GdpPack gdpPack = (GdpPack) msg.obj;
                    Gson gson = new Gson();
                    // The reply body is parsed as JSON into CheckUpgradeBean.
                    CheckUpgradeBean checkUpgradeBean = gson.fromJson(gdpPack.getBodyBuffer(), CheckUpgradeBean.class);
                    // A null parse result is treated the same as "no upgrade": the tip is hidden
                    // and the latest-version toast is shown.
                    if (checkUpgradeBean == null) {
                        mNewVersionTipsView.setVisibility(View.GONE);
                        ToastUtils.showToast(appContext, R.string.Currently_is_the_latest_version);
                        break;
                    }
                    // Only needUpgrade equal to 1 counts as an available update. For example, 0 or
                    // 2 both hide the tip and show the latest-version toast.
                    if (checkUpgradeBean.needUpgrade != 1) {
                        mNewVersionTipsView.setVisibility(View.GONE);
                        ToastUtils.showToast(appContext, R.string.Currently_is_the_latest_version);
                        break;
                    }
                    mNewVersionTipsView.setVisibility(View.VISIBLE);
                    // The check result is converted to an UpgradeBean and handed to the upgrade
                    // manager with this activity as the host.
                    UpgradeBean bean = UpgradeBean.fromCheckBean(checkUpgradeBean);
                    upgradeManager.showUpgrade(SettingActivity.this, bean, false);
                    break;
                case MSG_FAILURE:
                    ToastUtils.showToast(appContext, R.string.Failure);
                    break;
                case MSG_TIMEOUT:
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
            }
        }
    };

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        AppHelper.registerEventBus(this);
        initViews();
    }

    /**
     * Runs for storage request code 5, which initViews issues when the screen opens.
     */
    @PermissionRequest(requestCode = 5)
    public void calculateCacheSize() {
        // Only the granted case is handled. The callback has no branch for a refusal, so the label
        // is then left as it was.
        PermissionRequester.runIfStorageGranted(new PermissionCallback() {
            @Override
            public void onGranted() {
                mCacheSizeText.setText(ResourceUtils.getString(appContext, R.string.Calculating));
                // This activity is the SizeCallback, so the size arrives later in onSizeComputed.
                // Until then the label reads "Calculating".
                fileCacheManager.computeCacheSize(SettingActivity.this);
            }
        });
    }

    /**
     * Runs for storage request code 6, which the confirm button of the clear-cache dialog issues.
     */
    @PermissionRequest(requestCode = 6)
    public void clearCacheData() {
        PermissionRequester.runIfStorageGranted(new PermissionCallback() {
            @Override
            public void onGranted() {
                // Three separate caches are emptied: registered file caches, the image loader
                // cache and DiskCache.
                fileCacheManager.clearRegisteredCaches();
                ImageLoader2.getInstance().clearCache();
                DiskCache.get(appContext).clear();
                ToastUtils.showToast(appContext, R.string.Success);
                // The label is reset directly instead of computing the size again after clearing.
                mCacheSizeText.setText("0M");
            }
        });
    }

    /**
     * Fills every row from stored state and attaches the currency and BTC unit pickers. It ends by
     * asking for storage access so the cache size can be shown.
     */
    private void initViews() {
        mTopContentView.setTitle(R.string.Settings);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_set_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An upgrade type of 1 shows the new-version tip. Any other value hides it.
        mNewVersionTipsView
                .setVisibility(upgradeManager.getUpgradeType() == 1
                        ? View.VISIBLE : View.GONE);
        // An empty currency leaves the layout's own text in place.
        String currentCurrency = loginManager.getCurrencyOrDefault();
        if (!TextUtils.isEmpty(currentCurrency)) {
            mCurrencyText.setText(currentCurrency);
        }
        // The version row is the localized label and the version name joined by one space.
        mCurrentVersionText.setText(String.format("%s %s",
                ResourceUtils.getString(appContext, R.string.current_version),
                Lorraro.getVersionName()));
        refreshLanguage();
        refreshBtcUnit();
        // The rows that show the currency and the BTC unit open their pickers.
        mCurrencyText.setOnClickListener(v -> SelectCurrencyActivity.start(this, SelectCurrencyActivity.REQUEST_CODE,
                loginManager.getCurrencyOrDefault()));
        mBTCUnitText.setOnClickListener(v -> BTCUnitSettingActivity.start(this));
        // A needSecQuestion of 0 means the questions are set, so the "settled" text replaces the
        // arrow. Any other value shows the arrow instead. onEventMainThread(Status) applies the
        // same change later.
        if (loginManager.getNeedSecQuestion() == 0) {
            mSecurityStatus.setText(ResourceUtils.getString(appContext, R.string.settled));
            mSecurityStatus.setVisibility(View.VISIBLE);
            mSecurityArrow.setVisibility(View.GONE);
        } else {
            mSecurityStatus.setVisibility(View.GONE);
            mSecurityArrow.setVisibility(View.VISIBLE);
        }
        // Request code 5 leads to calculateCacheSize once storage access is granted.
        PermissionRequester.requestStorage(this, 5);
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
        // Dialogs are dismissed and pending uiHandler work is cancelled through AppHelper before
        // the event bus is left. This keeps a late update reply or logout message from reaching a
        // finished screen.
        dismissClearCacheDialog();
        dismissLogoutDialog();
        AppHelper.cancelHandlerCallbacks(uiHandler);
        AppHelper.unregisterEventBus(this);
        ActivityLifecycleUtils.release(SettingActivity.this);
        super.onDestroy();
    }

    /**
     * Each id listed here also gets a listener in the binding class. A new clickable row needs its
     * id both here and as a case below.
     */
    @OnClick({R.id.security_setting_part, R.id.notify_setting_part, R.id.clear_cache_part,
            R.id.set_sec_question, R.id.privacy_part, R.id.contact_us_part, R.id.language_setting_part,
            R.id.check_for_updates, R.id.modify_login_password_part, R.id.log_out_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.security_setting_part:
                SecuritySettingActivity.start(view.getContext());
                break;
            case R.id.modify_login_password_part:
                SetNewPasswordActivity.start(view.getContext());
                break;
            case R.id.notify_setting_part:
                NotificationsSettingsActivity.launch(view.getContext());
                break;
            case R.id.clear_cache_part:
                showClearCacheDialog();
                break;
            case R.id.set_sec_question:
                // A value of 1 opens question setup and 0 only shows a toast. Any other value does
                // nothing.
                int needType = loginManager.getNeedSecQuestion();
                switch (needType) {
                    case 1:
                        SecurityQuestionActivity.start(this, true);
                        break;
                    case 0:
                        ToastUtils.showToast(this, ResourceUtils.getString(appContext, R.string.You_have_already_set_security_questions));
                        break;
                }
                break;
            case R.id.privacy_part:
                // The system language is only the fallback for the stored "language_" preference.
                // Anything except "zh" loads the English page. For example, a stored "en" loads
                // English, while no stored value on a Chinese device loads the Chinese page.
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                WebViewActivity.start(this, !"zh".equals(AppPreferences.getInstance().getString("language_", language))
                        ? "file:///android_asset/user_privacy_en.html" : "file:///android_asset/user_privacy_cn.html");
                break;
            case R.id.contact_us_part:
                ContactMeActivity.launch(this);
                break;

            case R.id.language_setting_part:
                LanguageSettingActivity.launch(view.getContext());
                break;
            case R.id.check_for_updates:
                checkForUpdates();
                break;
            case R.id.log_out_btn:
                // Logout is refused with a toast while a sync is running.
                if (SyncPresenter.isSyncing()) {
                    ToastUtils.showToast(this, R.string.Syncing_data_please_do_it_later);
                } else {
                    showLogoutDialog();
                }
                break;
        }
    }

    /**
     * Status events with code 1 switch the security row to the set state, as initViews does for 0.
     * Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Status status) {
        if (status.code == 1) {
            mSecurityStatus.setText(ResourceUtils.getString(appContext, R.string.settled));
            mSecurityStatus.setVisibility(View.VISIBLE);
            mSecurityArrow.setVisibility(View.GONE);
        }
    }

    /**
     * CacheManager may call this from any thread, so the label update is posted to the main
     * thread. The text is whatever MathUtils.round returns, followed by "M".
     */
    @Override
    public void onSizeComputed(final double size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCacheSizeText.setText(String.format("%sM",
                        MathUtils.round(size)));
            }
        });
    }

    /**
     * Without a network nothing is sent and no loading text appears.
     */
    private void checkForUpdates() {
        if (AppHelper.checkNetworkAvailable()) {
            showLoadingText(ResourceUtils.getString(appContext, R.string.Checking));
            // Builds the version-check request for the current user and passes its sequence number
            // to queueShortCode before sending.
            final GdpPack gdpPack = RequestFactory.checkVersion(SessionManager.currentUserId());
            queueShortCode(gdpPack.getSeq());
            // Each outcome becomes one uiHandler message, so JSON parsing and view changes happen
            // on the main thread.
            imManager.send(gdpPack, new TimeoutListener() {
                @Override
                public void onResponse(GdpPack gdpPack) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(MSG_CHECK_UPDATE,
                            gdpPack));
                }

                @Override
                public void onFailure(int code) {
                    uiHandler.sendEmptyMessage(MSG_FAILURE);
                }

                @Override
                public void onTimeout() {
                    uiHandler.sendEmptyMessage(MSG_TIMEOUT);
                }
            });
        }
    }

    /**
     * Confirm issues storage request 6, which leads to clearCacheData. Cancel gets no listener.
     */
    private void showClearCacheDialog() {
        clearCacheDialog = DialogFactory.createDialogWithTwoButtons(this,
                ResourceUtils.getString(appContext, R.string.Tip),
                ResourceUtils.getString(appContext, R.string.Empty_local_cache_data_All_text_chat_pictures_voice_and_video),
                ResourceUtils.getString(appContext, R.string.Confirm),
                ResourceUtils.getString(appContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRequester.requestStorage(SettingActivity.this, 6);
                    }
                },
                null);
    }

    /**
     * Only a dialog that is still showing is dismissed.
     */
    private void dismissClearCacheDialog() {
        if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
            clearCacheDialog.dismiss();
        }
    }

    /**
     * The question reads as the sign-out text, a space, the app name and a question mark.
     */
    private void showLogoutDialog() {
        logoutDialog = DialogFactory.createDialogWithTwoButtons(this,
                ResourceUtils.getString(appContext, R.string.Tip),
                ResourceUtils.getString(appContext, R.string.Sign_Out) + " " +
                        ResourceUtils.getString(appContext, R.string.app_name) + "?",
                ResourceUtils.getString(appContext, R.string.Confirm),
                ResourceUtils.getString(appContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoadingMessage(ResourceUtils.getString(appContext, R.string.Is_exiting),
                                false);
                        // logout runs on a background thread. The MSG_LOGOUT message then finishes
                        // this screen and opens login on the main thread.
                        AsyncUtils.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                loginManager.logout();
                                uiHandler.sendEmptyMessage(MSG_LOGOUT);
                            }
                        });
                    }
                },
                null);
    }

    private void dismissLogoutDialog() {
        // Dismissed whenever it exists, without checking whether it is showing.
        if (logoutDialog != null)
            logoutDialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 157 checks storage access again. If access was granted, it computes the
        // cache size the same way calculateCacheSize does.
        if (requestCode == 157) {
            if (PermissionChecker.hasPermission(appContext, PermissionNames
                    .STORAGE)) {
                mCacheSizeText.setText(ResourceUtils.getString(appContext, R.string.Calculating));
                fileCacheManager.computeCacheSize(this);
            }
        }
        // A currency result counts only with RESULT_OK and a non-null intent. The value is read
        // from the named extra.
        if (requestCode == SelectCurrencyActivity.REQUEST_CODE && data != null && resultCode == RESULT_OK) {
            updateCurrency(data.getStringExtra("io.quanorix.hashare.EXTRA_currency"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer event) {
        // A null event returns early. Otherwise it is compared with three ResultCode values, and
        // any other value is ignored.
        if (event == null) return;
        if (event == ResultCode.REFRESH_LANGUAGE) {
            refreshLanguage();
        } else if (event == ResultCode.REFRESH_BTC_UNIT) {
            refreshBtcUnit();
        } else if (event == ResultCode.CLOSE_SETTINGS) {
            finish();
        }
    }

    private void updateCurrency(String currency) {
        // A null or empty currency changes nothing.
        if (!TextUtils.isEmpty(currency)) {
            mCurrencyText.setText(currency);
            // The key ends with the current user id, so each account keeps its own currency. The
            // sticky post lets subscribers that register later still receive the latest value.
            preferencesManager.putString("currency" + LoginManager.getCurrentUserId(), currency);
            AppHelper.postStickyEvent(new CurrencyUpdateEvent(currency));
        }
    }

    private void refreshLanguage() {
        //显示国家
        String currentLanguage = preferencesManager.getString("language_country", "");
        mCurrentLanguageText.setText(currentLanguage);
    }

    private void refreshBtcUnit() {
        mBTCUnitText.setText(loginManager.getBtcUnit());
    }
}
