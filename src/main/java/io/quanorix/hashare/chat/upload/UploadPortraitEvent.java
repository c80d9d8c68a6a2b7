package io.quanorix.hashare.chat.upload;

import io.quanorix.hashare.chat.photo.ImageItem;

/**
 * 头像上传事件
 */
public final class UploadPortraitEvent {

    /**
     * Outcome of a portrait upload.
     */
    public enum Event {
        UPLOAD_PORTRAIT_SUCCESS,
        UPLOAD_PORTRAIT_FAILED
    }

    private Event event;
    // 上传图片对象
    private ImageItem imageItem;
    private long time;

    public Event getEvent() {
        return event;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public long getTime() {
        return time;
    }

    /**
     * Failure-style constructor. imageItem stays null and time stays 0, so readers must check the
     * event before using them.
     */
    public UploadPortraitEvent(Event event) {
        this.event = event;
    }

    public UploadPortraitEvent(Event event, ImageItem imageItem, long time) {
        this.event = event;
        this.imageItem = imageItem;
        this.time = time;
    }
}
