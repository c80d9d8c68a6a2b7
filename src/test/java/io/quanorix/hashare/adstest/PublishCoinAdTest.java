/*
 * Publishes a coin ad through each row of the publish form opened from my ads, then checks the
 * record stored for it. Each row opens its own screen. List screens hand their pick back with
 * Market.returnTo, while screens with a confirm button go through PublishForm.confirm. Each result
 * is handed back to the publish screen before the next row is tapped. Region is picked before
 * payment because the payment list offers the chosen region's banks. Submitting closes the publish
 * screen, and the ad then shows in my ads and is stored as record 1.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.publish.AdsPublishAdvanceActivity;
import io.quanorix.hashare.ads.publish.AdsPublishFillRangeActivity;
import io.quanorix.hashare.ads.publish.AdsPublishPriceActivity;
import io.quanorix.hashare.ads.publish.ChoosePaymentActivity;
import io.quanorix.hashare.area.ChooseRegionActivity;

import org.junit.Test;

import servers.im.ImState;

public class PublishCoinAdTest extends StandInTest {

    @Test
    public void aCoinAdIsPublishedWithRegionPaymentPriceRangeAndAdvancedOptions() throws Exception {
        // The returned user is kept so the ad's owner id can be checked at the end.
        ImState.User me = Market.logIn(app);
        // The publish button asks for location, then checks camera and storage.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opens my ads, presses its publish button and picks the Sell Coin kind from the dialog
        // that opens.
        PublishForm form = new PublishForm(app, "Sell Coin");
        form.topic("BTC for HKD");

        ChooseRegionActivity regions = form.row("Select Region", ChooseRegionActivity.class);
        ListView regionList = regions.findViewById(R.id.region_listView);
        // More than one row is awaited because the region list fills in after the screen opens.
        StandIns.waitFor(() -> Market.rows(regionList) > 1);
        Market.tap(regionList, "Hong Kong");
        Market.returnTo(form.publish, regions);

        // The payments of the chosen region: its banks come under the bank payments.
        ChoosePaymentActivity payments = form.row("Payment", ChoosePaymentActivity.class);
        ListView paymentList = payments.findViewById(R.id.payment_listview);
        StandIns.waitFor(() -> Market.rows(paymentList) > 0);
        // Both the payment type and a bank under it are tapped; the form shows them as one value
        // joined by a bar, checked below.
        Market.tap(paymentList, "Cash Deposit");
        Market.tap(paymentList, "HSBC");
        Market.returnTo(form.publish, payments);

        AdsPublishPriceActivity price = form.row("Price", AdsPublishPriceActivity.class);
        ((EditText) price.findViewById(R.id.fix_edit_input)).setText("61000");
        // Clicks the price screen's top-right button and hands its result back to the publish
        // screen.
        form.confirm(price);

        AdsPublishFillRangeActivity range = form.row("Range", AdsPublishFillRangeActivity.class);
        ((EditText) range.findViewById(R.id.adjument_min_value)).setText("100");
        ((EditText) range.findViewById(R.id.adjument_max_value)).setText("2000");
        // The min of 100 and max of 2000 are stored as singleMin and singleMax.
        form.confirm(range);

        AdsPublishAdvanceActivity advance = form.row("Advance Settings", AdsPublishAdvanceActivity.class);
        ((EditText) advance.findViewById(R.id.time_window_edit)).setText("30");
        ((EditText) advance.findViewById(R.id.content_edit)).setText("Pay within half an hour");
        // The 30 typed into the time window is stored as hoursLimit, and the content text as
        // terms.
        form.confirm(advance);
        assertNotNull(StandIns.findText(form.form(), "Payment: Cash Deposit|HSBC"));

        // Waits for the publish screen to finish and for my ads to show one row.
        form.submit();
        assertNotNull(StandIns.findText(form.myAds, "BTC for HKD"));
        // Id 1 is the only ad this test stores, since Market.publish was not called here.
        JsonObject ad = StandIns.im.state().ads.ad(1);
        assertEquals(me.userId, ad.get("userId").getAsLong());
        assertEquals("Hong Kong", ad.get("region").getAsString());
        // Numbers are compared as doubles with zero tolerance, so they must match exactly.
        assertEquals(61000, ad.get("price").getAsDouble(), 0);
        assertEquals(100, ad.get("singleMin").getAsDouble(), 0);
        assertEquals(2000, ad.get("singleMax").getAsDouble(), 0);
        assertEquals(30, ad.get("hoursLimit").getAsInt());
        assertEquals("Pay within half an hour", ad.get("terms").getAsString());
    }
}
