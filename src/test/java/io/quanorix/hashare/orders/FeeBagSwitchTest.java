package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class FeeBagSwitchTest extends OrderSteps {

    @Test
    public void anotherPlanAfterTheSwitchToTheShorterBagTakesNoEarlierPrice() throws Exception {
        JsonObject plan = plan();
        feeBag(30, "15", "105");
        feeBag(90, "45", "315");
        ImState.User user = customer("2025550238");
        TabActivity tabs = logIn(app, user);
        // Listed newest first: a plan needing 330 days of fee, then one needing 20, which the
        // 30-day bag covers.
        runningPlanEnding(user, plan, 200);
        runningPlan(user, plan, 2);

        View page = tab(tabs, R.string.cloud_power, R.id.desc_text_second);
        waitForGoodsCache(user);
        page.findViewById(R.id.buy_now_btn_second).performClick();
        PowerPackageConfirmOrderActivity confirm = next(PowerPackageConfirmOrderActivity.class);
        ListView plans = confirm.findViewById(R.id.power_listview);
        StandIns.waitFor(() -> plans.getAdapter().getCount() == 2);
        plans.performItemClick(plans.getAdapter().getView(1, null, plans), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("$10.00", text(confirm, R.id.buy_num_text));

        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        assertFalse(confirm.findViewById(R.id.buy_now_btn).isEnabled());
    }
}
