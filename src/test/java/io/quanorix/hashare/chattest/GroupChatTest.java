package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ShadowSandboxPackageManager;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servers.im.ImState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxPackageManager.class)
public class GroupChatTest {

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void aGroupTextReachesEveryMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImState.User alice = ChatFlow.addUser(app);
        try (Peer bob = new Peer("2025550177", "bob"); Peer carol = new Peer("2025550188", "carol")) {
            JsonObject create = new JsonObject();
            create.addProperty("groupName", "night shift");
            JsonArray members = new JsonArray();
            members.add(alice.userId);
            members.add(carol.user.userId);
            create.add("userIdList", members);
            long groupId = bob.request(1006101, create).get("groupId").getAsLong();
            TabActivity tabs = ChatFlow.logIn(app);

            JsonObject hello = new JsonObject();
            hello.addProperty("groupId", groupId);
            hello.addProperty("category", 0);
            hello.addProperty("content", "shift starts at ten");
            long helloId = bob.request(1003104, hello).get("groupMsgId").getAsLong();

            // alice's app acks the pushed group message and lists it
            ChatFlow.waitForText(ChatFlow.sessionList(tabs), "shift starts at ten");
            ChatFlow.waitFor(() -> alice.acked.contains(helloId));
            // the row asked the server for the group
            ChatFlow.waitFor(() -> DBInterface.getGroup(groupId) != null);
            ChatFlow.clickRow(ChatFlow.sessionList(tabs), "shift starts at ten");
            ChatActivity chat = StandIns.next(app, ChatActivity.class);
            ChatFlow.waitForText(chat.getWindow().getDecorView(), "shift starts at ten");

            ((EditText) chat.findViewById(R.id.message_edit)).setText("on my way");
            chat.findViewById(R.id.send_message_btn).performClick();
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
