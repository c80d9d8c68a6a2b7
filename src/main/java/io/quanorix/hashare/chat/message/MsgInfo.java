/*
 * Direct message info: the base conversion plus the message id, set through setMsgId, and the
 * target id.
 */
package io.quanorix.hashare.chat.message;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.io.Serializable;

public final class MsgInfo extends BaseMsgInfo implements Serializable {

    public long msgId;  // MessageID
    public long toId;  //消息的目标ID

    /**
     * Prints only msgId.
     */
    @Override
    public String toString() {
        return "MsgInfo{" +
                "msgId=" + msgId +
                '}';
    }

    @Override
    public MessageEntity toMessageEntity() {
        MessageEntity me = super.toMessageEntity();
        me.setMsgId(msgId);
        me.toId = toId;

        return me;
    }
}
