/*
 * Represents a video chat message whose media details live in a JSON string stored in content.
 * Each setter for path, download URL, thumbnail path, thumbnail URL, load status, upload percent
 * and address calls updateContent, which rebuilds that JSON from the fields. As a result, content
 * always mirrors the current field values, while the two upload URLs stay outside it. parseFromNet
 * maps the server's content (the video URL) and media JSON (the thumbnail URL) into this form, and
 * parseFromDB reads it back. The resend path resets progress, saves, then uploads again, and
 * saveVideoThumb makes a local thumbnail.
 */
package io.quanorix.hashare.chat.message;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageWrapper;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LogUtils;

public final class VideoMessage extends MessageEntity implements Serializable{
    /**
     * parseFromDB rejects any entity whose display type is not 6.
     */
    private static final int SHOW_VIDEO_TYPE = 6;

    // 本地path,原始视频path
    private String path = "";
    // 上传视频的地址
    private String uploadUrl = "";
    // 网络请求视频时的地址
    private String downloadUrl = "";
    // 本地缩略图地址
    private String thumbnailPath = "";
    // 视频缩略图的下载地址
    private String thumbnailDownloadUrl = "";
    // 视频缩略图的上传地址
    private String thumbnailUploadUrl = "";

    /**
     * Persisted in the content JSON by updateContent and read back only when that key is present.
     */
    private int uploadPercent;

    /**
     * resendVideoMessage resets this to 1; parseFromNet leaves it at 0.
     */
    private int loadStatus;

    /**
     * Unlike the string fields above, this starts as null, and JSONObject.put drops a null value,
     * so content carries no address key until one is set.
     */
    private String address;

    public VideoMessage() {
    }

    /**
     * There is no null guard, so a null entity throws a NullPointerException here.
     */
    public VideoMessage(MessageEntity msg) {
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

    /**
     * Content starts empty; the setters fill it in as the path and URLs become known.
     */
    public static VideoMessage buildMessage(PeerEntity entity){
        VideoMessage videoMessage = new VideoMessage(buildMessage(entity.getPeerId(),
                SHOW_VIDEO_TYPE,
                entity.getType(),
                3,
                19,
                ""));
        return videoMessage;
    }

    public static VideoMessage buildTradeMessage(PeerEntity entity, long tradeId, int type){
        VideoMessage videoMessage = new VideoMessage(buildTradeMessage(entity.getPeerId(),
                SHOW_VIDEO_TYPE,
                entity.getType(),
                3,
                19,
                "", tradeId, type));
        return videoMessage;
    }

    /**
     * 整个视频消息体如:
     * {
     *     path : "",
     *     url : "",
     *     thumbnailPath : "",
     *     thumbnailUrl : "",
     * }
     * content 为视频的url, media 中含缩略图的url, 忽略path
     */
    public static VideoMessage parseFromNet(MessageEntity msg) {
        VideoMessage videoMessage = new VideoMessage(msg);
        String url = "";
        String thumbnail = "";
        try {//content为视频的url
            // The URL is read before anything that can throw, so it survives a failure in the
            // thumbnail parsing below.
            url = msg.getContent();

            Gson gson = new Gson();
            // The media JSON is read as a map and its "thumbnail" key is taken; a null or
            // malformed media string ends in an exception that is logged, and content is then left
            // as the raw server URL.
            thumbnail = (String) gson.fromJson(msg.getMedia(), Map.class).get("thumbnail");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("path", "");
            jsonObject.put("url", url);
            jsonObject.put("thumbnailPath", "");
            jsonObject.put("thumbnailUrl", thumbnail);
            jsonObject.put("loadStatus", videoMessage.getLoadStatus());
            jsonObject.put("address", videoMessage.address);
            videoMessage.setContent(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // An empty URL is stored as null; this setter and the next one each rebuild content from
        // the fields, replacing the JSON built above.
        videoMessage.setDownloadUrl(url.isEmpty() ? null : url);
        videoMessage.setThumbnailDownloadUrl(thumbnail == null ? "" : thumbnail);
        // Status 3 is one of the values isSendSuccess treats as sent.
        videoMessage.setStatus(3);
        return videoMessage;
    }

    /**
     * content 为 updateContent 写入的 json
     */
    public static VideoMessage parseFromDB(MessageEntity msg) {
        if (msg.getDisplayType() != SHOW_VIDEO_TYPE) {
            throw new RuntimeException("ImageMessage parseFromDB"
                    + " message is not SHOW_VIDEO_TYPE");
        }
        VideoMessage videoMessage = new VideoMessage(msg);
        String content = msg.getContent();
        try {
            // path, url, thumbnailPath, thumbnailUrl and loadStatus are required, because
            // getString and getInt throw on a missing key; the exception is logged, and fields
            // after the missing key keep their defaults.
            JSONObject jsonObject = new JSONObject(content);
            String path = jsonObject.getString("path");
            // Each setter reserializes content, so after parsing the stored JSON is rewritten from
            // the fields rather than kept verbatim.
            videoMessage.setPath(path);

            String url = jsonObject.getString("url");
            videoMessage.setDownloadUrl(url);

            String thumbPath = jsonObject.getString("thumbnailPath");
            videoMessage.setThumbnailPath(thumbPath);

            String thumbnailUrl = jsonObject.getString("thumbnailUrl");
            videoMessage.setThumbnailDownloadUrl(thumbnailUrl);
            videoMessage.setLoadStatus(jsonObject.getInt("loadStatus"));
            // uploadPercent and address are optional, so content written by parseFromNet, which
            // lacks uploadPercent, still parses.
            if (jsonObject.has("uploadPercent")) {
                videoMessage.setUploadPercent(jsonObject.getInt("uploadPercent"));
            }
            if(jsonObject.has("address")){
                videoMessage.setAddress(jsonObject.getString("address"));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return videoMessage;
    }

    /**
     * videoMessage的content格式如下:
     * {
     *     path : "",
     *     url : "",
     *     thumbnailPath : "",
     *     thumbnailUrl : "",
     *     loadStatus : 1,
     *     uploadPercent : 0,
     *     address : ""
     * }
     */
    private void updateContent() {
        // Keys whose value is null are dropped by JSONObject.put, which is how a null download URL
        // or address ends up missing from the stored JSON.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("path", getPath());
            jsonObject.put("url", getDownloadUrl());
            jsonObject.put("thumbnailPath", getThumbnailPath());
            jsonObject.put("thumbnailUrl", getThumbnailDownloadUrl());
            jsonObject.put("loadStatus", getLoadStatus());
            jsonObject.put("uploadPercent", getUploadPercent());
            jsonObject.put("address", getAddress());
            setContent(jsonObject.toString());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public static void resendVideoMessage(MessageEntity message){
        // parseFromDB throws on a wrong display type rather than returning null.
        VideoMessage videoMessage = parseFromDB(message);
        if(videoMessage != null){
            // Progress and load status are reset and saved before the upload starts, so the stored
            // row reflects the retry even if the upload fails.
            videoMessage.setUploadPercent(0);
            videoMessage.setLoadStatus(1);
            DBInterface.saveMessage(videoMessage);
            ChatMessageManager.getInstance().uploadVideo(videoMessage);
        }
    }

    public static void postStickyResendVideoMessage(MessageEntity message){
        VideoMessage videoMessage = parseFromDB(message);
        if(videoMessage != null){
            // Posts the message as a MessageWrapper event with code 1 instead of uploading it
            // here.
            AppHelper.postEvent(new MessageWrapper(videoMessage, 1));
        }
    }

    /**
     * The location name is shown exactly when the message is a trade message.
     */
    public boolean isShowLocationName() {
        return isTradeMessage();
    }

    public boolean isAddressLegal() {
        // Both conditions must hold: a position is attached and the address is non-empty.
        return isPositionAttached() && !TextUtils.isEmpty(getAddress());
    }

    public boolean isSendSuccess() {
        int state = getStatus();
        // Statuses 3, 4 and 5 count as sent; any other value, including the 1 set on resend, does
        // not.
        if(state == 3 ||
                state == 4 ||
                state == 5){
            return true;
        }else {
            return false;
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        updateContent();
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * This setter and setThumbnailUploadUrl skip updateContent, so upload URLs are not persisted
     * in content.
     */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        updateContent();
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
        updateContent();
    }

    public String getThumbnailDownloadUrl() {
        return thumbnailDownloadUrl;
    }

    public void setThumbnailDownloadUrl(String thumbnailDownloadUrl) {
        this.thumbnailDownloadUrl = thumbnailDownloadUrl;
        updateContent();
    }

    public String getThumbnailUploadUrl() {
        return thumbnailUploadUrl;
    }

    public void setThumbnailUploadUrl(String thumbnailUploadUrl) {
        this.thumbnailUploadUrl = thumbnailUploadUrl;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
        updateContent();
    }

    public void setUploadPercent(int uploadPercent) {
        this.uploadPercent = uploadPercent;
        updateContent();
    }

    public int getUploadPercent() {
        return uploadPercent;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        updateContent();
    }

    public static void saveVideoThumb(VideoMessage videoMessage, String videoPath) {
        if (videoMessage == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        // Generates a 180x240 frame with mode argument 1 and saves it as a JPEG in the image
        // cache, named from the video path.
        Bitmap bitmap = FileUtils.createVideoThumbnail(videoPath, 180, 240, 1);
        if (bitmap != null) {
            File cacheFile = FileUtils.saveBitmap(bitmap,
                    CacheManager.getInstance().getFilePath(FileUtils.getJpgName(videoPath), MimeType.IMAGE),
                    "image/jpeg");
            // thumbnailPath changes, and content is rewritten, only when the saved file exists;
            // otherwise the message is left untouched.
            if (cacheFile != null && cacheFile.exists()) {
                //保存缩略图的本地路径
                videoMessage.setThumbnailPath(cacheFile.getAbsolutePath());
            }
        }
    }

    @Override
    public String toString() {
        // address is not included in this text.
        return "VideoMessage{" +
                "path='" + path + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", thumbnailDownloadUrl='" + thumbnailDownloadUrl + '\'' +
                ", thumbnailUploadUrl='" + thumbnailUploadUrl + '\'' +
                ", uploadPercent=" + uploadPercent +
                ", loadStatus=" + loadStatus +
                '}';
    }
}
