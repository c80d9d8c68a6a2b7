/*
 * Sends coins to a friend from a chat and follows them through. Two users who are friends both
 * ways are created. The payer logs in and syncs, and gets a deposit only after login. The chat's
 * CoinAction is then assembled by hand the way the chat assembles its actions. Its trigger leads
 * through a coin dialog to ChatTransferActivity, where an amount, a remark and the pay password
 * are entered. Both balances are checked. The activity's result is then fed back to the action,
 * which puts the remark into the chat, and the message entity from that result opens
 * ChatTransferDetailActivity.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.action.ActionBuilder;
import io.quanorix.hashare.chat.action.CoinAction;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.wallet.transfer.ChatTransferActivity;
import io.quanorix.hashare.wallet.transfer.ChatTransferDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import servers.im.ImState;
import servers.im.Wallets;

public class ChatTransferTest extends StandInTest {

    @Test
    public void coinsSentInAChatReachThePartnerAndTheirDetailShows() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        ImState.User bob = Payer.user("bob", "2025550102");
        // Each user lists the other as a friend, so the contact sync gives the payer the partner
        // as a contact.
        me.friends.add(bob.userId);
        bob.friends.add(me.userId);
        Wallets wallets = StandIns.im.state().wallets;
        Payer.logInAndSync(me);
        // The partner must be a known contact before the action's builder is given that contact
        // below.
        StandIns.waitFor(() -> ContactManager.getInstance().getUser(bob.userId) != null);
        // coins that come in after login: the transfer screen asks for the balance itself
        wallets.deposit(me, "ETH", 3);

        // the chat panel's transfer action, set up as the chat sets up its actions
        ChatActivity chat = Payer.openChat(ChatActivity.class, SessionManager.buildKey(bob.userId, 1));
        CoinAction action = new CoinAction(chat);
        // The chat's private handler is read through reflection, so the action posts through the
        // same handler the chat uses.
        Handler handler = ReflectionHelpers.getField(chat, "handler");
        action.setBuilder(new ActionBuilder().setActivity(chat).setMessageType(1).setHandler(handler)
                .setPeer(ContactManager.getInstance().getUser(bob.userId)));
        action.setTalkId(bob.userId);
        action.onTrigger();
        // Tapping "ETH" in the action's dialog picks the coin and starts the transfer screen.
        StandIns.tapInDialog("ETH");
        Intent started = StandIns.nextIntent(app, ChatTransferActivity.class);
        // The activity is built from the intent that was actually started, so it gets the extras
        // the action put in.
        ChatTransferActivity send = Robolectric.buildActivity(ChatTransferActivity.class, started).setup().get();
        // The balance view must show the 3 ETH deposited above before an amount is entered.
        StandIns.waitFor(() -> "3 ETH".equals(Payer.text(send, R.id.balance_text)));
        ((EditText) send.findViewById(R.id.amount_of_money_et)).setText("1.5");
        ((EditText) send.findViewById(R.id.remark_edit)).setText("for the rig");
        Payer.click(send.findViewById(R.id.btn_submit));
        Payer.typePayPassword(Payer.PAY_PASSWORD);
        StandIns.waitFor(send::isFinishing);
        // The payer goes from 3 to 3 - 1.5 = 1.5 and the partner from 0 to 1.5. A delta of 0
        // demands exact values, and 1.5 is exact in binary.
        assertEquals(1.5, wallets.balance(me, "ETH"), 0);
        assertEquals(1.5, wallets.balance(bob, "ETH"), 0);

        Intent result = shadowOf(send).getResultIntent();
        // The transfer screen's result intent is handed to the action the way the chat passes
        // results back, which posts the message.
        action.onActivityResult(113, result);
        // The remark showing anywhere in the chat window proves the transfer message reached the
        // conversation.
        StandIns.waitFor(() -> StandIns.findText(chat.getWindow().getDecorView(), "for the rig") != null);

        // The message entity is read from the result under the key
        // "io.quanorix.hashare.EXTRA_messageEntity", and the detail screen is opened from it.
        ChatTransferDetailActivity.start(chat, (MessageEntity) result.getSerializableExtra("io.quanorix.hashare.EXTRA_messageEntity"));
        ChatTransferDetailActivity detail = StandIns.next(app, ChatTransferDetailActivity.class);
        assertEquals("1.5 ETH", Payer.text(detail, R.id.amount_text));
        assertEquals("for the rig", Payer.text(detail, R.id.desc_text));
    }
}
