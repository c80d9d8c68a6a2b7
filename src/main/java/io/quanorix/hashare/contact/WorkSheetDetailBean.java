package io.quanorix.hashare.contact;

import java.io.Serializable;

/**
 * One entry of a work sheet thread as the server sends it: the first is the sheet's description,
 * the rest are replies. picsrc holds comma-joined picture names.
 */
public class WorkSheetDetailBean implements Serializable {

    private String content;
    private String picsrc;
    private String updateTime;
    private String nickname;
    private long useid;

    public String getContent() {
        return content;
    }

    public String getPicsrc() {
        return picsrc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUseid() {
        return useid;
    }
}
