/*
 * Holds what was read from an incoming share: its kind, its text and title, image paths or a video
 * path. It turns that data into the chat message object that ShareSender sends. Each to* method
 * builds a new message carrying only the content fields. ShareSender then adds the sender, target,
 * time and the category that depends on the session. The IN_SHARE_* constants are the values
 * parsers store in type and that ShareSender switches on.
 */
package io.quanorix.hashare.share;

import com.google.gson.Gson;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.chat.photo.ImageItem;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class InShareEntity implements Serializable {

    /** 是否为外部分享 */
    public boolean isShare;

    /** 分享类型 */
    public int type;

    String shareTitle;
    String shareText;
    ArrayList<String> imgUrls;//类型为单张或多图时有值
    String videoUrl;//当分享的是视频时有值

    /**
     * Always builds a TextMessage, which lets ShareSender.sendText cast the result back to
     * TextMessage.
     */
    MessageEntity toTextMessage() {
        MessageEntity messageEntity = new TextMessage();
        messageEntity.content = shareText;//文本内容
        messageEntity.category = 0;
        messageEntity.displayType = 1;
        return messageEntity;
    }

    /**
     * Wraps each image path in an ImageItem, keeping the list order. A null or empty list gives an
     * empty list rather than null.
     */
    List<ImageItem> toImageItems() {
        List<ImageItem> imageItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(imgUrls)) {
            for (int i = 0, len = imgUrls.size(); i < len; i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(imgUrls.get(i));
                imageItems.add(imageItem);
            }
        }
        return imageItems;
    }

    /**
     * Only the URL pulled from shareText becomes the content, so any other text around it is not
     * carried over. The title goes into media as JSON with a single "title" key, and a null title
     * becomes an empty string.
     */
    MessageEntity toLinkMessage() {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.category = 64;
        messageEntity.displayType = 30;
        messageEntity.content = StringUtils.extractUrl(shareText);

        // map存放基本信息
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("title", StringUtils.nullToEmpty(shareTitle));
        messageEntity.media = new Gson().toJson(jsonMap);
        return messageEntity;
    }

    /**
     * Only the path is set here. The thumbnail, saving and upload are done later by
     * ShareSender.sendVideo.
     */
    VideoMessage toVideoMessage() {
        VideoMessage videoMessage = new VideoMessage();
        videoMessage.category = 3;
        videoMessage.displayType = 6;
        videoMessage.setPath(videoUrl);
        return videoMessage;
    }

    @Override
    public String toString() {
        return "InShareEntity{" +
                "isShare=" + isShare +
                ", type=" + type +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareText='" + shareText + '\'' +
                ", imgUrls=" + CollectionUtils.format(imgUrls) +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }

    /**
     * Source-only marker with no members, so it is not checked when compiled.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ShareType {}

//分享的意图:图片分享、视频分享、链接分享，文本分享

    static final int IN_SHARE_TEXT_TYPE = 1;//文字或者链接

    static final int IN_SHARE_SINGLE_IMG = 2;//单图

    static final int IN_SHARE_MULTIPLE_IMG = 3;//多图

    static final int IN_SHARE_VIDEO_TYPE = 4;//视频
}
