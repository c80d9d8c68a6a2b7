/*
 * Buys a fee bag for a plan of two units whose contract already runs. The confirm screen lists
 * that plan. Picking the plan prices the bag, and submitting opens the pay-method dialog. The
 * backend's order must be of type 2 and point at the running order.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.OrderPayActivity;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class FeeBagOrderTest extends OrderSteps {

    @Test
    public void buyAFeeBagForARunningPlan() throws Exception {
        JsonObject plan = plan();
        feeBags();
        ImState.User user = customer("2025550172");
        TabActivity tabs = logIn(app, user);
        // The running order's backend record is kept so that its id can be compared with the bag
        // order's hashrateid.
        JsonObject running = StandIns.backend.shop.order(runningPlan(user, plan, 2));

        PowerPackageConfirmOrderActivity confirm = orderFeeBag(tabs, user);
        ListView plans = confirm.findViewById(R.id.power_listview);
        // Nothing to submit before a bag is priced.
        assertFalse(confirm.findViewById(R.id.buy_now_btn).isEnabled());
        // Tapping the plan's row prices the bag and enables the buy button.
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        assertEquals("$90.00", text(confirm, R.id.buy_num_text));
        confirm.findViewById(R.id.buy_now_btn).performClick();
        StandIns.waitFor(() -> app.getString(R.string.continue_submit).equals(text(confirm, R.id.buy_now_btn)));
        choosePayMethod(R.id.bank_checkbox);

        OrderPayActivity pay = next(OrderPayActivity.class);
        // The title joins the bag's days, 90, with the month_fee_bag text.
        assertEquals("90" + app.getString(R.string.month_fee_bag), text(pay, R.id.buy_meal_title));
        JsonObject order = StandIns.backend.shop.order(text(pay, R.id.order_index_text));
        // Type 2 marks a fee-bag order, as opposed to the plan orders placed with type 1.
        assertEquals("2", order.get("type").getAsString());
        assertEquals(running.get("id").getAsString(), order.get("hashrateid").getAsString());
        assertEquals("630.00", order.get("ordermoney_rmb").getAsString());
    }
}
