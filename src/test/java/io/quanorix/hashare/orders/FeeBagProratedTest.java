package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class FeeBagProratedTest extends OrderSteps {

    @Test
    public void aFeeBagForPartOfItsCycleCostsItsShareToTheCent() throws Exception {
        JsonObject plan = plan();
        feeBags();
        ImState.User user = customer("2025550196");
        TabActivity tabs = logIn(app, user);
        // The plan's power fee runs out in 10 days and its contract 45.5 days later.
        runningPlanEnding(user, plan, 455);

        PowerPackageConfirmOrderActivity confirm = orderFeeBag(tabs, user);
        ListView plans = confirm.findViewById(R.id.power_listview);
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);

        // The 90-day bag at $45, for 45.5 of its days: 45 × 45.5 ÷ 90.
        assertEquals("$22.75", text(confirm, R.id.buy_num_text));
    }
}
