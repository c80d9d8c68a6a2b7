package io.quanorix.hashare.sync;

import io.quanorix.hashare.chat.unread.UnreadMsgInfo;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.PacketDispatchHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单聊未读消息. Stored through PacketDispatchHandler as a completed sync, which also posts the
 * completion tip, so SyncDataWorker counts this step as done.
 */
final class UnreadMsgPersistent extends BasePersistent {

    @Override
    public void doParse(JSONObject jsonObject, SyncObject syncObject) {
        JSONArray msgArray = jsonObject.optJSONArray("msgList");
        if (msgArray != null) {
            int length = msgArray.length();
            for (int i = 0; i < length; i++) {
                syncObject.unreadMsg.add(MessageParser.convertUnreadMsg(new UnreadMsgInfo(msgArray.optJSONObject(i))));
            }
        }
    }

    @Override
    public void doPersist(SyncObject syncObject) {
        PacketDispatchHandler.getInstance().handleMessageList(syncObject.unreadMsg, true);
    }
}
