/*
 * Sends a parsed share to a chosen session through a lazily created singleton. send reads the
 * session type and peer id from the session key and dispatches on entity.type to the text, link,
 * image or video path. Each path builds its message from the entity, fills in sender, time, target
 * and a category chosen by session type, and hands it to ChatMessageManager. ShareIntentHandler
 * reacts to the events that follow. For sessionType 0 or a peer id below 1, each path returns
 * without sending anything.
 */
package io.quanorix.hashare.share;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;

import java.io.File;
import java.io.ObjectStreamException;
import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.manager.BaseManager;
import lorraro.uxkit.widget.ToastUtils;

final class ShareSender extends BaseManager {

    private final Context appContext = Lorraro.getAppContext();

    /**
     * Private so the only instance comes from SenderHolder, created on first getInstance call.
     */
    private ShareSender() { }

    public static ShareSender getInstance() {
        return SenderHolder.INSTANCE;
    }

    /**
     * Returns the singleton when deserialized, so a second ShareSender is never kept.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    void send(String sessionKey, InShareEntity entity) {
        if (TextUtils.isEmpty(sessionKey) || entity == null) {
            return;
        }
        // Both values are read from the session key itself, so an unknown key gives type 0 or a
        // low id, and the send paths stop.
        int sessionType = SessionManager.peerType(sessionKey);
        long toId = SessionManager.peerId(sessionKey);
        switch (entity.type) {
            case InShareEntity.IN_SHARE_TEXT_TYPE: // 文本或链接
                // Text containing a URL anywhere is sent as a link message whose content is only
                // that URL; otherwise it goes out as plain text.
                if (!TextUtils.isEmpty(StringUtils.extractUrl(entity.shareText))) {
                    sendLink( entity, sessionType, toId, sessionKey);
                } else {
                    sendText(entity, sessionType, toId, sessionKey);
                }
                break;
            case InShareEntity.IN_SHARE_SINGLE_IMG: // 单张图
            case InShareEntity.IN_SHARE_MULTIPLE_IMG: // 多图
                sendImages(entity, sessionType, toId);
                break;
            case InShareEntity.IN_SHARE_VIDEO_TYPE: // 视频
                // 视频超过 100M 时不发送，只做提示
                if (isVideoWithinLimit(entity)) {
                    sendVideo( entity, sessionType, toId, sessionKey);
                } else {
                    // Posts a DEFAULT event so ShareIntentHandler.onMessageEvent dismisses the
                    // loading view even though nothing was sent.
                    AppHelper.postEvent(new MessageEvent(MessageEvent.Event.DEFAULT));
                    ToastUtils.showToast(appContext, ResourceUtils.getString(appContext, R.string.The_maximum_video_size) + " 100M");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The limit is 104857600 bytes, which is 100 × 1024 × 1024. A file of exactly that size
     * passes, and an empty path fails.
     */
    private boolean isVideoWithinLimit(InShareEntity entity) {
        return !(entity == null
                || TextUtils.isEmpty(entity.videoUrl)
                || FileUtils.getFileSize(new File(entity.videoUrl)) > 104857600L);
    }

    private void sendVideo(InShareEntity entity, int sessionType, long toId, String sessionKey) {
        VideoMessage videoMessage = entity.toVideoMessage();
        if (sessionType == 0 || toId < 1) {
            return;
        }
        // 保存数据库，并更新会话列表
        fillCommonFields(videoMessage);
        videoMessage.setSessionKey(sessionKey);// 发送到特定的会话
        videoMessage.setToId(toId);
        // Uses category 3 for sessionType 1 and 19 for type 2; any other type keeps the 3 set by
        // toVideoMessage.
        setCategoryBySession(videoMessage, sessionType, 3, 19);
        videoMessage.setLoadStatus(1);
        // The thumbnail is made from the local path before the message is saved, then the session
        // list is updated and the upload starts.
        VideoMessage.saveVideoThumb(videoMessage, videoMessage.getPath());
        DBInterface.saveMessage(videoMessage);
        SessionManager.getInstance().updateSession(videoMessage, 0);//修改会话列表
        ChatMessageManager.getInstance().uploadVideo(videoMessage);

    }

    private void sendLink(InShareEntity entity, int sessionType, long toId, String sessionKey) {
        MessageEntity messageEntity = entity.toLinkMessage();
        if (sessionType == 0 || toId < 1) {
            return;
        }
        fillCommonFields(messageEntity);
        messageEntity.setSessionKey(sessionKey);// 发送到特定的会话
        messageEntity.setToId(toId);
        // Uses category 64 for sessionType 1 and 30 for type 2; any other type keeps the 64 set by
        // toLinkMessage.
        setCategoryBySession(messageEntity, sessionType, 64, 30);
        ChatMessageManager.getInstance().sendLinkMessage(messageEntity);
    }

    private void sendImages(InShareEntity entity, int sessionType, long toId) {
        List<ImageItem> imageItems = entity.toImageItems();
        if (sessionType == 0 || toId < 1
                || CollectionUtils.isEmpty(imageItems)) {
            return;
        }
        // Stays null for any session type other than 1 (user) or 2 (group), and is passed on that
        // way.
        PeerEntity peerEntity = null; //对方的PeerEntity
        if (sessionType == 1) {
            peerEntity = ContactManager.getInstance().getUser(toId);
        } else if (sessionType == 2) {
            peerEntity = ContactManager.getInstance().getGroup(toId);
        }
        // Each built message is paired by index with its ImageItem, so the loop relies on the
        // returned list being at least as long as imageItems.
        List<ImageMessage> imageMessages = ChatMessageManager.getInstance().buildImageMessages(imageItems, peerEntity, new Handler(), 0);
        for (int i = 0, sz = imageItems.size(); i < sz; i++) {
            setCategoryBySession(imageMessages.get(i), sessionType, 1, 17);
            ChatMessageManager.getInstance().uploadImage(imageItems.get(i), imageMessages.get(i));
        }
    }

    /**
     * Fills the same time, sender and cleared ids as fillCommonFields, written out inline.
     */
    private void sendText(InShareEntity entity, int sessionType, long toId, String sessionKey) {
        MessageEntity messageEntity = entity.toTextMessage();
        if (sessionType == 0 || toId < 1) {
            return;
        }
        messageEntity.setTime(DateUtils.currentTimeMillis());
        UserEntity loginUser = LoginManager.getCurrentUser();
        if (loginUser != null) {
            messageEntity.setFromId(loginUser.getPeerId());
        }
        messageEntity.setMsgId(null);
        messageEntity.setId(null);
        messageEntity.setSessionKey(sessionKey);// 发送到特定的会话
        messageEntity.setToId(toId);
        setCategoryBySession(messageEntity, sessionType, 0, 16);
        // The cast holds because toTextMessage always creates a TextMessage.
        ChatMessageManager.getInstance().sendTextMessage((TextMessage) messageEntity, messageEntity.getSessionType());
    }

    /**
     * Stamps the current time and the logged-in user as sender, and clears msgId and id so the
     * message is stored as a new row. With no logged-in user, fromId is left as is.
     */
    private void fillCommonFields(MessageEntity messageEntity) {
        messageEntity.setTime(DateUtils.currentTimeMillis());
        UserEntity loginUser = LoginManager.getCurrentUser();
        if (loginUser != null) {
            messageEntity.setFromId(loginUser.getPeerId());
        }
        messageEntity.setMsgId(null);//新复制的内容应该是新的消息，写死为null
        messageEntity.setId(null);
    }

    /**
     * sessionType 1 gets category and type 2 gets groupCategory. Any other type leaves the
     * category set by the entity builder.
     */
    private void setCategoryBySession(MessageEntity messageEntity, int sessionType,
                                      int category, int groupCategory) {
        if (sessionType == 1) {
            messageEntity.setCategory(category);
        } else if (sessionType == 2) {
            messageEntity.setCategory(groupCategory);
        }
    }

    /**
     * BaseManager lifecycle hooks; this sender keeps no state to start or stop.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Holder class so INSTANCE is created only when getInstance first loads it.
     */
    private static class SenderHolder {
        public static ShareSender INSTANCE = new ShareSender();
    }
}
