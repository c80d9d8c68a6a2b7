/*
 * Singleton that stores push registration tokens, the numeric and letter country codes, and the
 * last push type and link/coin through PreferenceUtils, under fixed keys in the app context. Each
 * getter returns a default when nothing is stored: "" for tokens and push data, "86" and "cn" for
 * the country values. It also gates push start-up: initGetuiPush and resumeGetuiPush do nothing
 * when isGoogleChannel finds the manifest channel meta-data equal to "google". The BaseManager
 * hooks onStart and onStop are empty.
 */
package io.quanorix.hashare.push;

import android.content.Context;
import android.text.TextUtils;

import java.io.ObjectStreamException;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.im.manager.BaseManager;
import io.quanorix.hashare.push.getui.PushInitializer;

/**
 *  推送的一些本地key
 */
public final class PushPreferences extends BaseManager {

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this nested class, and the
     * JVM initializes the class only once.
     */
    private static class SingletonHolder {
        public static PushPreferences INSTANCE = new PushPreferences();
    }

    public static PushPreferences getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 反序列化时保持单例
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * Captured at construction, so AppContextHolder must already hold a context when getInstance
     * is first called.
     */
    private final Context appContext = AppContextHolder.getInstance().getContext();

    /**
     * Private, so this entry is reached only through setPushToken and getPushToken.
     */
    private static final String PUSH_TOKEN_KEY = "push_token";
    /**
     * These token keys are public, so other classes can refer to the same entries by name.
     */
    public static final String XIAOMI_REGID_KEY = "xiaomi_regid";
    public static final String HUAWEI_PUSH_TOKEN_KEY = "huawei_push_token";
    public static final String VIVO_REGID_KEY = "vivo_regid";
    public static final String OPPO_REGID_KEY = "oppo_regid";
    public static final String GOOGLE_TOKEN_KEY = "google_token";
    // 推送类型
    private static final String PUSH_TYPE_KEY = "push_type";
    // 跳转的链接
    private static final String PUSH_LINK_COIN_KEY = "push_link_coin";


    private static final String COUNTRY_CODE_KEY = "country_code_key";
    private static final String COUNTRY_KEY = "country_key" ;

    private PushPreferences() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
    }
    /** 存储推送的  token*/
    public void setPushToken(String value) {
        PreferenceUtils.putString(appContext, PUSH_TOKEN_KEY, value);
    }

    public String getPushToken() {
        // Returns an empty string, not null, when no token has been stored; the other token
        // getters behave the same way.
        return PreferenceUtils.getString(appContext, PUSH_TOKEN_KEY, "");
    }

    /** xiaomi  regId 用于保存 */
    public void setXiaomiRegId(String value) {
        PreferenceUtils.putString(appContext, XIAOMI_REGID_KEY, value);
    }
    public String getXiaomiRegId(){
        return PreferenceUtils.getString(appContext, XIAOMI_REGID_KEY, "");
    }

    public void setHuaweiPushToken(String value) {
        PreferenceUtils.putString(appContext, HUAWEI_PUSH_TOKEN_KEY, value);
    }
    public String getHuaweiPushToken(){
        return PreferenceUtils.getString(appContext, HUAWEI_PUSH_TOKEN_KEY, "");
    }

    public void setVivoRegId(String value) {
        PreferenceUtils.putString(appContext, VIVO_REGID_KEY, value);
    }
    public String getVivoRegId(){
        return PreferenceUtils.getString(appContext, VIVO_REGID_KEY, "");
    }

    public void setOppoRegId(String value) {
        PreferenceUtils.putString(appContext, OPPO_REGID_KEY, value);
    }

    public String getOppoRegId(){
        return PreferenceUtils.getString(appContext, OPPO_REGID_KEY, "");
    }

    public void setGoogleToken(String value) {
        PreferenceUtils.putString(appContext, GOOGLE_TOKEN_KEY, value);
    }

    public String getGoogleToken(){
        return PreferenceUtils.getString(appContext, GOOGLE_TOKEN_KEY, "");
    }
    /** 数字区号代码 */
    public void setCountryCode(String value) {
        PreferenceUtils.putString(appContext, COUNTRY_CODE_KEY, value);
    }

    public String getCountryCode() {
        // Defaults to 86 when unset, in line with getCountry's default of cn.
        return PreferenceUtils.getString(appContext, COUNTRY_CODE_KEY, "86");
    }

    /** 区号代码 字母 cn  */
    public void setCountry(String value) {
        PreferenceUtils.putString(appContext, COUNTRY_KEY, value);
    }

    public String getCountry() {
        return PreferenceUtils.getString(appContext, COUNTRY_KEY, "cn");
    }

    /**  推送类型 */
    public void setPushType(String value) {
        PreferenceUtils.putString(appContext, PUSH_TYPE_KEY, value);
    }

    public String getPushType() {
        // Empty string when no push type has been stored.
        return PreferenceUtils.getString(appContext, PUSH_TYPE_KEY, "");
    }
    /** 推送打开 跳转的链接 与币种  */
    public void setPushLinkCoin(String value) {
        PreferenceUtils.putString(appContext, PUSH_LINK_COIN_KEY, value);
    }

    public String getPushLinkCoin() {
        return PreferenceUtils.getString(appContext, PUSH_LINK_COIN_KEY, "");
    }

    /**
     * 初始化 个推
     */
    public void initGetuiPush(){
        // Skipped on the google channel; otherwise PushInitializer.initPush runs on every call.
        if (!isGoogleChannel()){
            PushInitializer.initPush();
        }

    }
    /** 恢复推送*/
    public void resumeGetuiPush() {
        if (!isGoogleChannel()){
            // Same gate as initGetuiPush, but calls initPushIfPermitted.
            PushInitializer.initPushIfPermitted();
        }

    }

    /**  获取 umeng 的渠道，如果是 google 就不用初始化个推 */
    public boolean isGoogleChannel() {
        // Reads the UMENG_CHANNEL manifest meta-data; missing or empty meta-data counts as not
        // google, and the comparison is case-sensitive.
        String umengChannel = ActivityUtils.getMetaData(appContext, "UMENG_CHANNEL") ;
        if (TextUtils.isEmpty(umengChannel)){
            return false ;
        }
        return umengChannel.equals("google") ;
    }
}
