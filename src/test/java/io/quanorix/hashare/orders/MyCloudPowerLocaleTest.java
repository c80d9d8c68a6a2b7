package io.quanorix.hashare.orders;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MyCloudPowerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

/** A device set to German, which writes numbers with a decimal comma. */
@Config(qualifiers = "de-rDE")
public class MyCloudPowerLocaleTest extends OrderSteps {

    @Test
    public void aDeviceWithADecimalCommaOpensTheFeeRenewal() throws Exception {
        JsonObject plan = plan();
        feeBags();
        ImState.User user = customer("2025550243");
        View me = tab(logIn(app, user), R.string.tab_me, R.id.tv_user_name);
        runningPlan(user, plan, 1);

        me.findViewById(R.id.cloud_power_party).performClick();
        ListView list = next(MyCloudPowerActivity.class).findViewById(R.id.list_view);
        StandIns.waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.continue_fee_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
