/*
 * Places three unpaid one-unit plan orders straight through the backend, then tries a fourth
 * through the screens. It expects the prepay_order_limit_warn toast, an unchanged submit label and
 * no change to the plan's number.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.ConfirmOrderActivity;
import io.quanorix.hashare.home.PowerProductDetailActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class UnpaidLimitTest extends OrderSteps {

    @Test
    public void aFourthUnpaidOrderIsRefusedWithTheLimitWarning() throws Exception {
        JsonObject plan = plan();
        ImState.User user = customer("2025550189");
        TabActivity tabs = logIn(app, user);
        // These three orders fill the limit, so only the fourth, made through the screens, is
        // refused.
        for (int i = 0; i < 3; i++) {
            placeOrder(user, "submitOrder", "type:'1',amount:'1',gid:'" + plan.get("id") + "',ordermoney:'450.00',ordermoney_rmb:'3150.00'");
        }

        tab(tabs, R.string.cloud_power, R.id.meal_amount_dollar).findViewById(R.id.meal_buy_now_btn).performClick();
        next(PowerProductDetailActivity.class).findViewById(R.id.buy_now_btn).performClick();
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        confirm.findViewById(R.id.sumbit_order_btn).performClick();
        StandIns.waitFor(() -> app.getString(R.string.prepay_order_limit_warn).equals(StandIns.toast()));
        // In PlanOrderTest the label turns to continue_submit; here it keeps submit_order, so no
        // pay step opens.
        assertEquals(app.getString(R.string.submit_order), text(confirm, R.id.sumbit_order_btn));
        // Three orders take three from the plan's number, and the refused fourth takes none.
        assertEquals(97, plan.get("number").getAsInt());
    }
}
