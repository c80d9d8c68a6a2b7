/*
 * Holds the fields of one problem report: title, text, photo URLs, a category number, lg and lat
 * values and a related user id and group id.
 */
package io.quanorix.hashare.help;

import java.io.Serializable;
import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * Serializable, with public fields and no checks, so any field may be null or zero.
 */
public final class ReportProblemEntity implements Serializable {
    public String title;
    public String content;
    public List<String> photoUrlList;
    public int category;
    public double lg;
    public double lat;
    public long relateUserId;
    public long relateGroupId;

    /**
     * toString formats the photo URL list with CollectionUtils.format and prints the other fields
     * directly.
     */
    @Override
    public String toString() {
        return "ReportProblemEntity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", photoUrlList=" + CollectionUtils.format(photoUrlList) +
                ", category=" + category +
                ", lg=" + lg +
                ", lat=" + lat +
                ", relateUserId=" + relateUserId +
                ", relateGroupId=" + relateGroupId +
                '}';
    }
}
