/*
 * A serializable holder for a status code, a description and a list of user details, whose
 * toString formats the list through CollectionUtils.format instead of the list's own toString.
 */
package io.quanorix.hashare.contact.blacklist;

import io.quanorix.hashare.contact.buddy.UserDetail;

import java.io.Serializable;
import java.util.ArrayList;

import lorraro.commonlibs.utils.CollectionUtils;

public class BlackListInfo implements Serializable {
    public String desc;
    public int code;
    /**
     * Each entry is a UserDetail, and the list's contents are never checked here.
     */
    public ArrayList<UserDetail> blackList;

    @Override
    public String toString() {
        return "BlackListInfo{" +
                "desc='" + desc + '\'' +
                ", code=" + code +
                ", blackList=" + CollectionUtils.format(blackList) +
                '}';
    }
}
