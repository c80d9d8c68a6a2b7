package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class FeeBagUncachedTest extends OrderSteps {

    /** An id of 15 digits (its leading zero dropped) is no AES key: the app caches no goods. */
    @Override
    public void setDeviceId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d1f0c3a9b7e4f21");
    }

    @Test
    public void aFeeBagIsPricedWithNoCachedBagList() throws Exception {
        JsonObject plan = plan();
        feeBags();
        ImState.User user = customer("2025550231");
        TabActivity tabs = logIn(app, user);
        runningPlanEnding(user, plan, 455);

        tab(tabs, R.string.cloud_power, R.id.desc_text_third).findViewById(R.id.buy_now_btn_second).performClick();
        PowerPackageConfirmOrderActivity confirm = next(PowerPackageConfirmOrderActivity.class);
        ListView plans = confirm.findViewById(R.id.power_listview);
        StandIns.waitFor(() -> plans.getAdapter().getCount() == 1);
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);

        // The 90-day bag at $45, for 45.5 of its days, as with the list cached.
        assertEquals("$22.75", text(confirm, R.id.buy_num_text));
    }
}
