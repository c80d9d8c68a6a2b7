package io.quanorix.hashare.chat.unread;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.io.Serializable;

import org.json.JSONObject;

public final class UnreadTradeMsgInfo extends BaseUnreadMsgInfo implements Serializable {
    public long toId;
    public long advertisementId;
    public long tradeId;
    public long bonusId;
    public long ownerId;
    public int role;
    public int seq;
    public int anonymous;
    public boolean system;
    public String currency;
    public String coin;

    @Override
    public MessageEntity toMessageEntity() {
        // Only the trade fields below go into the entity. advertisementId, bonusId and system are
        // not copied.
        MessageEntity entity = super.toMessageEntity();
        entity.toId = toId;
        entity.tradeId = tradeId;
        entity.role = role;
        entity.anonymous = anonymous;
        entity.seq = seq;
        entity.currency = currency;
        entity.ownerId = ownerId;
        entity.coin = coin;
        return entity;
    }

    /**
     * A null object leaves all fields at defaults. content, nickName, media, currency and coin
     * stay null when their keys are absent, and lg/lat become NaN. advertisementId, bonusId and
     * system are never read here, so they stay 0/false unless assigned directly.
     */
    public UnreadTradeMsgInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        id = jsonObject.optLong("id");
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
        fromId = jsonObject.optLong("fromId");
        toId = jsonObject.optLong("toId");
        tradeId = jsonObject.optLong("tradeId");
        role = jsonObject.optInt("role");
        anonymous = jsonObject.optInt("anonymous");
        seq = jsonObject.optInt("seq");
        if (jsonObject.has("currency")) {
            currency = jsonObject.optString("currency");
        }
        ownerId = jsonObject.optLong("ownerId");
        if (jsonObject.has("coin")) {
            coin = jsonObject.optString("coin");
        }
    }

    @Override
    public String toString() {
        return "UnreadTradeMsgInfo{" +
                "toId=" + toId +
                ", advertisementId=" + advertisementId +
                ", tradeId=" + tradeId +
                ", bonusId=" + bonusId +
                ", ownerId=" + ownerId +
                ", role=" + role +
                ", seq=" + seq +
                ", anonymous=" + anonymous +
                ", system=" + system +
                ", currency='" + currency + '\'' +
                ", coin='" + coin + '\'' +
                '}';
    }
}
