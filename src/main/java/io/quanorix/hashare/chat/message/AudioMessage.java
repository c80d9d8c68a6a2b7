/*
 * Wraps a stored chat message as a voice message. It keeps the local file path, download URL, wave
 * data, play time and load state in fields, and mirrors most of them as a JSON string in the
 * inherited content. Parsing from the network or the database copies the base entity and then
 * fills the fields through setters. Most setters call updateContent, which rebuilds content from
 * the current fields, so the last such call decides what content holds. The build and resend
 * helpers produce messages for ChatMessageManager and the event bus.
 */
package io.quanorix.hashare.chat.message;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NumberUtils;

/**
 * The extra fields reach the inherited content only through the JSON that updateContent writes.
 */
public final class AudioMessage extends MessageEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mPath;            // 本地地址
    private String mDownloadUrl;  // 下载地址
    private String mUploadUrl;    // 上传地址
    /**
     * setWaveDateStr ignores empty input, so once set, this value is never cleared by a setter.
     */
    private String mWaveDateStr; // 录音数据
    /**
     * Zero means unknown; getPlayTime then falls back to the length measured from the local file.
     */
    private int mPlayTime;         // 录音播放时间


    /**
     * 1 marks the audio as loadable and 2 as loading, per the parsing code; parseFromDB turns a
     * stored 2 back into 1.
     */
    private int mLoadStatus;

    public AudioMessage() {
    }

    /**
     * Copies each base field, raw content included, so the message keeps the entity's content
     * until a setter rewrites it.
     */
    public AudioMessage(MessageEntity messageEntity) {
        this.id = messageEntity.getId();
        this.msgId = messageEntity.getMsgId();
        this.fromId = messageEntity.getFromId();
        this.toId = messageEntity.getToId();
        this.content = messageEntity.getContent();
        this.displayType = messageEntity.getDisplayType();
        this.category = messageEntity.getCategory();
        this.media = messageEntity.getMedia();
        this.lg = messageEntity.getLg();
        this.lat = messageEntity.getLat();
        this.share = messageEntity.getShare();
        this.time = messageEntity.getTime();
        this.status = messageEntity.getStatus();
        this.sessionKey = messageEntity.getSessionKey();
        this.seq = messageEntity.getSeq();
        this.tradeId = messageEntity.tradeId;
        this.role = messageEntity.role;
        this.anonymous = messageEntity.anonymous;
        this.block = messageEntity.block;
    }

    /**
     * 解析从网络收到的音频消息
     *
     * @param messageEntity 收到的消息
     * @return 解析失败时返回 null
     */
    public static AudioMessage parseFromNet(MessageEntity messageEntity) {
        if (messageEntity == null) {
            return null;
        }

        // For network audio, the copied content holds the download URL.
        AudioMessage msg = new AudioMessage(messageEntity);

        try {
            Gson gson = new Gson();
            // Gson parses media into a raw Map; mode and playTime are cast to String, and any
            // other value type makes the cast throw, which also yields null.
            Map media = gson.fromJson(messageEntity.getMedia(), Map.class);

            //content 中存储的是 音频的下载地址
            String downloadUrl = msg.getContent();
            // An empty URL is passed as null, which setDonwloadUrl rejects with
            // IllegalArgumentException; the catch turns that into a null result, so an audio
            // message without a URL is dropped.
            msg.setDonwloadUrl(downloadUrl.isEmpty() ? null : downloadUrl);

            // 从网络取得的音频消息，把加载状态设置为可以加载的状态
            msg.setLoadStatus(1);

            // 成功接收到的消息，设置消息状态
            msg.setStatus(3);
            // 把内容数据存在 JSONObject
            JSONObject contentObj = new JSONObject();
            contentObj.put("path", msg.getPath());
            contentObj.put("url", msg.getDownloadUrl());
            contentObj.put("loadStatus", 1);
            contentObj.put("soundType", NumberUtils.parseInt((String) media.get("mode")));
            msg.setPlayTime(NumberUtils.parseInt((String) media.get("playTime")));

            // Replaces the JSON the setters wrote, so stored content keeps url, loadStatus and
            // soundType but not playTime (path is still null here); the play time lives in
            // mPlayTime.
            msg.setContent(contentObj.toString());

        } catch (Exception e) {
            // Any failure returns null rather than a half-filled message.
            msg = null;
        }

        return msg;
    }

    /**
     * 解析从数据库中读取到的音频消息
     *
     * @param messageEntity 从数据库中读取到的音频消息
     */
    public static AudioMessage parseFromDB(MessageEntity messageEntity) {

        // Only display type 3 is accepted; any other throws, where the image variant returns null
        // instead.
        if (messageEntity.getDisplayType() != 3) {

            throw new RuntimeException("AudioMessage# parseFromDB message is not SHOW_AUDIO_TYPE");
        }

        AudioMessage msg = new AudioMessage(messageEntity);

        // Read before any setter runs, because each setter rewrites content via updateContent.
        String messageBody = messageEntity.getContent();
        try {
            JSONObject contentObj = new JSONObject(messageBody);
            // Defaults to 0, which makes getPlayTime measure the local file instead.
            msg.setPlayTime(contentObj.optInt("playTime", 0));
            if (contentObj.has("path")) {
                msg.setPath(contentObj.getString("path"));
            }
            if (contentObj.has("url")) {
                msg.setDonwloadUrl(contentObj.getString("url"));

            }

            // getInt throws when loadStatus is missing; the catch logs it and the message is
            // returned with only the fields set so far.
            int loadStatus = contentObj.getInt("loadStatus");

            // 解析的时候, 如果 loadStatus 是 2 正在加载状态, 则调整为可加载状态 1
            if (loadStatus == 2) {
                loadStatus = 1;
            }
            msg.setLoadStatus(loadStatus);
            // getString throws when the key is absent, as after updateContent ran while
            // mWaveDateStr was null; the catch logs it and the earlier fields stay set.
            String waveDatastr = contentObj.getString("waveDateStr");
            msg.setWaveDateStr(waveDatastr);

        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return msg;
    }

    /**
     * Fills an existing AudioMessage in place from its own content and media. Unlike the entity
     * overload, it checks no display type and leaves load status alone.
     */
    public static void parseFromDB(AudioMessage msg) {

        // Captured before the setters below replace content.
        String messageBody = msg.getContent();

        if (!TextUtils.isEmpty(messageBody)) {
            try {
                JSONObject contentObj = new JSONObject(messageBody);
                // isNull is true for a missing key and for a JSON null, so absent values leave the
                // fields untouched.
                if (!contentObj.isNull("url")) {
                    msg.setDonwloadUrl(contentObj.optString("url"));
                }

                if (!contentObj.isNull("path")) {
                    msg.setPath(contentObj.optString("path"));
                }

                if (!contentObj.isNull("waveDateStr")) {
                    msg.setWaveDateStr(contentObj.optString("waveDateStr"));
                }
                msg.setPlayTime(contentObj.optInt("playTime", 0));

            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }

        // A non-zero media play time wins over the one from content, e.g. content playTime 5 with
        // media "playTime":"7" leaves 7.
        String media = msg.getMedia();
        if (!TextUtils.isEmpty(media)) {
            Gson gson = new Gson();
            Map mediaMap = gson.fromJson(media, Map.class);

            try {
                // The cast needs playTime stored as a string; Gson reads JSON numbers as Double,
                // so a numeric value throws and is only logged.
                int playTime = NumberUtils.parseInt((String) mediaMap.get("playTime"));
                if (playTime != 0) {
                    msg.setPlayTime(playTime);
                }

            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    // 更新到数据库, 存储为json串
    public void updateContent() {
        // 把内容数据存在 JSONObject
        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("path", getPath());
            contentObj.put("url", getDownloadUrl());
            contentObj.put("loadStatus", getLoadStatus());
            contentObj.put("playTime", getPlayTime());
            contentObj.put("waveDateStr", getWaveDateStr());
            setContent(contentObj.toString());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 发送消息专用方法：根据path构造一条AudioMessage消息
     *
     * @param audioPath 本地录音文件路径
     * @param peerEntity 目标 peerEntity
     * @return 返回AudioMessage消息
     */
    public static AudioMessage buildMessage(String audioPath, PeerEntity peerEntity) {
        MessageEntity baseMessage = buildMessage(peerEntity.getPeerId(), 3, peerEntity.getType(), 2, 18, "");
        AudioMessage msg = new AudioMessage(baseMessage);

        // 录音的本地地址
        if (!TextUtils.isEmpty(audioPath)) {
            msg.setPath(audioPath);
        }

        msg.setLoadStatus(1);
        return msg;
    }

    /**
     * Same as buildMessage, but built through buildTradeMessage, which also receives the trade id
     * and role.
     */
    public static AudioMessage buildTradeMessage(String audioPath, PeerEntity peerEntity, long tradeId, int role) {
        MessageEntity baseMessage = buildTradeMessage(peerEntity.getPeerId(), 3, peerEntity.getType(), 2, 18, "", tradeId, role);
        AudioMessage msg = new AudioMessage(baseMessage);

        // 录音的本地地址
        if (!TextUtils.isEmpty(audioPath)) {
            msg.setPath(audioPath);
        }

        msg.setLoadStatus(1);
        return msg;
    }

    /**
     * 重发音频消息
     *
     * @param mMessage 要重发的消息
     */
    public static void resendAudioMessage(MessageEntity mMessage) {
        // Restores path, URL, wave data and play time from stored content, resets to loadable,
        // then hands the local path to ChatMessageManager.uploadAudio.
        AudioMessage audioMessage = new AudioMessage(mMessage);

        AudioMessage.parseFromDB(audioMessage);
        audioMessage.setLoadStatus(1);

        ChatMessageManager.getInstance().uploadAudio(audioMessage.getPath(), audioMessage);
    }

    /**
     * Posts a bare copy of the entity; the audio fields are not parsed here, so path, URL and play
     * time are still at their defaults when the event is handled.
     */
    public static void postStickyResendAudioMessage(MessageEntity mMessage) {
        AudioMessage audioMessage = new AudioMessage(mMessage);
        AppHelper.postEvent(new MessageWrapper(audioMessage, 1));
    }

    /**
     * Empty input is ignored rather than stored, and only non-empty input triggers updateContent.
     */
    public void setWaveDateStr(String waveDateStr) {
        if (!TextUtils.isEmpty(waveDateStr)) {
            this.mWaveDateStr = waveDateStr;
            updateContent();
        }
    }

    public String getWaveDateStr() {
        return mWaveDateStr;
    }

    /**
     * Null or empty paths are rejected with IllegalArgumentException, unlike ImageMessage, which
     * accepts them.
     */
    public void setPath(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("audio path is null");
        }

        this.mPath = path;
        updateContent();
    }

    public String getPath() {
        return mPath;
    }

    public void setDonwloadUrl(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new IllegalArgumentException("download url is null");
        }
        this.mDownloadUrl = downloadUrl;
        updateContent();
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * Kept in memory only; it is not written into content.
     */
    public void setUploadUrl(String uploadUrl) {
        if (TextUtils.isEmpty(uploadUrl)) {
            throw new IllegalArgumentException("upload url is null");
        }
        this.mUploadUrl = uploadUrl;
    }

    public String getUploadUrl() {
        return mUploadUrl;
    }

    /**
     * No range check; the value is stored as given and persisted at once.
     */
    public void setLoadStatus(int loadStatus) {
        this.mLoadStatus = loadStatus;
        updateContent();
    }

    public int getLoadStatus() {
        return mLoadStatus;
    }

    /**
     * 获取录音的时长
     */
    public int getAudiolength() {

        // The duration from FileUtils.getMp3Duration is cut by integer division by 1000, e.g. 4500
        // gives 4; no path, or an IOException, gives 0.
        long duration = 0;
        if (!TextUtils.isEmpty(mPath)) {
            try {
                duration = FileUtils.getMp3Duration(new File(mPath));
            } catch (IOException e) {
            }
        }
        return (int) (duration / 1000);
    }

    // 优先使用本地历史存储值
    public int getPlayTime() {
        // A stored 12 is returned as is, while 0 with a measured 3000 gives 3.
        if (mPlayTime == 0) {
            return getAudiolength();
        } else {
            return mPlayTime;
        }
    }

    public void setPlayTime(int playTime) {
        this.mPlayTime = playTime;
        updateContent();
    }

    /**
     * Leaves out the wave data.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[path:").append(mPath).append(",")
                .append("downloadUrl:").append(mDownloadUrl).append(",")
                .append("uploadUrl:").append(mUploadUrl).append(",")
                .append("loadStatus:").append(mLoadStatus).append(",")
                .append("status:").append(this.status).append(",")
                .append("content:").append(this.content).append(",")
                .append("playTime:").append(mPlayTime).append("]");

        return sb.toString();
    }
}
