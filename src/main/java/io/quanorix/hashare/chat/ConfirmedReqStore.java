/*
 * Records message ids per signed-in user in a SharedPreferences file named after the current user
 * id, storing each id under the key built by buildKey. The constructor opens the file, and
 * ensurePrefs reopens it if the reference is null. Add, remove and clear are synchronized and use
 * commit, so they write synchronously and return whether the write succeeded.
 */
package io.quanorix.hashare.chat;

import android.content.SharedPreferences;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;

public final class ConfirmedReqStore {
    private static final String KEY_PREFIX = "msg_";
    private SharedPreferences prefs;

    public ConfirmedReqStore() {
        openPrefs();
    }

    private void openPrefs() {
        String name = "ConfirmedReq_" + LoginManager.getCurrentUserId() + ".ini";
        prefs = Lorraro.getAppContext().getSharedPreferences(name, 0);
    }

    private void ensurePrefs() {
        if (prefs == null) {
            openPrefs();
        }
    }

    /**
     * Example: id 42 gives "msg_42" followed directly by the login id.
     */
    public static String buildKey(long msgId) {
        return "msg_" + msgId + LoginSP.getInstance().getLoginId();
    }

    public synchronized boolean addConfirmed(long msgId) {
        ensurePrefs();
        return prefs.edit().putLong(buildKey(msgId), msgId).commit();
    }

    public synchronized boolean removeConfirmed(long msgId) {
        ensurePrefs();
        return prefs.edit().remove(buildKey(msgId)).commit();
    }

    public synchronized boolean clearConfirmed() {
        ensurePrefs();
        return prefs.edit().clear().commit();
    }

    public boolean containsConfirmed(long msgId) {
        ensurePrefs();
        return prefs.contains(buildKey(msgId));
    }
}
