/*
 * Keeps one app-wide login state: it sends the login packet over the socket, turns the reply into
 * the current user, session id and verification flags, then logs in to the wallet service before
 * reporting success. Every state change goes through dispatchState, which stores the LoginEvent
 * and posts it through AppHelper so screens can react. Many values live both in fields and in
 * AppPreferences or LoginSP, and per-user preference keys are built by appending the stored
 * login_id, so that id must be written before those keys are used. At startup, autoLogin rebuilds
 * the user from the saved LoginSP entry without sending the login packet. logout, logoutLocal and
 * the kick-out paths clear the session but keep the saved name, id and avatar.
 */
package io.quanorix.hashare.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.HeadManagerService;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.area.BaseAreaActivity;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.corepack.ErrorCodeHandler;
import io.quanorix.hashare.corepack.PacketDispatchHandler;
import io.quanorix.hashare.corepack.ReconnectInfo;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.home.MyOrderActivity;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.share.InShareEntity;
import io.quanorix.hashare.sms.SMSEntity;
import io.quanorix.hashare.tab.TabActivity;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletRemote;

import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.codec.GdpPackageDecoder;
import lorraro.im.manager.BaseManager;
import lorraro.im.manager.ConnectManager;
import lorraro.im.manager.SocketEvent;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Manager of login, session etc.
 */
public final class LoginManager extends BaseManager {

    /**
     * Preference key written by navigateAfterLogin: FLAG_OFF when isBackToHome is true, FLAG_ON
     * otherwise.
     */
    private static final String WISE_KEY = "LoginWise";
    /**
     * FLAG_ON and FLAG_OFF are the int values stored under WISE_KEY and compared in
     * shouldShowSecurityQuestion.
     */
    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 0;

    /**
     * The wallet login callback compares "retcode" with this value only; any other retcode,
     * including an empty one, dispatches LOGIN_FAILED.
     */
    public static final String RET_SUCCESS = "W10000";
    public static final String RET_CODE_W10001 = "W10001";
    public static final String RET_CODE_W10010 = "W10010";
    public static final String RET_CODE_W10005 = "W10005";
    public static final String RET_CODE_W10004 = "W10004";
    public static final String RET_CODE_W10006 = "W10006";
    public static final String RET_CODE_W10009 = "W10009";
    public static final String RET_CODE_W10011 = "W10011";
    public static final String RET_CODE_W10012 = "W10012";
    public static final String RET_CODE_W10013 = "W10013";
    public static final String RET_CODE_W10023 = "W10023";
    public static final String RET_CODE_W20010 = "W20010";


    // ------------------------------ fields ----------------------------------------

    private final Context context;

    // access token. Used to authorize operation of this connection.
    private String sessionId;
    /**
     * In-memory id set by handleLoginResponse or autoLogin; the static id helpers and most
     * per-user preference keys read the login_id preference instead of this field.
     */
    private long userId;
    // Login state. Used to track status of login state machine.
    private LoginEvent state;
    /**
     * Filled by handleNeedVerify from the progress packet body and read through getSmsEntity once
     * LOGIN_NEED_VERIFY has been posted.
     */
    private SMSEntity smsEntity;
    /**
     * Null until a login reply, autoLogin or setUser supplies one; getCurrentUserOrNew and
     * ensureUser exist for callers that cannot accept null.
     */
    private UserEntity user;
    /**
     * Sent with the login packet; setRegion and getRegion work on the "region" preference and the
     * user entity, not on this field.
     */
    private String region;
    // current user's currency type
    private String currency;
    /**
     * 标记用户在别的手机登录,被强制下线
     */
    private volatile boolean kickedOut;
    /**
     * Holds the idNumVerify value from the login or reconnect reply.
     */
    private volatile int loginMode;
    // 认证状态
    private volatile int authState;
    /**
     * 审核状态
     */
    private volatile int verifyState;
    /**
     * 是否项目测试网络
     */
    private int ztestnet;
    /**
     * Set by login() and not reset anywhere in this class; while true, a successful reply is
     * written to LoginSP.
     */
    private volatile boolean saveLogin;
    // 设备标识
    private String deviceId;
    // 登录名
    private String loginName;
    // 登录密码
    private String loginPassword;
    /**
     * Reset to true on both logout paths; it is the last of the three conditions in
     * shouldShowSecurityQuestion.
     */
    private volatile boolean lockCheckEnabled = true;
    //是否需要回答密保问题，从登录成功服务器获取的数据中获取
    private int needSecQuestion;
    /**
     * These four verification values come from the login reply or from applyReconnectInfo and are
     * only stored here.
     */
    private String idNum;
    private String idPhotoUrl;
    private String videoUrl;
    private String photoUrl;
    //标记视频是否验证过
    private volatile boolean videoVerified;
    //标记用户头像识别是否通过
    private volatile boolean photoVerified;
    /**
     * Guards against a second login while one is running; every ending clears it: failure,
     * progress, timeout, and the wallet success, failure and error callbacks.
     */
    private boolean loginInProgress;


    // ---------------------------- methods -----------------------------------------

    private LoginManager() {
        context = Lorraro.getAppContext();
        // State starts at NONE, and the strings start empty rather than null; getSessionId treats
        // empty as absent and falls back to LoginSP.
        state = LoginEvent.NONE;
        loginName = "";
        loginPassword = "";
        sessionId = "";
        currency = "";
        deviceId = "";
    }

    /**
     * The nested holder class is loaded on the first call, and JVM class initialization creates
     * the single instance exactly once, even when threads race.
     */
    public static LoginManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * If an instance is deserialized, this swaps the copy for the shared instance so only one
     * LoginManager exists.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    @Override
    public void onStop() {
        // After this, getRegion returns "" until setRegion or a login reply writes the preference
        // again.
        AppPreferences.getInstance().remove("region");
    }

    /**
     * The call is ignored while another attempt is running. The credentials are kept in fields
     * because sendLoginPacket builds the packet from them.
     */
    public void login(String loginName, String loginPassword, String deviceId, String region) {
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        this.loginName = loginName;
        this.loginPassword = loginPassword;
        this.deviceId = deviceId;
        this.region = region;
        saveLogin = true;
        sendLoginPacket();
    }

    /**
     * 客户端主动退出登录
     */
    public void logout() {
        // The wallet logout runs without waiting for its result; LOG_OUT is dispatched before the
        // session fields are cleared.
        WalletRemote.logout(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

        dispatchState(LoginEvent.LOG_OUT);
        lockCheckEnabled = true;
        // With the field null, getSessionId falls back to LoginSP, so the saved entry is rewritten
        // below as well.
        sessionId = null;
        LoginSP instance = LoginSP.getInstance();
        instance.init(context);
        // Clears the wallet session key that the wallet login callback stored.
        AppPreferences.getInstance().putString("user_session_key", "");
        LoginSP.LoginSPEntity loginSPEntity = instance.getLoginEntity();
        if (loginSPEntity != null) {
            // Keeps the saved name, login id and avatar and passes null for the remaining
            // argument.
            instance.saveLogin(loginSPEntity.getLoginName(), loginSPEntity.getLoginId(), null, loginSPEntity.getAvatar());
        }
    }

    /**
     * 本地退出登录
     */
    public void logoutLocal() {
        // Performs the same local clearing as logout, without the wallet logout call and without
        // dispatching LOG_OUT; kickOutAndLogin relies on this.
        lockCheckEnabled = true;
        sessionId = null;
        LoginSP instance = LoginSP.getInstance();
        instance.init(context);
        AppPreferences.getInstance().putString("user_session_key", "");
        LoginSP.LoginSPEntity loginSPEntity = instance.getLoginEntity();
        if (loginSPEntity != null) {
            instance.saveLogin(loginSPEntity.getLoginName(), loginSPEntity.getLoginId(), null, loginSPEntity.getAvatar());
        }
    }

    /**
     * Synchronized on the instance. A full response goes on to handleLoginResponse, which leaves
     * loginInProgress set until the wallet login answers; the other callbacks end the attempt
     * here.
     */
    private synchronized void sendLoginPacket() {
        GdpPack pack = RequestFactory.login(context, loginName, loginPassword, 0, "", deviceId, region);
        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                handleLoginResponse(pack);
            }

            @Override
            public void onFailure(int failure) {
                // Failure codes map to states: 2 to auth failed; 3, 5 and 60 to invalid user; 6 to
                // lock; 15 to identify-code error. Any other code gives the generic LOGIN_FAILED.
                // ErrorCodeHandler shows the code's own message (wrong password, no such user ...).
                ErrorCodeHandler.handleErrorCode(context, failure, failure, null);
                if (failure == 2) {
                    state = LoginEvent.LOGIN_AUTH_FAILED;
                } else if (failure == 3 ||
                        failure == 5 ||
                        failure == 60) {
                    state = LoginEvent.LOGIN_INVALID_USER;
                } else if (failure == 6) {
                    state = LoginEvent.LOGIN_LOCK;
                } else if (failure == 15) {
                    state = LoginEvent.REGISTER_IDENTIFY_CODE_ERROR;
                } else {
                    state = LoginEvent.LOGIN_FAILED;
                }
                dispatchState(state);
                loginInProgress = false;
            }

            @Override
            public void onProgress(GdpPack pack, int localSeqNum) {

                // Any progress packet ends the attempt, not only sequence 105, so login() can be
                // called again afterwards.
                if (localSeqNum == 105) {
                    //需要短信验证
                    handleNeedVerify(pack);
                }
                loginInProgress = false;
            }

            @Override
            public void onTimeout() {
                // A timeout only posts LOGIN_TIMEOUT; unlike onFailure, no error handler is
                // invoked.
                dispatchState(LoginEvent.LOGIN_TIMEOUT);
                loginInProgress = false;
            }
        });
    }

    /**
     * The body is parsed into smsEntity before the event is dispatched, so listeners that call
     * getSmsEntity see the new value.
     */
    private void handleNeedVerify(GdpPack pack) {
        final Gson gson = new Gson();
        smsEntity = gson.fromJson(pack.getBodyBuffer(), SMSEntity.class);
        dispatchState(LoginEvent.LOGIN_NEED_VERIFY);

    }

    /**
     * Fills the fields and user entity from the JSON reply, initializes the per-user database,
     * persists ids and the mobile, saves the LoginSP entry, then starts the wallet login.
     * LOGIN_SUCCESS is only posted from that callback, while sync tasks start immediately and
     * sessions refresh after 500 ms.
     */
    private void handleLoginResponse(GdpPack pack) {
        final Gson gson = new Gson();
        LoginInfo info = gson.fromJson(pack.getBodyBuffer(), LoginInfo.class);
        // init login info.
        user = new UserEntity();
        String nickName = StringUtils.nullToEmpty(info.nickName);
        user.setMainName(nickName);
        user.setPeerId(info.userId);
        userId = info.userId;
        sessionId = info.sessionId;
        String avatar = info.photoId;
        user.setAvatar(avatar);
        String bgUrl = info.bgUrl;
        user.setBgUrl(bgUrl);
        String region_ = info.region;
        user.setRegion(region_);
        setRegion(region_);
        // The field is assigned even when empty; setCurrency then returns early and leaves the
        // user and LoginSP untouched.
        currency = info.currency;
        setCurrency(currency);
        String mobile = StringUtils.nullToEmpty(info.mobile);
        user.phone = mobile;
        needSecQuestion = info.needSecQuestion;
        // The key joins the prefix and the id, for example userId 42 gives "set_sec_question42".
        AppPreferences.getInstance().putInt("set_sec_question" + userId, needSecQuestion);
        // The names do not match one-to-one: loginMode takes idNumVerify, authState takes
        // photoVerify, and verifyState takes videoVerify.
        setLoginMode(info.idNumVerify);
        setAuthState(info.photoVerify);
        setVerifyState(info.videoVerify);
        setIdNum(info.idNum);
        setIdPhotoUrl(info.idPhotoUrl);
        setPhotoUrl(info.photoUrl);
        setVideoUrl(info.videoUrl);
        ztestnet = info.ztestnet;
        // Initializes the database for this peer id before DBInterface.getUser reads from it.
        DBInterface.initDatabase(user.getPeerId());
        AppPreferences.getInstance().putString("region", info.region);
        // login_id must be stored before setMobileCode and setMobile, which key by
        // getCurrentUserId. In the opposite order, a first login for user 42 would write
        // "-1mobile" instead of "42mobile".
        AppPreferences.getInstance().putLong("login_id", userId);

        setMobileCode(info.mobileCode);
        setMobile(StringUtils.nullToEmpty(info.mobile));

        // use the stored user entity if there is one
        UserEntity userEntity = DBInterface.getUser(user.getPeerId());
        // A stored record replaces the entity just built, so the reply's nickname, avatar and
        // other values reach user only when no record exists; the LoginSP entry below still uses
        // the reply values.
        if (userEntity != null) {
            user = userEntity;
        }
        if (saveLogin) {
            LoginSP.LoginSPEntity entity = new LoginSP.LoginSPEntity();
            entity.setLoginName(loginName);
            entity.setLoginId(user.getPeerId());
            entity.setSessionId(sessionId);
            entity.setAvatar(avatar);
            entity.setRegion(region_);
            entity.setCurrency(currency);
            entity.setMobile(mobile);
            entity.setMainName(nickName);
            entity.setBgUrl(bgUrl);
            LoginSP.getInstance().saveEntity(entity);
        }

        // The key uses the userId field set from this reply, for example "login_success_time42".
        AppPreferences.getInstance().putLong("login_success_time" + getUserId(), System.currentTimeMillis());

        // 钱包服务端登录
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("userid", userId + "");
        if (TextUtils.isEmpty(avatar)) {
            // This default only goes to the wallet parameters; the LoginSP entry above has already
            // saved the original, possibly empty, avatar.
            avatar = "https://images.example/default_icon.png";
        }
        params.put("thumbnail", avatar);
        params.put("nickname", nickName);


        // LOGIN_SUCCESS is posted only after the wallet answers with RET_SUCCESS; every other
        // outcome shows the login_failure toast and posts LOGIN_FAILED.
        WalletRemote.login(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    String retCode = result.optString("retcode");

                    if (RET_SUCCESS.equals(retCode)) {
                        // "data" arrives as a string and is parsed again; a missing or non-JSON
                        // value throws JSONException and takes the failure branch.
                        JSONObject data = new JSONObject(result.optString("data"));
                        JSONObject user = data.optJSONObject("user");
                        int roleId = user.optInt("roleid");
                        String sessionKey = user.optString("sessionkey");

                        // The role id and session key are kept in preferences; both logout paths
                        // reset the session key to "".
                        AppPreferences.getInstance().putInt("user_role_id", roleId);
                        AppPreferences.getInstance().putString("user_session_key", sessionKey);

                        dispatchState(LoginEvent.LOGIN_SUCCESS);
                        loginInProgress = false;
                    } else {
                        dispatchState(LoginEvent.LOGIN_FAILED);
                        ToastUtils.showToast(context, R.string.login_failure);
                        loginInProgress = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dispatchState(LoginEvent.LOGIN_FAILED);
                    ToastUtils.showToast(context, R.string.login_failure);
                    loginInProgress = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                dispatchState(LoginEvent.LOGIN_FAILED);
                ToastUtils.showToast(context, R.string.login_failure);
                loginInProgress = false;
            }
        });

        // Sync starts without waiting for the wallet result, so it runs even when the wallet login
        // later fails.
        PacketDispatchHandler.startSyncTasks();
        ActivityUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms later with the group ids from the same reply, captured by the
                // anonymous class.
                SessionManager.getInstance().refreshSessions(info.groupIdList);
            }
        }, 500L);
    }

    /**
     * 被挤下线打开登陆页面
     */
    public void onKickedOut(final GdpPack pack) {
        // KICKED_OUT is posted and the flag is set in every case. A full logout and the login page
        // follow only when the packet carries a non-empty "os" string, and logout then posts
        // LOG_OUT, so the final state is LOG_OUT.
        dispatchState(LoginEvent.KICKED_OUT);
        kickedOut = true;
        final String forceOffline = GdpPack.BodyReader.getString("os", pack);
        if (!TextUtils.isEmpty(forceOffline)) {
            logout();
            setVideoVerified(true);
            BaseAreaActivity.sAutoSelectRegion = false;
            if (ActivityUtils.isAppForeground(context)) {
                // The login page opens only while the app is in the foreground; otherwise only the
                // state changes.
                LoginActivity.start(context, true);
            }
        }
    }

    /**
     * 被挤下线处理
     */
    public void kickOutAndLogin() {
        // Unlike onKickedOut, this runs unconditionally, does not set kickedOut, and uses
        // logoutLocal, so KICKED_OUT stays the last dispatched state.
        WalletRemote.logout(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });

        dispatchState(LoginEvent.KICKED_OUT);
        logoutLocal();
        setVideoVerified(true);
        BaseAreaActivity.sAutoSelectRegion = false;
        if (ActivityUtils.isAppForeground(context)) {
            LoginActivity.start(context, true);
        }
    }

    /**
     * Update client relative info.
     */
    public void applyReconnectInfo(ReconnectInfo info) {
        // Refreshes the same flags as a login reply but leaves the session id, user id and user
        // entity as they are; a null info changes nothing.
        if (info == null) {
            return;
        }
        setRegion(info.region);
        currency = info.currency;
        setCurrency(currency);
        setLoginMode(info.idNumVerify);
        setAuthState(info.photoVerify);
        setVerifyState(info.videoVerify);
        // Unlike handleLoginResponse, this keys the preference by LoginSP's login id rather than
        // the userId field.
        setSecQuestion(info.needSecQuestion);
        setIdNum(info.idNum);
        setPhotoUrl(info.photoUrl);
        setIdPhotoUrl(info.idPhotoUrl);
        setVideoUrl(info.videoUrl);
        ztestnet = info.ztestnet;
    }

    private void dispatchState(LoginEvent loginEvent) {
        // The state is stored before posting, so a subscriber that calls getState sees the new
        // event.
        state = loginEvent;
        AppHelper.postEvent(loginEvent);
    }

    LoginEvent getState() {
        return state;
    }

    /**
     * 获取当前登录用户
     */
    public static UserEntity getCurrentUser() {
        return LoginManager.getInstance().getUser();
    }

    public static boolean isCurrentUser(long userId) {
        // -1 marks "no stored login id", so isCurrentUser(-1) is always false.
        final long current = getUserIdOrDefault(-1);
        return current != -1 && current == userId;
    }

    public static UserEntity getCurrentUserOrNew() {
        UserEntity userEntity = LoginManager.getInstance().getUser();
        // When no user is loaded, each call returns a fresh, unsaved entity, so changes to it are
        // not kept.
        return userEntity == null ? new UserEntity() : userEntity;
    }

    public static long getCurrentUserId() {
        // Reads the login_id preference, not the userId field, and returns -1 when nothing is
        // stored.
        return LoginManager.getInstance().loadLoginId(-1);
    }

    public static long getUserIdOrDefault(long defaultId) {
        return LoginManager.getInstance().loadLoginId(defaultId);
    }

    public static UserEntity ensureUser(UserEntity user) {
        // Only a null input is replaced, with an entity whose mainName is ""; a non-null user is
        // returned unchanged.
        if (user == null) {
            user = new UserEntity();
            user.mainName = "";
        }
        return user;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * 如果当前没有sessionId，从本地获取
     */
    public String getSessionId() {
        // Null and "" both count as missing. A non-empty LoginSP value is cached in the field; an
        // empty one returns null, so callers test for null. If LoginSP.getInstance() returns null,
        // the field is returned as it is.
        if ((TextUtils.isEmpty(this.sessionId))) {
            LoginSP instance = LoginSP.getInstance();
            if (instance != null) {
                this.sessionId = instance.getSessionId();
                if (TextUtils.isEmpty(sessionId)) {
                    return null;
                }
            }
        }
        return this.sessionId;
    }

    /**
     * Private; autoLogin uses it to restore the saved session.
     */
    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isKickedOut() {
        return kickedOut;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public int getAuthState() {
        return authState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public void setSecQuestion(int secQuestion) {
        needSecQuestion = secQuestion;
        // Keyed by LoginSP's login id, for example "set_sec_question42".
        AppPreferences.getInstance().putInt("set_sec_question" + LoginSP.getInstance().getLoginId(), needSecQuestion);
    }

    public int getNeedSecQuestion() {
        return this.needSecQuestion;
    }

    public SMSEntity getSmsEntity() {
        return smsEntity;
    }

    public void setCurrency(String currency) {
        // Empty values are ignored; otherwise the field, the loaded user and LoginSP all take the
        // new currency.
        if (TextUtils.isEmpty(currency)) {
            return;
        }
        this.currency = currency;
        if (user != null) {
            user.currency = currency;
        }
        LoginSP.getInstance().setCurrency(currency);
    }

    /**
     * The user's avatar fields change only for non-empty URLs, but LoginSP always takes
     * getDownload(), even when it is empty. imageItem must not be null.
     */
    public void updateAvatar(ImageItem imageItem) {
        if (user != null) {
            if (!TextUtils.isEmpty(imageItem.getDownload())) {
                user.setAvatar(imageItem.getDownload());
            }
            if (!TextUtils.isEmpty(imageItem.getThumbnailDownload())) {
                user.setAvatarOrigin(imageItem.getThumbnailDownload());
            }
        }
        LoginSP.getInstance().setAvatar(imageItem.getDownload());
    }

    /**
     * As with updateAvatar, LoginSP stores getDownload() even when the user entity was left
     * unchanged.
     */
    public void updateBgUrl(ImageItem imageItem) {
        if (user != null) {
            if (!TextUtils.isEmpty(imageItem.getDownload())) {
                user.setBgUrl(imageItem.getDownload());
            }
        }
        LoginSP.getInstance().setAvatarBg(imageItem.getDownload());
    }

    /**
     * Empty regions are ignored; otherwise the loaded user and the "region" preference are
     * updated.
     */
    public void setRegion(String region) {
        if (TextUtils.isEmpty(region)) {
            return;
        }
        if (user != null) {
            user.region = region;
        }
        AppPreferences.getInstance().putString("region", region);
    }

    public String getRegion() {
        return AppPreferences.getInstance().getString("region", "");
    }

    private long loadLoginId(long defaultId) {
        return AppPreferences.getInstance().getLong("login_id", defaultId);
    }

    /**
     * The gesture key is stored per login_id, for example "42gesture_lock_key", or
     * "-1gesture_lock_key" when no id is stored; a null or empty value counts as no lock.
     */
    public boolean hasGestureLock() {
        return !TextUtils.isEmpty(AppPreferences.getInstance().getString(gestureLockKey(), null));
    }

    public void setGestureKey(String key) {
        AppPreferences.getInstance().putString(gestureLockKey(), key);
    }

    public String getGestureKey() {
        return AppPreferences.getInstance().getString(gestureLockKey(), null);
    }

    public static boolean isGestureLockOpen() {
        // Keyed like the gesture key, with the "gesture_lock_open" suffix; it defaults to false.
        return AppPreferences.getInstance().getBoolean(gestureLockOpenKey(), false);
    }

    public static void setGestureLockOpen(boolean isLockOpen) {
        AppPreferences.getInstance().putBoolean(gestureLockOpenKey(), isLockOpen);
    }

    @NonNull
    private static String gestureLockOpenKey() {
        return getCurrentUserId() + "gesture_lock_open";
    }

    @NonNull
    private static String gestureLockKey() {
        return getCurrentUserId() + "gesture_lock_key";
    }

    public void setLockCheckEnabled(boolean enableLockCheck) {
        this.lockCheckEnabled = enableLockCheck;
    }

    /**
     * All three must hold: needSecQuestion is 1, the per-user "SecurityQuestionOverLook"
     * preference is absent or 0, and lock checking is on. For example, 1, no preference and
     * enabled give true.
     */
    public boolean shouldShowSecurityQuestion() {
        return needSecQuestion == FLAG_ON
                && AppPreferences.getInstance().getInt("SecurityQuestionOverLook" + getUserId(), FLAG_OFF) == FLAG_OFF
                && lockCheckEnabled;
    }

    /**
     * 获取当前币种单位
     */
    public String getCurrencyOrDefault() {
        // Fallback order: the per-user "currency" preference, then the loaded user's currency,
        // then the field. The result can still be empty or null.
        String unit = AppPreferences.getInstance().getString("currency" + getUserId(), null);
        if (TextUtils.isEmpty(unit) && getUser() != null && !TextUtils.isEmpty(getUser().currency)) {
            unit = getUser().currency;
        }
        if (TextUtils.isEmpty(unit)) {
            unit = currency;
        }
        return unit;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * 获取当前BTC单位
     */
    public String getBtcUnit() {
        // The per-user unit defaults to "mBTC".
        return AppPreferences.getInstance().getString("btc_unit" + LoginManager.getCurrentUserId(), "mBTC");
    }

    /**
     * 设置当前BTC单位
     */
    public void setBtcUnit(String unit) {
        // Only "BTC" and "mBTC" are stored; any other value is ignored silently.
        if (!"BTC".equals(unit) && !"mBTC".equals(unit)) {
            return;
        }
        AppPreferences.getInstance().putString("btc_unit" + LoginManager.getCurrentUserId(), unit);
    }

    public void setMobile(String mobile) {
        // Empty numbers are ignored, so an earlier stored value stays.
        if (TextUtils.isEmpty(mobile))
            return;
        AppPreferences.getInstance().putString("mobile" + LoginManager.getCurrentUserId(), mobile);
    }

    public void setMobileCode(String mobileCode) {
        // Empty codes are ignored in the same way, and the key uses the stored login_id.
        if (TextUtils.isEmpty(mobileCode))
            return;
        AppPreferences.getInstance().putString("mobileCode" + LoginManager.getCurrentUserId(), mobileCode);
    }

    public String getMobile() {
        return AppPreferences.getInstance().getString("mobile" + LoginManager.getCurrentUserId(), "");
    }

    public String getMobileCode() {
        return AppPreferences.getInstance().getString("mobileCode" + LoginManager.getCurrentUserId(), "");
    }

    /**
     * Joins the code and number, for example code "44" and number "7000" give "+44 7000"; with
     * nothing stored, the result is "+ ".
     */
    public String getFullMobile() {
        StringBuilder builder = new StringBuilder(30);
        return builder.append("+").append(getMobileCode()).append(" ").append(getMobile()).toString();
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIdPhotoUrl() {
        return idPhotoUrl;
    }

    public void setIdPhotoUrl(String idPhotoUrl) {
        this.idPhotoUrl = idPhotoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isVideoVerified() {
        return videoVerified;
    }

    public void setVideoVerified(boolean videoVerified) {
        this.videoVerified = videoVerified;
    }

    public boolean isPhotoVerified() {
        return photoVerified;
    }

    public void setPhotoVerified(boolean photoVerified) {
        this.photoVerified = photoVerified;
    }

    public void setDecodeLogEnabled(boolean enable) {
        // This is a static switch on the decoder, so it affects all decoding, not just this
        // manager.
        GdpPackageDecoder.setProgressEnabled(enable);
    }

    public void sendRequest(String code, TimeoutListener listener) {
        // Builds a QR-code login packet for SessionManager's current user id; the caller's
        // listener handles every outcome, and no state here changes.
        GdpPack pack = RequestFactory.loginByQrCode(SessionManager.currentUserId(), code);
        SocketManager.getInstance().send(pack, listener);
    }

    /**
     * Restores a login only when the saved entry has both a login name and a session id;
     * otherwise, or when no entry exists, the login page opens after the delay. The connection
     * manager is registered first in every case.
     */
    public void autoLogin(Activity activity, HeadManagerService headManagerService, Long delay, InShareEntity shareEntity, boolean goMyorder) {
        ConnectManager.getInstance().register();
        LoginSP.LoginSPEntity loginEntity = headManagerService.getLoginSp().getLoginEntity();
        if (loginEntity == null) {
            openLoginPage(activity, delay, shareEntity);
        } else if (!TextUtils.isEmpty(loginEntity.getLoginName()) && !TextUtils.isEmpty(loginEntity.getSessionId())) {
            setSessionId(loginEntity.getSessionId());
            UserEntity user = new UserEntity();
            user.setMainName(loginEntity.getMainName());
            user.setPeerId(loginEntity.getLoginId());
            setUserId(loginEntity.getLoginId());
            user.setAvatar(loginEntity.getAvatar());
            user.setRegion(loginEntity.getRegion());
            user.setCurrency(loginEntity.getCurrency());
            user.setPhone(loginEntity.getMobile());
            setUser(user);
            headManagerService.onLocalLogin();
            Lorraro.setFlagOne(true);
            Lorraro.setFlagTwo(true);
            //已分享了
            if (shareEntity != null && shareEntity.isShare) {
                // The share event is posted right away, before the delayed navigation below.
                EventBus.getDefault().post(ResultCode.CODE_12);
            }
            ActivityUtils.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The session id is checked again when the task runs; without one, no tab
                    // screen opens, but the calling activity is still finished.
                    if (LoginManager.getInstance().getSessionId() != null) {
                        if (shareEntity != null && shareEntity.isShare) {
                            TabActivity.startWithShare(context, shareEntity);
                        } else {
                            TabActivity.start(context);
                            if (goMyorder) {
                                MyOrderActivity.start(context);
                            }
                        }
                    }
                    activity.finish();
                }
            }, delay);
        } else {
            openLoginPage(activity, delay, shareEntity);
        }
    }

    /**
     * Opens the share-aware login screen when a share is pending, otherwise the plain one, and
     * finishes the caller after the delay.
     */
    private void openLoginPage(final Activity activity, long delay, final InShareEntity shareEntity) {
        ActivityUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shareEntity != null && shareEntity.isShare) {
                    LoginActivity.startWithShareEntity(context, shareEntity);
                } else {
                    LoginActivity.startNoBackStack(context, false);
                }
                activity.finish();
            }
        }, delay);
    }

    public static void openLogin(Context context, boolean isBackToHome) {
        navigateAfterLogin(context, isBackToHome, null);
    }

    static void navigateAfterLogin(Context context, boolean isBackToHome, InShareEntity shareEntity) {
        // The flag is stored inverted: isBackToHome true stores FLAG_OFF (0), false stores FLAG_ON
        // (1).
        AppPreferences.getInstance().putInt(WISE_KEY, isBackToHome ? FLAG_OFF : FLAG_ON);
        // The connected event is posted before the session check, so it goes out even when no
        // session exists and no screen opens.
        SocketManager.getInstance().post(SocketEvent.MSG_SERVER_CONNECTED);
        if (LoginManager.getInstance().getSessionId() != null) {
            if (shareEntity != null && shareEntity.isShare) {
                TabActivity.startWithShare(context, shareEntity);
            } else {
                TabActivity.start(context);
            }
        }
    }

    public static void openMainIfLoggedIn(Context context) {
        if (LoginManager.getInstance().getSessionId() != null) {
            TabActivity.start(context);
        }
    }

    public int getZtestnetValue() {
        // Holds the ztestnet value from the latest login or reconnect reply, 0 before either.
        return ztestnet;
    }

    /**
     * 当前启动的界面是否需要LoginActivity启动。
     */
    public static boolean isOnExemptScreen() {
        // Returns false only when the top activity belongs to LoginFlowActivities.ACTIVITIES; with
        // no top activity, or any other one, it returns true.
        Activity topActivity = BaseActivity.getTopActivity();
        if (topActivity == null) {
            return true;
        }
        for (Class klass : LoginFlowActivities.ACTIVITIES) {
            if (ActivityUtils.isActivityOf(topActivity, klass)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStart() {
    }

    /**
     * Holder for the lazy singleton: the instance is created when getInstance first touches this
     * class.
     */
    private static class InstanceHolder {
        public static LoginManager instance = new LoginManager();
    }
}
