/*
 * Holds one work sheet's data as plain strings. Gson fills it from cached JSON, the list adapter
 * reads it, and a tapped row passes it to WorkSheetDetailActivity.start.
 */
package io.quanorix.hashare.contact;

import java.io.Serializable;

public class WorkSheetBean implements Serializable {

    private String workSheetIndex;

    /**
     * The processing list keeps only entries whose value is exactly "0".
     */
    private String processStatus;

    /**
     * Converted for display by DateUtils.parseEnglishToDateTimeMinute, as is updateTime.
     */
    private String releaseTime;

    /**
     * The adapter maps "0" to "3" to label strings; other values get no label.
     */
    private String classify;

    private String desc;

    private String updateTime;

    private String releaser;

    /**
     * When null or empty, the adapter hides the handler row for non-role-1 users.
     */
    private String handler;

    public String getWorkSheetIndex() {
        return workSheetIndex;
    }

    public void setWorkSheetIndex(String workSheetIndex) {
        this.workSheetIndex = workSheetIndex;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getReleaser() {
        return releaser;
    }

    public void setReleaser(String releaser) {
        this.releaser = releaser;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }
}
