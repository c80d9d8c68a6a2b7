/*
 * Shows one customer's machine orders on both sides, bought and sold, and cancels the one bought.
 * Both orders are placed straight on the backend after the screen has been tapped open. The two
 * list pages then load one order each. Cancelling the purchase sets its status and returns the
 * stock to the seller's machine.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.BuyOrderMealFragment;
import io.quanorix.hashare.contact.SellOrderMealFragment;
import io.quanorix.hashare.home.BuyOrderDetailActivity;
import io.quanorix.hashare.home.MyMinerOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class MachineOrdersTest extends OrderSteps {

    @Test
    public void myOrdersListMachinesBoughtAndSoldAndCancelAPurchase() throws Exception {
        ImState.User me = customer("2025550180");
        ImState.User other = customer("2025550181");
        JsonObject mine = machine(me);
        JsonObject theirs = machine(other);
        // The me tab's filledView is the user name, so the tap happens once the page has loaded.
        tab(logIn(app, me), R.string.tab_me, R.id.tv_user_name).findViewById(R.id.order_party).performClick();
        // The other customer buys 2 of my machines: 2 × 1200 = 2400.00 and 2 × 8400 = 16800.00.
        String sold = placeOrder(other, "submitOrder_2", "amount:'2',gid:'" + mine.get("id") + "',ordermoney:'2400.00',ordermoney_rmb:'16800.00'");
        String bought = placeOrder(me, "submitOrder_2", "amount:'1',gid:'" + theirs.get("id") + "',ordermoney:'1200.00',ordermoney_rmb:'8400.00'");

        MyMinerOrderActivity orders = next(MyMinerOrderActivity.class);
        ListView buys = list(orders, BuyOrderMealFragment.class);
        ListView sales = list(orders, SellOrderMealFragment.class);
        StandIns.waitFor(() -> buys.getAdapter().getCount() == 1 && sales.getAdapter().getCount() == 1);
        assertEquals(app.getString(R.string.order_index) + sold, item(sales, 0, R.id.sell_miner_order_index));
        assertEquals(app.getString(R.string.sell_num) + 2, item(sales, 0, R.id.sell_miner_num));
        assertEquals(app.getString(R.string.no_pay), item(buys, 0, R.id.buy_meal_status));

        // The list's click handler gets a null row view, so it has to work from the position.
        buys.performItemClick(null, 0, 0);
        BuyOrderDetailActivity detail = next(BuyOrderDetailActivity.class);
        assertEquals(app.getString(R.string.no_pay), text(detail, R.id.order_status_text));
        // The detail screen loads payment accounts through the wallet service, which drops a
        // cancel sent while that load is busy.
        waitForWalletService();
        detail.findViewById(R.id.cloud_power_cancel_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The detail screen closes itself once the cancel has been answered.
        StandIns.waitFor(detail::isFinishing);
        // Status 4 marks a cancelled order, and the unit bought is back, bringing the stock to 5.
        assertEquals("4", StandIns.backend.shop.order(bought).get("showstatus1").getAsString());
        assertEquals(5, theirs.get("number").getAsInt());
    }
}
