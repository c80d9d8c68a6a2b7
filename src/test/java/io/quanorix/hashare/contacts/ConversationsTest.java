package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.session.SessionManager;

import org.junit.Test;

import servers.im.ImState;

public class ConversationsTest extends StandInTest {

    @Test
    public void sessionsFromTheDatabaseMarkedPinnedAndDeleted() throws Exception {
        ImState.User me = Contacts.user("me", "2025550260");
        ImState.User ann = Contacts.user("ann", "2025550261");
        ImState.User ben = Contacts.user("ben", "2025550262");
        Contacts.befriend(me, ann);
        Contacts.befriend(me, ben);
        // This machine has no notification sound: the chat sound is off in me's settings.
        AppPreferences.getInstance().putBoolean("ordinary_chat_sound_toggle" + me.userId, false);
        StandIns.im.state().sendText(ann, me, "hello");
        Thread.sleep(5);
        StandIns.im.state().sendText(ben, me, "ping");

        ListView sessions = Contacts.page(Contacts.logIn(me)).findViewById(R.id.SessionListView);
        // Newest first; each unread once.
        StandIns.waitFor(() -> "ben ping 1, ann hello 1".equals(rows(sessions)));

        menu(sessions, "ann", app.getString(R.string.mark_as_read));
        StandIns.waitFor(() -> "ben ping 1, ann hello".equals(rows(sessions)));
        menu(sessions, "ann", app.getString(R.string.mark_as_unread));
        StandIns.waitFor(() -> "ben ping 1, ann hello 1".equals(rows(sessions)));
        menu(sessions, "ann", app.getString(R.string.sticky_on_top));
        StandIns.waitFor(() -> "ann hello 1, ben ping 1".equals(rows(sessions)));
        menu(sessions, "ben", app.getString(R.string.delete_conversation));
        StandIns.waitFor(() -> "ann hello 1".equals(rows(sessions)));
        assertFalse(SessionManager.getInstance().existsSession(SessionManager.buildKey(ben.userId, 1)));
        assertEquals(1, SessionManager.getInstance().findSession(SessionManager.buildKey(ann.userId, 1)).getUnreadNum());
    }

    /**
     * Long-presses the session row of the peer and picks the menu item, as a user does: not within
     * 100 ms of the list's last reload, since the list puts off an update that close to it to
     * the window's end, by the looper's clock, which waitFor leaves still.
     */
    private static void menu(ListView sessions, String peer, String item) throws Exception {
        Thread.sleep(150);
        for (int i = 0; i < sessions.getChildCount(); i++) {
            View row = sessions.getChildAt(i);
            TextView name = row.findViewById(R.id.message_name);
            if (name != null && peer.equals(name.getText().toString())) {
                row.performLongClick();
                Contacts.tapMenuItem(item);
                return;
            }
        }
        throw new AssertionError("no session of " + peer);
    }

    /** Each shown session: peer, latest message and the unread count where shown. */
    private static String rows(ListView sessions) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < sessions.getChildCount(); i++) {
            View row = sessions.getChildAt(i);
            TextView name = row.findViewById(R.id.message_name);
            if (name == null) {
                continue;
            }
            TextView count = row.findViewById(R.id.message_count_notify);
            rows.append(rows.length() == 0 ? "" : ", ").append(name.getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.message_body)).getText())
                    .append(count.getVisibility() == View.VISIBLE ? " " + count.getText() : "");
        }
        return rows.toString();
    }
}
