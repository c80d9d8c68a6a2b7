/*
 * Reads the groupMemberList array into user entities that carry a group id. On a background task
 * it then buckets them by that id and saves each group's members in one batch through
 * ContactManager, and finally posts a completion tip. Unlike the contact and group steps, it
 * writes no disk cache.
 */
package io.quanorix.hashare.sync;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.group.GroupMemberInfo;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;

final class GroupMemberPersistent extends BasePersistent {
    private ContactManager contactManager = ContactManager.getInstance();

    @Override
    public void doParse(JSONObject jsonObject, final SyncObject syncObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("groupMemberList");
        // A missing array leaves groupMemberList empty, so the persist step saves nothing but
        // still posts its tip.
        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo(jsonArray.optJSONObject(i));
                syncObject.groupMemberList.add(groupMemberInfo.toUserEntity());
            }
        }
    }

    @Override
    public void doPersist(final SyncObject syncObject) {
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 按群组分组
                Map<Long, List<UserEntity>> groupMemberMap = new HashMap<>();
                // Buckets members by groupId: for members a, b and c with ids 5, 5 and 9, the map
                // becomes {5: [a, b], 9: [c]}, and addGroupMembers runs twice.
                for (UserEntity user : syncObject.groupMemberList) {
                    if (!groupMemberMap.containsKey(user.groupId)) {
                        List<UserEntity> temp = new LinkedList<>();
                        temp.add(user);
                        groupMemberMap.put(user.groupId, temp);
                    } else {
                        groupMemberMap.get(user.groupId).add(user);
                    }
                }
                // 按群组，批量存储群成员
                for (Map.Entry<Long, List<UserEntity>> entry : groupMemberMap.entrySet()) {
                    // One call per group carries all of that group's members; HashMap gives no
                    // fixed order between groups.
                    contactManager.addGroupMembers(entry.getKey(), entry.getValue());
                }
                // The tip that SyncDataWorker counts is posted only while a session id is set.
                if (LoginManager.getInstance().getSessionId() != null) {
                    AppHelper.postEvent(new StringResHolder(R.string.Group_Members_Sync_Complete));
                }
            }
        });
    }
}
