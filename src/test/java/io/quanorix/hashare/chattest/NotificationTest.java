/*
 * Drives a background notification end to end: a peer logs in beside the app's user, the app's
 * process is made to look backgrounded, and the peer sends a text. The test then checks the single
 * notification's text and that tapping it starts the chat for that peer. The Peer's own socket
 * supplies the incoming message, while Robolectric shadows stand in for the activity and
 * notification managers.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.session.SessionManager;

import java.util.Collections;

import org.junit.Test;

public class NotificationTest extends ChatTestBase {

    @Test
    public void aMessageWhileInTheBackgroundIsNotifiedAndOpensTheChat() throws Exception {
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            ChatFlow.logIn(app);

            // the user goes Home: the app's process is no longer in the foreground
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    app.getPackageName(), Process.myPid(), null);
            // Importance cached marks the app's own process as not in the foreground, and the
            // shadowed manager is given only this one process, so anything asking it about running
            // processes sees just this entry before bob sends.
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
            bob.sendText(alice.userId, "are you there?");

            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            ChatFlow.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            // The notification carries custom RemoteViews; applying them inflates real views, so
            // the text can be read and the layout clicked.
            View content = shown.contentView.apply(app, new FrameLayout(app));
            // "sender:text"; the sender's name shows once the app knows him
            String text = ((TextView) content.findViewById(R.id.desc_text)).getText().toString();
            assertTrue(text, text.endsWith(":are you there?"));

            // a tap opens bob's chat
            content.findViewById(R.id.msg_notify_layout).performClick();
            ChatActivity chat = StandIns.next(app, ChatActivity.class);
            // The extra must hold the session key built from bob's id and 1, the same key the
            // other tests build for the chat with bob.
            assertEquals(SessionManager.buildKey(bob.user.userId, 1), chat.getIntent().getStringExtra("io.quanorix.hashare.EXTRA_sessionKey"));
        }
    }
}
