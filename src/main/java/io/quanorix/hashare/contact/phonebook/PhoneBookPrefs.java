/*
 * Wraps the "phoneBook.ini" SharedPreferences to store, per phone number, an action state, a
 * linked user id and an ignore-recommend flag. Each key is the number, an optional suffix and the
 * logged-in user id joined together, so values are kept per account. For number "123" and user 42
 * the state key is "12342" and the user id key is "123_userId42". Writes use apply, which saves in
 * the background.
 */
package io.quanorix.hashare.contact.phonebook;

import android.content.Context;
import android.content.SharedPreferences;

import io.quanorix.hashare.login.LoginManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PhoneBookPrefs {
    /**
     * The adapter maps these states to button labels, and the fragment maps them to SMS, add
     * request and chat actions.
     */
    public static final int STATE_INVITE = 0;           //邀请
    public static final int STATE_ADD = 1;              //添加
    public static final int STATE_CHATS = 2;            //聊天
    private static final String USER_ID_KEY_SUFFIX = "_userId";
    private static final String IGNORE_RECOMMEND_KEY_SUFFIX = "_ingore_recommend";
    private final SharedPreferences preferences;
    private final LoginManager loginCenter = LoginManager.getInstance();

    public PhoneBookPrefs(Context context) {
        preferences = context.getSharedPreferences("phoneBook.ini", Context.MODE_PRIVATE);
    }

    public void saveState(String key, int state) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key + currentUserId(), state);
        edit.apply();
    }

    public void removeState(String key) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key + currentUserId());
        edit.apply();
    }

    /**
     * Returns STATE_INVITE when nothing is saved for the current user.
     */
    public int getState(String key) {
        return hasState(key) ? preferences.getInt(key + currentUserId(), STATE_INVITE)
                : STATE_INVITE;
    }

    public boolean hasState(String key) {
        return preferences.contains(key + currentUserId());
    }

    public void saveUserId(String key, long userId) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key + USER_ID_KEY_SUFFIX + currentUserId(), userId);
        edit.apply();
    }

    long getUserId(String key) {
        // Returns 0 when no id was saved for this number and user.
        return preferences.getLong(key + USER_ID_KEY_SUFFIX + currentUserId(), 0);
    }

    public void markRecommendIgnored(String key) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key + IGNORE_RECOMMEND_KEY_SUFFIX + currentUserId(), true);
        edit.apply();
    }

    public boolean isRecommendIgnored(String phoneNumber) {
        // Only the key's presence counts, not the stored boolean.
        return preferences.contains(phoneNumber + IGNORE_RECOMMEND_KEY_SUFFIX + currentUserId());
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }

    private long currentUserId() {
        // With no LoginManager the suffix is 0, so all such values share one key space.
        return loginCenter == null ? 0 : loginCenter.getUserId();
    }
}
