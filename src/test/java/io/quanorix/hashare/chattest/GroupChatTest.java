/*
 * Checks a group chat both ways: bob's group text pushed to alice is acknowledged and listed, and
 * alice's reply from the chat reaches both other members with the group and sender ids set. The
 * group has three members, bob, alice and carol, and it exists before alice logs in.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

public class GroupChatTest extends ChatTestBase {

    @Test
    public void aGroupTextReachesEveryMember() throws Exception {
        try (Peer bob = new Peer("2025550177", "bob"); Peer carol = new Peer("2025550188", "carol")) {
            long groupId = bob.createGroup("night shift", alice.userId, carol.user.userId);
            TabActivity tabs = ChatFlow.logIn(app);

            long helloId = bob.sendGroupText(groupId, "shift starts at ten");

            // alice's app acks the pushed group message and lists it
            ChatFlow.waitForText(ChatFlow.sessionList(tabs), "shift starts at ten");
            // helloId is the id bob's send returned, so this checks that alice acked that very
            // message.
            ChatFlow.waitFor(() -> alice.acked.contains(helloId));
            // the row asked the server for the group
            ChatFlow.waitFor(() -> DBInterface.getGroup(groupId) != null);
            ChatFlow.clickRow(ChatFlow.sessionList(tabs), "shift starts at ten");
            ChatActivity chat = StandIns.next(app, ChatActivity.class);
            ChatFlow.waitForText(chat.getWindow().getDecorView(), "shift starts at ten");

            ((EditText) chat.findViewById(R.id.message_edit)).setText("on my way");
            chat.findViewById(R.id.send_message_btn).performClick();
            // carol waits for two pushes and bob for one, because carol's first is bob's "shift
            // starts at ten". That makes alice's reply bob's first push and carol's second, which
            // is why the loop below reads index 0 for bob and 1 for carol.
            ChatFlow.waitFor(() -> bob.pushes(1003202).size() == 1 && carol.pushes(1003202).size() == 2);
            for (Peer member : new Peer[]{bob, carol}) {
                JsonObject received = member.pushes(1003202).get(member == bob ? 0 : 1);
                assertEquals("on my way", received.get("content").getAsString());
                assertEquals(groupId, received.get("groupId").getAsLong());
                assertEquals(alice.userId, received.get("fromId").getAsLong());
            }
        }
    }
}
