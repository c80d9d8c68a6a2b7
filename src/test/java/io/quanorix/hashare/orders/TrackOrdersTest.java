/*
 * Seeds a plan, a fee bag and three orders for one customer straight through the backend, then
 * checks that my orders splits them into a plan list and a fee-bag list. It then cancels the
 * unpaid plan order and checks both the list row and the stored order. All orders exist before
 * MyOrderActivity starts, so its first load sees them.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.PowerMealFragment;
import io.quanorix.hashare.contact.PowerPackageFeeFragment;
import io.quanorix.hashare.home.CloudPowerOrderDetailActivity;
import io.quanorix.hashare.home.MyOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class TrackOrdersTest extends OrderSteps {

    @Test
    public void myOrdersShowPlanAndFeeBagOrdersAndCancelAnUnpaidOne() throws Exception {
        JsonObject plan = plan();
        JsonObject bag = feeBag(30, "15", "105");
        ImState.User user = customer("2025550176");
        logIn(app, user);
        // runningPlan gives a paid plan order, and the fee bag order below names that order's id
        // as its hashrateid.
        String running = runningPlan(user, plan, 1);
        // Amount 2 at the $450 plan price gives 900.00, and 6300.00 CNY is the same sum at 7 CNY
        // per dollar.
        String unpaid = placeOrder(user, "submitOrder", "type:'1',amount:'2',gid:'" + plan.get("id")
                + "',ordermoney:'900.00',ordermoney_rmb:'6300.00'");
        placeOrder(user, "submitOrder", "type:'2',amount:'1',gid:'" + bag.get("id") + "',hashrateid:'"
                + StandIns.backend.shop.order(running).get("id") + "',ordermoney:'15.00',ordermoney_rmb:'105.00'");

        MyOrderActivity.start(app);
        MyOrderActivity orders = next(MyOrderActivity.class);
        ListView plans = list(orders, PowerMealFragment.class);
        ListView bags = list(orders, PowerPackageFeeFragment.class);
        // The two fragments load apart, so the wait covers both counts before any row is read.
        StandIns.waitFor(() -> plans.getAdapter().getCount() == 2 && bags.getAdapter().getCount() == 1);
        // Row 0 is expected to be the unpaid order, which the detail screen confirms below by its
        // number, and row 1 the running one.
        assertEquals(app.getString(R.string.no_pay), item(plans, 0, R.id.buy_meal_status));
        assertEquals(app.getString(R.string.payed), item(plans, 1, R.id.buy_meal_status));
        assertEquals("30-day fee bag", item(bags, 0, R.id.buy_meal_title));

        plans.performItemClick(null, 0, 0);
        CloudPowerOrderDetailActivity detail = next(CloudPowerOrderDetailActivity.class);
        assertEquals(unpaid, text(detail, R.id.order_code_text));
        // The cancel click comes after waitForWalletService, the same order of steps
        // UsdtOrderAmountTest keeps before its pay click.
        waitForWalletService();
        detail.findViewById(R.id.cloud_power_cancel_btn).performClick();
        // Cancelling asks for confirmation in a dialog, and ShadowDialog.getLatestDialog returns
        // the one shown most recently.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        StandIns.waitFor(() -> app.getString(R.string.canceled).equals(item(plans, 0, R.id.buy_meal_status)));
        // A cancelled order stores showstatus1 4, and the plan's number stays at 99 after the
        // cancel.
        assertEquals("4", StandIns.backend.shop.order(unpaid).get("showstatus1").getAsString());
        assertEquals(99, plan.get("number").getAsInt());
    }
}
