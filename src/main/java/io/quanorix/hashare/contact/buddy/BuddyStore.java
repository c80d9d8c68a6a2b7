/*
 * Keeps one private SharedPreferences file per owning user id and records each buddy id as a
 * string key mapped to true, so being a buddy means the key is present. Single adds and removes
 * commit synchronously and return whether the write succeeded. The bulk add applies asynchronously
 * and reports nothing.
 */
package io.quanorix.hashare.contact.buddy;

import android.content.Context;
import android.content.SharedPreferences;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.UserEntity;

import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * Store the buddies by shared preferences.
 */
public final class BuddyStore {

    private final SharedPreferences prefs;

    public BuddyStore(long userId) {
        Context context = Lorraro.getAppContext();
        prefs = context.getSharedPreferences("Buddy_" + userId + ".ini", Context.MODE_PRIVATE);
    }

    public boolean addBuddy(long buddyId) {
        if (prefs == null)
            return false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(String.valueOf(buddyId), true);
        return editor.commit();
    }

    public void addBuddies(List<UserEntity> buddies) {
        if (CollectionUtils.isEmpty(buddies))
            return;
        SharedPreferences.Editor editor = prefs.edit();
        for (UserEntity buddy : buddies) {
            editor.putBoolean(String.valueOf(buddy.getPeerId()), true);
        }
        // apply() queues the write and returns at once, so a failed write is never reported to the
        // caller.
        editor.apply();
    }

    public boolean removeBuddy(long buddyId) {
        if (prefs == null)
            return false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(String.valueOf(buddyId));
        return editor.commit();
    }

    public boolean isBuddy(long buddyId) {
        return prefs != null && prefs.contains(String.valueOf(buddyId));
    }
}
