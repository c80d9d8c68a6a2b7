/*
 * Base type for the sync steps, each of which reads one part of the server's sync JSON into a
 * shared SyncObject and later stores that part. ParseTask calls doParse on every step in the list
 * from getProcessPersistent. SyncDataWorker then calls doPersist on a fresh list of the same
 * steps. Parsing has to finish first, because each doPersist reads the lists that doParse filled.
 */
package io.quanorix.hashare.sync;

import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.login.LoginManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

import lorraro.commonlibs.cache.DiskCache;

public abstract class BasePersistent implements Serializable {

    /**
     * Reads this step's array from the JSON and appends its entries to the matching list of
     * syncObject; a missing array leaves that list untouched.
     */
    public abstract void doParse(JSONObject jsonObject, SyncObject syncObject);

    /**
     * 保存转换好的数据<br />
     * 这一步交由子类来实现，不同的数据有不同的保存方式
     */
    public abstract void doPersist(SyncObject syncObject);

    final <T extends Serializable> void saveObjectCache(String cacheKey, T object) {
        if (!TextUtils.isEmpty(cacheKey) && object != null) {
            // The current user id is appended to the key, so each account has its own cache entry;
            // an empty key or a null object writes nothing.
            DiskCache.get(Lorraro.getAppContext()).put(cacheKey + LoginManager.getCurrentUserId(), object);
        }
    }

    /**
     * Builds a new list of the seven steps in a fixed order on every call; its size is the step
     * total that SyncDataWorker shows in progress tips.
     */
    static Collection<BasePersistent> getProcessPersistent() {
        Collection<BasePersistent> persistentList = new ArrayList<>();
        DefaultPersistentFactory persistentFactory = new DefaultPersistentFactory();
        persistentList.add(persistentFactory.createPersistent(ContactPersistent.class));
        persistentList.add(persistentFactory.createPersistent(GroupPersistent.class));
        persistentList.add(persistentFactory.createPersistent(GroupMemberPersistent.class));
        persistentList.add(persistentFactory.createPersistent(WalletRecordPersistent.class));
        persistentList.add(persistentFactory.createPersistent(UnreadGroupMsgPersistent.class));
        persistentList.add(persistentFactory.createPersistent(UnreadMsgPersistent.class));
        persistentList.add(persistentFactory.createPersistent(UnreadTradeMsgPersistent.class));
        return persistentList;
    }
}
