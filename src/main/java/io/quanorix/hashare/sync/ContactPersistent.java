/*
 * Turns the contactList array of the sync JSON into user entities, caches them on disk under
 * friend_list, and later saves them through ContactManager on a background task before posting a
 * completion tip.
 */
package io.quanorix.hashare.sync;

import io.quanorix.hashare.R;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;

final class ContactPersistent extends BasePersistent {
    private final ContactManager contactManager = ContactManager.getInstance();

    @Override
    public void doParse(JSONObject jsonObject, final SyncObject syncObject) {
        JSONArray accountArray = jsonObject.optJSONArray("contactList");
        // A missing array leaves contactList empty and skips the disk cache.
        if (accountArray != null) {
            int length = accountArray.length();
            for (int i = 0; i < length; i++) {
                UserDetail userDetail = new UserDetail(accountArray.optJSONObject(i));
                syncObject.contactList.add(userDetail.toUserEntity());
            }
            // The whole list is written at once, after every entry has been appended.
            saveObjectCache("friend_list", syncObject.contactList);
        }
    }

    @Override
    public void doPersist(final SyncObject syncObject) {
        // The save runs off the caller's thread, so doPersist returns before the contacts are
        // stored.
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                contactManager.saveUsers(syncObject.contactList);
                // The tip that SyncDataWorker counts toward success is posted only while a session
                // id is set.
                if (LoginManager.getInstance().getSessionId() != null) {
                    AppHelper.postEvent(new StringResHolder(R.string.Contact_Sync_Complete));
                }
            }
        });
    }
}
