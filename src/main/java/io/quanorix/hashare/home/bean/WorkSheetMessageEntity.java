package io.quanorix.hashare.home.bean;

/**
 * One entry of a work order's message thread: text (display type 18) or one picture (type 17),
 * with the sender and the time as the backend formats it.
 */
public class WorkSheetMessageEntity {
    private String content;
    private int displayType;
    private String time;
    private String nickName;
    private long userId;
    public String imageUrl;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
