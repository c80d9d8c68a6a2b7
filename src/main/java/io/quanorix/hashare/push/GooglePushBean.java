package io.quanorix.hashare.push;

/**
 * One Firebase message as shown by PushNotifier. type, link and coin come from the data payload
 * (tiaozhuan_type, tiaozhuan_link, tiaozhuan_coin), title and message from the notification part.
 */
public final class GooglePushBean {
    private long time;
    private String type;
    private String link;
    private String coin;
    private String title;
    private String message;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
