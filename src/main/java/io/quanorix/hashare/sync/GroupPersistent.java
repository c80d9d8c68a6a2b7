/*
 * Turns the groupList array of the sync JSON into group entities, caches them on disk under
 * group_list, and saves them through ContactManager on a background task before posting a
 * completion tip.
 */
package io.quanorix.hashare.sync;

import io.quanorix.hashare.R;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.group.GroupInfo;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;

final class GroupPersistent extends BasePersistent {
    private final ContactManager contactManager = ContactManager.getInstance();

    @Override
    public void doParse(JSONObject jsonObject, final SyncObject syncObject) {
        JSONArray groupArray = jsonObject.optJSONArray("groupList");
        // A missing array leaves groupList empty and skips the disk cache.
        if (groupArray != null) {
            int length = groupArray.length();
            for (int i = 0; i < length; i++) {
                GroupInfo groupItem = new GroupInfo(groupArray.optJSONObject(i));
                syncObject.groupList.add(groupItem.toGroupEntity());
            }
            // The cache key gets the user id appended inside saveObjectCache.
            saveObjectCache("group_list", syncObject.groupList);
        }
    }

    @Override
    public void doPersist(final SyncObject syncObject) {
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread, so doPersist returns before the groups are stored.
                contactManager.saveGroups(syncObject.groupList);
                // The tip that SyncDataWorker counts is posted only while a session id is set.
                if (LoginManager.getInstance().getSessionId() != null) {
                    AppHelper.postEvent(new StringResHolder(R.string.Group_Sync_Complete));
                }
            }
        });
    }
}
