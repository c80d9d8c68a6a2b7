/*
 * Shares content from another app into a chat with bob three ways: plain text, one picture and two
 * pictures. shareToBob sends each share intent to the startup screen, waits for the main screen's
 * chat picker and the IM connection, and clicks bob's row. The test then checks what bob receives
 * and that a chat opens after each share. Pictures reach bob only after StandIns.runUpload, run
 * once per picture.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import io.quanorix.hashare.DeviceMedia;
import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.startup.StartupActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.time.Duration;
import java.util.ArrayList;

import lorraro.im.manager.SocketManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ShareTest extends ChatTestBase {

    /** Another app shares into this one: the launcher opens the main screen, whose picker sends
     *  the content to bob's chat, which then opens. */
    private static void shareToBob(Application app, Intent share) throws Exception {
        // The share intent is aimed at the startup screen directly, as the system would do when
        // the user picks this app.
        share.setClass(app, StartupActivity.class);
        Robolectric.buildActivity(StartupActivity.class, share).setup();
        // Three seconds of main-looper time pass before the main screen is expected to have
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIns.next(app, TabActivity.class);
        // the picker, beside the main screen's own tip
        ListView[] chats = new ListView[1];
        ChatFlow.waitFor(() -> {
            // Only a dialog that is showing and holds latest_session_lv is taken as the picker.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.latest_session_lv) != null) {
                    chats[0] = dialog.findViewById(R.id.latest_session_lv);
                }
            }
            return chats[0] != null;
        });
        // the launcher started the IM connection again; it is up before one picks a chat
        ChatFlow.waitFor(() -> SocketManager.getInstance().isConnected());
        View row = ChatFlow.waitForText(chats[0], "bob");
        // waitForText finds the text view inside the row; climbing until the parent is the list
        // gives the row itself, which is what takes the click.
        while (row.getParent() != chats[0]) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void textAPictureAndPicturesAreSharedIntoAChat() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri sunrise = Uri.fromFile(DeviceMedia.addImage("sunrise.png", Color.rgb(250, 160, 40)));
        Uri sunset = Uri.fromFile(DeviceMedia.addImage("sunset.png", Color.rgb(120, 40, 90)));
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            // Opening bob's chat once gives a session with him for the picker to list; the chat is
            // closed before the first share.
            ChatFlow.openChat(app, tabs, bob, alice.userId).finish();

            Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see you at the rig");
            shareToBob(app, text);
            assertEquals("see you at the rig", bob.received(1003201, 0).get("content").getAsString());
            StandIns.next(app, ChatActivity.class);

            Intent picture = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, sunrise);
            shareToBob(app, picture);
            StandIns.runUpload(app);
            // The single picture arrives as a category 1 message once its upload has run.
            bob.received(1003201, 1);
            StandIns.next(app, ChatActivity.class);

            ArrayList<Uri> both = new ArrayList<>();
            both.add(sunrise);
            both.add(sunset);
            Intent pictures = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, both);
            shareToBob(app, pictures);
            // One upload run per picture; the wait then counts 3 category 1 pushes, the earlier
            // single picture plus these two.
            StandIns.runUpload(app);
            StandIns.runUpload(app);
            ChatFlow.waitFor(() -> bob.pushes(1003201).stream()
                    .filter(push -> push.get("category").getAsInt() == 1).count() == 3);
            StandIns.next(app, ChatActivity.class);
        }
    }
}
