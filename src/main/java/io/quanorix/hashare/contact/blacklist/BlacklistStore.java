/*
 * Each user id maps to its own preferences file, so the blacklists of different accounts never
 * share keys. A blocked peer is stored as its id string with the value true, so being on the list
 * just means the key is present. add and remove commit synchronously and return the commit result,
 * while clear uses apply and returns nothing.
 */
package io.quanorix.hashare.contact.blacklist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.utils.NumberUtils;

/**
 * Per-user blacklist of peer ids, kept in shared preferences.
 */
public final class BlacklistStore {

    private final SharedPreferences preferences;

    public BlacklistStore(Context context, long currentUserId) {
        // Take user 42 as an example: the file is named Blacklist_42.ini and is private to the
        // app.
        preferences = context.getSharedPreferences("Blacklist_" + currentUserId + ".ini", Context.MODE_PRIVATE);
    }

    public boolean add(Long peerId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(peerId.toString(), true);
        // commit returns false if the write did not reach storage, and the caller receives that
        // value.
        return editor.commit();
    }

    public boolean remove(Long peerId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(peerId.toString());
        return editor.commit();
    }

    public boolean contains(Long peerId) {
        return preferences.contains(peerId.toString());
    }

    /**
     * This turns every key back into a Long through NumberUtils.parseLong, in the map's iteration
     * order. When the file has no entries, the result is an empty list.
     */
    List<Long> getAllIds() {
        Map<String, ?> all = preferences.getAll();
        List<Long> peerIds = null;
        if (all != null) {
            peerIds = new ArrayList<>();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                peerIds.add(NumberUtils.parseLong(entry.getKey()));
            }
        }
        return peerIds;
    }

    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // apply writes in the background, so this returns before the file is cleared on disk.
        editor.apply();
    }
}
