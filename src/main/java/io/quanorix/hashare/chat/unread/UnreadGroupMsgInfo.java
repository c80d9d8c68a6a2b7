package io.quanorix.hashare.chat.unread;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.contact.ContactManager;

import java.io.Serializable;

import org.json.JSONObject;

public final class UnreadGroupMsgInfo extends BaseUnreadMsgInfo implements Serializable {

    public long groupId;
    public Long seq;
    public int block;

    @Override
    public MessageEntity toMessageEntity() {
        // Group messages are addressed to the group, so toId and groupId both take groupId.
        MessageEntity entity = super.toMessageEntity();
        entity.toId = groupId;
        entity.seq = seq;
        // Replaces the sender name set by the base class with the group name from ContactManager.
        entity.peerName = ContactManager.getGroupName(groupId);
        entity.block = block;
        entity.groupId = groupId;
        return entity;
    }

    /**
     * A null object leaves every field at its default. String keys that are absent stay null.
     * Absent lg/lat become NaN through optDouble, and other absent numbers become 0.
     */
    public UnreadGroupMsgInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        id = jsonObject.optLong("id");
        fromId = jsonObject.optLong("fromId");
        category = jsonObject.optInt("category");
        if (jsonObject.has("content")) {
            content = jsonObject.optString("content");
        }
        if (jsonObject.has("nickName")) {
            nickName = jsonObject.optString("nickName");
        }
        if (jsonObject.has("media")) {
            media = jsonObject.optString("media");
        }
        status = jsonObject.optInt("status");
        lg = jsonObject.optDouble("lg");
        lat = jsonObject.optDouble("lat");
        share = jsonObject.optInt("share");
        createTime = jsonObject.optLong("createTime");
        modifyTime = jsonObject.optLong("modifyTime");
        groupId = jsonObject.optLong("groupId");
        // seq is always assigned here, so a missing key gives 0, not null. seq is null only when
        // jsonObject was null.
        seq = jsonObject.optLong("seq");
    }

    @Override
    public String toString() {
        return "UnreadGroupMsgInfo{" +
                "groupId=" + groupId +
                ", seq=" + seq +
                '}';
    }
}
