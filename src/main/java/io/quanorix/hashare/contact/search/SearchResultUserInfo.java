/*
 * Serializable search response holding a description, a numeric code and the found user's details;
 * toString prints an empty string when there are no details.
 */
package io.quanorix.hashare.contact.search;

import io.quanorix.hashare.contact.buddy.UserDetail;

import java.io.Serializable;

/**
 * 搜索结果
 */
public class SearchResultUserInfo implements Serializable {

    public String desc;// 描述信息
    public Double code;
    public UserDetail searchResult;

    @Override
    public String toString() {
        return "SearchResultUserInfo{" +
                "desc='" + desc + ", code=" + code + ", searchResult=" + (searchResult != null ? searchResult.toString() : "") + '}';
    }
}
