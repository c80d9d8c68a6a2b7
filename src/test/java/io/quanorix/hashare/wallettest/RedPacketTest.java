/*
 * Alice, holding 1 BTC in a group of three, opens the group chat and triggers its red packet
 * action by hand, wired as the chat wires its panel actions. The send form first refuses two
 * packets, clearing the count, then takes three packets of 300 mBTC in all after the pay password,
 * leaving her 0.7 BTC. The message sent carries the packet's key, which bob then uses on the
 * server to draw a share. The detail screen must then show the sender, greeting, claimed total and
 * bob as the one who drew.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.action.ActionBuilder;
import io.quanorix.hashare.chat.action.BonusAction;
import io.quanorix.hashare.chat.bonus.BonusDetailActivity;
import io.quanorix.hashare.chat.bonus.SendBonusActivity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.session.SessionManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import servers.im.ImState;
import servers.im.Wallets;

public class RedPacketTest extends StandInTest {

    @Test
    public void aRedPacketSentInAGroupIsOpenedByAMemberAndShowsWhoDrew() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        ImState.User bob = Payer.user("bob", "2025550102");
        ImState.User carol = Payer.user("carol", "2025550103");
        ImState.Group group = StandIns.im.state().addGroup("miners", me, bob, carol);
        Wallets wallets = StandIns.im.state().wallets;
        wallets.deposit(me, "BTC", 1);
        Payer.logInAndSync(me);
        StandIns.waitFor(() -> ContactManager.getInstance().getGroup(group.id) != null);

        // the chat panel's red packet action, set up as the chat sets up its actions
        String key = SessionManager.buildKey(group.id, 2);
        ChatActivity chat = Payer.openChat(ChatActivity.class, key);
        BonusAction action = new BonusAction(chat);
        // The chat's private "handler" field is read by reflection so the action posts to the
        // handler the chat itself uses.
        action.setBuilder(new ActionBuilder().setActivity(chat).setMessageType(1)
                .setHandler(ReflectionHelpers.<Handler>getField(chat, "handler"))
                .setPeer(ContactManager.getInstance().getGroup(group.id)));
        action.setSessionKey(key);
        action.onTrigger();
        SendBonusActivity send = StandIns.next(app, SendBonusActivity.class);
        View form = send.getWindow().getDecorView();
        EditText count = (EditText) Payer.shown(form, R.id.red_packet_count_et);
        ((EditText) Payer.shown(form, R.id.amount_of_money_et)).setText("300"); // mBTC, the default unit
        ((EditText) Payer.shown(form, R.id.red_packet_message_et)).setText("Happy new year");
        // fewer than three packets are refused before the pay password
        count.setText("2");
        Payer.click(Payer.shown(form, R.id.put_money_in_red_packets_btn));
        assertEquals("At least 3 Count Red Packet", Payer.text(send, R.id.layer_text));
        // The refused count is cleared, so it must be typed again before the next tap.
        assertEquals("", count.getText().toString());
        count.setText("3");
        Payer.idle(1); // taps closer together are dropped
        Payer.click(Payer.shown(form, R.id.put_money_in_red_packets_btn));
        // The pay dialog's keys are found by their labels, so their order on screen does not
        // matter.
        Payer.typePayPassword(Payer.PAY_PASSWORD);
        StandIns.waitFor(send::isFinishing);
        assertEquals(0.7, wallets.balance(me, "BTC"), 0);

        // the packet is in the chat with its key
        StandIns.waitFor(() -> ChatMessageManager.getInstance().queryMessagesBySession(key).size() == 1);
        MessageEntity sent = ChatMessageManager.getInstance().queryMessagesBySession(key).get(0);
        // The message's media is JSON holding the packet's key, needed to open it as bob.
        String bonusKey = new com.google.gson.Gson().fromJson(sent.getMedia(), JsonObject.class).get("bonusKey").getAsString();
        StandIns.waitFor(() -> StandIns.findText(chat.getWindow().getDecorView(), "Happy new year") != null);

        // bob opens it and draws a share
        JsonObject open = new JsonObject();
        open.addProperty("bonusKey", bonusKey);
        // 10000000 here is the same 0.1 BTC the balance shows next, a third of 0.3 BTC.
        assertEquals(10000000, wallets.bonusDetail(bob, open).get("amount").getAsLong());
        assertEquals(0.1, wallets.balance(bob, "BTC"), 0);

        BonusDetailActivity.start(chat, bonusKey);
        BonusDetailActivity detail = StandIns.next(app, BonusDetailActivity.class);
        // The claimed line appears once the detail has loaded, so the checks after it read
        // filled-in views.
        StandIns.waitFor(() -> Payer.text(detail, R.id.rob_current_info).startsWith("Claimed:"));
        assertEquals("Red packet from alice", Payer.text(detail, R.id.rob_creator_username_text));
        assertEquals("Happy new year", Payer.text(detail, R.id.rob_desc));
        // One share of 100 mBTC is claimed out of 300, and one packet of three.
        assertEquals("Claimed: 100 / 300 mBTC   (1 / 3)", Payer.text(detail, R.id.rob_current_info));
        ListView drawn = detail.findViewById(R.id.rob_user_list);
        assertEquals(1, drawn.getAdapter().getCount());
        assertNotNull(StandIns.findText(drawn.getAdapter().getView(0, null, drawn), "bob"));
    }
}
