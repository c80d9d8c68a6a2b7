/*
 * Response wrapper holding a status code, a description and the member list.
 */
package io.quanorix.hashare.contact.group;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupMemberListInfo implements Serializable{
    public String desc;
    public int code;
    public ArrayList<GroupMemberInfo> members;
}
