/*
 * Keeps a per-user record of messages hidden locally, in a SharedPreferences file whose name
 * includes the given user id. Each entry maps the decimal message id to the id itself, so the
 * key's presence is the whole flag. Writes go through one lock and apply(), which updates memory
 * at once and saves to disk in the background, while isDeleted reads without the lock.
 */
package io.quanorix.hashare.chat;

import android.content.SharedPreferences;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;

public final class LocalDeleteStore {
    private final SharedPreferences prefs;
    private final Object lock = new Object();

    public LocalDeleteStore(long userId) {
        prefs = Lorraro.getAppContext()
                .getSharedPreferences("LocalDeleteMsg_" + userId + ".ini", 0);
    }

    /**
     * For example, id 42 is stored under the key "42".
     */
    private static String toKey(long msgId) {
        return Long.toString(msgId);
    }

    private static String keyOf(MessageEntity entity) {
        return toKey(entity.msgId);
    }

    public void markDeleted(MessageEntity entity) {
        if (entity == null) {
            return;
        }
        synchronized (lock) {
            long msgId = entity.msgId;
            prefs.edit().putLong(toKey(msgId), msgId).apply();
        }
    }

    public void markAllDeleted(List<MessageEntity> entities) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        synchronized (lock) {
            // One editor collects every put, so a single apply() writes the whole batch.
            SharedPreferences.Editor editor = prefs.edit();
            for (MessageEntity entity : entities) {
                // Entries with a null id are skipped, since unboxing it into a long would throw.
                if (entity != null && entity.msgId != null) {
                    long msgId = entity.msgId;
                    editor.putLong(toKey(msgId), msgId);
                }
            }
            editor.apply();
        }
    }

    public void unmarkDeleted(MessageEntity entity) {
        if (entity == null) {
            return;
        }
        synchronized (lock) {
            prefs.edit().remove(keyOf(entity)).apply();
        }
    }

    public boolean isDeleted(MessageEntity entity) {
        return entity != null && prefs.contains(keyOf(entity));
    }

    public void clearDeleted() {
        synchronized (lock) {
            prefs.edit().clear().apply();
        }
    }
}
