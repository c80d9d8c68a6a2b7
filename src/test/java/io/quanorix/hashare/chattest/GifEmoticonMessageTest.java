/*
 * Checks that a text message built with the GIF flag set is drawn in bob's chat like any other
 * text. The message is added straight to the open chat's adapter, without going through the
 * server.
 */
package io.quanorix.hashare.chattest;

import android.support.v7.widget.RecyclerView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.adapter.MessageAdapter;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

public class GifEmoticonMessageTest extends ChatTestBase {

    @Test
    public void aTextMessageFlaggedAsAGifEmoticonIsShownInTheChat() throws Exception {
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            // shown at the foot of the chat's list as a sent text is, with the GIF flag set
            RecyclerView list = chat.findViewById(R.id.msg_list);
            // The sender is bob as stored on the device, which openChat already waited for.
            TextMessage gif = TextMessage.buildMessage("[laugh]", DBInterface.getUser(bob.user.userId), true);
            ((MessageAdapter) list.getAdapter()).addItem(gif);
            // Scrolling to the new last item makes the list bind it, so its text can be found in
            // the window.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ChatFlow.waitForText(chat.getWindow().getDecorView(), "[laugh]");
        }
    }
}
