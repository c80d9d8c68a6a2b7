package io.quanorix.hashare.chat.unread;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.io.Serializable;

import lorraro.commonlibs.utils.StringUtils;

/**
 * 未读消息网络返回对象
 */
public abstract class BaseUnreadMsgInfo implements Serializable {
    protected long id;
    protected long fromId;
    protected int category;
    protected String content;
    protected String nickName;
    protected String media;
    protected int status;
    protected double lg;
    protected double lat;
    protected int share;
    protected long createTime;

    /**
     * Builds the local message entity from the server fields. Subclasses call this first and then
     * add their own target fields. The display name goes through StringUtils.toDisplayName.
     */
    public MessageEntity toMessageEntity() {
        MessageEntity entity = new MessageEntity();
        entity.msgId = id;
        entity.fromId = fromId;
        entity.category = category;
        entity.content = content;
        entity.peerName = StringUtils.decode(nickName);
        entity.media = media;
        // The received status field is not copied. Every entity built here gets status 3.
        entity.status = 3;
        entity.lg = lg;
        entity.lat = lat;
        entity.share = share;
        entity.time = createTime;
        return entity;
    }

    protected long modifyTime;

    @Override
    public String toString() {
        return "BaseUnreadMsgInfo{" +
                "id=" + id +
                ", fromId=" + fromId +
                ", category=" + category +
                ", content='" + content + '\'' +
                ", nickName='" + nickName + '\'' +
                ", media='" + media + '\'' +
                ", status=" + status +
                ", lg=" + lg +
                ", lat=" + lat +
                ", share=" + share +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                '}';
    }
}
