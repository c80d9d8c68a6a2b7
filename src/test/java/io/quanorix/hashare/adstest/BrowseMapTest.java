/*
 * Drives the nearby-ads map through its search, filter and detail screens. The ads searched belong
 * to a second user, and the device's saved location is written by hand. Two ads sit near the saved
 * point and one is far away, so the map lists two results. Unticking face-to-face leaves only the
 * bank entry, whose list screen shows that bank's ads. The publisher's personal screen is built
 * from a UserEntity passed in the intent, and it lists all three ads whatever their distance.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.AdsPersonalActivity;
import io.quanorix.hashare.ads.detail.AdsDetailActivity;
import io.quanorix.hashare.ads.map.AdsAutoMapActivity;
import io.quanorix.hashare.ads.map.AdsListForMapActivity;
import io.quanorix.hashare.cache.db.entity.UserEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class BrowseMapTest extends StandInTest {

    @Test
    public void adsNearAPointAreFilteredAndOpenedWithTheirPublishersAds() throws Exception {
        // Logs in as the trading user before any screen opens; the seller added next owns all
        // three ads.
        Market.logIn(app);
        ImState.User seller = StandIns.im.state().addUser("1", "2025550188", "seller", "pw12345", null);
        Market.publish(seller, 0, "Cash at Chase", "Cash Deposit|Chase", 40.72, -74.01);
        Market.publish(seller, 0, "Meet in the park", "Face to Face", 40.70, -74.02);
        // This ad lies far from the saved point, so it is expected only on the personal screen at
        // the end, not among the map's results.
        Market.publish(seller, 0, "Far away", "Face to Face", 34.05, -118.24);
        // The device's last location fix: Manhattan.
        app.getSharedPreferences("pref_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", "40.71").putString("longitude", "-74.00").commit();

        AdsAutoMapActivity map = Robolectric.buildActivity(AdsAutoMapActivity.class,
                new Intent(app, AdsAutoMapActivity.class)).setup().get();
        ListView results = map.findViewById(R.id.bank_search_result_listview);
        // The right button starts the search; the test polls the row count until the two nearby
        // results have arrived.
        Market.click(map, R.id.right_btn);
        StandIns.waitFor(() -> Market.rows(results) == 2);
        assertNotNull(StandIns.findText(map.findViewById(R.id.bank_search_result_title), "Banks nearby: 2"));

        // Tapping the seller's row opens the detail screen, where the face-to-face ad is expected.
        Market.tap(results, "seller");
        AdsDetailActivity detail = StandIns.next(app, AdsDetailActivity.class);
        assertNotNull(StandIns.findText(detail.findViewById(R.id.out_container), "Meet in the park"));

        // Without face-to-face trades only the bank is left.
        Market.click(map, R.id.secondary_right_btn);
        ((CheckBox) map.findViewById(R.id.face_to_face_checkbox)).setChecked(false);
        // Confirming the filter runs the search again, and the rows drop from two to one.
        Market.click(map, R.id.confirm);
        StandIns.waitFor(() -> Market.rows(results) == 1);
        Market.tap(results, "Chase");
        AdsListForMapActivity bank = StandIns.next(app, AdsListForMapActivity.class);
        ListView bankAds = bank.findViewById(R.id.ads_listview);
        assertEquals(2, Market.rows(bankAds));
        assertNotNull(StandIns.findText(bankAds, "Cash at Chase"));
        // The face-to-face ad belongs to the same seller but is not in the bank's list.
        assertNull(StandIns.findText(bankAds, "Meet in the park"));

        // The publisher's ads, wherever they are.
        UserEntity publisher = new UserEntity(seller.userId);
        publisher.setMainName("seller");
        // The personal screen reads its peer from the intent extra under this key; only the id and
        // main name are set on it.
        AdsPersonalActivity personal = Robolectric.buildActivity(AdsPersonalActivity.class,
                new Intent(app, AdsPersonalActivity.class).putExtra("io.quanorix.hashare.EXTRA_peerEntity", publisher))
                .setup().get();
        ListView theirAds = personal.findViewById(R.id.ads_listview);
        // All three ads appear, including the far one, so this screen lists the publisher's ads
        // without the map's distance limit.
        StandIns.waitFor(() -> Market.rows(theirAds) == 3);
        assertNotNull(StandIns.findText(theirAds, "Far away"));
    }
}
