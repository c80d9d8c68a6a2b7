/*
 * Turns a generic MessageEntity into a plain-text chat message whose content is the text itself.
 * The copy constructor copies the shared entity fields, and every factory and parser passes
 * through it. The static factories build an outgoing message for a peer through MessageEntity's
 * six- and eight-argument builders and stamp display type 1. The two resend paths differ: one
 * sends straight through ChatMessageManager, the other only posts a MessageWrapper event.
 */
package io.quanorix.hashare.chat.message;

import android.text.TextUtils;

import io.quanorix.hashare.HeadManagerService;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lorraro.commonlibs.utils.DateUtils;

public final class TextMessage extends MessageEntity implements Serializable{
    private static final int SHOW_ORIGIN_TEXT_TYPE = 1;

    /**
     * Starts as an empty set, so the getter returns a set rather than null unless setAtFriendList
     * is given null; the setter stores the caller's set itself, not a copy.
     */
    private Set<Long> mAtFriendList = new HashSet<>();

    public TextMessage() {
    }

    /**
     * A null argument leaves every field at its default instead of throwing, so callers get an
     * empty message; the last four fields are read directly rather than through getters.
     */
    public TextMessage(MessageEntity msg) {
        if (msg != null) {
            this.id = msg.getId();
            this.msgId = msg.getMsgId();
            this.fromId = msg.getFromId();
            this.toId = msg.getToId();
            this.content = msg.getContent();
            this.displayType = msg.getDisplayType();
            this.category = msg.getCategory();
            this.media = msg.getMedia();
            this.lg = msg.getLg();
            this.lat = msg.getLat();
            this.share = msg.getShare();
            this.time = msg.getTime();
            this.status = msg.getStatus();
            this.sessionKey = msg.getSessionKey();
            this.seq = msg.getSeq();
            this.tradeId = msg.tradeId;
            this.role = msg.role;
            this.anonymous = msg.anonymous;
            this.block = msg.block;
        }
    }

    /**
     * 文本消息的内容本身的字段就是一段文字,所以因此此处buildMessage不需要在执行额外的操作,直接调用父类的buildMessage
     */
    public static TextMessage buildMessage(String text, PeerEntity peerEntity, boolean gIfEmo) {
        // Only null is rejected here; an empty string still produces a message, unlike the
        // instance buildMessage, which also refuses empty text.
        if (text == null || peerEntity == null) {
            return null;
        }
        // Display type 1 is what parseFromDB later demands, so messages built here can be read
        // back from the database.
        TextMessage textMessage = new TextMessage(buildMessage(peerEntity.getPeerId(), SHOW_ORIGIN_TEXT_TYPE, peerEntity.getType(), 0, 16, text));
        textMessage.setGIfEmo(gIfEmo);
        return textMessage;
    }

    public static TextMessage buildTradeMessage(String text, PeerEntity peerEntity, boolean gIfEmo, long tradeId, int type) {
        if (text == null || peerEntity == null) {
            return null;
        }
        TextMessage textMessage = new TextMessage(buildTradeMessage(peerEntity.getPeerId(), SHOW_ORIGIN_TEXT_TYPE, peerEntity.getType(), 0, 16, text, tradeId, type));
        textMessage.setGIfEmo(gIfEmo);
        return textMessage;
    }

    /**
     * data转换text消息,因此只需要设置相应字段即可
     */
    public TextMessage buildMessage(TextMessage message,HeadManagerService service, String text, final PeerEntity peerEntity,boolean gIfEmo) {
        // Works on the message argument, not on this; service is only null-checked and otherwise
        // unused.
        if (message == null || service == null || TextUtils.isEmpty(text) || peerEntity == null) {
            return null;
        }

        // Peer type 1 gives category 0 and peer type 2 gives 16; any other type keeps the
        // message's existing category.
        switch (peerEntity.getType()) {
            case 1:
                message.setCategory(0);
                break;
            case 2:
                message.setCategory(16);
                break;
        }
        message.setContent(text);
        message.setToId(peerEntity.getPeerId());

        UserEntity loginUser = LoginManager.getCurrentUserOrNew();
        message.setDisplayType(SHOW_ORIGIN_TEXT_TYPE);
        message.setStatus(1);
        // With no login user, fromId and the session key are left unchanged; buildSessionKey runs
        // after setFromId, so its comparison sees the id just assigned.
        if (loginUser != null) {
            message.setFromId(loginUser.getPeerId());
            message.buildSessionKey(message.getFromId() == loginUser.getPeerId());
        }

        message.setTime(DateUtils.currentTimeMillis());
        // A false flag does not clear a flag already set on the message.
        if(gIfEmo){
            message.setGIfEmo(true);
        }
        return message;
    }

    /**
     * Unlike parseFromDB, there is no display-type check and a null entity yields an empty
     * message.
     */
    public static TextMessage parseFromNet(MessageEntity msg) {
        return new TextMessage(msg);
    }

    public static TextMessage parseFromDB(MessageEntity msg) {
        // Any display type other than 1 throws, and a null entity fails here with a
        // NullPointerException before the copy constructor's null guard is reached.
        if (msg.getDisplayType() != SHOW_ORIGIN_TEXT_TYPE) {
            throw new RuntimeException("TextMessage parseFromDB,"
                    + "message is not SHOW_ORIGIN_TEXT_TYPE");
        }
        return new TextMessage(msg);
    }

    public static void resendTextMessage(MessageEntity message) {
        TextMessage textMessage = new TextMessage(message);
        // The send type comes from the peer type encoded in the session key copied from the
        // entity.
        int sendType = SessionManager.peerType(textMessage.sessionKey);
        ChatMessageManager.getInstance().sendTextMessage(textMessage, sendType);
    }

    /**
     * Null is ignored; otherwise the copy is posted as a MessageWrapper with code 1 instead of
     * being sent here.
     */
    public static void postStickyResendTextMessage(MessageEntity message) {
        if (message != null) {
            TextMessage textMessage = new TextMessage(message);
            AppHelper.postEvent(new MessageWrapper(textMessage, 1));
        }
    }

    public void setAtFriendList(Set<Long> atFriendList) {
        this.mAtFriendList = atFriendList;
    }

    public Set<Long> getAtFriendList() {
        return mAtFriendList;
    }
}
