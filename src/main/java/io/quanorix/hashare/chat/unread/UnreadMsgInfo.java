package io.quanorix.hashare.chat.unread;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.io.Serializable;

import org.json.JSONObject;

public final class UnreadMsgInfo extends BaseUnreadMsgInfo implements Serializable {
    public long toId;

    /**
     * One-to-one messages only add toId. peerName stays the sender's display name from the base
     * class.
     */
    @Override
    public MessageEntity toMessageEntity() {
        MessageEntity entity = super.toMessageEntity();
        entity.toId = toId;
        return entity;
    }

    /**
     * A null object leaves all fields at defaults. Absent string keys stay null, absent lg/lat
     * become NaN, and other absent numbers become 0.
     */
    public UnreadMsgInfo(JSONObject jsonObject) {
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
        toId = jsonObject.optLong("toId");
        modifyTime = jsonObject.optLong("modifyTime");
    }

    @Override
    public String toString() {
        return "UnreadMsgInfo{" +
                "toId=" + toId +
                '}';
    }
}
