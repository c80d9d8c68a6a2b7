/*
 * Holds the fields of a received message and converts them into a MessageEntity. Subclasses run
 * the base conversion and then add their own target, id and sequence fields.
 */
package io.quanorix.hashare.chat.message;

import com.google.gson.Gson;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.io.Serializable;
import java.util.Map;

import lorraro.commonlibs.utils.StringUtils;

abstract public class BaseMsgInfo implements Serializable {

    protected String nickName;
    /**
     * A raw map that Gson turns back into a JSON string for the entity's media.
     */
    protected Map media;


    protected long fromId; //发送者的ID
    protected String content;  //消息内容
    protected long unique; //消息唯一性
    protected int share; //分享头像产生特效
    protected int category;//消息分类
    protected String time;  //当前时间
    protected double lg; //经度
    protected double lat; //纬度
    protected long timestamp;

    /**
     * content and nickName pass through StringUtils.decode. The entity's time comes from
     * timestamp, not from the string time field, and unique is not copied.
     */
    public MessageEntity toMessageEntity() {
        MessageEntity me = new MessageEntity();
        me.content = StringUtils.decode(content);
        me.fromId = fromId;
        me.category = category;
        me.share = share;
        me.peerName = StringUtils.decode(nickName);
        me.lg = lg;
        me.lat = lat;
        me.media = new Gson().toJson(media);
        me.time = timestamp;

        return me;
    }

    @Override
    public String toString() {
        return "BaseMsgInfo{" +
                "nickName='" + nickName + '\'' +
                ", media=" + media +
                ", fromId=" + fromId +
                ", content='" + content + '\'' +
                ", unique=" + unique +
                ", share=" + share +
                ", category=" + category +
                ", time='" + time + '\'' +
                ", lg=" + lg +
                ", lat=" + lat +
                ", timestamp=" + timestamp +
                '}';
    }
}
