/*
 * Checks that tapping a pool alert notification opens the dashboard on the link the alert names.
 * The test gives the user two linked pools with different worker counts and logs in. It then hands
 * a raw message to the messaging service and takes the content intent of the posted notification.
 * It starts the startup screen with that intent and digs the dashboard page out of the tab screen.
 * The counts shown and the saved current link prove that the second link was chosen.
 */
package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.MainActivity;
import io.quanorix.hashare.push.MyFirebaseMessagingService;
import io.quanorix.hashare.startup.StartupActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import servers.im.ImState;

/** A pool alert (jump type 2) opened from the notification shows its link on the dashboard. */
public class PushLinkTest extends StandInTest {

    @Before
    public void setUpSound() {
        // Robolectric's MediaPlayer shadow only accepts data sources that have registered media
        // info, so the default notification sound is registered here as 500 ms long with no
        // preparation delay, in case showing the notification plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void notificationOpensTheDashboardOnItsLink() throws Exception {
        // Two pools with different counts are linked, so the assertions can tell which link the
        // dashboard opened on: K2 has 2 online and 3 offline.
        ImState.User user = Dashboard.addUser();
        Dashboard.btcCom("K1", 4, 1);
        Dashboard.btcCom("K2", 2, 3);
        Dashboard.link(user, "https://pool.btc.com/observer?access_key=K1", "farm A");
        String link = "https://pool.btc.com/observer?access_key=K2";
        Dashboard.link(user, link, "farm B");
        StandIns.embedActivities(app);
        // Logging in before the message arrives means the notification's intent is followed with a
        // saved session.
        StandIns.logIn(app, Dashboard.PHONE, Dashboard.PASSWORD);

        // The message is built from a raw Bundle, which is how RemoteMessage carries both the
        // app's own keys and the gcm.n. notification title and body.
        Bundle message = new Bundle();
        message.putString("tiaozhuan_type", "2");
        message.putString("tiaozhuan_link", link);
        message.putString("tiaozhuan_coin", "btc");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Pool alert");
        message.putString("gcm.n.body", "3 workers offline");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        // Runs the work posted to the main looper, so the notification is posted before the
        // manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // Taken from the notification's PendingIntent, so the screen is launched exactly as a tap
        // on the notification would launch it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();

        Robolectric.buildActivity(StartupActivity.class, open).setup();
        // Advances the clock three seconds so that delayed startup work runs and the tab screen is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TabActivity tabs = StandIns.next(app, TabActivity.class);
        // The tab screen keeps its pages in a LocalActivityManager held in the field "pages", and
        // the dashboard is registered under MainActivity's simple name.
        MainActivity main = (MainActivity) ReflectionHelpers.<android.app.LocalActivityManager>getField(tabs, "pages")
                .getActivity(MainActivity.class.getSimpleName());
        // The second link's pool (K1 has 4 online, 1 offline), remembered as the current link.
        Dashboard.shows(main, R.id.online_num, "2");
        Dashboard.shows(main, R.id.offline_num, "3");
        // The saved link is kept per user, under "current_observer_link_" followed by the user id.
        assertEquals(link, AppPreferences.getInstance().getString("current_observer_link_" + user.userId, ""));
    }
}
