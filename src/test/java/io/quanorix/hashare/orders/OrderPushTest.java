/*
 * A push message whose tiaozhuan_type is 1 posts a notification. Opening that notification through
 * the startup screen shows my orders over the main screen, listing the plan order placed. The
 * order is placed on the backend after logging in. The notification's intent is then replayed into
 * StartupActivity.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.PowerMealFragment;
import io.quanorix.hashare.home.MyOrderActivity;
import io.quanorix.hashare.push.MyFirebaseMessagingService;
import io.quanorix.hashare.startup.StartupActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import servers.im.ImState;

public class OrderPushTest extends OrderSteps {

    @Test
    public void pushWithJumpTypeOneOpensMyOrdersAfterLogin() throws Exception {
        JsonObject plan = plan();
        ImState.User user = customer("2025550177");
        logIn(app, user);
        String number = placeOrder(user, "submitOrder", "type:'1',amount:'1',gid:'" + plan.get("id")
                + "',ordermoney:'450.00',ordermoney_rmb:'3150.00'");

        // Gives the default notification sound a 500 ms length, so the media player can play it
        // when the notification is shown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        Bundle message = new Bundle();
        // The value 1 of tiaozhuan_type is the one that leads to the orders screen.
        message.putString("tiaozhuan_type", "1");
        // The gcm.n. keys are what RemoteMessage reads as a notification payload with a title and
        // body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Order");
        message.putString("gcm.n.body", "Your order awaits payment");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        shadowOf(Looper.getMainLooper()).idle();
        // The first notification posted is the one this message produced.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The saved intent of the notification's PendingIntent is what a tap would send.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();

        Robolectric.buildActivity(StartupActivity.class, open).setup();
        // Three seconds of main-looper time cover the startup screen's delay before it starts the
        // next screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The last screen started comes first: the orders, over the main screen.
        MyOrderActivity orders = next(MyOrderActivity.class);
        next(TabActivity.class);
        // The orders screen's plan page holds the cloud-power order placed above.
        ListView plans = list(orders, PowerMealFragment.class);
        StandIns.waitFor(() -> plans.getAdapter().getCount() == 1);
        // The row's order index is the order_index text followed by the number placeOrder
        // returned.
        assertEquals(app.getString(R.string.order_index) + number, item(plans, 0, R.id.buy_meal_order_index));
    }
}
