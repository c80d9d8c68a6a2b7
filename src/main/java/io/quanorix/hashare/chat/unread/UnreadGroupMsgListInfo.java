package io.quanorix.hashare.chat.unread;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response wrapper. code and desc describe the result, and groupMsgList holds the group messages.
 */
public final class UnreadGroupMsgListInfo implements Serializable {
    public int code;
    public String desc;
    public ArrayList<UnreadGroupMsgInfo> groupMsgList;
}
