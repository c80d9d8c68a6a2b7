package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.history.ChatFileActivity;
import io.quanorix.hashare.chat.history.ChatHistoryDetailActivity;
import io.quanorix.hashare.chat.history.ChatSearchHistoryActivity;
import io.quanorix.hashare.chat.history.SearchAllChatHistoryActivity;
import io.quanorix.hashare.contact.group.GroupManagermentFragmentActivity;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

// a phone's screen, tall enough for the jumped-to message under the chat's security prompt
@Config(qualifiers = "w411dp-h891dp")
public class ChatHistoryTest extends ChatTestBase {

    /** Types the keyword in the top bar's search box and taps its right-hand button. */
    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.chat_title_search)).setText(keyword);
        // The keyword is set before the click, so the search the button starts runs with it.
        screen.findViewById(R.id.top_right_container).performClick();
    }

    @Test
    public void historySearchJumpsToTheMessageAndTheFilesScreenListsMedia() throws Exception {
        // The card is reported mounted and both storage permissions are granted before login, so
        // the png and mp4 bob sends arrive on a device that offers storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);
            bob.sendText(alice.userId, "the pump is on shelf B");
            JsonObject picture = new JsonObject();
            picture.addProperty("width", 64);
            picture.addProperty("height", 48);
            // The picture's width and height travel as the file's media fields.
            bob.sendFile(alice.userId, 1, "png", new byte[]{1, 2, 3}, picture);
            bob.sendFile(alice.userId, 3, "mp4", new byte[4096], new JsonObject());
            String key = SessionManager.buildKey(bob.user.userId, 1);
            // Four messages: the "hello alice" that openChat made bob send, the shelf text, the
            // png and the mp4. Waiting for all four keeps the searches and the file grid from
            // running on a half-filled session.
            ChatFlow.waitFor(() -> ChatMessageManager.getInstance().queryMessagesBySession(key).size() == 4);

            // chat settings -> Find chat logs -> "shelf" -> the message, shown in the chat
            chat.findViewById(R.id.top_right_container).performClick();
            // The settings screen stays open below the later screens, and the files step clicks on
            // it again without reopening it.
            GroupManagermentFragmentActivity settings = StandIns.next(app, GroupManagermentFragmentActivity.class);
            settings.findViewById(R.id.find_chat_logs_container).performClick();
            ChatSearchHistoryActivity history = StandIns.next(app, ChatSearchHistoryActivity.class);
            search(history, "shelf");
            ChatFlow.clickRow((ListView) history.findViewById(R.id.search_result_listview), "the pump is on shelf B");
            // A second ChatActivity opens on the found message. Its text being found in the window
            // shows that the jump landed where the phone-sized qualifier leaves room for it.
            ChatActivity found = StandIns.next(app, ChatActivity.class);
            ChatFlow.waitForText(found.getWindow().getDecorView(), "the pump is on shelf B");

            // chat settings -> Chat files: the picture and the video
            settings.findViewById(R.id.chat_file_container).performClick();
            ChatFileActivity files = StandIns.next(app, ChatFileActivity.class);
            GridView media = files.findViewById(R.id.gridview);
            // Two entries, the png and the mp4; the texts are not in the grid. The wait is needed
            // because the grid fills after the screen starts.
            ChatFlow.waitFor(() -> media.getAdapter().getCount() == 2);
            // the video (type 1) is listed before the picture (type 0)
            assertEquals(1, media.getAdapter().getItemViewType(0));
            assertEquals(0, media.getAdapter().getItemViewType(1));

            // Chats -> search all -> "shelf" -> bob's chat -> the message, shown in the chat
            ChatFlow.sessionList(tabs).findViewById(R.id.search_area).performClick();
            SearchAllChatHistoryActivity all = StandIns.next(app, SearchAllChatHistoryActivity.class);
            search(all, "shelf");
            // The search-all results are picked by the conversation's name, bob, not by the
            // message text; the message is picked on the detail screen.
            ChatFlow.clickRow((ListView) all.findViewById(R.id.result_list_view), "bob");
            ChatHistoryDetailActivity detail = StandIns.next(app, ChatHistoryDetailActivity.class);
            ChatFlow.clickRow((ListView) detail.findViewById(R.id.result_Detail_listview), "the pump is on shelf B");
            found = StandIns.next(app, ChatActivity.class);
            ChatFlow.waitForText(found.getWindow().getDecorView(), "the pump is on shelf B");
        }
    }
}
