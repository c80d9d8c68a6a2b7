/*
 * Wraps a stored chat message as an image message. It keeps the original and thumbnail paths and
 * URLs, size, upload progress, load state and address in fields, and mirrors the persisted ones as
 * JSON in the inherited content. Parsers copy the base entity, read the network media or the
 * stored JSON, and then apply setters. Each of those setters calls updateContent, so content
 * tracks the latest fields. Build helpers start outgoing messages from a picked image, resend
 * helpers restore them from storage, and getImageThumbnail and calculateImgSize derive the
 * thumbnail file and the display size.
 */
package io.quanorix.hashare.chat.message;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.util.AppHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ScreenUtils;

public final class ImageMessage extends MessageEntity implements Serializable {

    /**
     * Strings start empty rather than null, so updateContent writes them as empty values before
     * any setter runs.
     */
    private String path = "";   //本地缓存地址
    private String url = "";    //下载地址
    /**
     * The upload URLs, MD5 values, exist flags and watermark text live in memory only;
     * updateContent never writes them.
     */
    private String uploadUrl = "";//上传地址
    private String thumbnailPath = ""; //缩略图本地地址
    private String thumbnailUrl = "";  //缩略图下载地址
    private String thumbnailUploadUrl = "";  //缩略图上传地址
    private int uploadPercent; //上传进度
    /**
     * 1 marks loadable and 2 loading, per the parsing code; a stored 2 is turned back into 1 on
     * load.
     */
    private int loadStatus;  //加载状态

    /**
     * Set from the network media or by calculateImgSize; both stay 0 until then.
     */
    private int width;       //图片的实际宽度
    private int height;      //图片的实际高度

    private String originalMd5; //原图的md5值
    private String thumbnailMd5;//缩略图的md5值
    private boolean originalExist; //原图是否已经存在到服务器中
    private boolean thumbnailExist;//缩略图是否已经存在到服务器中

    // 本地进行一个水印附加
    private String watermarkText;

    private String address;

    public ImageMessage() {
    }

    /**
     * Copies each base field, raw content included; the setters later replace content with their
     * JSON.
     */
    public ImageMessage(MessageEntity messageEntity) {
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
     * 上传地址
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }


    /**
     * 解析收到的图片消息
     *
     * @param messageEntity 收到的消息
     */
    public static ImageMessage parseFromNet(MessageEntity messageEntity) {
        ImageMessage msg = new ImageMessage(messageEntity);

        String thumbnail = "";
        String originUrl = "";
        String originPath = "";
        int width = 0;
        int height = 0;

        // 解析失败时保留已解析出的值, 之后照常设置到消息中
        try {
            // For network images, content carries the original URL, and the media JSON carries
            // thumbnail, width and height.
            originUrl = messageEntity.getContent();

            Gson gson = new Gson();
            Map map = gson.fromJson(messageEntity.getMedia(), Map.class);
            thumbnail = (String) map.get("thumbnail");

            // Width and height must be strings in the media JSON; Double.valueOf accepts decimals,
            // so "720.0" gives 720, while a numeric JSON value fails the cast and leaves 0.
            width = Double.valueOf((String) map.get("width")).intValue();
            height = Double.valueOf((String) map.get("height")).intValue();

            // The setters after the try each call updateContent and replace this JSON with the
            // full set of fields.
            JSONObject contentObj = new JSONObject();
            contentObj.put("path", originPath);
            contentObj.put("url", originUrl);
            contentObj.put("thumbnailPath", "");
            contentObj.put("thumbnailUrl", thumbnail);
            contentObj.put("width", width);
            contentObj.put("height", height);
            contentObj.put("loadStatus", 1);
            contentObj.put("address", msg.address);

            msg.setContent(contentObj.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // An empty URL becomes null here, and a null thumbnail becomes empty.
        msg.setUrl(originUrl.isEmpty() ? null : originUrl);
        msg.setThumbnailUrl(thumbnail == null ? "" : thumbnail);
        msg.setWidth(width);
        msg.setHeight(height);


        // 从网络取得的图片消息，把加载状态设置为可以加载的状态
        msg.setLoadStatus(1);

        // 成功接收到的消息，设置消息状态
        msg.setStatus(3);

        return msg;
    }

    /**
     * 解析从数据库中读取到的图片消息
     *
     * @param messageEntity 从数据库中读取到的消息
     */
    public static ImageMessage parseFromDB(MessageEntity messageEntity) {

        // Any display type other than 2 gives null, and both resend helpers then do nothing.
        if (messageEntity.getDisplayType() != 2) {
            return null;
        }

        ImageMessage msg = new ImageMessage(messageEntity);

        // Read before the setters below, which overwrite content.
        String messageBody = messageEntity.getContent();
        try {
            JSONObject contentObj = new JSONObject(messageBody);
            // getString and getInt throw on a missing key, and the catch logs it. The message then
            // keeps only the fields set before the failure, e.g. a missing width leaves width,
            // height, address and load status at their defaults.
            msg.setPath(contentObj.getString("path"));
            msg.setUrl(contentObj.getString("url"));
            msg.setThumbnailPath(contentObj.getString("thumbnailPath"));
            msg.setThumbnailUrl(contentObj.getString("thumbnailUrl"));
            msg.setWidth(contentObj.getInt("width"));
            msg.setHeight(contentObj.getInt("height"));
            if (contentObj.has("address"))
                msg.address = contentObj.getString("address");
            int loadStatus = contentObj.getInt("loadStatus");
            // 解析的时候, 如果 loadStatus 是 2 正在加载状态, 则调整为可加载状态 1
            if (loadStatus == 2) {
                loadStatus = 1;
            }

            if (contentObj.has("uploadPercent"))
                msg.setUploadPercent(contentObj.getInt("uploadPercent"));

            // Set last, so the final updateContent writes every field restored above.
            msg.setLoadStatus(loadStatus);


        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return msg;
    }

    // 更新到数据库, 存储为json串
    private void updateContent() {

        // 把内容数据存在 JSONObject
        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("path", getPath());
            contentObj.put("url", getUrl());
            contentObj.put("loadStatus", getLoadStatus());
            contentObj.put("thumbnailPath", getThumbnailPath());
            contentObj.put("thumbnailUrl", getThumbnailUrl());
            contentObj.put("width", getWidth());
            contentObj.put("height", getHeight());
            contentObj.put("uploadPercent", getUploadPercent());
            contentObj.put("address", address);

            setContent(contentObj.toString());

        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 发送消息专用方法：根据path构造一个ImageMessage消息
     *
     * @param info 选中的图片
     * @param peerEntity 目标 peerEntity
     */
    public static ImageMessage buildMessage(ImageItem info, PeerEntity peerEntity) {
        MessageEntity baseMessage = buildMessage(peerEntity.getPeerId(), 2, peerEntity.getType(), 1, 17, "");
        ImageMessage msg = new ImageMessage(baseMessage);
        // 原图的本地地址
        msg.setPath(TextUtils.isEmpty(info.getImagePath()) ? null : info.getImagePath());
        // 缩略图的路径
        msg.setThumbnailPath(TextUtils.isEmpty(info.getImagePath()) ? null : info.getImagePath());
        msg.setLoadStatus(1);

        return msg;
    }

    /**
     * Same as buildMessage, but built through buildTradeMessage with the trade id and role.
     */
    public static ImageMessage buildTradeMessage(ImageItem info, PeerEntity peerEntity, long tradeId, int role) {
        MessageEntity baseMessage = buildTradeMessage(peerEntity.getPeerId(), 2, peerEntity.getType(), 1, 17, "", tradeId, role);
        ImageMessage msg = new ImageMessage(baseMessage);
        // 原图的本地地址
        msg.setPath(TextUtils.isEmpty(info.getImagePath()) ? null : info.getImagePath());
        // 缩略图的路径
        msg.setThumbnailPath(TextUtils.isEmpty(info.getImagePath()) ? null : info.getImagePath());
        msg.setLoadStatus(1);

        return msg;
    }

    /**
     * 重发图片消息
     *
     * @param tempImgMsg 要重发的消息
     */
    public static void resendImageMessage(final MessageEntity tempImgMsg) {

        // Restores from storage and resets to loadable with 0% progress. The reset message goes to
        // DBInterface.saveMessage before the upload starts, so stored progress starts over.
        final ImageMessage imgMessage = ImageMessage.parseFromDB(tempImgMsg);
        if (imgMessage != null) {
            imgMessage.setLoadStatus(1);
            imgMessage.setUploadPercent(0);
            DBInterface.saveMessage(imgMessage);
            ChatMessageManager.getInstance().uploadImageMessage(imgMessage);
        }
    }

    public static void postStickyResendImageMessage(final MessageEntity tempImgMsg) {

        // Posts the parsed message only; nothing is saved or uploaded here.
        final ImageMessage imgMessage = ImageMessage.parseFromDB(tempImgMsg);
        if (imgMessage != null) {
            AppHelper.postEvent(new MessageWrapper(imgMessage, 1));
        }
    }

    public Bitmap getImageThumbnail(Bitmap bitmap, int widthInDp, int heightInDp) {

        // Each side is half the pixel size that ScreenUtils.dpToPx gives for the dp value, e.g.
        // 400 px becomes 200.
        final Bitmap thumbnailImage = ThumbnailUtils.extractThumbnail(bitmap, ScreenUtils.dpToPx(Lorraro.getAppContext(), widthInDp) / 2, ScreenUtils.dpToPx(Lorraro.getAppContext(), heightInDp) / 2);

        // The cache file path is derived from the original image path.
        final String cacheFullPath = CacheManager.getInstance().thumbnailPath(this.getPath());
        File file = null;
        if (!TextUtils.isEmpty(cacheFullPath)) {
            String fileSuffix;
            // fileSuffix holds a MIME type: paths ending in jpg or jpeg are saved as JPEG, any
            // other path as PNG.
            if (cacheFullPath.endsWith("jpg") || cacheFullPath.endsWith("jpeg")) {
                fileSuffix = "image/jpeg";
            } else {
                fileSuffix = "image/png";
            }
            file = FileUtils.saveBitmap(thumbnailImage, cacheFullPath, fileSuffix);
        }

        // Only a saved, existing file updates the thumbnail path and MD5 field; the bitmap is
        // returned either way.
        if (file != null && file.exists()) {
            this.setThumbnailPath(file.getAbsolutePath());
            this.setThumbnailMd5(FileUtils.readFileToString(file));
        }

        return thumbnailImage;
    }

    public boolean isShowLocationName() {
        // Location names are shown exactly when isTradeMessage is true.
        return isTradeMessage();
    }

    public boolean isAddressLegal() {
        // Needs both an attached position and a non-empty address.
        return isPositionAttached() && !TextUtils.isEmpty(getAddress());
    }

    public String getPath() {
        return path;
    }

    /**
     * 设置原图的本地地址
     */
    public void setPath(String path) {
        this.path = path;
        updateContent();
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置原图的下载地址
     */
    public void setUrl(String url) {
        this.url = url;
        updateContent();
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
        updateContent();
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * 设置缩略图的本地地址
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
        updateContent();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * 设置缩略图的下载地址
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        updateContent();
    }

    public String getThumbnailUploadUrl() {
        return thumbnailUploadUrl;
    }

    /**
     * 设置缩略图的上传地址
     */
    public void setThumbnailUploadUrl(String thumbnailUploadUrl) {
        // Not persisted to content, unlike the thumbnail download URL.
        this.thumbnailUploadUrl = thumbnailUploadUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int w) {
        this.width = w;
        updateContent();
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int h) {
        this.height = h;
        updateContent();
    }

    /**
     * 设置原图的md5值
     */
    public void setOriginalMd5(String originalMd5) {
        this.originalMd5 = originalMd5;
    }

    public String getOriginalMd5() {
        return this.originalMd5;
    }

    /**
     * 设置缩略图的md5值
     */
    public void setThumbnailMd5(String thumbnailMd5) {
        this.thumbnailMd5 = thumbnailMd5;
    }

    public String getThumbnailMd5() {
        return this.thumbnailMd5;
    }

    /**
     * 设置原图是否已经存在到服务器中
     */
    public void setOriginalExist(boolean isOriginalExist) {
        this.originalExist = isOriginalExist;
    }

    public boolean getOriginalExist() {
        return this.originalExist;
    }

    /**
     * 设置缩略图是否已经存在到服务器中
     */
    public void setThumbnailExist(boolean isThumbnailExist) {
        this.thumbnailExist = isThumbnailExist;
    }

    public boolean getThumbnailExist() {
        return this.thumbnailExist;
    }

    public void setUploadPercent(int percent) {
        // No range check; the value is persisted at once.
        this.uploadPercent = percent;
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

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        // Kept in memory only.
        this.watermarkText = watermarkText;
    }

    /**
     * 用于计算当前ImageMessage实例的图片大小
     */
    public static void calculateImgSize(ImageMessage imgMsg) {
        int[] bounds = BitmapUtils.getImageSize(imgMsg.getPath());
        // Width and height are left untouched when the size can't be read or either side is 0.
        if (bounds == null || bounds[0] == 0 || bounds[1] == 0) {
            return;
        }
        // Wider images are first scaled to the screen width, keeping the aspect ratio with integer
        // math, e.g. 2160x3840 on a 1080 screen gives 1080x1920.
        if (bounds[0] > ApiConfig.SCREEN_WIDTH) {
            int originW = bounds[0];
            int originH = bounds[1];
            int newW = ApiConfig.SCREEN_WIDTH;
            int newH = originH * newW / originW;
            bounds[0] = newW;
            bounds[1] = newH;
        }
        // The final display size comes from BitmapUtils.computeScaledSize, and the setters persist
        // it.
        int[] size = BitmapUtils.computeScaledSize(bounds[0], bounds[1]);
        imgMsg.setWidth(size[0]);
        imgMsg.setHeight(size[1]);
    }

    /**
     * Lists every field, including those that are not persisted.
     */
    @Override
    public String toString() {
        return "ImageMessage{" +
                "path='" + path + '\'' +
                ", url='" + url + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailUploadUrl='" + thumbnailUploadUrl + '\'' +
                ", uploadPercent=" + uploadPercent +
                ", loadStatus=" + loadStatus +
                ", width=" + width +
                ", height=" + height +
                ", originalMd5='" + originalMd5 + '\'' +
                ", thumbnailMd5='" + thumbnailMd5 + '\'' +
                ", originalExist=" + originalExist +
                ", thumbnailExist=" + thumbnailExist +
                ", watermarkText='" + watermarkText + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
