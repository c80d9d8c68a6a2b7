/*
 * Calls each push handler directly, whether it is a started service, a callback method or a
 * receiver's onReceive, and checks either the token kept in PushPreferences or the one
 * notification posted. Before every test, the notification sound is registered with
 * ShadowMediaPlayer. Every notification check goes through notification(), which idles the main
 * looper first so that work posted to it has run.
 */
package io.quanorix.hashare.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.igexin.sdk.message.GTTransmitMessage;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.bean.ObserverLinkInfoBean;
import io.quanorix.hashare.push.gcm.GcmInstanceIDService;
import io.quanorix.hashare.push.gcm.GcmMessageListenerService;
import io.quanorix.hashare.push.gcm.RegistrationIntentService;
import io.quanorix.hashare.push.getui.GetuiIntentService;
import io.quanorix.hashare.startup.StartupActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Each push handler called as its SDK calls it: the token is stored, or the notification shows. */
@RunWith(RobolectricTestRunner.class)
public class PushHandlersTest {

    /**
     * The Robolectric application, used as the Context for intents, the notification manager and
     * inflating notification views.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * MediaInfo gives a 500 ms duration and no preparation delay; ShadowMediaPlayer fails on a
     * data source that has no info registered.
     */
    @Before
    public void notificationSound() {
        // The device's default notification sound, which the notifier plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void huaweiTokenIsStored() {
        // A message_type of new_token with a token extra is the event this test expects
        // HuaweiPushMsgService to store as the token.
        Intent event = new Intent().putExtra("message_type", "new_token").putExtra("token", "hw-token-1");
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(HuaweiPushMsgService.class, event).create().startCommand(0, 1);
        assertEquals("hw-token-1", PushPreferences.getInstance().getHuaweiPushToken());
    }

    @Test
    public void firebaseTokenIsStoredAndMessageOpensStartupWithItsJump() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", PushPreferences.getInstance().getGoogleToken());

        Bundle message = new Bundle();
        message.putString("tiaozhuan_type", "2");
        message.putString("tiaozhuan_link", "https://pool.example/observer?access_key=K");
        message.putString("tiaozhuan_coin", "BTC");
        // The gcm.n. keys are the notification fields RemoteMessage reads from the bundle, and
        // gcm.n.body is the text expected on the notification.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Pool alert");
        message.putString("gcm.n.body", "3 workers offline");
        service.onMessageReceived(new RemoteMessage(message));

        Notification shown = notification();
        assertEquals("3 workers offline", text(shown, R.id.desc_text));
        // getSavedIntent returns the Intent the PendingIntent was built from, so its target and
        // extras can be checked.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
        // Of the jump fields sent, only tiaozhuan_coin is checked on the StartupActivity intent.
        assertEquals("BTC", open.getStringExtra("tiaozhuan_coin"));
    }

    @Test
    public void gcmMessageShowsOutsideNotification() {
        // The text extra is what the notification shows; from and badge are sent with it as the
        // message carries them.
        Intent event = new Intent().putExtra("from", "sender").putExtra("text", "Hello from GCM")
                .putExtra("badge", "3");
        Robolectric.buildService(GcmMessageListenerService.class, event).create().startCommand(0, 1);
        assertEquals("Hello from GCM", text(notification(), R.id.desc_text));
    }

    @Test
    public void gcmTokenRefreshStartsRegistration() {
        // Only the next started service is checked; no token is stored on this path.
        Robolectric.buildService(GcmInstanceIDService.class, new Intent()).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void getuiPayloadShowsNotificationOpeningTabs() throws Exception {
        // With the test's default locale, the notification is expected to show message_en and not
        // message_zh.
        String payload = "{\"time\":1700000000000,\"title_zh\":\"t\",\"title_en\":\"Notice\","
                + "\"message_zh\":\"m\",\"message_en\":\"Maintenance tonight\"}";
        Intent event = new Intent().putExtra("message",
                new GTTransmitMessage("app", "task", "msg", payload.getBytes("UTF-8"), app.getPackageName(), "cid"));
        Robolectric.buildService(GetuiIntentService.class, event).create().startCommand(0, 1);
        // The count is polled before notification() is called, since notification() asserts
        // exactly one right away.
        StandIns.waitFor(() -> shadowOf(manager()).size() > 0);
        Notification shown = notification();
        assertEquals("Maintenance tonight", text(shown, R.id.desc_text));
        // This notification opens TabActivity, while the Firebase one opens StartupActivity.
        assertEquals(TabActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void vivoRegIdAndJumpAreStored() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tiaozhuan_type", "2");
        params.put("tiaozhuan_link", "https://pool.example/observer?access_key=K");
        params.put("tiaozhuan_coin", "LTC");
        // The receiver is called directly with a reg_id and a params map; tiaozhuan_type is kept
        // as the push type, and the link and coin are kept together.
        new VivoMessageReceiver().onReceive(app, new Intent().putExtra("reg_id", "vivo-1").putExtra("params", params));
        PushPreferences prefs = PushPreferences.getInstance();
        assertEquals("vivo-1", prefs.getVivoRegId());
        assertEquals("2", prefs.getPushType());
        // getPushLinkCoin holds an ObserverLinkInfoBean as JSON, read back here with Gson.
        ObserverLinkInfoBean jump = new Gson().fromJson(prefs.getPushLinkCoin(), ObserverLinkInfoBean.class);
        assertEquals("https://pool.example/observer?access_key=K", jump.getLinkName());
        assertEquals("LTC", jump.getCoinType());
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Idles the main looper, then requires exactly one notification and returns the one posted
     * with id 1, so a test that posts two fails here.
     */
    private Notification notification() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager()).size());
        return shadowOf(manager()).getNotification(1);
    }

    /**
     * Inflates the notification's contentView RemoteViews against the app to read one TextView, so
     * the notification must have a custom contentView set.
     */
    private String text(Notification notification, int id) {
        return ((TextView) notification.contentView.apply(app, null).findViewById(id)).getText().toString();
    }
}
