/*
 * Bob opens a 0.5 BTC trade with alice at 40000 USD each, and alice opens its chat as bob's
 * friend. The chat must show the price, amount, "Waiting for payment" and the Cancel, Delay and
 * Pay buttons; after Pay and Confirm the title turns "Paid" and the trade's status becomes 3. A
 * message bob then sends in the trade must be stored under the trade's session key.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.trade.chat.TradeChatActivity;

import java.util.List;

import org.junit.Test;

import servers.im.ImState;

public class TradeChatTest extends StandInTest {

    @Test
    public void theTradeChatShowsTheTradeAndTheBuyerMarksItPaid() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        ImState.User bob = Payer.user("bob", "2025550102");
        JsonObject trade = StandIns.im.state().trades.open(bob, me, "BTC", 0.5, 40000, "USD", 2);
        TradeChatActivity chat = Payer.openTrade(me, bob, trade);
        // The price is shown with two decimals: 40000 becomes "40000.00 USD / BTC".
        StandIns.waitFor(() -> "40000.00 USD / BTC".equals(Payer.text(chat, R.id.trade_price_text)));
        assertEquals("Waiting for payment", Payer.text(chat, R.id.base_fragment_title));
        assertEquals("0.5", Payer.text(chat, R.id.trade_coin_num_text));
        assertEquals("Cancel", Payer.text(chat, R.id.operate_btn1));
        assertEquals("Delay", Payer.text(chat, R.id.operate_btn2));
        assertEquals("Pay", Payer.text(chat, R.id.operate_btn3));

        Payer.click(chat.findViewById(R.id.operate_btn3));
        StandIns.tapInDialog("Confirm");
        StandIns.waitFor(() -> "Paid".equals(Payer.text(chat, R.id.base_fragment_title)));
        // The status is read from the object open returned, which must change along with the
        // server's trade.
        assertEquals(3, trade.get("status").getAsInt());

        // the seller's message in the trade reaches the app and is kept in the trade's chat
        JsonObject message = new JsonObject();
        message.addProperty("tradeId", trade.get("id").getAsLong());
        message.addProperty("category", 0);
        message.addProperty("content", "coin on its way");
        StandIns.im.state().trades.message(bob, message);
        String key = SessionManager.buildKey(bob.userId, 3, trade.get("id").getAsLong());
        // Until the first message is kept the query may give null, so null counts as not yet.
        StandIns.waitFor(() -> {
            List<MessageEntity> stored = ChatMessageManager.getInstance().queryMessagesBySession(key);
            return stored != null && stored.stream().anyMatch(m -> "coin on its way".equals(m.getContent()));
        });
    }
}
