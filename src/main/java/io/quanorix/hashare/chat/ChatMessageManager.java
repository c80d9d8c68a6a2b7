/*
 * Sends chat messages of several kinds over the IM socket, keeps their outcome in the local
 * message database and posts the results as EventBus events. It also queries stored messages and
 * mirrors audio-playback state. Each send builds a media map, picks a private, group or trade pack
 * by sessionType (1, 2 or 3) and registers a TimeoutListener. On a response, applySendResult saves
 * the server ids and status 3 and posts success; on failure or timeout, onSendFailure saves status
 * 2 or deletes the row. Image, audio and video sends first fetch upload tokens, then loop through
 * UploadService and handleUploadResult until the load status is 3.
 */
package io.quanorix.hashare.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.file.DownloadPool;
import io.quanorix.hashare.cache.file.FileUtils;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.bonus.BonusEvent;
import io.quanorix.hashare.chat.bonus.SendBonusEntity;
import io.quanorix.hashare.chat.media.audioplayer.AudioEvent;
import io.quanorix.hashare.chat.media.audioplayer.PlayerAudioService;
import io.quanorix.hashare.chat.media.videoplayer.LocalVideoListActivity;
import io.quanorix.hashare.chat.media.videorecord.RecorderVideoActivity;
import io.quanorix.hashare.chat.message.AudioMessage;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.chat.upload.UploadService;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.corepack.PacketDispatchHandler;
import io.quanorix.hashare.corepack.ProtocolConstant;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.map.helper.GeoUtils;
import io.quanorix.hashare.session.SessionEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.EmptyListener;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.BaseManager;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.album.media.CameraHelper;

/**
 * 消息和会话数据处理
 */
public final class ChatMessageManager extends BaseManager implements Closeable {

    /**
     * Passed to the gallery picker in selectImages as the largest number of images that one pick
     * may return.
     */
    private static final int MAX_IMAGE_SELECT = 5;

    /**
     * These three references are taken once, when SingletonHolder builds the instance, so those
     * singletons must be usable before the first getInstance call.
     */
    private final Context appContext = Lorraro.getAppContext();
    private final SessionManager sessionManager = SessionManager.getInstance();
    private final SocketManager imManager = SocketManager.getInstance();

    /**
     * Request ids recorded by addPendingRequest. The Vector is created lazily on the first add, so
     * it stays null until something is queued.
     */
    private Vector<Short> pendingRequests;

    /**
     * Registering here is what lets onEvent(AudioEvent) receive playback events; close() undoes
     * it, and nothing registers again afterwards.
     */
    private ChatMessageManager() {
        AppHelper.registerEventBus(this);
    }

    /**
     * Serialization hook: an instance that is read back from a stream is swapped for the shared
     * singleton, so no second manager appears.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * Lazy holder idiom: the instance is built when SingletonHolder is first loaded, and JVM class
     * initialisation makes that happen only once even across threads.
     */
    public static ChatMessageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void close() throws IOException {
        // After this call, AudioEvent posts no longer reach this object, so playing, duration and
        // progress stop updating.
        AppHelper.unregisterEventBus(this);
    }

    @Override
    public void onStart() {
        // Any message still pending in the database when the manager starts is reported as failed,
        // because no socket callback from an earlier run can still complete it.
        markPendingAsFailed();
    }

    @Override
    public void onStop() {
        // The same sweep on stop turns messages still in flight into failures instead of leaving
        // them pending in the database.
        markPendingAsFailed();
    }

    public void setSessionKey(String sessionKey) {
        // Nothing is stored here; the key lives only in PacketDispatchHandler.
        PacketDispatchHandler.getInstance().setSessionKey(sessionKey);
    }

    // =============================================================================================
    // region Open APIs

    public static String getCachedFilePath(final long id) {
        // Builds the cache path from the id alone, through CacheManager's audio path scheme,
        // whatever kind of message owns that id.
        return CacheManager.getInstance().newAudioPath(id);
    }

    /**
     * 重新发送消息
     *
     * @see #sendTextMessage(TextMessage, int)
     */
    void resendMessage(final MessageEntity entity, final int sessionType) {
        // A null entity is ignored. Dispatch goes by runtime class: text is resent at once, and
        // media messages are re-read off the main thread and re-uploaded on the UI thread. A plain
        // entity goes by displayType, and display types other than 11, 7 and 30 do nothing.
        if (entity == null) {
            return;
        }
        if (entity instanceof TextMessage) {
            // The text is resent as a new TextMessage built from the entity, with sessionType
            // taken from the caller rather than from the entity.
            sendTextMessage(new TextMessage(entity), sessionType);
        } else if (entity instanceof ImageMessage) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    // Parsing runs on a background thread because it works from the stored row;
                    // the upload itself is started back on the UI thread.
                    ImageMessage message = ImageMessage.parseFromDB(entity);
                    // When parsing yields null, the resend stops here with no event, so the
                    // message keeps its previous status.
                    if (message == null) {
                        return;
                    }

                    // Load status 1 sends handleImageLoadStatus down its upload branch once the
                    // tokens arrive, and the progress restarts at 0. Saving first makes the list
                    // show the reset state.
                    message.setLoadStatus(1);
                    message.setUploadPercent(0);
                    saveMessage(message);

                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImageMessage(message);
                        }
                    });
                }
            });
        } else if (entity instanceof AudioMessage) {
            AsyncUtils.executeBackground(new Runnable() {
                public void run() {
                    // parseFromDB fills the cast entity in place, so its return value is not
                    // needed. Unlike the image and video branches, nothing is saved before the
                    // upload starts.
                    AudioMessage message = (AudioMessage) entity;
                    AudioMessage.parseFromDB(message);
                    message.setLoadStatus(1);
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // uploadAudio marks the message failed at once when the stored path no
                            // longer points to a file.
                            uploadAudio(message.getPath(), message);
                        }
                    });
                }
            });
        } else if (entity instanceof VideoMessage) {
            AsyncUtils.executeBackground(new Runnable() {
                public void run() {
                    // Resets progress and load status the same way as the image branch, then
                    // uploadVideo requests one token for the video and another for its thumbnail.
                    VideoMessage message = VideoMessage.parseFromDB(entity);
                    message.setUploadPercent(0);
                    message.setLoadStatus(1);
                    saveMessage(message);

                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadVideo(message);
                        }
                    });
                }
            });
        } else {
            // displayType: 11 名片，7 位置，30 链接
            if (entity.getDisplayType() == 11) {
                sendCardMessage(entity);
            } else if (entity.getDisplayType() == 7) {
                resendLocationMessage(entity);
            } else if (entity.getDisplayType() == 30) {
                resendLinkMessage(entity);
            }
        }
    }

    private void markPendingAsFailed() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread because it reads the database.
                List<MessageEntity> messages = DBInterface.getPendingMessages();
                if (messages == null || messages.isEmpty()) {
                    return;
                }

                for (MessageEntity entity : messages) {
                    // Code -1 is neither 101 nor 51, so each pending message is kept. Each one is
                    // saved with status 2 and gets its own MSG_SEND_FAILED event.
                    onSendFailure(entity, MessageEvent.Event.MSG_SEND_FAILED, -1);
                }
            }
        });
    }

    /**
     * 获取消息的有效发送人
     *
     * @param currentMsgId 当前用户的id
     * @param entity       消息
     * @return 消息的有效发送人
     */
    public static UserEntity getSenderUser(long currentMsgId, MessageEntity entity) {
        // The first argument is compared against the sender id. If they match, the message was
        // sent by that user and the result is the recipient looked up in the database. Otherwise
        // the user is rebuilt from the userDetail carried in the message media.
        if ((currentMsgId == entity.fromId)) {  //发送的消息
            return DBInterface.getUser(entity.getToId());
        } else {    //接收的消息
            // Gson returns null for null media, which gives a null result. A media object without
            // userDetail also ends in null.
            AddFriendMsgMedia media = new Gson().fromJson(entity.media, AddFriendMsgMedia.class);
            if (media == null) {
                return null;
            } else {
                UserDetail userDetail = media.userDetail;
                UserEntity userEntity = null;
                if (userDetail != null) {
                    userEntity = userDetail.toUserEntity();
                }

                return userEntity;
            }
        }
    }

    /**
     * 添加待处理的写队列
     *
     * @param requestId 操作请求
     */
    public void addPendingRequest(short requestId) {
        if (pendingRequests == null) {
            // Created on first use, so cancelPendingRequests must allow for a null list.
            pendingRequests = new Vector<>();
        }
        pendingRequests.add(requestId);
    }

    /**
     * 取消待处理的写队列
     */
    public void cancelPendingRequests() {
        if (pendingRequests != null && !pendingRequests.isEmpty()) {
            // Only the response callbacks are dropped from SocketManager, so later replies are
            // ignored. The ids stay in the list, so every cancel walks all ids added so far.
            for (short requestId : pendingRequests) {
                SocketManager.getInstance().removeCallback(requestId);
            }
        }
    }

    private static void sendHandlerMessage(Handler handler, int type, MessageEntity entity) {
        // A null handler or entity drops the notification silently.
        if (handler == null || entity == null) {
            return;
        }

        // obtainMessage takes a pooled Message bound to this handler; the handler's thread
        // receives the entity in obj with what set to the caller's code.
        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    private static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // Returns everything after the last dot. "/a/b/photo.jpg" has its last dot at index 10, so
        // the result starts at 11 and is "jpg". A path with no dot gives -1 + 1 = 0, so the whole
        // path is returned. "/a.b/photo" gives "b/photo".
        int begin = path.lastIndexOf(".") + 1;
        return path.substring(begin);
    }

    // endregion Open APIs

    // =============================================================================================
    // region 音频下载/缓存

    /**
     * 试听的音频url
     */
    private volatile String audioPath;
    /**
     * Set through setAudioPlayer. While it is null, every playback control below does nothing.
     */
    private PlayerAudioService.PlayerBinder audioPlayer;
    /**
     * duration, progress and playing are written by onEvent on the main thread and reflect the
     * last event the player posted.
     */
    private int duration;
    private float progress;
    private boolean playing;

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so these fields change only
     * there. AUDIO_STOP resets progress to 0. AUDIO_COMPLETE only clears the audio path, and
     * playing and progress keep their last values.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AudioEvent event) {
        switch(event) {
            case AUDIO_INIT:
                playing = true;
                duration = event.getDuration();
                break;
            case AUDIO_PAUSE:
                playing = false;
                break;
            case AUDIO_CONTINUE:
                playing = true;
                break;
            case AUDIO_STOP:
                setProgress(0f);
                playing = false;
                break;
            case AUDIO_PROGRESS:
                setProgress(event.getProgress());
                break;
            case AUDIO_COMPLETE:
                clearAudioPath();
                break;
        }
    }

    /**
     * 获取试听的音频url
     *
     * @return 音频url
     */
    public String getAudioPath() {
        // The field is volatile, so any thread reads the latest value. It is null before any
        // setAudioPath call and after completion or clearAudioPath.
        return audioPath;
    }

    /**
     * 设置试听音频的url，并下载
     *
     * @param url 正在试听的音频路径
     */
    public void setAudioPath(String url) {
        // A null or empty url leaves the previous path in place and starts no download. A
        // non-empty one replaces the path and queues a download through DownloadPool as audio.
        if (!TextUtils.isEmpty(url)) {
            this.audioPath = url;
            DownloadPool.getInstance().downloadFile(url, MimeType.AUDIO);
        }
    }

    /**
     * 继续播放音频
     */
    public void resumeAudio() {
        // Playback commands go to the service behind the binder; they take effect only after
        // setAudioPlayer has supplied one.
        if (audioPlayer != null) {
            audioPlayer.getService().resume();
        }
    }

    /**
     * 播放音频
     *
     * @param url 音频的url
     */
    public void playAudio(String url) {
        // Both a non-empty url and a bound player are needed; the service is handed the
        // application context, not an activity.
        if (!TextUtils.isEmpty(url) && audioPlayer != null) {
            audioPlayer.getService().play(appContext, url);
        }
    }

    /**
     * 暂停音频播放
     */
    public void pauseAudio() {
        // Pausing depends on the playing flag kept by onEvent. If no AUDIO_INIT or AUDIO_CONTINUE
        // event has arrived, this call does nothing even when a player is bound.
        if (isPlaying() && audioPlayer != null) {
            audioPlayer.getService().pause();
        }
    }

    /**
     * The percent is forwarded as given; no range check happens here.
     */
    public void seekAudio(float percent) {
        if (audioPlayer != null) {
            audioPlayer.getService().seek(percent);
        }
    }

    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.getService().release();
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * onEvent also writes through here, on AUDIO_STOP and AUDIO_PROGRESS.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Package-private; the null check only skips a write that would change nothing.
     */
    void clearAudioPath() {
        if (this.audioPath != null) {
            this.audioPath = null;
        }
    }

    /**
     * Passing null disconnects every playback control in this manager.
     */
    void setAudioPlayer(PlayerAudioService.PlayerBinder playerBinder) {
        this.audioPlayer = playerBinder;
    }

    // endregion 音频播放

    // =============================================================================================
    // region 视频

    public void selectImages(Activity activity) {
        if (activity == null) {
            return;
        }

        // The pick result comes back through the activity's own result handling, not through this
        // manager.
        CameraHelper.getInstance().pickImage(activity, MAX_IMAGE_SELECT);
    }

    public void selectImage(Activity activity) {
        if (activity == null) {
            return;
        }

        // The captured image is written into the image MimeType folder.
        CameraHelper.getInstance().captureImage(activity, MimeType.IMAGE.getFolder().getAbsolutePath());
    }

    public void recordVideo(Activity activity) {
        if (activity == null) {
            return;
        }

        // Intent extras tell RecorderVideoActivity the longest recording, 7 seconds, and the
        // folder for the output file.
        Intent intent = new Intent(Lorraro.getAppContext(), RecorderVideoActivity.class);
        // 录制视频最大时间 秒
        intent.putExtra("lorraro.media.videorecord_Extra_max_record_seconds", 7);
        // 视频输出路径
        intent.putExtra("lorraro.media.videorecord_Extra_output_direction",
                MimeType.VIDEO.getFolder().getAbsolutePath());

        // The caller's onActivityResult must check request code 104 to receive the recording.
        ActivityUtils.startActivityForResult(activity, intent, 104);
    }

    public void chooseLocalVideo(Activity activity) {
        if (activity == null) {
            return;
        }

        // The chosen video comes back to the activity under request code 146.
        LocalVideoListActivity.start(activity, 146);
    }

    // endregion 视频

    // =============================================================================================
    // region 发送消息
    private static GdpPack buildPrivatePack(MessageEntity entity,
                                            Map<String, Object> media, int msgType, String content) {
        // Each builder takes the sender from SessionManager.currentUserId and the target from
        // entity.getToId, and passes 0 as the last numeric argument.
        return RequestFactory.sendMessage(SessionManager.currentUserId(), entity.getToId(),
                msgType, content, media, 0);
    }

    private static GdpPack buildGroupPack(MessageEntity entity,
                                          Map<String, Object> media, int msgType, String content) {
        // The group request takes msgType before the target id, the reverse of sendMessage, so
        // take care when reordering arguments.
        return RequestFactory.sendGroupMessage(SessionManager.currentUserId(), msgType, entity.getToId(),
                content, media, 0);
    }

    private static GdpPack buildTradePack(MessageEntity entity,
                                          Map<String, Object> media, int msgType, String content, long tradeId, int tradeRole) {
        // Trade packs also carry the trade id and the sender's role in that trade.
        return RequestFactory.sendTradeMessage(SessionManager.currentUserId(), msgType, entity.getToId(), tradeId, content
                , media, 0, tradeRole);
    }

    private void onSendSuccess(MessageEntity entity, GdpPack pack,
                               MessageEvent.Event message, boolean postEvent) {
        // retainId is false here, so the ids are taken from the seq and groupMsgId fields of the
        // reply. Only the screenshot send uses this path.
        applySendResult(entity, pack, message, false, postEvent);
    }

    private void applySendResult(MessageEntity entity, GdpPack pack,
                                 MessageEvent.Event message, boolean retainId, boolean postEvent) {
        // A null entity is ignored, and no event is posted.
        if (entity == null) {
            return;
        }

        // Every successful send in this class ends with status 3; the failure paths use 2.
        entity.setStatus(3);
        if (retainId) { //有序消息
            // Trade messages read their id from tradeMsgId, all others from msgId.
            entity.setMsgId(GdpPack.BodyReader.getLong(entity.isTradeMessage() ? "tradeMsgId" : "msgId", pack));
        } else { //无序消息
            // This branch also stores the reply's seq alongside the id.
            entity.setSeq(GdpPack.BodyReader.getLong("seq", pack));
            entity.setMsgId(GdpPack.BodyReader.getLong("groupMsgId", pack));
        }

        // Saving before posting makes listeners that re-query the database see the new status.
        saveMessage(entity);
        // With postEvent false, the event carries no entity. Group sends pass false, so listeners
        // must reload from the database; private and trade sends pass true and receive the
        // message.
        AppHelper.postEvent(postEvent ? new MessageEvent(message, entity) : new MessageEvent(message));
    }

    private void onSendFailure(MessageEntity entity, MessageEvent.Event event, int errorCode) {
        if (entity == null) {
            return;
        }

        // 错误码101、51：删除本地消息
        if (errorCode == 101 || errorCode == 51) {
            // The row is deleted by its local id field, and the deleted entity is still posted so
            // the UI can remove it.
            DBInterface.deleteMessageById(entity.id);
            AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MESSAGE_HAS_BEED_DELETED, entity));
        } else {
            // Any other code, including the -1 used for timeouts and the pending sweep, keeps the
            // row with status 2 and posts the event the caller chose.
            entity.setStatus(2);
            saveMessage(entity);
            AppHelper.postEvent(new MessageEvent(event, entity));
        }
    }

    /**
     * Used when the upload-token or file step fails. It has no error code, so it never deletes,
     * and it always posts MSG_SEND_FAILED whichever media kind failed.
     */
    private void markSendFailed(MessageEntity entity) {
        if (entity == null) {
            return;
        }

        entity.setStatus(2);
        // Goes to DBInterface directly; saveMessage would do the same.
        DBInterface.saveMessage(entity);
        AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MSG_SEND_FAILED, entity));
    }

    /**
     * The download URL comes from the reply field "download"; a null reply gives an empty string.
     */
    private String getDownloadUrl(GdpPack data) {
        if (data != null) {
            return GdpPack.BodyReader.getString("download", data);
        }

        return "";
    }

    /**
     * The upload URL comes from the reply field "upload"; a null reply gives an empty string.
     */
    private String getUploadUrl(GdpPack data) {
        if (data != null) {
            return GdpPack.BodyReader.getString("upload", data);
        }

        return "";
    }

    private boolean isFileExist(GdpPack data) {
        if (data != null) {
            // The "exist" flag is read as a double and counts only when it equals 1.0, so a reply
            // with 1 is true and 0 is false. A null reply is false.
            return GdpPack.BodyReader.getDouble("exist", data) == 1.0d;
        }

        return false;
    }

    // endregion 发送消息

    // =============================================================================================
    // region 查询消息

    public ArrayList<MessageEntity> queryRecentMessages(String sessionKey, int limit) {
        // The query methods below pass their arguments straight to DBInterface; ordering and
        // limits come from there.
        return DBInterface.getRecentMessages(sessionKey, limit);
    }

    ArrayList<MessageEntity> queryMessagesFromId(String sessionKey, long startId, int limit) {
        return DBInterface.getMessagesBefore(sessionKey, startId, limit);
    }

    /**
     * seq is a boxed Long, passed through unchanged.
     */
    List<MessageEntity> queryMessagesByPeer(String sessionKey, Long seq) {
        return DBInterface.getMessagesSince(sessionKey, seq);
    }

    List<MessageEntity> queryMessagesByPeerFrom(String sessionKey, Long seq, int limit) {
        return DBInterface.getMessagesAfter(sessionKey, seq, limit);
    }

    /**
     * 根据消息ID获取对应的消息
     *
     * @param messageId 消息ID
     * @return 消息Entity
     */
    MessageEntity queryMessageById(final long messageId) {
        return DBInterface.getMessageByMsgId(messageId);
    }

    /**
     * 根据sessionKey 来获取对应的聊天记录
     */
    public ArrayList<MessageEntity> queryMessagesBySession(String sessionKey) {
        return DBInterface.getMessagesBySession(sessionKey);
    }

    /**
     * 根据条件搜索聊天记录
     */
    public List<MessageEntity> queryMessagesByKeyword(String sessionKey, String keyword) {
        return DBInterface.searchMessages(sessionKey, keyword);
    }

    /**
     * 通过标签搜索相关信息
     */
    public List<MessageEntity> queryMessagesByTag(String tag) {
        return DBInterface.searchMessagesByText(tag);
    }

    /**
     * 保存message
     */
    public void saveMessage(MessageEntity entity) {
        // Most persistence in this class goes through here, so a hook added here covers nearly
        // every status change.
        DBInterface.saveMessage(entity);
    }

    /**
     * 删除message
     */
    void deleteMessage(final long msgId) {
        // Deletes by the id that DBInterface.deleteMessageById expects; nothing is posted.
        DBInterface.deleteMessageById(msgId);
    }

    // endregion 查询消息

    // =============================================================================================
    // region 上传

    private void startUploadService(MessageEntity msg, String intentAction) {
        if (msg != null && !TextUtils.isEmpty(intentAction)) {
            // A null message or empty action starts nothing. The action string tells UploadService
            // which kind of file to send, and the message travels as a Serializable extra.
            Intent intent = new Intent(appContext, UploadService.class);
            Bundle bundle = new Bundle();
            bundle.putString("io.quanorix.hashare.EXTRA_uploadFileType", intentAction);
            bundle.putSerializable("io.quanorix.hashare.EXTRA_uploadParamMsg", msg);
            intent.putExtras(bundle);
            // The outcome comes back as a MessageEvent that must be passed to handleUploadResult
            // to continue the send.
            appContext.startService(intent);
        }
    }

    public void handleUploadResult(MessageEvent event) {
        // Event types other than the six upload results are ignored.
        switch (event.type) {

            case IMAGE_UPLOAD_SUCCESS: {
                ImageMessage imageMessage = event.getImageMessage();
                // Load status 3 means the file is uploaded, so handleImageLoadStatus now goes on
                // to send the chat message.
                imageMessage.setLoadStatus(3);
                saveMessage(imageMessage);
                handleImageLoadStatus(imageMessage);
                break;
            }
            case IMAGE_UPLOAD_FAILED: {
                ImageMessage imageMessage = event.getImageMessage();
                // Load status 4 with status 2 is saved without an event. A later resend sees 4 and
                // uploads again.
                imageMessage.setLoadStatus(4);
                imageMessage.setStatus(2);
                saveMessage(imageMessage);
                break;
            }
            case AUDIO_UPLOAD_SUCCESS: {
                // The audio message comes from the generic getMessage and is cast, so the event
                // must hold an AudioMessage.
                AudioMessage audioMessage = (AudioMessage) event.getMessage();
                audioMessage.setLoadStatus(3);
                saveMessage(audioMessage);
                handleAudioLoadStatus(audioMessage);
                break;
            }
            case AUDIO_UPLOAD_FAILED: {
                AudioMessage audioMessage = (AudioMessage) event.getMessage();
                audioMessage.setLoadStatus(4);
                audioMessage.setStatus(2);
                saveMessage(audioMessage);
                break;
            }
            // The video result follows the same pattern: 3 then send on success, 4 plus status 2
            // on failure.
            case VIDEO_UPLOAD_SUCCESS: {
                VideoMessage videoMessage = event.getVideoMessage();
                videoMessage.setLoadStatus(3);
                saveMessage(videoMessage);
                handleVideoLoadStatus(videoMessage);
                break;
            }
            case VIDEO_UPLOAD_FAILED: {
                VideoMessage videoMessage = event.getVideoMessage();
                videoMessage.setLoadStatus(4);
                videoMessage.setStatus(2);
                saveMessage(videoMessage);
                break;
            }
        }
    }

    // endregion 上传

    // =============================================================================================
    // region Helpers

    /**
     * 处理@返回结果
     */
    public List<Long> getChosenUserIds(Intent intent) {
        if (intent != null) {
            // The extra is cast unchecked to a list of Long; an intent without that extra yields
            // null, not an empty list.
            return (List<Long>) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_userIdListChosen");
        }

        // Only a null intent gets the shared immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }

    public static List<String> getUserNames(List<Long> users) {
        // A null or empty input returns null rather than an empty list.
        if (CollectionUtils.isEmpty(users)) {
            return null;
        }

        // Names are looked up one by one through ContactManager and keep the input order.
        List<String> result = new ArrayList<>();
        for (int i = 0, len = users.size(); i < len; i++) {
            result.add(ContactManager.getUserName(users.get(i)));
        }

        return result;
    }

    /**
     * Returns the contact name followed by one space, ready for the next mention.
     */
    public String formatNameWithSpace(final long userId) {
        return new StringBuilder(64)
                .append(ContactManager.getUserName(userId))
                .append(" ").toString();
    }

    public String formatAtMentions(List<Long> users) {
        // Each id becomes "@name ". For ids 5 and 9 named Ann and Bo the result is "@Ann @Bo ".
        // Null or empty input gives "".
        if (CollectionUtils.isEmpty(users)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Long id : users) {
            builder.append('@').append(ContactManager.getUserName(id)).append(" ");
        }

        return builder.toString();
    }

    // endregion Helpers

    // =============================================================================================
    // region 文本消息

    public void sendTextMessage(TextMessage message, final int sessionType) {
        if (message == null) {
            return;
        }

        // save session
        final SessionManager manager = sessionManager;
        // The session is updated before the send, so the session list changes even if the send
        // later fails.
        manager.updateSession(message, 0);
        final Set<Long> atFriendList = message.getAtFriendList();
        // With mentions, the ids are serialized into media under atUserIdList, category is set to
        // 34 and the mention path is used; without them, the plain path is used.
        if (!CollectionUtils.isEmpty(atFriendList)) {
            Map<String, Set<Long>> mediaMap = new HashMap<>();
            mediaMap.put("atUserIdList", atFriendList);

            message.setCategory(34);
            message.setMedia(new Gson().toJson(mediaMap, Map.class));
            message.setContent(message.getContent());
            sendAtMessage(message, sessionType);
            // The ids are already in the media string, so clearing the set does not change what
            // was sent. It empties the set held by the message itself.
            atFriendList.clear();
        } else {
            sendMessageByType(message, sessionType);
        }
    }

    private void sendAtMessage(final MessageEntity entity, final int sessionType) {
        // Any other sessionType sends nothing, saves nothing and posts nothing.
        if (sessionType != 2) {   //AT人消息只能@群里的人
            return;
        }
        // Gson reads JSON numbers in an untyped Map as Double, so an id stored as 12345 comes back
        // as 12345.0 and is turned back into 12345L below.
        Map<String, Object> map = new Gson().fromJson(entity.getMedia(), Map.class);
        List<Double> ids = (List<Double>) map.get("atUserIdList");
        List<Long> atUserIdList = new ArrayList<>();
        for (Double id : ids) {
            atUserIdList.add(id.longValue());
        }

        Map<String, Object> pack = new HashMap<>();
        Gson gson = new Gson();
        // The id list is serialized again and stored as a JSON string, so the pack carries
        // atUserIdList as text such as "[12345]", not as an array.
        String atUserIdJson = gson.toJson(atUserIdList, List.class);
        pack.put("atUserIdList", atUserIdJson);

        // Group message with msgType 6, the mention text as content and the media map holding the
        // ids.
        GdpPack data = RequestFactory.sendGroupMessage(SessionManager.currentUserId(),
                6,
                entity.getToId(),
                entity.getContent(),
                pack, 0);
        imManager.send(data, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                // Ordered result with no entity on the event, as for all group sends.
                applySendResult(entity, pack, MessageEvent.Event.MSG_SEND_SUCCESS, true, false);
            }

            @Override
            public void onFailure(int errorCode) {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_FAILED, errorCode);
            }

            @Override
            public void onTimeout() {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_TIMEOUT, -1);
            }
        });
    }

    /**
     * 根据消息类别发送对应的消息
     *
     * @param entity 消息
     * @param type   发送的消息的sessionType（1 单聊，2 群聊，3 交易）
     */
    private void sendMessageByType(final MessageEntity entity, final int type) {
        // Plain text goes out with msgType 0. Only session types 1, 2 and 3 build a pack.
        String content = entity.getContent();

        GdpPack data = null;
        switch (type) {
            case 1:
                data = buildPrivatePack(entity, null, 0, content);
                break;

            case 2:
                data = buildGroupPack(entity, null, 0, content);
                break;

            case 3:
                data = buildTradePack(entity, null, 0, content, entity.tradeId, entity.role);
                break;
        }

        SocketManager.getInstance().send(data, (new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                // Success is the same for every type, except that group sends post without the
                // entity.
                switch (type) {
                    case 1:
                        applySendResult(entity, pack, MessageEvent.Event.MSG_SEND_SUCCESS, true, true);
                        break;
                    case 2:
                        applySendResult(entity, pack, MessageEvent.Event.MSG_SEND_SUCCESS, true, false);
                        break;
                    case 3:
                        applySendResult(entity, pack, MessageEvent.Event.MSG_SEND_SUCCESS, true, true);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_FAILED, errorCode);
            }

            @Override
            public void onTimeout() {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_TIMEOUT, -1);
            }
        }));
    }

    // endregion 发送文本消息

    // =============================================================================================
    // region 图片

    /**
     * 上传图片
     */
    public void uploadImage(final ImageItem imageItem, final ImageMessage message) {
        final String imageLocalPath = imageItem.getImagePath();

        final AppPreferences preferences = AppPreferences.getInstance();
        // The preference keys use the local file path, so the same file reuses remote URLs stored
        // under "url_" and "thumb_url_". Both must be present to skip the token requests.
        String imageUrl = preferences.getString("url_" + imageLocalPath, null);
        String thumbnailUrl = preferences.getString("thumb_url_" + imageLocalPath, null);
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(thumbnailUrl)) {
            // The two token requests are chained: the thumbnail request goes out only after the
            // original's reply, and both replies are needed. A failure or timeout on either marks
            // the message failed.
            uploadImageFile(imageItem, new TimeoutListener() { //原图上传
                @Override
                public void onResponse(final GdpPack pack) {
                    // The same item is reused with its thumbnail flag set, so the second hash and
                    // token are taken for the thumbnail.
                    imageItem.setIsThumbnail(true);
                    uploadImageFile(imageItem, new TimeoutListener() {  //缩略图
                        @Override
                        public void onResponse(GdpPack resp) {
                            // pack is the original's reply and resp the thumbnail's;
                            // applyUploadPacks relies on that order.
                            applyUploadPacks(message, pack, resp);
                            applyImageItem(message, imageItem);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            markSendFailed(message);
                        }

                        @Override
                        public void onTimeout() {
                            markSendFailed(message);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode) {
                    markSendFailed(message);
                }

                @Override
                public void onTimeout() {
                    markSendFailed(message);
                }
            });
        } else {
            // With cached URLs both files count as present, and applyImageItem moves straight on
            // by load status.
            setImageUrls(message, imageUrl, thumbnailUrl);
            applyImageItem(message, imageItem);
        }
    }

    private static void uploadImageFile(ImageItem imageItem, TimeoutListener listener) {
        // With a null item or listener nothing is sent and the listener is never called, so the
        // message stays in its current state.
        if (imageItem == null || listener == null) {
            return;
        }

        String extension = getFileExtension(imageItem.getImagePath());
        // The hash is computed from the item, so the thumbnail flag set earlier can change it.
        String hash = FileUtils.getMd5(imageItem);
        uploadFileToServer(listener, extension, hash);
    }

    private static void uploadFileToServer(TimeoutListener listener, String extension, String hash) {
        // Only an upload token is requested here; its reply reaches the listener, and the file
        // transfer itself runs later in UploadService.
        GdpPack data = RequestFactory.requestUploadToken(SessionManager.currentUserId(),
                "im-clsing-pic", extension, hash);
        SocketManager.getInstance().send(data, listener);
    }

    private static void setImageUrls(ImageMessage message, String originalUrl, String thumbnailUrl) {
        // Nothing changes unless both URLs are non-empty.
        if (message == null || TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(thumbnailUrl)) {
            return;
        }

        // Cached URLs mean both files were uploaded before, so both exist flags are set to true.
        message.setOriginalExist(true);
        message.setThumbnailExist(true);
        message.setUrl(originalUrl);
        message.setThumbnailUrl(thumbnailUrl);
    }

    private void applyUploadPacks(ImageMessage message, GdpPack asOriginal, GdpPack asThumb) {
        // Any null argument leaves the message untouched.
        if (message == null || asOriginal == null || asThumb == null) {
            return;
        }

        // Each reply supplies its own exist flag, download URL and upload URL.
        message.setOriginalExist(isFileExist(asOriginal));
        message.setThumbnailExist(isFileExist(asThumb));
        message.setUrl(getDownloadUrl(asOriginal));
        message.setUploadUrl(getUploadUrl(asOriginal));
        message.setThumbnailUrl(getDownloadUrl(asThumb));
        message.setThumbnailUploadUrl(getUploadUrl(asThumb));
    }

    /**
     * 上传图片消息
     *
     * @param message 图片消息
     */
    public void uploadImageMessage(final ImageMessage message) {
        if (message == null) {
            return;
        }
        // A fresh ImageItem is rebuilt from the stored path; a watermark is copied only for trade
        // messages. The rest follows uploadImage step by step.
        final ImageItem imageItem = new ImageItem();
        imageItem.setImagePath(message.getPath());
        if (message.isTradeMessage()) {
            imageItem.setWatermarkText(message.getWatermarkText());
        }

        final String imageLocalPath = imageItem.getImagePath();

        final AppPreferences preferences = AppPreferences.getInstance();
        String imageUrl = preferences.getString("url_" + imageLocalPath, null);
        String thumbnailUrl = preferences.getString("thumb_url_" + imageLocalPath, null);
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(thumbnailUrl)) {
            uploadImageFile(imageItem, new TimeoutListener() { //原图上传
                @Override
                public void onResponse(final GdpPack pack) {
                    imageItem.setIsThumbnail(true);
                    uploadImageFile(imageItem, new TimeoutListener() {  //缩略图
                        @Override
                        public void onResponse(GdpPack resp) {
                            applyUploadPacks(message, pack, resp);
                            applyImageItem(message, imageItem);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            markSendFailed(message);
                        }

                        @Override
                        public void onTimeout() {
                            markSendFailed(message);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode) {
                    markSendFailed(message);
                }

                @Override
                public void onTimeout() {
                    markSendFailed(message);
                }
            });
        } else {
            setImageUrls(message, imageUrl, thumbnailUrl);
            applyImageItem(message, imageItem);
        }
    }

    /**
     * Goes straight to sendImageMessage with the URLs already on the message, skipping the upload.
     */
    private void resendImageMessage(final ImageMessage message) {
        if (message == null) {
            return;
        }
        sendImageMessage(message);
    }

    /**
     * 创建图片消息并存入数据库
     *
     * @return 图片消息
     */
    public List<ImageMessage> buildImageMessages(List<ImageItem> images, PeerEntity destination
            , Handler handler, int messageCode) {
        // A null or empty image list, a null destination or a null handler returns an empty list
        // and saves nothing.
        if (CollectionUtils.isEmpty(images) || destination == null || handler == null) {
            return Collections.emptyList();
        }

        List<ImageMessage> result = new ArrayList<>();
        for (ImageItem item : images) {
            // For each item, in input order, the message is built, the session updated, the size
            // computed, the row saved and the handler told with messageCode.
            ImageMessage imageMessage = ImageMessage.buildMessage(item, destination);
            sessionManager.updateSession(imageMessage, 0);
            // The size is computed before the save, so the stored row carries it.
            ImageMessage.calculateImgSize(imageMessage);
            DBInterface.saveMessage(imageMessage);
            sendHandlerMessage(handler, messageCode, imageMessage);

            result.add(imageMessage);
        }
        return result;
    }

    public List<ImageMessage> buildTradeImageMessages(List<ImageItem> images, PeerEntity peerEntity
            , Handler handler, int messageCode, long tradeId, int role) {
        if (CollectionUtils.isEmpty(images) || peerEntity == null || handler == null) {
            return Collections.emptyList();
        }

        List<ImageMessage> imageMessageList = new ArrayList<>();
        for (ImageItem item : images) {
            final ImageMessage imageMsg = ImageMessage.buildTradeMessage(item, peerEntity, tradeId, role);
            // The trade message is saved before the session update and again after the size is
            // computed, so the last save holds the size.
            DBInterface.saveMessage(imageMsg);
            sessionManager.updateSession(imageMsg, 0);
            ImageMessage.calculateImgSize(imageMsg);
            saveMessage(imageMsg);
            sendHandlerMessage(handler, messageCode, imageMsg);

            imageMessageList.add(imageMsg);
        }

        return imageMessageList;
    }

    private void applyImageItem(final ImageMessage entity, ImageItem item) {
        if (entity == null || item == null) {
            return;
        }

        // Copies the hashes and watermark kept on the item, then continues by load status.
        entity.setOriginalMd5(item.getOriginalMd5());
        entity.setThumbnailMd5(item.getThumbnailMd5());
        entity.setWatermarkText(item.getWatermarkText());

        handleImageLoadStatus(entity);
    }

    private void handleImageLoadStatus(final ImageMessage entity) {
        // 3：文件已上传，发送消息；1、2、4：先上传文件
        switch (entity.getLoadStatus()) {
            case 1:
            case 2:
            case 4:
                // The new status 2 is held in memory only; handleUploadResult later saves 3 or 4.
                // Load status values other than 1 to 4 do nothing.
                entity.setLoadStatus(2);
                startUploadService(entity, "io.quanorix.hashare.EXTRA_uploadImage");
                break;
            case 3:
                sendImageMessage(entity);
                break;
        }
    }

    private void sendImageMessage(final ImageMessage entity) {
        if (entity == null) {
            return;
        }

        Map<String, Object> pack = new HashMap<>();
        int width = entity.getWidth();
        int height = entity.getHeight();
        // Zero dimensions fall back to 100 by 60: width 0 and height 480 go out as 100 by 480.
        if (width == 0) {
            width = 100;
        }
        if (height == 0) {
            height = 60;
        }

        // When a location is available it is written into lg and lat; otherwise the entity keeps
        // its earlier coordinates.
        GeoUtils geoUtils = new GeoUtils();
        GeoUtils.LocationPoint point = geoUtils.getCurrentLocation();
        if (point != null) {
            entity.lg = point.longitude;
            entity.lat = point.latitude;
        }

        pack.put("width", width);
        pack.put("height", height);
        pack.put("thumbnail", entity.getThumbnailUrl());

        // The same media map goes into the pack and, as JSON, onto the entity, so the stored
        // message matches what was sent.
        String media = new Gson().toJson(pack);
        entity.setMedia(media);

        GdpPack data = null;
        // An image message has the original's download URL as content and msgType 1.
        final String url = entity.getUrl();
        switch (entity.getSessionType()) {
            case 1:
                data = buildPrivatePack(entity, pack, 1, url);
                break;

            case 2:
                data = buildGroupPack(entity, pack, 1, url);
                break;

            case 3:
                data = buildTradePack(entity, pack, 1, url, entity.tradeId, entity.role);
                break;
        }

        imManager.send(data, (new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                // Inside the callback, pack is the server reply and hides the media map of the
                // same name. Trade successes post the generic MSG_SEND_SUCCESS.
                switch (entity.getSessionType()) {
                    case 1:
                        applySendResult(entity, pack,
                                MessageEvent.Event.IMAGE_MSG_SEND_SUCCESS, true, true);
                        break;
                    case 2:
                        applySendResult(entity, pack,
                                MessageEvent.Event.IMAGE_MSG_SEND_SUCCESS, true, false);
                        break;
                    case 3:
                        applySendResult(entity, pack,
                                MessageEvent.Event.MSG_SEND_SUCCESS, true, true);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_FAILED, errorCode);
            }

            @Override
            public void onTimeout() {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_TIMEOUT, -1);
            }
        }));
    }

    // endregion 图片

    // =============================================================================================
    // region 音频消息

    /**
     * 上传语音
     *
     * @param audioPath    语音路径
     * @param audioMessage 消息实体
     */
    public void uploadAudio(String audioPath, final AudioMessage audioMessage) {
        File uploadFile = new File(audioPath);
        // A missing file fails the message at once, with no token request.
        if (!uploadFile.exists()) {
            markSendFailed(audioMessage);
            return;
        }

        // The variable holds only the extension, for example "m4a" for "/x/y.m4a".
        String fileName = getFileExtension(uploadFile.getAbsolutePath());
        GdpPack data = RequestFactory.requestUploadTokenSimple(SessionManager.currentUserId(),
                "im-clsing-audio", fileName);
        imManager.send(data, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                // The reply's URLs are stored and the content rebuilt before the load status
                // decides between uploading and sending.
                audioMessage.setDonwloadUrl(getDownloadUrl(pack));
                audioMessage.setUploadUrl(getUploadUrl(pack));
                audioMessage.updateContent();
                handleAudioLoadStatus(audioMessage);
            }

            public void onFailure(int errorCode) {
                markSendFailed(audioMessage);
            }

            @Override
            public void onTimeout() {
                markSendFailed(audioMessage);
            }
        });
    }

    private void handleAudioLoadStatus(final AudioMessage entity) {
        if (entity == null) {
            return;
        }
        // Same rule as images: 1, 2 and 4 set 2 and start the upload service, 3 sends, anything
        // else does nothing.
        switch (entity.getLoadStatus()) {
            case 1:
            case 2:
            case 4:
                entity.setLoadStatus(2);
                startUploadService(entity, "io.quanorix.hashare.EXTRA_uploadAudio");
                break;

            case 3:
                sendAudioMessage(entity);
                break;
            default:
        }
    }

    private void sendAudioMessage(final AudioMessage entity) {
        Map<String, Object> media = new HashMap<>();
        // Media carries the recording length as a string under playTime and a mode of 0. The
        // download URL becomes the content, with msgType 2.
        media.put("playTime", Integer.toString(entity.getAudiolength()));
        media.put("mode", 0);
        String mediaJson = new Gson().toJson(media);
        entity.setMedia(mediaJson);

        final String downloadUrl = entity.getDownloadUrl();

        GdpPack pack = null;
        switch (entity.getSessionType()) {
            case 1:
                pack = buildPrivatePack(entity, media, 2, downloadUrl);
                break;

            case 2:
                pack = buildGroupPack(entity, media, 2, downloadUrl);
                break;

            case 3:
                pack = buildTradePack(entity, media, 2, downloadUrl, entity.tradeId, entity.role);
                break;
        }

        imManager.send(pack, (new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                //缓存文件到本地
                final String audioPath = CryptoUtils.encryptFileToCache(appContext, new File(entity.getPath()), downloadUrl, MimeType.AUDIO);
                // The local recording is encrypted into the cache under its download URL. Only a
                // non-empty result replaces the stored path, so on an empty result the message
                // keeps pointing at the original file.
                if (!TextUtils.isEmpty(audioPath)) {
                    entity.setPath(audioPath);
                    saveMessage(entity);
                }
                switch (entity.getSessionType()) {
                    case 1:
                        applySendResult(entity, pack,
                                MessageEvent.Event.AUDIO_MSG_SEND_SUCCESS, true, true);
                        break;
                    case 2:
                        applySendResult(entity, pack,
                                MessageEvent.Event.AUDIO_MSG_SEND_SUCCESS, true, false);
                        break;
                    // Trade audio sends post the generic MSG_SEND_SUCCESS.
                    case 3:
                        applySendResult(entity, pack,
                                MessageEvent.Event.MSG_SEND_SUCCESS, true, true);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_FAILED, errorCode);
            }

            @Override
            public void onTimeout() {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_TIMEOUT, -1);
            }
        }));
    }

    /**
     * Sends again with the URLs already stored, skipping the upload.
     */
    private void resendAudioMessage(final AudioMessage entity) {
        if (entity == null) {
            return;
        }
        sendAudioMessage(entity);
    }

    // endregion 音频消息

    // =============================================================================================
    // region 视频发送

    public void uploadVideo(final VideoMessage entity) {
        // The video token is requested with a fixed "mp4" extension, whatever the file is.
        GdpPack data = RequestFactory.requestUploadTokenSimple(SessionManager.currentUserId(),
                "im-clsing-video", "mp4");
        imManager.send(data, new TimeoutListener() {
            @Override
            public void onResponse(final GdpPack pack) {
                // The thumbnail token is requested only after the video reply, with "jpg" and an
                // empty hash. A failure at either step marks the message failed.
                uploadFileToServer(new TimeoutListener() {
                    @Override
                    public void onResponse(GdpPack resp) {
                        // pack holds the video URLs and resp the thumbnail URLs; the order must
                        // match.
                        entity.setDownloadUrl(getDownloadUrl(pack));
                        entity.setUploadUrl(getUploadUrl(pack));
                        entity.setThumbnailDownloadUrl(getDownloadUrl(resp));
                        entity.setThumbnailUploadUrl(getUploadUrl(resp));
                        handleVideoLoadStatus(entity);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        markSendFailed(entity);
                    }

                    @Override
                    public void onTimeout() {
                        markSendFailed(entity);
                    }
                }, "jpg", "");
            }

            @Override
            public void onFailure(int errorCode) {
                markSendFailed(entity);
            }

            @Override
            public void onTimeout() {
                markSendFailed(entity);
            }
        });
    }

    private void handleVideoLoadStatus(final VideoMessage entity) {
        if (entity == null) {
            return;
        }
        // Same load-status rule as images and audio.
        switch (entity.getLoadStatus()) {
            case 1:
            case 2:
            case 4:
                entity.setLoadStatus(2);
                startUploadService(entity, "io.quanorix.hashare.EXTRA_uploadVideo");
                break;

            case 3:
                sendVideoMessage(entity);
                break;
        }
    }

    private void sendVideoMessage(final VideoMessage entity) {
        GeoUtils geoUtils = new GeoUtils();
        GeoUtils.LocationPoint point = geoUtils.getCurrentLocation();
        if (point != null) {
            entity.lg = point.longitude;
            entity.lat = point.latitude;
        }
        // The media sends a fixed playTime of 10 and a size of 180 by 240 whatever the recorded
        // file is; the thumbnail is its download URL. The video URL is the content, with msgType
        // 3.
        Map<String, Object> pack = new HashMap<>();
        pack.put("thumbnail", entity.getThumbnailDownloadUrl());
        pack.put("playTime", 10);
        pack.put("width", 180);
        pack.put("height", 240);

        String mediaJson = new Gson().toJson(pack);
        entity.setMedia(mediaJson);

        GdpPack data = null;
        final String downloadUrl = entity.getDownloadUrl();
        switch (entity.getSessionType()) {
            case 1:
                data = buildPrivatePack(entity, pack, 3, downloadUrl);
                break;

            case 2:
                data = buildGroupPack(entity, pack, 3, downloadUrl);
                break;

            case 3:
                data = buildTradePack(entity, pack, 3, downloadUrl, entity.tradeId, entity.role);
                break;
        }

        imManager.send(data, (new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                //缓存文件到本地
                final String videoPath = CryptoUtils.encryptFileToCache(appContext, new File(entity.getPath()), entity.getDownloadUrl(), MimeType.VIDEO);
                // As with audio, only a non-empty encrypted cache path replaces the stored one
                // before the result is applied.
                if (!TextUtils.isEmpty(videoPath)) {
                    entity.setPath(videoPath);
                    saveMessage(entity);
                }
                switch (entity.getSessionType()) {
                    case 1:
                        applySendResult(entity, pack,
                                MessageEvent.Event.VIDEO_MSG_SEND_SUCCESS, true, true);
                        break;
                    case 2:
                        applySendResult(entity, pack,
                                MessageEvent.Event.VIDEO_MSG_SEND_SUCCESS, true, false);
                        break;
                    case 3:
                        applySendResult(entity, pack,
                                MessageEvent.Event.MSG_SEND_SUCCESS, true, true);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // A failure posts VIDEO_MSG_SEND_FAIL while a timeout posts the generic
                // MSG_SEND_TIMEOUT.
                onSendFailure(entity, MessageEvent.Event.VIDEO_MSG_SEND_FAIL, errorCode);
            }

            @Override
            public void onTimeout() {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_TIMEOUT, -1);
            }
        }));
    }

    private void resendVideoMessage(VideoMessage entity) {
        if (entity == null) {
            return;
        }

        sendVideoMessage(entity);
    }

    // endregion 视频发送

    // =============================================================================================
    // region 名片

    public void prepareCardMessage(MessageEntity entity, UserEntity userEntity) {
        if (entity == null || userEntity == null) {
            return;
        }

        // The card media holds name, cardId, mobile and url; a null main name becomes "". cardId
        // is the peer id written as a decimal string.
        Map<String, String> map = new HashMap<>();
        map.put("name", StringUtils.nullToEmpty(userEntity.getMainName()));
        map.put("cardId", Long.toString(userEntity.getPeerId()));
        map.put("mobile", userEntity.getPhone());
        map.put("url", userEntity.getAvatar());

        entity.setMedia(new Gson().toJson(map));
        // The session is updated before the send, as with text.
        SessionManager.getInstance().updateSession(entity, 0);
        sendCardPacket(entity);
    }

    private void sendCardPacket(final MessageEntity entity) {
        // The row is saved before sending, so the card exists in the database even if the send
        // fails.
        saveMessage(entity);

        // The stored JSON is parsed back into a Map for the pack. The card values are strings, so
        // they keep their type.
        Map<String, Object> info = new Gson().fromJson(entity.getMedia(), Map.class);
        GdpPack pack = null;
        if (entity.getSessionType() == 1) {
            pack = buildPrivatePack(entity, info, 11, "");
        } else if (entity.getSessionType() == 2) {
            pack = buildGroupPack(entity, info, 11, "");
        } else if (entity.getSessionType() == 3) {
            pack = buildTradePack(entity, info, 11, "", entity.tradeId, entity.role);
        }

        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                switch (entity.getSessionType()) {
                    case 1:
                        applySendResult(entity, pack,
                                MessageEvent.Event.CARD_MSG_SEND_SUCCESS, true, true);
                        break;
                    case 2:
                        applySendResult(entity, pack,
                                MessageEvent.Event.CARD_MSG_SEND_SUCCESS, true, false);
                        break;
                    case 3:
                        applySendResult(entity, pack,
                                MessageEvent.Event.MSG_SEND_SUCCESS, true, true);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Both failure and timeout post CARD_MSG_SEND_FAIL; the timeout passes -1, so it
                // never deletes the row.
                onSendFailure(entity, MessageEvent.Event.CARD_MSG_SEND_FAIL, errorCode);
            }

            @Override
            public void onTimeout() {
                onSendFailure(entity, MessageEvent.Event.CARD_MSG_SEND_FAIL, -1);
            }
        });
    }

    // endregion 名片

    // =============================================================================================
    // region 名片重发

    private void retryCardMessage(final MessageEntity entity) {
        // Sends the stored card again without updating the session or rebuilding media.
        if (entity == null) {
            return;
        }

        sendCardPacket(entity);
    }

    /**
     * Same as the retry path: null is ignored and the stored media is sent again.
     */
    public void sendCardMessage(final MessageEntity entity) {
        if (entity == null) {
            return;
        }
        sendCardPacket(entity);
    }

    // endregion 名片重发

    // =============================================================================================
    // region 截屏提醒

    public void sendScreenshotMessage(final MessageEntity entity) {
        if (entity == null) {
            return;
        }
        // A screenshot notice is msgType 24 with empty content and no media.
        GdpPack pack = null;
        switch (entity.getSessionType()) {
            case 1:
                pack = buildPrivatePack(entity, null, 24, "");
                break;
            case 2:
                pack = buildGroupPack(entity, null, 24, "");
                break;
            case 3:
                pack = buildTradePack(entity, null, 24, "", entity.tradeId, entity.role);
                break;
        }
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                // The unordered path reads seq and groupMsgId from the reply. The entity is
                // attached to the event only when the message is single.
                onSendSuccess(entity, pack, MessageEvent.Event.MSG_SEND_SUCCESS, entity.isSingle());

                // A separate local trade message is built, its msgId set to -1 and saved, then
                // posted as SCREENSHOT_MSG_SUCCESS.
                MessageEntity message = MessageEntity.buildTradeMessage(entity.toId, 27, 3,
                        13, 27, "", entity.tradeId, entity.role);
                message.msgId = -1L;
                saveMessage(message);
                AppHelper.postEvent(new MessageEvent(MessageEvent.Event.SCREENSHOT_MSG_SUCCESS, message));
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure and timeout post BANK_MSG_SEND_FAIL and change neither the entity's
                // status nor the stored row.
                AppHelper.postEvent(new MessageEvent(MessageEvent.Event.BANK_MSG_SEND_FAIL, entity));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new MessageEvent(MessageEvent.Event.BANK_MSG_SEND_FAIL, entity));
            }
        });
    }

    // endregion 截屏提醒

    // =============================================================================================
    // region 消息在接收端的已读未读状态跟踪

    /**
     * 发送消息状态
     */
    public void updateMessageStatus(MessageEntity entity, final int status) {
        // Group messages return at once, so only private and trade messages send a status.
        if (entity == null || entity.getSessionType() == 2) {
            return;
        }
        // The media holds only the status value, sent with msgType 12 and empty content.
        Map<String, Object> pack = new HashMap<>();
        pack.put("status", status);

        GdpPack data = null;
        switch (entity.getSessionType()) {
            case 1:
                data = buildPrivatePack(entity, pack, 12, "");
                break;
            case 2:
                data = buildGroupPack(entity, pack, 12, "");
                break;

            case 3:
                data = buildTradePack(entity, pack, 12, "", entity.tradeId, entity.role);
                break;
        }

        // Sent without a listener, so there is no result, retry or local save.
        imManager.send(data);
    }

    // endregion 消息在接收端的已读未读状态跟踪

    // =============================================================================================
    // region 创建转账的体

    /**
     * 转账时参数体的构建
     */
    public Map buildPaymentParams(MessageEntity entity, double price, String payPassword, String remark, String coinId) {
        // Returns null when the entity is null, no user is logged in, or the recipient is unknown
        // or has no main name.
        if (entity == null) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        // The amount is the double's string form: 12.5 gives "12.5" and 10 gives "10.0".
        map.put("amount", "" + price);
        map.put("payPassword", payPassword);
        if (LoginManager.getInstance().getUser() == null) {
            return null;
        }

        UserEntity userEntity = ContactManager.getInstance().getUser(entity.getToId());
        if (userEntity == null || TextUtils.isEmpty(userEntity.getMainName())) {
            return null;
        }
        // The authCode is made from the recipient's main name: its encoded bytes and its character
        // count go to GdpPack.auth.
        String plain = new String(StringUtils.nullToEmpty(userEntity.getMainName()) + "");
        map.put("authCode", "" + GdpPack.auth(StringUtils.encode(plain.getBytes()), plain.length()));
        // A null remark becomes "". The coin id is passed through as given.
        map.put("remark", StringUtils.nullToEmpty(remark));
        map.put("coin", coinId);
        return map;
    }

    // endregion 创建转账的体

    /**
     * Pulls the trade messages newer than the newest one stored, of every trade; they are stored
     * and their sessions updated as pushed ones are.
     */
    public void requestTradeMessages(long tradeId, int role, long userId) {
        // A negative stored maximum is sent as 0. The response is handed to PacketDispatchHandler,
        // and EmptyListener gives no failure or timeout hook.
        GdpPack pack = RequestFactory.pullTradeMessages(SessionManager.currentUserId(),
                Math.max(0, DBInterface.getMaxTradeMsgId()));
        imManager.send(pack, new EmptyListener() {
            @Override
            public void onResponse(GdpPack response) {
                PacketDispatchHandler.getInstance().handleTradePack(response);
            }
        });
    }

    // =============================================================================================
    // region 红包

    /**
     * Sends a red packet as a message carrying the packet in its media. The pay password goes out
     * with the packet only; the media kept on the entity holds the rest plus the bonusKey of the
     * reply. Posts BonusEvent status 1 when sent, 2 on failure and 3 on timeout.
     */
    public void sendBonus(final MessageEntity entity, SendBonusEntity bonus) {
        final Map<String, Object> media = bonus.toMedia();
        // Only sessionType 2 builds a group pack; every other type, trade included, goes out as
        // private, with the entity's category as msgType.
        GdpPack pack = entity.getSessionType() == 2 ? buildGroupPack(entity, media, entity.getCategory(), "")
                : buildPrivatePack(entity, media, entity.getCategory(), "");
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                // The map goes into the pack before this removal, so only the copy kept on the
                // entity loses the password.
                media.remove("payPassword");
                media.put(ProtocolConstant.bonusKey, GdpPack.BodyReader.getString(ProtocolConstant.bonusKey, response));
                entity.setMedia(new Gson().toJson(media));
                // The entity gets its media and msgId in memory only; no database save or status
                // change happens here.
                entity.setMsgId(GdpPack.BodyReader.getLong("msgId", response));
                AppHelper.postEvent(new BonusEvent(1, 1, entity));
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure and timeout post no entity, so listeners cannot tell which packet
                // failed.
                AppHelper.postEvent(new BonusEvent(1, 2, null));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new BonusEvent(1, 3, null));
            }
        });
    }

    // endregion 红包

    // =============================================================================================
    // region 位置

    /**
     * 发送位置消息
     */
    public void sendLocationMessage(MessageEntity entity, Double lat, Double lng, String address) {
        if (entity == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Coordinates are stored as strings through String.valueOf: 31.23 becomes "31.23" and a
        // null Double becomes "null". The address becomes the content.
        map.put("lat", String.valueOf(lat));
        map.put("lg", String.valueOf(lng));
        entity.setMedia(new Gson().toJson(map));
        entity.setContent(address);
        sendLocationPacket(entity);
    }

    /**
     * resend and retry both send the stored media and content again without rebuilding them.
     */
    public void resendLocationMessage(MessageEntity entity) {
        if (entity == null) {
            return;
        }

        sendLocationPacket(entity);
    }

    private void retryLocationMessage(final MessageEntity entity) {
        if (entity == null) {
            return;
        }

        sendLocationPacket(entity);
    }

    private void sendLocationPacket(final MessageEntity entity) {
        // The row is saved before sending so it exists even if the send fails.
        saveMessage(entity);

        // The stored JSON is parsed back into a Map; the values stay strings as
        // sendLocationMessage wrote them. msgType is 4.
        Map<String, Object> media = new Gson().fromJson(entity.getMedia(), Map.class);
        final String body = entity.getContent();

        GdpPack pack = null;
        if (entity.getSessionType() == 1) {
            pack = buildPrivatePack(entity, media, 4, body);
        } else if (entity.getSessionType() == 2) {
            pack = buildGroupPack(entity, media, 4, body);
        } else if (entity.getSessionType() == 3) {
            pack = buildTradePack(entity, media, 4, body, entity.tradeId, entity.role);
        }

        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                switch (entity.getSessionType()) {
                    case 1:
                        applySendResult(entity, pack,
                                MessageEvent.Event.LOCATION_MSG_SEND_SUCCESS, true, true);
                        break;
                    case 2:
                        applySendResult(entity, pack,
                                MessageEvent.Event.LOCATION_MSG_SEND_SUCCESS, true, false);
                        break;
                    case 3:
                        applySendResult(entity, pack,
                                MessageEvent.Event.MSG_SEND_SUCCESS, true, true);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_FAILED, errorCode);
            }

            @Override
            public void onTimeout() {
                // A timeout is reported as MSG_SEND_FAILED, not MSG_SEND_TIMEOUT, with -1, so the
                // row is kept with status 2.
                onSendFailure(entity, MessageEvent.Event.MSG_SEND_FAILED, -1);
            }
        });
    }

    // endregion 位置

    // =============================================================================================
    // region 链接

    public void sendLinkMessage(final MessageEntity entity) {
        if (entity == null) {
            return;
        }
        // The session is updated and the row saved before the send; msgType 26 carries the media
        // from the entity's media field and its content.
        SessionManager.getInstance().updateSession(entity, 0);
        saveMessage(entity);

        Map<String, Object> media = new Gson().fromJson(entity.media, Map.class);
        GdpPack pack = null;
        if (entity.getSessionType() == 1) {
            pack = buildPrivatePack(entity, media, 26, entity.content);
        } else if (entity.getSessionType() == 2) {
            pack = buildGroupPack(entity, media, 26, entity.content);
        } else if (entity.getSessionType() == 3) {
            pack = buildTradePack(entity, media, 26, entity.content, entity.tradeId, entity.role);
        }

        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                // Every session type posts LINK_MSG_SEND_SUCCESS, even trade; only group sends
                // post it without the entity.
                switch (entity.getSessionType()) {
                    case 1:
                        applySendResult(entity, pack, MessageEvent.Event.LINK_MSG_SEND_SUCCESS, true, true);
                        break;
                    case 2:
                        applySendResult(entity, pack, MessageEvent.Event.LINK_MSG_SEND_SUCCESS, true, false);
                        break;
                    case 3:
                        applySendResult(entity, pack, MessageEvent.Event.LINK_MSG_SEND_SUCCESS, true, true);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                onSendFailure(entity, MessageEvent.Event.LINK_MSG_SEND_FAILED, errorCode);
            }

            @Override
            public void onTimeout() {
                onSendFailure(entity, MessageEvent.Event.LINK_MSG_SEND_FAILED, -1);
            }
        });
    }

    /**
     * Goes through sendLinkMessage, so the session is updated again.
     */
    public void resendLinkMessage(final MessageEntity entity) {
        if (entity == null) {
            return;
        }

        sendLinkMessage(entity);
    }

    private void retryLinkMessage(final MessageEntity entity) {
        if (entity == null) {
            return;
        }

        // Status 1 is set first; sendLinkMessage then saves it, so the row shows 1 while the send
        // is in flight.
        entity.status = 1;
        sendLinkMessage(entity);
    }

    // endregion 链接

    // =============================================================================================
    // region 会话、群相关

    // 与会话相关
    public void sendSystemNotice(int type, long toId) {
        GdpPack pack = null;
        final String currentUserId = SessionManager.currentUserId();
        // Type 1 sends a private notice to toId, type 2 a group notice, both with msgType 15 and
        // fixed content; any other type builds no pack.
        if (type == 1) {
            pack = RequestFactory.sendMessage(currentUserId, toId,
                    15, "Shit Happens", null, 0);
        } else if (type == 2) {
            pack = RequestFactory.sendGroupMessage(currentUserId, 15, toId,
                    "Shit Happens", null, 0);
        }

        // Sent without a listener, so no result is seen or saved.
        imManager.send(pack);
    }

    public void sendRawNotice(final long tradeId, final int type, long toId) {
        // A trade notice with msgType 15 and empty content; the type argument fills the tradeRole
        // position.
        GdpPack pack = RequestFactory.sendTradeMessage(SessionManager.currentUserId(), 15, toId, tradeId, "", null, 0, type);
        imManager.send(pack);
    }

    /**
     * 销毁发送的消息
     */
    public void destroyMessage(final MessageEntity entity) {
        if (entity == null) {
            // A null entity posts a failure at once instead of returning silently.
            AppHelper.postEvent(new DestroyMsgEvent(DestroyMsgEvent.Event.DESTROY_MSG_FAILED));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The media holds the server msgId of the message to destroy, sent with msgType 7.
        map.put("msgId", entity.getMsgId());

        GdpPack pack = null;
        if (entity.getSessionType() == 1) {
            pack = buildPrivatePack(entity, map, 7, "");
        } else if (entity.getSessionType() == 2) {
            pack = buildGroupPack(entity, map, 7, "");
        } else if (entity.getSessionType() == 3) {
            pack = buildTradePack(entity, map, 7, "", entity.tradeId, entity.role);
        }

        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                // On success the category becomes 4 for private and trade and 20 for group, and
                // displayType becomes 19. These changes are made in memory and posted, but not
                // saved here.
                if (entity.getSessionType() == 1) {
                    entity.setCategory(4);
                } else if (entity.getSessionType() == 2) {
                    entity.setCategory(20);
                } else if (entity.getSessionType() == 3) {
                    entity.setCategory(4);
                }
                entity.setDisplayType(19);
                AppHelper.postEvent(new DestroyMsgEvent(DestroyMsgEvent.Event.DESTROY_MSG_SUCCESS, entity));
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure and timeout post a failure with no entity attached.
                AppHelper.postEvent(new DestroyMsgEvent(DestroyMsgEvent.Event.DESTROY_MSG_FAILED));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new DestroyMsgEvent(DestroyMsgEvent.Event.DESTROY_MSG_FAILED));
            }
        });
    }

    /**
     * 清空聊天记录
     */
    public void clearSessionHistory(String sessionKey) {
        if (sessionKey == null) {
            return;
        }
        // Local messages of the session are deleted first. When the session itself is missing, the
        // method stops there and posts no event.
        DBInterface.deleteMessagesBySession(sessionKey);//清空本地保存的聊天记录

        SessionEntity updatedEntity = sessionManager.findSession(sessionKey);
        if (updatedEntity == null) {
            return;
        }
        // The session's latest-message text is set to empty and saved, so the list no longer shows
        // the deleted content.
        updatedEntity.setLatestMsgData("");
        DBInterface.saveSession(updatedEntity);

        // 通知会话更新
        AppHelper.postEvent(SessionEvent.EMPTY_CHAT_RECORD);
    }

    // endregion 会话

    // =============================================================================================
    // region Helpers

    /**
     * 重新发送消息
     */
    void retryMessage(final MessageEntity entity) {
        // Unlike resendMessage, this runs on the caller's thread, takes sessionType from the
        // entity and resets no load status. Media messages are sent again with their stored URLs,
        // without a new upload. The entity must not be null.
        if (entity instanceof TextMessage) {
            sendTextMessage(new TextMessage(entity), entity.getSessionType());
        } else if (entity instanceof ImageMessage) {
            // parseFromDB may return null, which resendImageMessage ignores.
            resendImageMessage(ImageMessage.parseFromDB(entity));
        } else if (entity instanceof AudioMessage) {
            AudioMessage audioMessage = (AudioMessage) entity;
            // Fills the stored audio fields into the same object before resending it.
            AudioMessage.parseFromDB(audioMessage);
            resendAudioMessage(audioMessage);
        } else if (entity instanceof VideoMessage) {
            resendVideoMessage(VideoMessage.parseFromDB(entity));
        } else {
            if (entity.getDisplayType() == 11) {
                retryCardMessage(entity);
            } else if (entity.getDisplayType() == 7) {
                retryLocationMessage(entity);
            }
            // A separate if rather than else-if, but 30 differs from 11 and 7, so at most one
            // retry runs.
            if (entity.getDisplayType() == 30) {
                retryLinkMessage(entity);
            }
        }
    }

    public static String getSenderDisplayName(boolean senderIsMe, String senderNickname, boolean keepSecret) {
        // The current user is shown as the localized "You". Otherwise, when keepSecret is true,
        // the placeholder is decoded and shown; when false, the nickname is decoded and shown.
        String name = senderIsMe ? ResourceUtils.getString(Lorraro.getAppContext(), R.string.You)
                : StringUtils.decode(keepSecret ? ApiConfig.PLACEHOLDER_TEXT.toString()
                : senderNickname);

        return name;
    }

    /**
     * 获取撤回消息通知
     */
    public static String getRecallNotice(MessageEntity messageEntity) {
        if (messageEntity != null) {
            //获取消息发送者
            UserEntity user = ContactManager.getInstance().getUser(messageEntity.getFromId());
            // The contact lookup is passed through LoginManager.ensureUser before its fields are
            // read.
            user = LoginManager.ensureUser(user);
            // Anonymous messages show the placeholder instead of the sender's name.
            String name = getSenderDisplayName(LoginManager.isCurrentUser(user.peerId),
                    user.mainName,
                    messageEntity.isAnonymous());

            // The result is the display name, a space, then the localized recall text; a null
            // message gives "".
            return name + " " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.has_recalled_a_message);
        }

        return "";
    }

    // endregion Helpers

    private static final class SingletonHolder {
        /**
         * Built when the holder class is first loaded, that is on the first getInstance call,
         * which also runs the EventBus registration in the constructor.
         */
        private static ChatMessageManager INSTANCE = new ChatMessageManager();
    }
}
