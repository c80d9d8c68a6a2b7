package io.quanorix.hashare.chat.unread;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response wrapper. code and desc describe the result, and tradeMsgList holds the trade messages.
 */
public final class UnreadTradeMsgListInfo implements Serializable {
    public int code;
    public String desc;
    public ArrayList<UnreadTradeMsgInfo> tradeMsgList;
}
