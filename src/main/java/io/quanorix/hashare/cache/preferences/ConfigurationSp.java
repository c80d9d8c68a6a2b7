package io.quanorix.hashare.cache.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import io.quanorix.hashare.Lorraro;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-user session settings: one switch per session and dimension, and the set of sessions pinned
 * to the top. Each user has a file of his own.
 */
public final class ConfigurationSp {

    public enum CfgDimension {
        NOTIFICATION
    }

    private static final String KEY_TOP_SESSIONS = "top_sessions";

    private static ConfigurationSp instance;

    private final long userId;
    private final SharedPreferences prefs;

    private ConfigurationSp(long userId) {
        this.userId = userId;
        this.prefs = Lorraro.getAppContext().getSharedPreferences("configuration_" + userId, Context.MODE_PRIVATE);
    }

    /**
     * A call with another user id replaces the cached instance.
     */
    public static synchronized ConfigurationSp getInstance(long userId) {
        if (instance == null || instance.userId != userId) {
            instance = new ConfigurationSp(userId);
        }
        return instance;
    }

    /**
     * False when never set. For NOTIFICATION, true means the session is muted.
     */
    public boolean getConfig(String sessionKey, CfgDimension dimension) {
        return prefs.getBoolean(dimension.name() + sessionKey, false);
    }

    public void setConfig(String sessionKey, CfgDimension dimension, boolean on) {
        prefs.edit().putBoolean(dimension.name() + sessionKey, on).apply();
    }

    /**
     * A copy; changing it does not change the stored set.
     */
    public HashSet<String> getTopSessionKeys() {
        return new HashSet<>(prefs.getStringSet(KEY_TOP_SESSIONS, new HashSet<String>()));
    }

    public void setTopSession(String sessionKey, boolean top) {
        Set<String> keys = getTopSessionKeys();
        if (top) {
            keys.add(sessionKey);
        } else {
            keys.remove(sessionKey);
        }
        prefs.edit().putStringSet(KEY_TOP_SESSIONS, keys).apply();
    }
}
