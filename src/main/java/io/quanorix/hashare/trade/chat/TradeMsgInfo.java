/*
 * Carries a trade chat message as a serializable payload. toMessageEntity starts from the entity
 * built by the base class and copies the trade fields onto it. The tradeMsgId becomes the entity's
 * msgId. The advertisementId and tradeCode are not copied and appear only in toString.
 */
package io.quanorix.hashare.trade.chat;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.message.BaseMsgInfo;

import java.io.Serializable;

public final class TradeMsgInfo extends BaseMsgInfo implements Serializable {
    public int role;
    public int anonymous;
    public long advertisementId;
    public long tradeMsgId;
    public long tradeId;
    public long toId;
    public long ownerId;
    public String currency;
    public String tradeCode;
    public String coin;

    @Override
    public MessageEntity toMessageEntity() {
        MessageEntity messageEntity = super.toMessageEntity();
        messageEntity.role = role;
        messageEntity.tradeId = tradeId;
        messageEntity.msgId = tradeMsgId;
        messageEntity.anonymous = anonymous;
        messageEntity.toId = toId;
        messageEntity.currency = currency;
        messageEntity.ownerId = ownerId;
        messageEntity.coin = coin;
        return messageEntity;
    }

    @Override
    public String toString() {
        return "TradeMsgInfo{" +
                "role=" + role +
                ", anonymous=" + anonymous +
                ", advertisementId=" + advertisementId +
                ", tradeMsgId=" + tradeMsgId +
                ", tradeId=" + tradeId +
                ", toId=" + toId +
                ", ownerId=" + ownerId +
                ", currency='" + currency + '\'' +
                ", tradeCode='" + tradeCode + '\'' +
                ", coin='" + coin + '\'' +
                '}';
    }
}
