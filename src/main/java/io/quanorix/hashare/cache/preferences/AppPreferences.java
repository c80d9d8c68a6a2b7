/*
 * Keeps the preference key names the app uses, plus one shared accessor that forwards typed reads
 * and writes to PreferenceUtils. getInstance builds that accessor lazily through a nested holder
 * class, and the application context is captured at that moment. Each typed get and put passes the
 * caller's key and default or value through unchanged. remove and contains call PreferenceUtils'
 * Default variants rather than the plain ones. clear works on the default SharedPreferences of
 * whatever context the caller passes, not the captured field.
 */
package io.quanorix.hashare.cache.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.quanorix.hashare.Lorraro;

import java.io.ObjectStreamException;

import lorraro.commonlibs.utils.PreferenceUtils;

/**
 * Preference 中保存的记录
 */
@SuppressWarnings("unused")
public final class AppPreferences {

  // 货币单位
  public static final String CURRENCY = "currency";
  // 语言
  public static final String LANGUAGE_PREFIX = "language_";
  public static final String LANGUAGE_COUNTRY = "language_country";
  // 全局设置
  public static final String IS_JUST_RETRIEVE_PWD = "isJustRetrievePwd";
  // 好友申请
  public static final String NEW_FRIENDS_REQ_PREFIX = "newFriendsReq_";
  // 设备申请
  public static final String MAINTENANCE_REQ_PREFIX = "maintenanceReq_";
  // 新版语言设置
  public static final String IS_SET_LANGUAGE = "isSetLanguage";
  // 忽略的版本号
  public static final String IGNORED_VERSION = "ingoreThisVersion";
  public static final String LOGIN_SUCCESS_TIME = "login_success_time";
  public static final String PERSON_ALT_YOU = "person_alt_you";
  public static final String BTC_UNIT = "btc_unit";
  public static final String MOBILE = "mobile";
  public static final String LOGIN_ID = "login_id";
  public static final String TM_DEVICE = "tm_device";
  public static final String TM_SERIAL = "tm_serial";
  public static final String ANDROID_ID = "android_id";
  public static final String CONFIRM_DIRECT_USE_APP = "confirm_direct_use_app";
  public static final String USER_ROLE_ID = "user_role_id";
  public static final String USER_SESSION_KEY = "user_session_key";
  public static final String CURRENT_OBSERVER_LINK_PREFIX = "current_observer_link_";
  public static final String START_PRIVACY_INIT = "start_privacy_init";
  public static final String SET_SEC_QUESTION = "set_sec_question";
  public static String VERSION_PREFIX = "version_";

  /**
   * Builds a key that is distinct per app version by appending the current version name, for
   * example "1.2.0" gives "version_1.2.0".
   */
  public static String getVersionKey() {
    return VERSION_PREFIX + Lorraro.getVersionName();
  }

  /**
   * Captured once, when the singleton is built. getLong reads Lorraro.getAppContext() fresh on
   * each call instead.
   */
  private final Context context = Lorraro.getAppContext();

  private AppPreferences() {
  }

  /**
   * The first call loads SingletonHolder, whose static initializer constructs the instance. That
   * is when the context field reads Lorraro.getAppContext(), so the app context must exist before
   * this call.
   */
  public static AppPreferences getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private Object readResolve() throws ObjectStreamException {
    return getInstance();
  }

  public boolean getBoolean(String key, boolean def) {
    return PreferenceUtils.getBoolean(context, key, def);
  }

  public void putBoolean(String key, boolean value) {
    PreferenceUtils.putBoolean(context, key, value);
  }

  public int getInt(String key, int def) {
    return PreferenceUtils.getInt(context, key, def);
  }

  public void putInt(String key, int value) {
    PreferenceUtils.putInt(context, key, value);
  }

  public long getLong(String key, long def) {
    return PreferenceUtils.getLong(Lorraro.getAppContext(), key, def);
  }

  public void putLong(String key, long value) {
    PreferenceUtils.putLong(context, key, value);
  }

  public String getString(String key, String def) {
    return PreferenceUtils.getString(context, key, def);
  }

  public void putString(String key, String value) {
    PreferenceUtils.putString(context, key, value);
  }

  public void remove(String key) {
    PreferenceUtils.removeDefault(context, key);
  }

  public boolean contains(String key) {
    return PreferenceUtils.containsDefault(context, key);
  }

  /**
   * Uses the parameter, which shadows the context field. It wipes every key in that context's
   * default SharedPreferences. apply updates memory at once and writes to disk in the background.
   */
  public void clear(Context context) {
    SharedPreferences sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context);
    if (sharedPreferences != null) {
      sharedPreferences.edit().clear().apply();
    }
  }

  private static final class SingletonHolder {
    /**
     * The JVM runs this initializer once, when the holder class is first touched by getInstance.
     */
    private static AppPreferences INSTANCE = new AppPreferences();
  }
}
