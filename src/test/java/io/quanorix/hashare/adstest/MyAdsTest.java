/*
 * Covers the my-ads list for one logged-in user who has two published ads. The second ad is
 * deleted from its detail page, then the first is switched off and on from the row's long-press
 * menu and deleted from that same menu. Each step is checked on the list, by polling its row
 * count, and on the records kept in StandIns.im.state().ads.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.detail.AdsDetailActivity;
import io.quanorix.hashare.ads.my.MyAdsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class MyAdsTest extends StandInTest {

    @Test
    public void myAdsAreSwitchedOffOnAndDeleted() throws Exception {
        ImState.User me = Market.logIn(app);
        JsonObject ad = Market.publish(me, 0, "Selling BTC", "PayPal", 40.7, -74.0);
        JsonObject other = Market.publish(me, 0, "Buying ETH", "PayPal", 40.7, -74.0);
        MyAdsActivity screen = Robolectric.buildActivity(MyAdsActivity.class, new Intent(app, MyAdsActivity.class))
                .setup().get();
        ListView list = screen.findViewById(R.id.my_ads_list);
        StandIns.waitFor(() -> Market.rows(list) == 2);

        // the second ad, deleted on its detail page, leaves the list
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The click on the second row brings up a Detail control inside the list, found by its
        // exact text.
        StandIns.findWholeText(list, "Detail").performClick();
        AdsDetailActivity detail = StandIns.next(app, AdsDetailActivity.class);
        StandIns.findWholeText(detail.getWindow().getDecorView(), "Delete").performClick();
        StandIns.waitFor(() -> Market.rows(list) == 1);
        // The ad is looked up by the id field of its record; null means it is no longer stored.
        assertNull(StandIns.im.state().ads.ad(other.get("id").getAsLong()));
        assertNotNull(StandIns.findText(list, "Selling BTC"));

        Market.pickFromMenu(list, 0, "Deactivate");
        // The toast confirms the deactivation, and only after it the record's active flag is
        // checked, expected 0.
        StandIns.waitFor(() -> "Done".equals(StandIns.toast()));
        assertEquals(0, ad.get("active").getAsInt());
        Market.pickFromMenu(list, 0, "Activate");
        StandIns.waitFor(() -> ad.get("active").getAsInt() == 1);

        // With the last ad deleted the list empties to zero rows and its record is gone as well.
        Market.pickFromMenu(list, 0, "Delete");
        StandIns.waitFor(() -> Market.rows(list) == 0);
        assertNull(StandIns.im.state().ads.ad(ad.get("id").getAsLong()));
    }
}
