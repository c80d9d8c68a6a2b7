/*
 * Checks the long-press menu on chat messages: which actions it offers on a received text, and
 * that Copy, Resend, Forward (to a session and to a group) and Withdraw each work on alice's own
 * texts. carol writes before bob's chat opens, so her session is listed for forwarding, and bob's
 * group with alice in it is there to forward to. All steps run in order on the same chat, and the
 * Forward and Withdraw steps reuse the "meet at nine" text sent for Copy.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.contact.group.ChooseGroupActivity;
import io.quanorix.hashare.session.ChooseSessionActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessagePopupTest extends ChatTestBase {

    /** Long-presses the text bubble and taps the popup's button. */
    private static void popup(ChatActivity chat, String text, int button) throws Exception {
        // The latest popup window is the menu this long press opened. The button is asserted
        // visible before the click, so asking for an action the menu hides fails here instead of
        // clicking a hidden view.
        ChatFlow.waitForText(chat.getWindow().getDecorView(), text).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View action = popup.getContentView().findViewById(button);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_edit)).setText(text);
        chat.findViewById(R.id.send_message_btn).performClick();
    }

    @Test
    public void copyResendForwardAndWithdraw() throws Exception {
        try (Peer bob = new Peer("2025550177", "bob"); Peer carol = new Peer("2025550188", "carol")) {
            carol.befriend(alice);
            // The group has bob and alice only, so a forward to it reaches bob as a group push.
            long groupId = bob.createGroup("night shift", alice.userId);
            TabActivity tabs = ChatFlow.logIn(app);
            carol.sendText(alice.userId, "hi from carol");
            ChatFlow.waitForText(ChatFlow.sessionList(tabs), "hi from carol");
            // the row asked the server who wrote
            ChatFlow.waitFor(() -> DBInterface.getUser(carol.user.userId) != null);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            // bob's message can be copied and forwarded, not withdrawn nor sent again
            ChatFlow.waitForText(chat.getWindow().getDecorView(), "hello alice").performLongClick();
            View menu = shadowOf(app).getLatestPopupWindow().getContentView();
            assertEquals(View.VISIBLE, menu.findViewById(R.id.copy_btn).getVisibility());
            assertEquals(View.VISIBLE, menu.findViewById(R.id.forward_btn).getVisibility());
            assertEquals(View.GONE, menu.findViewById(R.id.withdraw_btn).getVisibility());
            assertEquals(View.GONE, menu.findViewById(R.id.resend_btn).getVisibility());
            // Dismissed so that the next long press's popup is the latest one.
            shadowOf(app).getLatestPopupWindow().dismiss();

            // Copy
            send(chat, "meet at nine");
            // bob has received the text before its menu is used.
            bob.received(1003201, 0);
            popup(chat, "meet at nine", R.id.copy_btn);
            ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
            assertEquals("meet at nine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // Resend: sent while the phone is offline it fails; back online, Resend sends it
            ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
            // The current network is kept so it can be put back; a null active network makes the
            // phone look offline while "running late" is sent.
            NetworkInfo online = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            send(chat, "running late");
            // cellOf climbs from the text to the message cell that holds the failed mark.
            View failed = ChatFlow.cellOf(ChatFlow.waitForText(chat.getWindow().getDecorView(), "running late"),
                    R.id.message_state_failed);
            ChatFlow.waitFor(() -> failed.getVisibility() == View.VISIBLE);
            // The network is restored before Resend, so the second attempt can reach bob.
            shadowOf(network).setActiveNetworkInfo(online);
            popup(chat, "running late", R.id.resend_btn);
            ChatFlow.waitFor(() -> bob.pushes(1003201).stream()
                    .anyMatch(push -> push.get("content").getAsString().equals("running late")));

            // Forward to another session (carol's) and to a group
            popup(chat, "meet at nine", R.id.forward_btn);
            // The screen is built from a parcelled copy of the intent, as the system would hand
            // over the forwarded message.
            ChooseSessionActivity forward = ChatFlow.nextParcelled(app, ChooseSessionActivity.class);
            ChatFlow.clickRow((ListView) forward.findViewById(R.id.session_list), "hi from carol");
            ChatFlow.clickDialogButton(app.getString(R.string.Confirm));
            ChatFlow.waitFor(() -> carol.pushes(1003201).stream()
                    .anyMatch(push -> push.get("content").getAsString().equals("meet at nine")));

            popup(chat, "meet at nine", R.id.forward_btn);
            forward = ChatFlow.nextParcelled(app, ChooseSessionActivity.class);
            ChatFlow.waitForText(forward.getWindow().getDecorView(), app.getString(R.string.Groups)).performClick();
            ChooseGroupActivity groups = StandIns.next(app, ChooseGroupActivity.class);
            ChatFlow.clickRow((ListView) groups.findViewById(R.id.contact_listview), "night shift");
            // The group picker's result goes to the forward screen, which then asks for
            // confirmation.
            ChatFlow.returnResult(groups, forward);
            ChatFlow.clickDialogButton(app.getString(R.string.Confirm));
            // bob gets the forward as a group push carrying the same content and the group's id.
            JsonObject forwarded = bob.received(1003202, 0);
            assertEquals("meet at nine", forwarded.get("content").getAsString());
            assertEquals(groupId, forwarded.get("groupId").getAsLong());

            // Withdraw: bob is told which message, and the bubble goes
            popup(chat, "meet at nine", R.id.withdraw_btn);
            // Withdrawing sends bob a message that names the withdrawn one.
            JsonObject withdrawn = bob.received(1003201, 7);
            // The success toast and the bubble's removal are waited for together.
            ChatFlow.waitFor(() -> app.getString(R.string.Withdraw_Message_Success).equals(StandIns.toast())
                    && StandIns.findText(chat.getWindow().getDecorView(), "meet at nine") == null);
            // The withdrawn message is named by msgId 3.
            assertEquals(3, withdrawn.getAsJsonObject("media").get("msgId").getAsLong());
        }
    }
}
