/*
 * Keeps one private SharedPreferences file per peer id, recording which group ids are marked by
 * storing true under each group id's decimal string.
 */
package io.quanorix.hashare.contact.group;

import android.content.Context;
import android.content.SharedPreferences;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.GroupEntity;

import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * Encapsulates Group management storage
 * The group related configurations should be record here
 */
public final class GroupPrefs {
    private final SharedPreferences prefs;

    public GroupPrefs(long peerId) {
        // Peer 42 uses the file "Group_42.ini", so each peer id gets its own file.
        prefs = Lorraro.getAppContext().getSharedPreferences("Group_" + peerId + ".ini", Context.MODE_PRIVATE);
    }

    /**
     * Put the groupId
     */
    public boolean markGroup(long groupId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(String.valueOf(groupId), true);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * Marks all the groups in one edit; apply writes in the background and reports no result, and
     * a null or empty list changes nothing.
     */
    public void markGroups(List<GroupEntity> groups) {
        if (!CollectionUtils.isEmpty(groups)) {
            SharedPreferences.Editor editor = prefs.edit();
            for (GroupEntity group : groups) {
                editor.putBoolean(String.valueOf(group.getPeerId()), true);
            }
            editor.apply();
        }
    }

    public boolean unmarkGroup(long groupId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(String.valueOf(groupId));
        return editor.commit();
    }

    /**
     * This should not touch the db
     */
    public boolean hasGroup(long groupId) {
        // Tests only that the key exists, never its stored value, so any marked group counts.
        return prefs.contains(String.valueOf(groupId));
    }
}
