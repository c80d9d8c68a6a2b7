/*
 * Sends a text with an emoji from the chat screen and checks that bob gets it, that the stored
 * message takes the server's msgId and sent status, and that it shows in the chat and in the
 * session list. It then reopens the same chat from the list, and again from bob's profile, reached
 * through his picture beside his greeting.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.tab.TabActivity;

import java.util.List;

import org.junit.Test;

public class TextChatTest extends ChatTestBase {

    @Test
    public void chatOpensFromTheListAndAProfileAndTextGoesBothWays() throws Exception {
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            ((EditText) chat.findViewById(R.id.message_edit)).setText("hi bob ");
            chat.findViewById(R.id.show_emo_btn).performClick();
            ViewGroup pages = chat.findViewById(R.id.emo_gridview);
            ChatFlow.waitFor(() -> pages.getChildCount() > 0);
            GridView emoji = (GridView) pages.getChildAt(0);
            // Clicks the first emoji of the first page.
            emoji.performItemClick(emoji.getChildAt(0), 0, 0);
            chat.findViewById(R.id.send_message_btn).performClick();

            // bob gets it; the server's reply (its msgId) marks it sent, in both lists
            JsonObject received = bob.received(1003201, 0);
            // The emoji goes out as the token [smile] ahead of the typed text, and the typed
            // text's trailing space is kept.
            assertEquals("[smile]hi bob ", received.get("content").getAsString());
            String key = SessionManager.buildKey(bob.user.userId, 1);
            // Entry 1 is alice's message and entry 0 bob's greeting; status 3 is what the wait
            // takes as sent.
            ChatFlow.waitFor(() -> ChatMessageManager.getInstance().queryMessagesBySession(key).get(1).getStatus() == 3);
            List<MessageEntity> stored = ChatMessageManager.getInstance().queryMessagesBySession(key);
            assertEquals(2, stored.size());
            // The stored msgId must equal the one carried in bob's push.
            assertEquals(received.get("msgId").getAsLong(), (long) stored.get(1).getMsgId());
            ChatFlow.waitForText(chat.getWindow().getDecorView(), "[smile]hi bob");
            chat.finish();
            ChatFlow.waitForText(ChatFlow.sessionList(tabs), "[smile]hi bob");

            // from bob's profile (his picture in the chat) back to the same chat
            ChatFlow.clickRow(ChatFlow.sessionList(tabs), "[smile]hi bob");
            chat = StandIns.next(app, ChatActivity.class);
            // hello alice is bob's greeting; the portrait in its cell opens his profile.
            TextView hello = ChatFlow.waitForText(chat.getWindow().getDecorView(), "hello alice");
            ChatFlow.cellOf(hello, R.id.user_portrait).performClick();
            UserInfoActivity profile = StandIns.next(app, UserInfoActivity.class);
            // The profile's chat button must lead back to the same session, with the sent text in
            // it.
            profile.findViewById(R.id.chat_btn).performClick();
            chat = StandIns.next(app, ChatActivity.class);
            ChatFlow.waitForText(chat.getWindow().getDecorView(), "[smile]hi bob");
        }
    }
}
