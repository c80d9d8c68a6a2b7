/*
 * Persists the last login account in a private SharedPreferences file through a lazily created
 * process-wide singleton. Every getter and setter first calls ensureInitialized, which opens the
 * file with the application context when init has not run yet. The login name and session id pass
 * through CryptoUtils.maskString on write and unmaskString on read. Avatar, region, currency,
 * mobile, main name and background URL are stored as given. LoginSPEntity is the bundle that
 * saveEntity writes from and getLoginEntity builds.
 */
package io.quanorix.hashare.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.CryptoUtils;

import java.io.Serializable;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 登录账号缓存
 */
public final class LoginSP {

    /**
     * Preference keys. Renaming one orphans values already saved on devices under the old key.
     */
    private static final String KEY_LOGIN_NAME = "loginName";
    private static final String KEY_MAIN_NAME = "mainName";
    private static final String KEY_LOGIN_ID = "loginId";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_REGION = "region";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_AVATAR_BG = "avatar_bg";

    /** SP文件 */
    private static final String SETTINGS_FILE = "login.ini";

    /** sp */
    private SharedPreferences prefs;

    /** 单例 */
    private static LoginSP instance = null;
    /**
     * Only guards the assignment of prefs in init. Reads of prefs elsewhere do not take this lock.
     */
    private final Object lock = new Object();

    /** 构造 */
    private LoginSP() {
    }

    /** 获取单例 */
    public static synchronized LoginSP getInstance() {

        if (null == instance) {
            // getInstance is synchronized on the class, so concurrent first calls still create
            // exactly one instance.
            instance = new LoginSP();
        }

        return instance;
    }

    /** 初始化 */
    public void init(Context ctx)
    {
        synchronized (lock) {
            // MODE_PRIVATE keeps the file readable only by this app. Calling init again just
            // replaces the handle to the same file.
            this.prefs = ctx.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        }
    }


    /** 保存登录信息 */
    void saveLogin(String loginName, Long loginId,
                   String sessionId, String avatar) {

        // Lets callers write before init has been called explicitly.
        ensureInitialized();

        SharedPreferences.Editor editor = this.prefs.edit();

        // Only the name and session id are masked, so getSessionId and getLoginEntity must unmask
        // them when reading.
        editor.putString(KEY_LOGIN_NAME, CryptoUtils.maskString(loginName));
        // loginId is a boxed Long that gets unboxed here, so a null id throws NullPointerException
        // before anything is written.
        editor.putLong(KEY_LOGIN_ID, loginId);
        editor.putString(KEY_SESSION_ID, CryptoUtils.maskString(sessionId));
        editor.putString(KEY_AVATAR, avatar);

        // apply writes to disk asynchronously, but the values are visible to later reads from this
        // same prefs object at once.
        editor.apply();
    }

    /**
     * Writes the full entity, unlike saveLogin. Putting a null string removes that key, so a null
     * field clears its old value instead of keeping it.
     */
    void saveEntity(LoginSPEntity entity) {
        ensureInitialized();

        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putString(KEY_LOGIN_NAME, CryptoUtils.maskString(entity.getLoginName()));
        editor.putLong(KEY_LOGIN_ID, entity.getLoginId());
        editor.putString(KEY_SESSION_ID, CryptoUtils.maskString(entity.getSessionId()));
        editor.putString(KEY_AVATAR, entity.getAvatar());
        editor.putString(KEY_REGION, entity.getRegion());
        editor.putString(KEY_CURRENCY, entity.getCurrency());
        editor.putString(KEY_MOBILE, entity.getMobile());
        editor.putString(KEY_MAIN_NAME, entity.getMainName());
        editor.putString(KEY_AVATAR_BG, entity.getBgUrl());

        editor.apply();
    }

    /** 获取登录返回的sessionId */
    @Nullable
    public String getSessionId() {

        ensureInitialized();

        String value = this.prefs.getString(KEY_SESSION_ID, null);

        // The stored value is masked. Keys absent from the file come back as null and go into
        // unmaskString unchanged.
        return CryptoUtils.unmaskString(value);
    }

    /** 保存头像 */
    public void setAvatar(String avatar) {

        // Null or empty input is ignored, so this setter can never clear a saved avatar. The same
        // holds for the other single-field setters below.
        if (TextUtils.isEmpty(avatar)) {
            return;
        }

        ensureInitialized();

        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putString(KEY_AVATAR, avatar);

        editor.apply();
    }

    /** 设置背景图 */
    public void setAvatarBg(String bgUrl) {

        if (TextUtils.isEmpty(bgUrl)) {
            return;
        }

        ensureInitialized();

        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putString(KEY_AVATAR_BG, bgUrl);

        editor.apply();
    }

    /**
     * Returns "" rather than null when no background is stored.
     */
    public String getAvatarBg() {
        ensureInitialized();

        return this.prefs.getString(KEY_AVATAR_BG, "");
    }

    public String getMobile() {
        ensureInitialized();

        // Returns "" when no mobile is stored, while getLoginEntity reads the same key with a null
        // default.
        return this.prefs.getString(KEY_MOBILE, "");
    }

    /** 保存手机号码 */
    public void setMobile(String mobile) {

        if (TextUtils.isEmpty(mobile)) {
            return;
        }

        ensureInitialized();

        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putString(KEY_MOBILE, mobile);

        editor.apply();
    }

    /** 保存货币单位 */
    void setCurrency(String currency) {

        // Package-private, so only login code can change the stored currency.
        if (TextUtils.isEmpty(currency)) {
            return;
        }

        ensureInitialized();

        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putString(KEY_CURRENCY, currency);

        editor.apply();
    }

    /** 获取登录保存实体 */
    @Nullable
    public LoginSPEntity getLoginEntity() {

        ensureInitialized();

        String loginName = this.prefs.getString(KEY_LOGIN_NAME, null);
        String mainName = this.prefs.getString(KEY_MAIN_NAME, null);
        // A 0 default doubles as "no login saved" in the check below.
        long loginId = this.prefs.getLong(KEY_LOGIN_ID, 0);
        String sessionId = this.prefs.getString(KEY_SESSION_ID, null);
        String avatar = this.prefs.getString(KEY_AVATAR, null);
        String region = this.prefs.getString(KEY_REGION, null);
        // A missing currency falls back to the app's USD string resource. Region, mobile and the
        // others fall back to null.
        String currency = this.prefs.getString(KEY_CURRENCY, ResourceUtils.getString(Lorraro.getAppContext(), R.string.USD));
        String mobile = this.prefs.getString(KEY_MOBILE, null);

        // Returns null unless both a name and a non-zero id are present. For example, on a fresh
        // install the name is null and the id is 0, so the result is null. A saved session id is
        // not required.
        if (TextUtils.isEmpty(loginName) || 0 == loginId) {
            return null;
        }

        // Only the name and session id are unmasked. bgUrl is not read here, so the returned
        // entity's bgUrl stays null; use getAvatarBg for it.
        return
            new LoginSPEntity(
                CryptoUtils.unmaskString(loginName),
                loginId,
                CryptoUtils.unmaskString(sessionId),
                avatar,
                region,
                currency,
                mobile,
                mainName
            );
    }

    /** 获取本地记录的登录ID */
    public long getLoginId() {
        ensureInitialized();
        return this.prefs.getLong(KEY_LOGIN_ID, 0);
    }

    /** 确保已经初始化 */
    private void ensureInitialized() {
        // Falls back to Lorraro's application context, so this works before any activity calls
        // init.
        if (null == this.prefs) {
            init(Lorraro.getAppContext());
        }
    }

    /**
     * 登录账号信息
     */
    public static class LoginSPEntity implements Serializable {

        /** 登录名 */
        private String loginName;

        /** 地区 */
        private String region;

        /** 货币单位 */
        private String currency;

        /** 手机号 */
        private String mobile;

        /** 主登录名 */
        private String mainName;

        /** 登录ID */
        private long loginId;

        /** 登录用户凭证 */
        private String sessionId;

        /** 头像 */
        private String avatar;

        /** 背景图 */
        private String bgUrl;

        /**
         * Static nested class: instances hold no reference to an enclosing LoginSP.
         */
        public LoginSPEntity() {
        }

        /**
         * Field-by-field constructor used by getLoginEntity. bgUrl is not a parameter and must be
         * set through setBgUrl.
         */
        LoginSPEntity(String loginName,
                      long loginId,
                      String sessionId,
                      String avatar,
                      String region,
                      String currency,
                      String mobile,
                      String mainName
        ) {
            this.loginName = loginName;
            this.loginId = loginId;
            this.sessionId = sessionId;
            this.avatar = avatar;
            this.region = region;
            this.currency = currency;
            this.mobile = mobile;
            this.mainName = mainName;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public long getLoginId() {
            return loginId;
        }

        public void setLoginId(long loginId) {
            this.loginId = loginId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getCurrency() {
            return currency;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMainName(String mainName) {
            this.mainName = mainName;
        }

        public String getMainName() {
            return mainName;
        }

        /**
         * Package-private, unlike the other getters. saveEntity reads it to store the background
         * URL.
         */
        String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }
    }
}
