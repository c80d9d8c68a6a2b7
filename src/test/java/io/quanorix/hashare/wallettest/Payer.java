package io.quanorix.hashare.wallettest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.chat.media.audioplayer.PlayerAudioService;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.tab.TabActivity;
import io.quanorix.hashare.trade.chat.TradeChatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import servers.im.ImState;

/** The wallet tests' accounts on the IM stand-in, and the steps they share. */
final class Payer {

    static final String PASSWORD = "secret7";
    static final String PAY_PASSWORD = "135790";
    private static final int[] KEYS = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two,
            R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_six,
            R.id.pay_keyboard_seven, R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};

    private Payer() {
    }

    /** An account with a pay password that logs in from this device without an SMS code. */
    static ImState.User user(String nickName, String mobile) {
        ImState.User user = StandIns.im.state().addUser("1", mobile, nickName, PASSWORD,
                CryptoUtils.generateDeviceId(RuntimeEnvironment.getApplication()));
        user.payPassword = PAY_PASSWORD;
        return user;
    }

    static void logIn(ImState.User user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.logIn(app, user.mobile, PASSWORD);
        shadowOf(app).clearNextStartedActivities();
    }

    /** Logs in and opens the main screen, which syncs the contacts and groups in the background. */
    static void logInAndSync(ImState.User user) throws Exception {
        StandIns.embedActivities(RuntimeEnvironment.getApplication());
        logIn(user);
        Robolectric.buildActivity(TabActivity.class).setup();
    }

    /** Makes the two friends, logs the first in and opens the chat of their trade once the app knows the other. */
    static TradeChatActivity openTrade(ImState.User me, ImState.User peer, JsonObject trade) throws Exception {
        me.friends.add(peer.userId);
        peer.friends.add(me.userId);
        logInAndSync(me);
        StandIns.waitFor(() -> ContactManager.getInstance().getUser(peer.userId) != null);
        return openChat(TradeChatActivity.class, SessionManager.buildKey(peer.userId, 3, trade.get("id").getAsLong()));
    }

    /**
     * Opens the chat of the session as the system would: its audio player service bound, and the
     * device's player (which the JVM lacks) taking any sound, such as a notification's, as a
     * silent clip.
     */
    static <T extends Activity> T openChat(Class<T> screen, String sessionKey) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent player = new Intent(app, PlayerAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(),
                Robolectric.buildService(PlayerAudioService.class).create().get().onBind(player));
        return Robolectric.buildActivity(screen, new Intent(app, screen)
                .putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey)).setup().get();
    }

    /** Types the password on the pay keyboard of the dialog shown last (its keys are shuffled). */
    static void typePayPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (char digit : password.toCharArray()) {
            for (int key : KEYS) {
                TextView view = dialog.findViewById(key);
                if (view.getText().toString().equals(String.valueOf(digit))) {
                    view.performClick();
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and lets the main looper run, as between two taps. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the shown view with the id on the screen. */
    static String text(Activity screen, int id) {
        return ((TextView) shown(screen.getWindow().getDecorView(), id)).getText().toString();
    }

    /** The first view with the id under root that is shown with all its parents, or null. */
    static View shown(View root, int id) {
        return StandIns.find(root, view -> view.getId() == id);
    }

    /** Lets the main looper and the servers run for the time, as while one waits. */
    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Once the screen started for a result has finished, hands its result to the one that started it. */
    static void returnTo(Activity caller, Activity screen) throws Exception {
        StandIns.waitFor(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
