/*
 * Launch screen that decides how the app starts. It reads a push jump type and any shared content
 * from the launching Intent, binds HeadManagerService through startupCallback, and once connected
 * hands everything to LoginManager.autoLogin. The jump type comes from a MiPushMessage in the
 * "key_message" extra when that message has extras, otherwise from plain "tiaozhuan_*" string
 * extras, and is stored in PushPreferences. If the service or its login preferences are missing,
 * StartupHandler waits SPLASH_DELAY_MS and then opens LoginActivity. handler must exist before
 * binding starts because onConnected posts to it, and onDestroy unbinds and releases it so no late
 * message fires.
 */
package io.quanorix.hashare.startup;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.HeadManagerService;
import io.quanorix.hashare.HeadServiceConnector;
import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.home.bean.ObserverLinkInfoBean;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.push.PushPreferences;
import io.quanorix.hashare.share.InShareEntity;
import io.quanorix.hashare.share.ShareIntentHandler;
import io.quanorix.hashare.util.Analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionDeniedForever;
import lorraro.commonlibs.permission.PermissionNeverAsked;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;

public class StartupActivity extends BaseActivity {
    /**
     * Used both as the initial autoLogin delay and as the wait before falling back to
     * LoginActivity.
     */
    private static final int SPLASH_DELAY_MS = 2000;
    /**
     * Replaces delayMillis once onDataRefresh runs.
     */
    private static final int SHORT_DELAY_MS = 300;

    /**
     * logo高度，对整个屏幕的高度的百分比
     */
    public static final int logoHeight = (int) (ApiConfig.SCREEN_HEIGHT * 0.32);

    /**
     * Assigned by StartupActivity_ViewBinding from the startup_logo_image view.
     */
    @BindView(R.id.startup_logo_image)
    View mStartupLogoView;

    /**
     * Set only in onConnected, and null until the service connection arrives.
     */
    private HeadManagerService headManagerService;
    /**
     * Filled from the Intent in onConnected just before autoLogin receives it.
     */
    private InShareEntity inShareEntity;
    /**
     * Delay that onConnected hands to autoLogin: 2000 ms by default, or 300 ms after
     * onDataRefresh.
     */
    private long delayMillis = SPLASH_DELAY_MS;

    /**
     * Created before each startBinding in onCreate, because onConnected posts the fallback message
     * to it.
     */
    private StartupHandler handler;
    /**
     * Set after onDataLoad's first binding so that it binds at most once.
     */
    private boolean permissionChecked;

    /**
     * Runs when the service connects. It checks the service, collects shared content and the jump
     * type, and then makes exactly one autoLogin call with the matching arguments, or posts the
     * fallback instead.
     */
    private final HeadServiceConnector startupCallback = new HeadServiceConnector() {
        @Override
        public void onConnected() {
            // A connection that arrives after the activity has died is ignored.
            if (ActivityUtils.isActivityAlive(StartupActivity.this)) {
                headManagerService = getService();
                if (headManagerService == null) {
                    // Message what 0 reaches StartupHandler after 2000 ms; it then opens
                    // LoginActivity and finishes this screen.
                    handler.sendEmptyMessageDelayed(0, SPLASH_DELAY_MS);
                    return;
                }

                // Without login preferences, autoLogin is skipped and the same LoginActivity
                // fallback is used.
                if (headManagerService.getLoginSp() == null) {
                    handler.sendEmptyMessageDelayed(0, SPLASH_DELAY_MS);
                    return;
                }


                //读取分享传入的内容
                Intent intent = getIntent();
                if (intent != null) {
                    // An InShareEntity passed directly takes precedence. ACTION_SEND or
                    // ACTION_SEND_MULTIPLE is parsed only when that extra is absent.
                    if (intent.hasExtra("io.quanorix.hashare.EXTRA_inShareEntity")) {
                        inShareEntity = (InShareEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_inShareEntity");
                    } else if (Intent.ACTION_SEND.equals(intent.getAction())
                            || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                        // Content another app shares is read here and handed on the same way.
                        ShareIntentHandler reader = ShareIntentHandler.create(StartupActivity.this, null, StartupActivity.this);
                        reader.handleIntent(intent, false);
                        inShareEntity = reader.getShareEntity();
                        // The entity is taken before release, and the reader is not used
                        // afterwards.
                        reader.release();
                    }
                }

                // Jump types work as follows. "2" stores the type plus the link name and coin as
                // ObserverLinkInfoBean JSON. "3" stores only the type. "1" stores nothing and
                // passes true as autoLogin's last argument. Any other value, null included, passes
                // false. For example, tiaozhuan_type "3" records "3" in PushPreferences and then
                // calls autoLogin with delayMillis and false.
                if (intent != null) {
                    MiPushMessage miPushMessage = (MiPushMessage) intent
                            .getSerializableExtra("key_message");
                    if (miPushMessage != null && miPushMessage.getExtra() != null) {
                        // The value may be null; the constant-first equals calls below handle
                        // that, and null falls through to the last branch.
                        String stringtype = miPushMessage.getExtra().get("tiaozhuan_type");

                        if (JUMP_TYPE_TWO.equals(stringtype)) {
                            PushPreferences.getInstance().setPushType(stringtype);
                            String tiaozhuanLink = miPushMessage.getExtra().get("tiaozhuan_link");
                            String tiaozhuanCoin = miPushMessage.getExtra().get("tiaozhuan_coin");
                            ObserverLinkInfoBean link = new ObserverLinkInfoBean();
                            link.setLinkName(tiaozhuanLink);
                            link.setCoinType(tiaozhuanCoin);
                            // Both link fields may be null when the extras are missing; Gson
                            // leaves null fields out of the JSON by default.
                            PushPreferences.getInstance().setPushLinkCoin(new Gson().toJson(link));
                            LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, false);
                        } else if (JUMP_TYPE_THREE.equals(stringtype)) {
                            PushPreferences.getInstance().setPushType(stringtype);

                            LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, false);
                        } else if (JUMP_TYPE_ONE.equals(stringtype)) {
                            LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, true);
                        } else {
                            LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, false);
                        }

                    } else {
                        // Without a usable MiPushMessage, the same keys are read as plain Intent
                        // string extras and follow the same branch rules.
                        String stringtype = intent.getStringExtra("tiaozhuan_type");

                        if (JUMP_TYPE_TWO.equals(stringtype)) {
                            PushPreferences.getInstance().setPushType(stringtype);
                            String tiaozhuanLink = intent.getStringExtra("tiaozhuan_link");
                            String tiaozhuanCoin = intent.getStringExtra("tiaozhuan_coin");
                            ObserverLinkInfoBean link = new ObserverLinkInfoBean();
                            link.setLinkName(tiaozhuanLink);
                            link.setCoinType(tiaozhuanCoin);
                            PushPreferences.getInstance().setPushLinkCoin(new Gson().toJson(link));
                            LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, false);
                        } else if (JUMP_TYPE_THREE.equals(stringtype)) {
                            PushPreferences.getInstance().setPushType(stringtype);

                            LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, false);
                        } else if (JUMP_TYPE_ONE.equals(stringtype)) {
                            LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, true);
                        } else {
                            LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, false);

                        }

                    }

                } else {
                    // A null Intent gives neither share content nor a jump type, so autoLogin gets
                    // a null share entity and false.
                    LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, delayMillis, inShareEntity, false);
                }

            }
        }

        @Override
        public void onDisconnected() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setFullScreen(this);

        super.onCreate(savedInstanceState);
        // Push launches with jump type 1, 2 or 3 record the type here and start binding at once,
        // returning before the task-root check. Other types fall through to that check.
        if (getIntent() != null) {
            MiPushMessage miPushMessage = (MiPushMessage) getIntent()
                    .getSerializableExtra("key_message");
            if (miPushMessage != null && miPushMessage.getExtra() != null) {
                String stringtype = miPushMessage.getExtra().get("tiaozhuan_type");

                if (JUMP_TYPE_TWO.equals(stringtype)) {
                    PushPreferences.getInstance().setPushType(stringtype);
                    String tiaozhuanLink = miPushMessage.getExtra().get("tiaozhuan_link");
                    String tiaozhuanCoin = miPushMessage.getExtra().get("tiaozhuan_coin");
                    ObserverLinkInfoBean link = new ObserverLinkInfoBean();
                    link.setLinkName(tiaozhuanLink);
                    link.setCoinType(tiaozhuanCoin);
                    PushPreferences.getInstance().setPushLinkCoin(new Gson().toJson(link));
                    if (headManagerService != null) {
                        LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, Long.valueOf(SHORT_DELAY_MS), inShareEntity, false);
                        return;
                    }
                    handler = new StartupHandler(this);
                    startupCallback.startBinding(appContext);
                    return;
                } else if (JUMP_TYPE_THREE.equals(stringtype)) {
                    PushPreferences.getInstance().setPushType(stringtype);
                    if (headManagerService != null) {
                        LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, Long.valueOf(SHORT_DELAY_MS), inShareEntity, false);
                        return;
                    }
                    handler = new StartupHandler(this);
                    startupCallback.startBinding(appContext);
                    return;
                } else if (JUMP_TYPE_ONE.equals(stringtype)) {
                    if (headManagerService != null) {
                        LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, Long.valueOf(SHORT_DELAY_MS), inShareEntity, true);
                        return;
                    }
                    handler = new StartupHandler(this);
                    startupCallback.startBinding(appContext);

                    return;
                }
            } else {
                String stringtype = getIntent().getStringExtra("tiaozhuan_type");

                if (JUMP_TYPE_TWO.equals(stringtype)) {
                    PushPreferences.getInstance().setPushType(stringtype);
                    String tiaozhuanLink = getIntent().getStringExtra("tiaozhuan_link");
                    String tiaozhuanCoin = getIntent().getStringExtra("tiaozhuan_coin");
                    ObserverLinkInfoBean link = new ObserverLinkInfoBean();
                    link.setLinkName(tiaozhuanLink);
                    link.setCoinType(tiaozhuanCoin);
                    PushPreferences.getInstance().setPushLinkCoin(new Gson().toJson(link));
                    if (headManagerService != null) {
                        LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, Long.valueOf(SHORT_DELAY_MS), inShareEntity, false);
                        return;
                    }
                    handler = new StartupHandler(this);
                    startupCallback.startBinding(appContext);
                    return;
                } else if (JUMP_TYPE_THREE.equals(stringtype)) {
                    PushPreferences.getInstance().setPushType(stringtype);
                    if (headManagerService != null) {
                        LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, Long.valueOf(SHORT_DELAY_MS), inShareEntity, false);
                        return;
                    }
                    handler = new StartupHandler(this);
                    startupCallback.startBinding(appContext);
                    return;
                } else if (JUMP_TYPE_ONE.equals(stringtype)) {
                    if (headManagerService != null) {
                        LoginManager.getInstance().autoLogin(StartupActivity.this, headManagerService, Long.valueOf(SHORT_DELAY_MS), inShareEntity, true);
                        return;
                    }
                    handler = new StartupHandler(this);
                    startupCallback.startBinding(appContext);

                    return;
                }
            }
        }

        // 不是任务根Activity且由桌面入口启动时，直接结束
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Without this check, a launcher tap while the app's task already has a root would
                // show this screen again on top of it.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Default path, also reached by push launches with unknown jump types.
        handler = new StartupHandler(this);
        startupCallback.startBinding(appContext);
    }

    /**
     * Every outcome of request 1 only sets needsReload, so granting or denying does not change the
     * startup path.
     */
    @PermissionRequest(requestCode = 1)
    public void onFirstPermissionGranted() {
        needsReload = true;
    }

    @PermissionDeniedForever(requestCode = 1)
    public void onFirstPermissionDenied() {
        needsReload = true;
    }

    @PermissionNeverAsked(requestCode = 1)
    public void onFirstPermissionNeverAsk() {
        needsReload = true;
    }

    /**
     * Every outcome of request 7 calls refreshIfNeeded, whether the permission was granted or not.
     */
    @PermissionRequest(requestCode = 7)
    public void onSecondPermissionGranted() {
        refreshIfNeeded();
    }

    @PermissionDeniedForever(requestCode = 7)
    public void onSecondPermissionDenied() {
        refreshIfNeeded();
    }

    @PermissionNeverAsked(requestCode = 7)
    public void onSecondPermissionNeverAsk() {
        refreshIfNeeded();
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
        ActivityLifecycleUtils.release(this);
        super.onDestroy();

        startupCallback.stopBinding(appContext);

        // handler is null when onCreate finished early for a launcher relaunch. release cancels
        // any pending fallback, so LoginActivity does not open after destroy.
        if (handler != null) {
            handler.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prepare;
    }

    @Override
    protected void onDataLoad() {
        // Binds at most once per instance, and only while the activity is alive.
        if (!permissionChecked && ActivityUtils.isActivityAlive(this)) {
            startupCallback.startBinding(appContext);
            permissionChecked = true;
        }
    }

    @Override
    protected void onDataRefresh() {
        // Only onConnected calls made after this see the shorter delay, for example 300 ms instead
        // of 2000 ms.
        delayMillis = SHORT_DELAY_MS;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 157 is handled, and the refresh happens only if READ_PHONE_STATE has
        // been granted by now.
        if (requestCode != 157) {
            return;
        }

        if (PermissionChecker.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
            refreshIfNeeded();
        }

    }

    /**
     * Source retention drops this annotation at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface StartupMarker {

    }

    /**
     * Values of the tiaozhuan_type extra; "1" is the one that makes autoLogin receive true.
     */
    public static final String JUMP_TYPE_ONE = "1";

    public static final String JUMP_TYPE_TWO = "2";

    public static final String JUMP_TYPE_THREE = "3";


}
