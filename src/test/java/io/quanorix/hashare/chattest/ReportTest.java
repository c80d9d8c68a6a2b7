/*
 * Reports a user and then a group through the app's report screen and checks the two reports kept
 * in the state of StandIns.im. report drives the settings and report screens from an open chat and
 * waits for the success toast. The test uses it once from bob's chat and once from the group chat
 * opened through the session list.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.contact.group.GroupManagermentFragmentActivity;
import io.quanorix.hashare.help.ReportQuetionActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.util.List;

import org.junit.Test;

public class ReportTest extends ChatTestBase {

    /** Chat settings -> Report -> the text -> Submit; the screen closes on the server's reply. */
    private static void report(Application app, ChatActivity chat, String text) throws Exception {
        chat.findViewById(R.id.top_right_container).performClick();
        GroupManagermentFragmentActivity settings = StandIns.next(app, GroupManagermentFragmentActivity.class);
        settings.findViewById(R.id.report_container).performClick();
        ReportQuetionActivity report = StandIns.next(app, ReportQuetionActivity.class);
        ((EditText) report.findViewById(R.id.content_et)).setText(text);
        report.findViewById(R.id.commit_btn).performClick();
        // The toast is read only after the screen finishes, so it is the one shown for the
        // server's reply.
        ChatFlow.waitFor(report::isFinishing);
        assertEquals(app.getString(R.string.Submit_feedback_success), StandIns.toast());
    }

    @Test
    public void aUserAndAGroupAreReportedFromTheirChats() throws Exception {
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            long groupId = bob.createGroup("night shift", alice.userId);
            TabActivity tabs = ChatFlow.logIn(app);

            report(app, ChatFlow.openChat(app, tabs, bob, alice.userId), "sends spam links");

            bob.sendGroupText(groupId, "cheap coins here");
            // The group's row appears in the session list once bob's group text arrives.
            ChatFlow.waitForText(ChatFlow.sessionList(tabs), "cheap coins here");
            // the row asked the server for the group
            ChatFlow.waitFor(() -> DBInterface.getGroup(groupId) != null);
            ChatFlow.clickRow(ChatFlow.sessionList(tabs), "cheap coins here");
            report(app, StandIns.next(app, ChatActivity.class), "a spam group");

            // Reports are kept in the order submitted: the user report first, then the group one.
            List<JsonObject> reports = StandIns.im.state().reports();
            assertEquals(2, reports.size());
            // The user report has category 1 and names bob in relateUserId; the group report names
            // the group and gives alice as the reporting userId.
            assertEquals(1, reports.get(0).get("category").getAsInt());
            assertEquals(bob.user.userId, reports.get(0).get("relateUserId").getAsLong());
            assertEquals("sends spam links", reports.get(0).get("content").getAsString());
            assertEquals(groupId, reports.get(1).get("relateGroupId").getAsLong());
            assertEquals(alice.userId, reports.get(1).get("userId").getAsLong());
        }
    }
}
