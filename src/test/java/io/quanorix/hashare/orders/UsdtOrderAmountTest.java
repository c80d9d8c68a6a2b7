/*
 * Seeds a plan priced in whole units, 443 dollars and 3100 CNY, and places an unpaid order for it.
 * The order is then opened from my orders and paid in USDT, to check the amount the USDT screen
 * asks for. The plan goes straight into StandIns.backend.shop.plans, so its prices differ from
 * those of plan().
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.PowerMealFragment;
import io.quanorix.hashare.home.CloudPowerOrderDetailActivity;
import io.quanorix.hashare.home.MyOrderActivity;
import io.quanorix.hashare.home.UsdtOrderPayActivity;

import org.junit.Test;

import servers.im.ImState;

public class UsdtOrderAmountTest extends OrderSteps {

    @Test
    public void unpaidOrderInWholeYuanAsksItsUsdtToTheCent() throws Exception {
        // The prices are strings with no decimals while number is an int; ordermoney below is
        // likewise '443' and not '443.00', which is the case under test.
        JsonObject plan = StandIns.backend.shop.add(StandIns.backend.shop.plans, json("{name_zh:'S9 云算力',"
                + "name_en:'S9 cloud power',coin:'btc',hashrate:'5',cycle:'360',powercycle:'30',"
                + "hashrateprice:'400',hashrateprice_rmb:'2800',powerfee:'0.5',powerfee_rmb:'3.5',"
                + "totalprice:'443',totalprice_rmb:'3100',dailyearn:'0.0002',number:100,image:'s9.png'}"));
        ImState.User user = customer("2025550193");
        logIn(app, user);
        placeOrder(user, "submitOrder", "type:'1',amount:'1',gid:'" + plan.get("id")
                + "',ordermoney:'443',ordermoney_rmb:'3100'");

        MyOrderActivity.start(app);
        MyOrderActivity orders = next(MyOrderActivity.class);
        ListView plans = list(orders, PowerMealFragment.class);
        // The list loads on its own, so the single row must be there before it is clicked.
        StandIns.waitFor(() -> plans.getAdapter().getCount() == 1);
        plans.performItemClick(null, 0, 0);
        CloudPowerOrderDetailActivity detail = next(CloudPowerOrderDetailActivity.class);
        waitForWalletService();
        detail.findViewById(R.id.cloud_power_pay_btn).performClick();
        // Index 0 leads to UsdtOrderPayActivity here and in UsdtPaymentTest, while
        // R.id.bank_checkbox leads to OrderPayActivity in PlanOrderTest.
        choosePayMethod(0);

        // 3100 CNY at 7.00 CNY per USDT.
        UsdtOrderPayActivity pay = next(UsdtOrderPayActivity.class);
        // The amount comes from the CNY price and not the dollar one: 3100 / 7.00 = 442.857…,
        // rounded to two places as 442.86, whereas 443 dollars would read 443.00.
        assertEquals("442.86 USDT", text(pay, R.id.order_amount_text));
    }
}
