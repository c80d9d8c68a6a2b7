/*
 * Holds one chat message as a serializable record of public fields with accessors, and turns its
 * numeric category and displayType codes into a session kind, preview text and per-message routing
 * decisions. The builders fill in the sender from the logged-in user, set status and time, and
 * then derive sessionKey through getSessionType, getPeerId and SessionManager.buildKey, so
 * category and tradeId must be final before that key is built. Once status is in the success range
 * 3 to 5, setStatus lets it only rise. Resending goes through sticky events when the chat screen
 * is on top, and otherwise straight through the per-type senders. The media string can be mirrored
 * into preferences under a key built from msgId, fromId and toId.
 */
package io.quanorix.hashare.cache.db.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.message.AudioMessage;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.Serializable;
import java.util.Date;

import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Equality and hashing use msgId once it is set, so two instances loaded separately for the same
 * server message compare equal and collapse in hash-based collections.
 */
public class MessageEntity implements Serializable {

    public static final String EXTRA_MESSAGE_ENTITY = "io.quanorix.hashare.EXTRA_messageEntity";
    /**
     * Only the value MSG_BLOCKED (1) in block makes isMsgBlocked true; 0 and any other value, for
     * example 2, count as not blocked.
     */
    public static final int MSG_BLOCKED = 1;
    public static final int MSG_NOT_BLOCKED = 0;

    /**
     * Boxed and may be null. getMessageDisplay passes it as the lookup id for
     * DBInterface.getMessageById, using 0 when it is null.
     */
    public Long id;
    /**
     * Drives equals and hashCode and is the first part of the media preference key. While it is
     * null, both fall back to object identity.
     */
    public Long msgId;

    /**
     * Compared with the login id in isSend and returnOtherId; the builders set it from the current
     * user, and it stays 0 when there is none.
     */
    public long fromId;
    public long toId;

    public String content;
    /**
     * Selects the preview label in getMessageByDisplayType and the handler used by both resend
     * paths, independently of category.
     */
    public int displayType;
    /**
     * Feeds getSessionType and every predicate near the end of the class (isUpdateSession,
     * isInsertIntoDB and the rest), so a category change alters both routing and session key.
     */
    public int category;

    public String media;
    /**
     * isPositionAttached treats lg and lat both equal to 0 as no position, so a point at exactly
     * 0,0 reads as having none.
     */
    public double lg;

    public double lat;

    public int share;

    public long time;

    /**
     * Overwritten by each buildSessionKey call, so a key set earlier is replaced whenever a
     * builder or buildTradeMessage rebuilds it.
     */
    public String sessionKey;//会话ID
    public long seq;//消息编号

    /**
     * tradeId 大于 0 时为交易消息
     */
    public long tradeId;
    /**
     * Set only by buildTradeMessage in this class, together with tradeId.
     */
    public int role;

    /**
     * isAnonymous tests for exactly 1, so any other value, such as 2, is treated as not anonymous.
     */
    public int anonymous;//0代表不匿名 1 代表匿名

    public int chatMode;

    public boolean isGIfEmo;//表情是否是gif

    public boolean isLoading;

    public String peerName;

    public long groupId;

    public final static int DEFAULT_STATUS = -1; // 默认状态
    /**
     * Starts at -1. That value is outside the success range 3 to 5, so the first setStatus call
     * with a non-null value is always accepted.
     */
    public int status = DEFAULT_STATUS;


    public int block;

    public String currency;

    public long ownerId;

    public long userId;

    public String coin;


    public MessageEntity() {
    }

    public MessageEntity(Long id) {
        this.id = id;
    }

    /**
     * Assigns status directly and so skips the forward-only rule in setStatus. chatMode, isGIfEmo,
     * isLoading, groupId, block and coin are not parameters and keep their defaults.
     */
    public MessageEntity(Long id, Long msgId, long fromId, long toId, String content, int displayType, int category, String media, double lg,
                         double lat, int share, long time, int status, String sessionKey, long seq, long tradeId, int role, int anonymous, String peerName, String currency,
                         long ownerId, long userId) {
        this.id = id;
        this.msgId = msgId;
        this.fromId = fromId;
        this.toId = toId;
        this.content = content;
        this.displayType = displayType;
        this.category = category;
        this.media = media;
        this.lg = lg;
        this.lat = lat;
        this.share = share;
        this.time = time;
        this.status = status;
        this.sessionKey = sessionKey;
        this.seq = seq;
        this.tradeId = tradeId;
        this.role = role;
        this.anonymous = anonymous;
        this.peerName = peerName;
        this.currency = currency;
        this.ownerId = ownerId;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public double getLg() {
        return lg;
    }

    public void setLg(double lg) {
        this.lg = lg;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }


    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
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

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isGIfEmo() {
        return isGIfEmo;
    }

    public void setGIfEmo(boolean GIfEmo) {
        isGIfEmo = GIfEmo;
    }

    /**
     * With a null msgId only the same instance is equal. Otherwise Long.equals compares with the
     * other message's msgId and returns false when that one is null or the object is not a
     * MessageEntity.
     */
    @Override
    public boolean equals(Object obj) {
        if (msgId == null) {
            return super.equals(obj);
        } else if (obj instanceof MessageEntity) {
            return this.msgId.equals(((MessageEntity) obj).getMsgId());
        } else {
            return false;
        }
    }

    /**
     * Matches equals: equal msgIds give equal hashes, and a null msgId uses the identity hash,
     * just as equals uses identity.
     */
    @Override
    public int hashCode() {
        return msgId != null ? msgId.hashCode() : super.hashCode();
    }

    /**
     * Returns 1 or 3 for the first category group (3 only when tradeId > 0), 2 for the second
     * group whatever tradeId is, and 0 for all other codes. For example, category 5 with tradeId
     * 12 gives 3, category 5 with tradeId 0 gives 1, category 16 gives 2, and category 14 gives 0.
     */
    public int getSessionType() {
        switch (category) {
            // 单聊，有交易ID时为交易会话
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 39:
            case 40:
            case 41:
            case 42:
            case 44:
            case 64:
            case 144:
            case 148:
            case 149:
            case 150:
            case 151:
                // A negative tradeId is treated like 0 and yields 1, the same test isTradeMessage
                // uses.
                return tradeId > 0 ? 3 : 1;

            // 群聊
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 29:
            case 30:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 43:
            case 58:
            case 145:
            case 152:
            case 153:
                return 2;

            // Session type 0 makes getPeerId fall back to toId for received messages and makes
            // isSingle false.
            default:
                return 0;
        }
    }

    /**
     * Builds the localized notice for the system-style categories listed below and returns "" for
     * a null entity or any other category. The sender is resolved through ContactManager and
     * passed through LoginManager.ensureUser before its peerId and mainName are read, and isMy
     * decides how getSenderDisplayName shows that sender.
     */
    public static String getSystemTip(MessageEntity entity) {
        String notice = "";
        if (null == entity) {
            return "";
        }

        Context appContext = Lorraro.getAppContext();
        ContactManager contactManager = ContactManager.getInstance();
        UserEntity fromUser = contactManager.getUser(entity.getFromId());
        // The result of ensureUser replaces the possibly missing contact, and fromUser.peerId is
        // then read from it without a null check.
        fromUser = LoginManager.ensureUser(fromUser);
        LoginManager.ensureUser(contactManager.getUser(entity.getToId()));
        long loginId = LoginManager.getCurrentUserId();
        // Sender ownership is checked by the sender's peerId, while the receipt branches further
        // down compare fromId with loginId through isSend.
        boolean isMy = LoginManager.isCurrentUser(fromUser.peerId);
        int type = entity.getCategory();
        switch (type) {
            case 4:
            case 20:
                notice = ChatMessageManager.getRecallNotice(entity);
                break;
            //通知消息: 某人截图
            case 13:
            case 27:
                notice = ChatMessageManager.getSenderDisplayName(isMy, fromUser.mainName, entity.isAnonymous()) + " "
                        + ResourceUtils.getString(appContext, R.string.just_took_a_screenshot);
                break;
            case 8:
            case 24:
                // When the current user sent this receipt, it shows the confirmation-sent text;
                // otherwise it shows the read text. Cases 9 and 25 do the same but use a different
                // sent string.
                if (entity.isSend(loginId)) {
                    notice = ResourceUtils.getString(appContext, R.string.received_confirm_message_has_been_sent);
                } else {
                    notice = ResourceUtils.getString(appContext, R.string.your_message_has_been_read);
                }
                break;
            case 9:
            case 25:
                if (entity.isSend(loginId)) {
                    notice = ResourceUtils.getString(appContext, R.string.read_confirm_message_has_been_sent);
                } else {
                    notice = ResourceUtils.getString(appContext, R.string.your_message_has_been_read);
                }
                break;
            case 35:
                notice = ContactManager.formatInviteMessage(entity);
                break;
            case 36:
                notice = ContactManager.formatRemoveMemberMessage(entity);
                break;
            case 37:
                notice = ContactManager.formatQuitGroupMessage(entity);
                break;
            case 38:
                notice = ContactManager.formatGroupRenameMessage(entity);
                break;
            case 39:
                notice = ChatMessageManager.getSenderDisplayName(isMy, fromUser.mainName, entity.isAnonymous()) + " "
                        + ResourceUtils.getString(appContext, R.string.sends_a_friend_request);
                break;
            case 40:
                notice = ChatMessageManager.getSenderDisplayName(isMy, fromUser.mainName, entity.isAnonymous()) + " "
                        + ResourceUtils.getString(appContext, R.string.has_confirmed_friend_request_from);
                break;
            case 43:
                notice = ChatMessageManager.getSenderDisplayName(isMy, fromUser.mainName, entity.isAnonymous()) + " "
                        + ResourceUtils.getString(appContext, R.string.created_this_group);
                break;
            default:
                break;

        }
        return notice;
    }

    /**
     * Looks the message up by local id and returns the given fallback only when no row is found. A
     * row whose category getSystemTip does not handle yields "", not the fallback.
     */
    public static String getSystemMsgTip(long mid, String notice) {
        MessageEntity message = DBInterface.getMessageById(mid);
        if (message == null) return notice;
        return getSystemTip(message);
    }

    /**
     * 转换显示格式
     */
    public static String getMessageByDisplayType(int displayType, String content, long mid) {
        // Only displayType 1 and 18 use content. Types 8 and 24 reload the message by mid through
        // getSystemMsgTip, and every code not listed, such as 4, 5, 10 or 29, falls to the
        // unknown-message label. For example, type 18 with content "hi" gives the draft label
        // followed by "hi".
        String msg = "";
        switch (displayType) {
            // 文本信息
            case 1:
                msg = content;
                break;
            // 图片信息
            case 2:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Image_RR_);
                break;
            // 语音信息
            case 3:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Audio_RR_);
                break;
            // 视频消息
            case 6:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Video_RR_);
                break;
            // 地理位置
            case 7:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Location_RR_);
                break;
            case 8:
                // The tip is wrapped in brackets, so a stored message whose category has no notice
                // in getSystemTip previews as "[]".
                msg = "[" + getSystemMsgTip(mid, ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Remove_System_Message_RR_)) + "]";
                break;
            case 9:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_BTC_Red_Packet_RR_);
                break;
            // 名片
            case 11:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Card_RR_);
                break;
            case 12:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Send_Bitcoin_RR_);
                break;
            case 13:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Your_Message_has_been_received_RR_);
                break;
            case 14:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Your_Message_has_been_Read_RR_);
                break;
            case 15:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Opposite_is_inputting_RR_);
                break;
            case 16:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Account_Info_RR_);
                break;
            case 17:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Bank_Info_RR_);
                break;

            // 草稿
            case 18:
                String str = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Draft_RR_) + content;
                msg = str;
                break;
            case 19:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Destroy_Message_RR_);
                break;
            // 群聊信息——添加群成员
            case 20:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Add_Group_Member_RR_);
                break;
            // 群聊信息——删除群成员
            case 21:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Remove_Group_Member_RR_);
                break;

            // 群聊信息——退出群聊
            case 22:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Quit_Group_RR_);
                break;
            // 群聊——修改群名
            case 23:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Modify_Group_Name_RR_);
                break;
            // 修改交易状态
            case 24:
                // Unlike case 8, the tip here is not wrapped in brackets.
                msg = getSystemMsgTip(mid, ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Modify_Trade_Status_RR_));
                break;
            // 申请好友时
            case 25:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Apply_Add_to_Contact_RR_);
                break;
            // 确认加入好友申请
            case 26:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Confirm_Adding_to_Contact_Application_RR_);
                break;
            // 截图
            case 27:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Screenshot_RR_);
                break;
            // 创建群聊——创建群
            case 28:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Create_Group_RR_);
                break;

            case 30:
            case 34:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Link_RR_);
                break;
            case 31:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Voice_Call_RR_);
                break;
            case 32:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Video_Call_RR_);
                break;
            case 33:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_BTC_Crowdfunding_RR_);
                break;


            case 35:
                // The coin cases from 35 to 58 build the text from a localized label and a fixed
                // ticker; for example, 38 gives "[" + Transfer label + " ETH]" and 39 gives "[ETH
                // " + Red_Packet label + "]".
                msg = "[" + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer) + " ZEC]";
                break;
            case 36:
                msg = "[ZEC " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Red_Packet) + "]";
                break;
            case 37:
                msg = "[ZEC " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Crowdfunding) + "]";
                break;

            case 38:
                msg = "[" + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer) + " ETH]";
                break;
            case 39:
                msg = "[ETH " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Red_Packet) + "]";
                break;
            case 40:
                msg = "[ETH " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Crowdfunding) + "]";
                break;

            case 41:
                msg = "[" + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer) + " ETC]";
                break;
            case 42:
                msg = "[ETC " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Red_Packet) + "]";
                break;
            case 43:
                msg = "[ETC " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Crowdfunding) + "]";
                break;

            case 44:
                msg = "[" + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer) + " BCH]";
                break;
            case 45:
                msg = "[BCH " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Red_Packet) + "]";
                break;
            case 46:
                msg = "[BCH " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Crowdfunding) + "]";
                break;

            case 47:
                msg = "[" + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer) + " LTC]";
                break;
            case 48:
                msg = "[LTC " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Red_Packet) + "]";
                break;
            case 49:
                msg = "[LTC " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Crowdfunding) + "]";
                break;

            case 50:
                msg = "[" + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer) + " XMR]";
                break;
            case 51:
                msg = "[XMR " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Red_Packet) + "]";
                break;
            case 52:
                msg = "[XMR " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Crowdfunding) + "]";
                break;

            case 53:
                msg = "[" + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer) + " DASH]";
                break;
            case 54:
                msg = "[DASH " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Red_Packet) + "]";
                break;
            case 55:
                msg = "[DASH " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Crowdfunding) + "]";
                break;

            case 56:
                msg = "[" + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer) + " USDT]";
                break;
            case 57:
                msg = "[USDT " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Red_Packet) + "]";
                break;
            case 58:
                msg = "[USDT " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Crowdfunding) + "]";
                break;

            // 未知信息
            default:
                msg = ResourceUtils.getString(Lorraro.getAppContext(), R.string._LL_Unknown_Message_RR_);
                break;
        }
        return msg;
    }

    /**
     * 消息的显示文本
     */
    public String getMessageDisplay() {
        // The conditional picks 0 before unboxing, so a null id does not throw when it is widened
        // to long.
        return getMessageByDisplayType(displayType, content, id == null ? 0 : id);
    }

    /**
     * 获取对端ID
     * 发送消息时，目标方ID是toId
     */

    public Long getPeerId(boolean isSend) {//如果是发送
        // Outgoing messages always use toId. Incoming single-chat and trade messages use the
        // sender, and group or unknown session types use toId. For example, an incoming category 0
        // message from 7 to 5 gives 7, and an incoming category 16 message from 7 to group 99
        // gives 99.
        if (isSend) {
            return toId;
        } else {
            // 单聊和交易会话取fromId，群聊取toId
            switch (getSessionType()) {
                case 1:
                case 3:
                    return fromId;
                case 2:
                    return toId;
                default:
                    return toId;
            }
        }
    }

    /**
     * Only fromId is compared, so a message someone else sent to the logged-in user returns false.
     */
    public boolean isSend(long loginId) {
        return loginId == fromId;
    }

    /**
     * Covers both the plain single session type 1 and the trade session type 3.
     */
    public boolean isSingle() {
        return (getSessionType() == 1) ||
                (getSessionType() == 3);
    }

    /**
     * Also stores the key in the sessionKey field. The key depends on category and tradeId through
     * getSessionType and on toId or fromId through getPeerId, so it has to be rebuilt after any of
     * these change.
     */
    public String buildSessionKey(boolean isSend) {
        int sessionType = getSessionType();
        Long id = getPeerId(isSend);
        sessionKey = SessionManager.buildKey(id, sessionType, tradeId);
        return sessionKey;
    }

    /**
     * Returns null only for a null peer. A peer type other than 1 or 2 leaves category at 0, which
     * getSessionType maps to single chat (1). Status goes from -1 to 1 through setStatus, and the
     * key is built as outgoing, so its peer is toId.
     */
    public static MessageEntity buildMessage(PeerEntity peerEntity, int msgType, int category_single, int category_group) {
        if (peerEntity == null) {
            return null;
        }

        MessageEntity msg = new MessageEntity();
        msg.setToId(peerEntity.getPeerId());
        // When no user is returned, fromId keeps its default 0 and isSend later matches only a
        // login id of 0.
        UserEntity user = LoginManager.getCurrentUserOrNew();
        if (user != null) {
            msg.setFromId(user.getPeerId());
        }
        msg.setDisplayType(msgType);

        if (peerEntity.getType() == 1) {
            msg.setCategory(category_single);
        } else if (peerEntity.getType() == 2) {
            msg.setCategory(category_group);
        }
        msg.setStatus(1);
        Date nowTime = new Date();
        msg.setTime(nowTime.getTime());
        msg.buildSessionKey(true);
        return msg;
    }

    /**
     * entityType 1 or 3 selects the single category, 2 selects the group category, and any other
     * value leaves category at 0. Unlike the PeerEntity overload, this one never returns null and
     * also sets content.
     */
    public static MessageEntity buildMessage(long peerId, int msgType, int entityType, int category_single, int category_group, String content) {
        MessageEntity msg = new MessageEntity();
        msg.setToId(peerId);
        UserEntity user = LoginManager.getCurrentUserOrNew();
        if (user != null) {
            msg.setFromId(user.getPeerId());
        }
        msg.setDisplayType(msgType);

        switch (entityType) {
            case 1:
            case 3:
                msg.setCategory(category_single);
                break;
            case 2:
                msg.setCategory(category_group);
                break;
            default:
        }
        msg.setContent(content);
        msg.setStatus(1);
        msg.setTime(System.currentTimeMillis());
        msg.buildSessionKey(true);
        return msg;
    }

    /**
     * 创建一个交易信息
     * Creates a trade message
     *
     * @param peerId
     * @param msgType
     * @param entityType
     * @param category_single
     * @param category_group
     * @param content
     * @param tradeId
     * @param role
     */
    public static MessageEntity buildTradeMessage(long peerId, int msgType, int entityType, int category_single, int category_group,
                                                  String content, long tradeId, int role) {

        // The key built inside buildMessage saw tradeId 0, so it is rebuilt after tradeId is set.
        // For example, single category 0 with tradeId 55 first gives session type 1 and, after the
        // rebuild, type 3.
        MessageEntity msg = buildMessage(peerId, msgType, entityType, category_single, category_group, content);
        if (msg != null) {
            msg.setTradeId(tradeId);
            msg.setRole(role);
            msg.buildSessionKey(true);
        }
        return msg;
    }

    /**
     * Only status 3, 4 or 5 counts as success; the builders' status 1 and the default -1 do not.
     */
    public boolean isMsgSuccess() {
        switch (status) {
            case 3:
            case 4:
            case 5:
                return true;
        }
        return false;
    }

    /**
     * @return true: 如果是交易消息
     */
    public boolean isTradeMessage() {
        return tradeId > 0;
    }


    /**
     * 消息已成功时，只允许把状态改为更大的值
     */
    public synchronized void setStatus(Integer status) {
        // A null status is ignored and the current value is kept.
        if (null == status) {
            return;
        }
        // Before success any value is taken, including a lower one, for example 2 to 1. After
        // success only a higher value is taken, so 3 to 1 is ignored and 3 to 4 is kept. The lock
        // is on this instance, but the public field and the constructor can still write status
        // without it.
        if (!isMsgSuccess() || status > this.status) {
            this.status = status;
        }
    }


    /**
     * 再发送消息，交易消息不重发
     */
    public static void resendMessage(MessageEntity entity) {
        // Null entities and messages with tradeId > 0 are skipped. Otherwise
        // ChatActivity.isChatActivityOnTop decides between posting sticky events for the open chat
        // and resending directly in the background.
        if (entity == null) {
            return;
        }
        if (entity.tradeId <= 0) {
            if (ChatActivity.isChatActivityOnTop()) {
                postStickyResendMessage(entity);
            } else {
                backgroundResendMsg(entity);
            }

        }
    }

    /**
     * 后台重发消息
     *
     * @param entity
     */
    private static void backgroundResendMsg(MessageEntity entity) {
        // 设置消息的状态为"1"
        entity.setStatus(1);
        // The setStatus(1) call above has no effect on a message already in status 3 to 5, because
        // 1 is lower. The time is refreshed before the message is dispatched by displayType; types
        // not listed do nothing.
        entity.setTime(System.currentTimeMillis());
        int msgType = entity.getDisplayType();
        switch (msgType) {
            case 1:
                TextMessage.resendTextMessage(entity);
                break;
            case 2:
                ImageMessage.resendImageMessage(entity);
                break;
            case 11:
                ChatMessageManager.getInstance().sendCardMessage(entity);
                break;
            case 30:
                ChatMessageManager.getInstance().resendLinkMessage(entity);
                break;
            case 3:
                AudioMessage.resendAudioMessage(entity);
                break;
            case 6:
                VideoMessage.resendVideoMessage(entity);
                break;
            case 7:
                ChatMessageManager.getInstance().resendLocationMessage(entity);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the background path, this one leaves status and time unchanged. Location, card and
     * link types share one generic MessageWrapper event with argument 1, and other display types
     * post nothing.
     */
    public static void postStickyResendMessage(MessageEntity entity) {
        if (entity == null) {
            return;
        }
        int msgType = entity.getDisplayType();
        switch (msgType) {
            case 1:
                TextMessage.postStickyResendTextMessage(entity);
                break;
            case 2:
                ImageMessage.postStickyResendImageMessage(entity);
                break;
            case 7:
            case 11:
            case 30:
                AppHelper.postEvent(new MessageWrapper(entity, 1));
                break;
            case 3:
                AudioMessage.postStickyResendAudioMessage(entity);
                break;
            case 6:
                VideoMessage.postStickyResendVideoMessage(entity);
                break;
            default:
                break;
        }

    }

    /**
     * 是否需要更新会话
     */
    public boolean isUpdateSession() {
        // False only for categories 7, 8, 9, 24, 25 and 39; every other code, including unknown
        // ones, updates the session.
        return !(category == 7
                || category == 9
                || category == 25
                || category == 8
                || category == 24
                || category == 39
        );
    }

    /**
     * 是否发送消息已读回执
     */
    public boolean isSendMsgReadConfirm() {
        // True only for the twenty listed categories; any other code, such as 4 or 20, sends no
        // read receipt.
        return ((category == 0 ||
                category == 16 ||
                category == 1 ||
                category == 17 ||
                category == 2 ||
                category == 18 ||
                category == 3 ||
                category == 19 ||
                category == 6 ||
                category == 22 ||
                category == 33 ||
                category == 34 ||
                category == 5 ||
                category == 21 ||
                category == 10 ||
                category == 26 ||
                category == 15 ||
                category == 29 ||
                category == 64 ||
                category == 30
        )
        );
    }

    /**
     * Excludes 23, 7, 8, 24, 9, 25 and 39. isSendReceivedEvent excludes the same set except that
     * it swaps 39 for 40, so category 39 gets a received event but is not stored, while 40 is
     * stored but sends no received event.
     */
    public boolean isInsertIntoDB() {
        return (category != 23
                && category != 7
                && category != 8
                && category != 24
                && category != 9
                && category != 25
                && category != 39
        );
    }

    public boolean isSendReceivedEvent() {
        return (category != 23
                && category != 7
                && category != 8
                && category != 24
                && category != 9
                && category != 25
                && category != 40
        );
    }

    /**
     * Compares only with MSG_BLOCKED, so MSG_NOT_BLOCKED and any other value give false.
     */
    public boolean isMsgBlocked() {
        return block == MSG_BLOCKED;
    }

    /**
     * 判断该条消息是否包含位置
     */
    public boolean isPositionAttached() {
        return lat != 0 || lg != 0;
    }

    /**
     * 是否匿名
     */
    public boolean isAnonymous() {
        return anonymous == 1;
    }

    /**
     * String concatenation turns a null msgId into the text "null". For example, every message
     * from 7 to 5 with no msgId uses the key "null_7_5", so they share one stored value.
     */
    private static String getMediaSPKey(@NonNull MessageEntity entity) {
        Preconditions.checkNotNull(entity);
        return entity.msgId + "_" + entity.fromId + "_" + entity.toId;
    }

    /**
     * Null entities and empty media are skipped, so an empty value never overwrites what is
     * already stored under the key.
     */
    public static void setEnsureMedia(MessageEntity m) {
        if (m == null || TextUtils.isEmpty(m.media)) {
            return;
        }
        PreferenceUtils.putString(Lorraro.getAppContext(), getMediaSPKey(m), m.media);
    }

    /**
     * Returns the stored value only when the entity's own media is non-empty. Otherwise, or when
     * nothing is stored, it returns "".
     */
    public static String getEnsureMedia(MessageEntity m) {
        if (m == null || TextUtils.isEmpty(m.media)) {
            return "";
        }
        return PreferenceUtils.getString(Lorraro.getAppContext(), getMediaSPKey(m), "");
    }

    @Override
    public String toString() {
        // groupId, userId and coin are left out of this text.
        return "MessageEntity{" +
                "id=" + id +
                ", msgId=" + msgId +
                ", fromId=" + fromId +
                ", toId=" + toId +
                ", content='" + content + '\'' +
                ", displayType=" + displayType +
                ", category=" + category +
                ", media='" + media + '\'' +
                ", lg=" + lg +
                ", lat=" + lat +
                ", share=" + share +
                ", time=" + time +
                ", sessionKey='" + sessionKey + '\'' +
                ", seq=" + seq +
                ", tradeId=" + tradeId +
                ", role=" + role +
                ", anonymous=" + anonymous +
                ", chatMode=" + chatMode +
                ", isGIfEmo=" + isGIfEmo +
                ", isLoading=" + isLoading +
                ", peerName='" + peerName + '\'' +
                ", status=" + status +
                ", block=" + block +
                ", currency='" + currency + '\'' +
                ", ownerId=" + ownerId +
                '}';
    }

    public final long returnOtherId() {
        // The id comes from LoginManager.getInstance().getUserId() rather than getCurrentUserId,
        // which getSystemTip uses.
        long userId = LoginManager.getInstance().getUserId();
        // Returns the side that is not the current user. For user 7, a message from 7 to 5 gives 5
        // and a message from 5 to 7 also gives 5. In a received group message this is the sender,
        // whereas getPeerId gives the group's toId.
        return userId == fromId ? toId : fromId;
    }
}
