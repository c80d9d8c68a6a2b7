/*
 * Received group message info that sets the group target, sequence, block flag and message id on
 * top of the base conversion.
 */
package io.quanorix.hashare.chat.message;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.io.Serializable;

import lorraro.commonlibs.utils.StringUtils;

public final class GroupMsgInfo extends BaseMsgInfo implements Serializable {
    public long groupId;  //当前的组或讨论组ID
    public String groupName;
    public long seq; //SeqNo
    public int block; //消息拦截
    public long groupMsgId;

    @Override
    public MessageEntity toMessageEntity() {
        MessageEntity me = super.toMessageEntity();
        me.toId = groupId;
        // Overwrites the sender nickname set by the base class, so the entity's peerName is the
        // group name.
        me.peerName = StringUtils.decode(groupName);
        me.seq = seq;
        me.msgId = groupMsgId;
        me.block = block;
        MessageEntity.setEnsureMedia(me);

        return me;
    }

    /**
     * Lists only the group fields, none of the base ones.
     */
    @Override
    public String toString() {
        return "GroupMsgInfo{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", seq=" + seq +
                ", block=" + block +
                ", groupMsgId=" + groupMsgId +
                "}";
    }
}
