/*
 * Response wrapper holding a status code, a description and the list of GroupInfo entries;
 * toString formats that list through CollectionUtils.format.
 */
package io.quanorix.hashare.contact.group;

import java.io.Serializable;
import java.util.ArrayList;

import lorraro.commonlibs.utils.CollectionUtils;

public class GroupInfoList implements Serializable{
    public String desc;
    public int code;
    public ArrayList<GroupInfo> groups;

    @Override
    public String toString() {
        return "GroupInfoList{" +
                "desc='" + desc + '\'' +
                ", code=" + code +
                ", groups=" + CollectionUtils.format(groups) +
                '}';
    }
}
