/*
 * Sends a contact card and a location from a chat, then checks what the peer receives and what
 * each bubble opens. A Robolectric shadow replaces AMapLocationClient, so every location request
 * is answered on the main looper with one fixed fix. A MapsServer is started before each test and
 * its port passed in a system property. It knows a place at those same coordinates and serves the
 * map images checked by their centre pixel. The card goes through the panel, the friend picker and
 * a confirm dialog; the location goes through the panel, the map picker and send. Each picker's
 * result is handed back to the chat before its message is checked on the peer.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.cell.CardMessageCell;
import io.quanorix.hashare.chat.cell.LocationMessageCell;
import io.quanorix.hashare.chat.map.AutoMapActivity;
import io.quanorix.hashare.contact.buddy.ChooseBuddyActivity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import servers.im.ImState;
import servers.maps.MapsServer;

/**
 * The Positioning shadow takes effect only because the AMap location package is listed as
 * instrumented.
 */
@Config(shadows = CardAndLocationTest.Positioning.class,
        instrumentedPackages = "com.amap.api.location")
public class CardAndLocationTest extends ChatTestBase {

    /** The device's positioning, which the JVM lacks: every request is answered with a fix at
     *  Bryant Park, New York. */
    @Implements(AMapLocationClient.class)
    public static class Positioning {
        /**
         * Set by setLocationListener; startLocation uses it, so the listener has to be set first.
         */
        private AMapLocationListener listener;

        /**
         * The empty body replaces the real client's constructor, so none of its setup runs.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {
        }

        @Implementation
        protected void startLocation() {
            AMapLocation fix = fix();
            // The fix is posted rather than delivered directly, so it reaches the listener only
            // when the main looper runs, after startLocation has returned.
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
        }

        /** The answer to every request. */
        protected AMapLocation fix() {
            // The coordinates match the place added to MapsServer in startMaps.
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(40.7536);
            fix.setLongitude(-73.9832);
            return fix;
        }

        @Implementation
        protected void onDestroy() {
        }
    }

    private MapsServer maps;

    /** A map the stand-in drew: its marker in the middle. */
    private static boolean marked(Bitmap map) {
        // Compares the centre pixel with MARKER made opaque: OR with 0xFF000000 sets the alpha
        // byte of the ARGB colour that getPixel returns.
        return map.getPixel(map.getWidth() / 2, map.getHeight() / 2) == (0xFF000000 | MapsServer.MARKER);
    }

    @Before
    public void startMaps() throws Exception {
        // The port actually used is read back with getPort and passed through the
        // hashare.maps.port property before any screen opens.
        maps = MapsServer.start(0);
        System.setProperty("hashare.maps.port", String.valueOf(maps.getPort()));
        // The place shares the shadow's coordinates, so the device's position is named after it.
        maps.addPlace("Bryant Park", "Manhattan", "New York", "United States", 40.7536, -73.9832);
    }

    @After
    public void stopMaps() {
        // Stopped after each test, since each test starts its own server.
        maps.stop();
    }

    @Test
    public void aContactCardAndAPlaceAreSentAndOpen() throws Exception {
        // Location permissions are granted before the location picker opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // carol and alice are made friends on both sides, so carol can be picked from alice's
        // friend list.
        ImState.User carol = StandIns.im.state().addUser("1", "2025550188", "carol", "pw", null);
        carol.friends.add(alice.userId);
        alice.friends.add(carol.userId);
        // try-with-resources closes the peer even when an assertion fails.
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            // panel -> Name card -> carol -> Confirm
            chat.findViewById(R.id.show_panel_btn).performClick();
            chat.findViewById(R.id.card_action).performClick();
            ChooseBuddyActivity friends = StandIns.next(app, ChooseBuddyActivity.class);
            ChatFlow.clickRow((ListView) friends.findViewById(R.id.contact_listview), "carol");
            ChatFlow.returnResult(friends, chat);
            ChatFlow.clickDialogButton(app.getString(R.string.Confirm));

            // The card's media carries carol's id as a string, together with her name.
            JsonObject card = bob.received(1003201, 11);
            assertEquals(String.valueOf(carol.userId), card.getAsJsonObject("media").get("cardId").getAsString());
            assertEquals("carol", card.getAsJsonObject("media").get("name").getAsString());

            // the card opens carol's profile
            CardMessageCell cell = ChatFlow.waitForView(chat.getWindow().getDecorView(), CardMessageCell.class);
            // Clicking the card bubble's message layout opens the profile of the user on the card.
            cell.findViewById(R.id.message_layout).performClick();
            UserInfoActivity profile = StandIns.next(app, UserInfoActivity.class);
            ChatFlow.waitForText(profile.getWindow().getDecorView(), "carol");

            // panel -> Location -> where the device is, named by the geocoder -> Send
            chat.findViewById(R.id.show_panel_btn).performClick();
            chat.findViewById(R.id.location_action).performClick();
            AutoMapActivity picker = StandIns.next(app, AutoMapActivity.class);
            // The expected address is built from the place added in startMaps: country, city and
            // district first, then the place name after a bar.
            String place = "United States, New York, Manhattan | Bryant Park";
            ChatFlow.waitForText(picker.findViewById(R.id.address_text), place);
            picker.findViewById(R.id.send_btn).performClick();
            // The picker's result is handed back to the chat before the peer's message is read.
            ChatFlow.returnResult(picker, chat);

            JsonObject location = bob.received(1003201, 4);
            assertEquals(place, location.get("content").getAsString());
            // The latitude is compared as a string, so its formatting has to match the fix
            // exactly.
            assertEquals("40.7536", location.getAsJsonObject("media").get("lat").getAsString());

            // the bubble shows the place on a map; it opens on the map screen
            LocationMessageCell bubble = ChatFlow.waitForView(chat.getWindow().getDecorView(), LocationMessageCell.class);
            ChatFlow.waitForText(bubble, place);
            ImageView map = bubble.findViewById(R.id.map_thumbnail_image);
            // The thumbnail appears after the bubble, so the test polls until it is a bitmap with
            // the marker at its centre.
            ChatFlow.waitFor(() -> map.getDrawable() instanceof BitmapDrawable
                    && marked(((BitmapDrawable) map.getDrawable()).getBitmap()));
            bubble.findViewById(R.id.message_layout).performClick();
            // Clicking the bubble opens the same map activity used for picking, now showing the
            // sent place.
            AutoMapActivity shown = StandIns.next(app, AutoMapActivity.class);
            ChatFlow.waitForText(shown.findViewById(R.id.address_text), place);
        }
    }
}
