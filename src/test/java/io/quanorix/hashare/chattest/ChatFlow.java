package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.media.audioplayer.PlayerAudioService;
import io.quanorix.hashare.tab.TabActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import servers.im.ImState;

/** The chat tests' account and steps, on top of StandIns. */
final class ChatFlow {

    static final String PHONE = "2025550143";
    static final String PASSWORD = "secret7";

    private ChatFlow() {
    }

    /** The app's account on the IM stand-in, known on this device; the device's player, which
     *  the JVM lacks, takes any sound (the notification's, a voice message) as a silent clip; the
     *  chat's audio player service is bound as the system would. */
    static ImState.User addUser(Application app) {
        StandIns.embedActivities(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent player = new Intent(app, PlayerAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(),
                Robolectric.buildService(PlayerAudioService.class).create().get().onBind(player));
        return StandIns.im.state().addUser("1", PHONE, "alice", PASSWORD, CryptoUtils.generateDeviceId(app));
    }

    /** From the launcher to the main screen, once the Chats page's list has
     *  been refreshed after login (half a second on); the list puts off a reload that comes within
     *  100 ms of the last to the window's end, by the looper's clock, which waits leave still. */
    static TabActivity logIn(Application app) throws Exception {
        StandIns.submitLogin(StandIns.openLogin(app), PHONE, PASSWORD);
        TabActivity tabs = StandIns.next(app, TabActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        return tabs;
    }

    /** The Chats page's conversation list (the page's window is a namespace of its own). */
    static ListView sessionList(TabActivity tabs) {
        return StandIns.page(tabs, R.string.Chats).findViewById(R.id.SessionListView);
    }

    /** bob writes first; alice opens the chat from the Chats list once the app knows him. */
    static ChatActivity openChat(Application app, TabActivity tabs, Peer bob, long aliceId) throws Exception {
        bob.sendText(aliceId, "hello alice");
        waitForText(sessionList(tabs), "hello alice");
        // the row asked the server who wrote
        waitFor(() -> DBInterface.getUser(bob.user.userId) != null);
        clickRow(sessionList(tabs), "hello alice");
        ChatActivity chat = StandIns.next(app, ChatActivity.class);
        waitForText(chat.getWindow().getDecorView(), "hello alice");
        return chat;
    }

    /** As StandIns.next, with the intent's extras copied through a parcel, as the system hands
     *  them to another screen (the message that is forwarded is a copy). */
    static <T extends Activity> T nextParcelled(Application app, Class<T> screen) throws Exception {
        Intent started = StandIns.nextIntent(app, screen);
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(screen, copy).setup().get();
    }

    /** Hands the result the screen finished with to the screen that started it, as the system
     *  would. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Taps the button with the text on the dialog shown last. */
    static void clickDialogButton(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> StandIns.findWholeText(root, text) != null);
        StandIns.tapInDialog(text);
    }

    /** Waits for a shown view of the class under root. */
    static <T extends View> T waitForView(View root, Class<T> type) throws Exception {
        waitFor(() -> find(root, type) != null);
        return find(root, type);
    }

    /** The first shown view of the class under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        return type.cast(StandIns.find(root, type::isInstance));
    }

    /** Waits for a shown text under root that starts with the given text. */
    static TextView waitForText(View root, String start) throws Exception {
        waitFor(() -> StandIns.findText(root, start) != null);
        return StandIns.findText(root, start);
    }

    /** As StandIns.waitFor, with the main looper's clock going on as the time passes. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + StandIns.toast());
    }

    /** The view of the id in the message cell (or list row) that holds the given view. */
    static View cellOf(View inside, int id) {
        View cell = inside;
        while (cell.findViewById(id) == null) {
            cell = (View) cell.getParent();
        }
        return cell.findViewById(id);
    }

    /** Taps the row of a list (ListView, GridView) that shows the text. */
    static void clickRow(AdapterView<?> list, String text) throws Exception {
        View row = waitForText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        assertNotNull(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
