/*
 * Serializable holder for one search-history entry's ids, text and time.
 */
package io.quanorix.hashare.contact.search;

import java.io.Serializable;

/**
 * 搜索历史实体对象
 */
public class SearchHistoryEntity implements Serializable {
    public long id;
    public Long msgId;
    public String content;
    public long time;
}
