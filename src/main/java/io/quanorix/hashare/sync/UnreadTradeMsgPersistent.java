package io.quanorix.hashare.sync;

import io.quanorix.hashare.chat.unread.UnreadTradeMsgInfo;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.PacketDispatchHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易未读消息. Stored through PacketDispatchHandler as a completed sync, which also posts the
 * completion tip, so SyncDataWorker counts this step as done.
 */
final class UnreadTradeMsgPersistent extends BasePersistent {

    @Override
    public void doParse(JSONObject jsonObject, SyncObject syncObject) {
        JSONArray msgArray = jsonObject.optJSONArray("tradeMsgList");
        if (msgArray != null) {
            int length = msgArray.length();
            for (int i = 0; i < length; i++) {
                syncObject.unreadTradeMsg.add(MessageParser.convertUnreadTradeMsg(new UnreadTradeMsgInfo(msgArray.optJSONObject(i))));
            }
        }
    }

    @Override
    public void doPersist(SyncObject syncObject) {
        PacketDispatchHandler.getInstance().handleTradeMessageList(syncObject.unreadTradeMsg, true);
    }
}
