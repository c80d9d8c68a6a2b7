package io.quanorix.hashare.chat.unread;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response wrapper. code and desc describe the result, and msgList holds the one-to-one messages.
 */
public final class UnreadMsgListInfo implements Serializable {
    public int code;
    public String desc;
    public ArrayList<UnreadMsgInfo> msgList;
}
