/*
 * Models one chat session: its key, the peer, the unread count, a preview of the latest message,
 * and trade details. An entity can be made in three ways: from a MessageEntity, which derives the
 * fields and then builds the key; through Builder; or through the full constructor, which takes
 * every value, including the key, as given. The key comes from SessionManager.buildKey(peerId,
 * peerType, tradeId), so those three values must be set before buildSessionKey runs. Changing them
 * later does not update the stored key. A session counts as a trade session only when tradeId is
 * greater than 0.
 */
package io.quanorix.hashare.cache.db.entity;

import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;

import java.io.Serializable;

/**
 * 会话实体，一条会话包含以下4方面
 * <p>
 * 1. sessionId（也就是sessionKey，类型相关）
 * 2. 对方ID
 * 3. unreadCnt
 * 4. 显示到UI上的列表信息
 */

public class SessionEntity implements Serializable {
    /**
     * No setter recomputes this key; it changes only through buildSessionKey or setSessionKey.
     */
    private String sessionKey;  //sessionId  类型相关
    private long peerId;        //对方Id
    private int peerType;       //会话类型，二人会话，群会话，孤单
    private int unreadNum;     //未读消息的个数
    private int latestMsgType;  //消息的显示类型
    private long latestMsgId; //最后一条消息Id：messageId
    private String latestMsgData; //用来内容的显示
    private long updateTime;
    /*交易聊天只有用到*/
    private long talkId;
    /*是否是匿名会话  0-否 1-是*/
    private int anonymous;
    private String peerName;
    /*货币*/
    private String currency;
    private long ownerId;//销售方ID
    /**
     * The default of 0 makes isTradeSession false. Entities made through Builder instead receive
     * the builder's tradeId, which is -1 unless it was set.
     */
    private long tradeId = 0;//交易ID
    private int tradeState = -1;//交易状态
    private int role = -1;//角色
    private String coin;
    private long userId;

    public SessionEntity() {
    }

    /**
     * peerId is picked by first asking the message whether the current login user sent it, then
     * passing that answer to getPeerId. tradeState, currency, ownerId, coin and userId are not set
     * here and keep their field defaults.
     */
    public SessionEntity(MessageEntity messageEntity) {
        peerId = messageEntity.getPeerId(messageEntity.isSend(LoginManager.getCurrentUserId()));
        peerType = messageEntity.getSessionType();
        // unreadNum starts at 0 in a new object, so this always leaves it at 1.
        unreadNum += 1;
        latestMsgType = messageEntity.getDisplayType();
        latestMsgData = messageEntity.getMessageDisplay();
        // id is a nullable boxed value; a message with no id yet gives a latestMsgId of 0.
        latestMsgId = messageEntity.id != null ? messageEntity.id : 0;
        updateTime = messageEntity.time;
        tradeId = messageEntity.tradeId;
        role = messageEntity.role;
        // talkId takes the message's sender id, not the peer id.
        talkId = messageEntity.getFromId();
        anonymous = messageEntity.getAnonymous();
        peerName = messageEntity.peerName;
        // This must stay last, because buildKey reads peerId, peerType and tradeId, which are
        // assigned above.
        buildSessionKey();
    }

    /**
     * Only twelve fields are copied. anonymous, peerName, currency, ownerId, coin and userId keep
     * their defaults of 0 or null. The builder's primitive values are copied, so later changes to
     * the builder do not reach this entity.
     */
    public SessionEntity(Builder builder) {
        this.sessionKey = builder.sessionKey;
        this.peerId = builder.peerId;
        this.peerType = builder.peerType;
        this.unreadNum = builder.unreadNum;
        this.latestMsgType = builder.latestMsgType;
        this.latestMsgId = builder.latestMsgId;
        this.latestMsgData = builder.latestMsgData;
        this.updateTime = builder.updateTime;
        this.talkId = builder.talkId;
        this.tradeId = builder.tradeId;
        this.tradeState = builder.tradeState;
        this.role = builder.role;
    }

    public SessionEntity(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * This restores every field as stored. sessionKey is taken as passed and is never rebuilt from
     * peerId, peerType and tradeId.
     */
    public SessionEntity(String sessionKey, long peerId, int peerType, int unreadNum, int latestMsgType, long latestMsgId, String latestMsgData, long updateTime, long talkId,
                         long tradeId, int tradeState, int role, int anonymous, String peerName, String currency, long ownerId, String coin, long userId) {
        this.sessionKey = sessionKey;
        this.peerId = peerId;
        this.peerType = peerType;
        this.unreadNum = unreadNum;
        this.latestMsgType = latestMsgType;
        this.latestMsgId = latestMsgId;
        this.latestMsgData = latestMsgData;
        this.updateTime = updateTime;
        this.talkId = talkId;
        this.tradeId = tradeId;
        this.tradeState = tradeState;
        this.role = role;
        this.anonymous = anonymous;
        this.peerName = peerName;
        this.currency = currency;
        this.ownerId = ownerId;
        this.coin = coin;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public int getPeerType() {
        return peerType;
    }

    public void setPeerType(int peerType) {
        this.peerType = peerType;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
    }

    public long getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(long latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    public void setLatestMsgData(String latestMsgData) {
        this.latestMsgData = latestMsgData;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getTalkId() {
        return talkId;
    }

    public void setTalkId(long talkId) {
        this.talkId = talkId;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public int getTradeState() {
        return tradeState;
    }

    public void setTradeState(int tradeState) {
        this.tradeState = tradeState;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Stores and returns the recomputed key. Call it again after changing peerId, peerType or
     * tradeId, or the key stays out of step with them.
     */
    public String buildSessionKey() {
        sessionKey = SessionManager.buildKey(peerId, peerType, tradeId);
        return sessionKey;
    }

    /**
     * Both the entity default of 0 and the builder default of -1 give false.
     */
    public boolean isTradeSession() {
        return tradeId > 0;
    }

    /**
     * Each setter returns the builder so calls can be chained. Call buildSessionKey only after
     * setPeerId, setPeerType and setTradeId; if neither it nor setSessionKey is called, build
     * yields a null sessionKey.
     */
    public static class Builder {
        private String sessionKey;
        private long peerId;        //对方Id
        private int peerType;       //会话类型，二人会话，群会话，孤单
        private int unreadNum;     //未读消息的个数
        private int latestMsgType;  //消息的显示类型
        private long latestMsgId; //最后一条消息Id：messageId
        private String latestMsgData; //用来内容的显示
        private long updateTime;
        /*交易聊天只有用到*/
        private long talkId;
        /**
         * Unlike the entity's 0, this defaults to -1, so buildSessionKey passes -1 to buildKey
         * unless setTradeId is called first.
         */
        private long tradeId = -1;
        /**
         * The -1 defaults for tradeState and role match the entity's own field defaults.
         */
        private int tradeState = -1;
        private int role = -1;

        public Builder setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public Builder setPeerId(long peerId) {
            this.peerId = peerId;
            return this;
        }

        public Builder setPeerType(int peerType) {
            this.peerType = peerType;
            return this;
        }

        public Builder setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
            return this;
        }

        public Builder setLatestMsgType(int latestMsgType) {
            this.latestMsgType = latestMsgType;
            return this;
        }

        public Builder setLatestMsgId(long latestMsgId) {
            this.latestMsgId = latestMsgId;
            return this;
        }

        public Builder setLatestMsgData(String latestMsgData) {
            this.latestMsgData = latestMsgData;
            return this;
        }

        public Builder setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder setTalkId(long talkId) {
            this.talkId = talkId;
            return this;
        }

        public Builder setTradeId(long tradeId) {
            this.tradeId = tradeId;
            return this;
        }

        public Builder setTradeState(int tradeState) {
            this.tradeState = tradeState;
            return this;
        }

        public Builder setRole(int role) {
            this.role = role;
            return this;
        }

        /**
         * This reads whatever peerId, peerType and tradeId hold at call time. For example, calling
         * setPeerId(7) only after this leaves a key built from peerId 0.
         */
        public Builder buildSessionKey() {
            this.sessionKey = SessionManager.buildKey(peerId, peerType, tradeId);
            return this;
        }

        public SessionEntity build() {
            return new SessionEntity(this);
        }
    }

    @Override
    public String toString() {
        // userId is not included in this output.
        return "SessionEntity{" +
                "sessionKey='" + sessionKey + '\'' +
                ", peerId=" + peerId +
                ", peerType=" + peerType +
                ", unreadNum=" + unreadNum +
                ", latestMsgType=" + latestMsgType +
                ", latestMsgId=" + latestMsgId +
                ", latestMsgData='" + latestMsgData + '\'' +
                ", updateTime=" + updateTime +
                ", talkId=" + talkId +
                ", anonymous=" + anonymous +
                ", peerName='" + peerName + '\'' +
                ", currency='" + currency + '\'' +
                ", ownerId=" + ownerId +
                ", tradeId=" + tradeId +
                ", tradeState=" + tradeState +
                ", role=" + role +
                ", coin='" + coin + '\'' +
                '}';
    }
}
