/*
 * With only a 30-day fee bag and no plan in the shop, the cloud-power tab shows the bag. Its buy
 * button starts no screen.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;

import org.junit.Test;

public class NoPlanOnOfferTest extends OrderSteps {

    @Test
    public void cloudPowerPageWithNoPlanOnOfferShowsTheFeeBags() throws Exception {
        feeBag(30, "15", "105");

        View page = tab(logIn(app, customer("2025550192")), R.string.cloud_power, R.id.fee_package_title);
        // The page shows the bag's days joined with the month_fee_bag text.
        assertEquals("30" + app.getString(R.string.month_fee_bag), ((TextView) page.findViewById(R.id.fee_package_title)).getText().toString());
        page.findViewById(R.id.meal_buy_now_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity was started after the tap and the looper run.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
