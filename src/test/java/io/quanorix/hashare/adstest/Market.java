package io.quanorix.hashare.adstest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;

import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

/** The ads tests' accounts and ads on the IM stand-in. */
final class Market {

    static final String PHONE = "2025550177";
    static final String PASSWORD = "trader9";

    private Market() {
    }

    /** Adds the user who trades and logs in as that user from a known device. */
    static ImState.User logIn(Application app) throws Exception {
        ImState.User user = StandIns.im.state().addUser("1", PHONE, "trader", PASSWORD,
                CryptoUtils.generateDeviceId(app));
        user.region = "United States";
        StandIns.logIn(app, PHONE, PASSWORD);
        return user;
    }

    /** The user's ad as the publish screen sends it; returns the stand-in's record. */
    static JsonObject publish(ImState.User user, int category, String topic, String payment, double lat, double lg) {
        JsonObject ad = new JsonObject();
        ad.addProperty("category", category);
        ad.addProperty("topic", topic);
        ad.addProperty("payment", payment);
        ad.addProperty("paymentDetail", payment);
        ad.addProperty("price", 9000);
        ad.addProperty("currency", "USD");
        ad.addProperty("coin", "BTC");
        ad.addProperty("singleMin", 100);
        ad.addProperty("singleMax", 1000);
        ad.addProperty("lat", lat);
        ad.addProperty("lg", lg);
        ad.addProperty("location", topic + " street");
        long id = StandIns.im.state().ads.publish(user, ad).get("advertisementId").getAsLong();
        return StandIns.im.state().ads.ad(id);
    }

    /** The number of rows in the list once the main looper is idle. */
    static int rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Long-presses the list's row and picks the item of the menu that opens. */
    static void pickFromMenu(ListView list, int row, String item) {
        list.getChildAt(row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(item)) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Taps the first row of the list that shows a text starting with the given one. */
    static void tap(ListView list, String start) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (StandIns.findText(row, start) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + start);
    }

    /** Clicks the view and lets the main looper run, as between two taps. */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once the screen started for a result has finished, hands its result to the one that started it. */
    static void returnTo(Activity caller, Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIns.waitFor(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
