/*
 * Drives a logged-in customer through the cloud power tab, the product detail screen, order
 * confirmation and the pay method choice, then checks each screen and the order kept in
 * StandIns.backend.shop. The plan and both fee bags are seeded before logIn, so the tab has them
 * to show. Each next(...) call follows the click that comes just before it, so the checks run in
 * the order the screens appear.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.ConfirmOrderActivity;
import io.quanorix.hashare.home.OrderPayActivity;
import io.quanorix.hashare.home.PowerProductDetailActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class PlanOrderTest extends OrderSteps {

    @Test
    public void browsePlansAndFeeBagsThenOrderAPlan() throws Exception {
        JsonObject plan = plan();
        // Of the two fee bags, the tab title is expected to name the 90 one, the per-unit line to
        // read $15, and the third fee area to stay hidden.
        feeBag(90, "45", "315");
        feeBag(30, "15", "105");
        ImState.User user = customer("2025550171");
        TabActivity tabs = logIn(app, user);

        View page = tab(tabs, R.string.cloud_power, R.id.meal_amount_dollar);
        // The $450 shown here comes back below as the order's ordermoney of 450.00.
        assertEquals("$450", ((TextView) page.findViewById(R.id.meal_amount_dollar)).getText().toString());
        assertEquals("90" + app.getString(R.string.month_fee_bag), ((TextView) page.findViewById(R.id.fee_package_title)).getText().toString());
        assertEquals("$15/" + app.getString(R.string.per), ((TextView) page.findViewById(R.id.desc_text_second)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.fee_package_third_area).getVisibility());

        page.findViewById(R.id.meal_buy_now_btn).performClick();
        PowerProductDetailActivity detail = next(PowerProductDetailActivity.class);
        assertEquals("S19 cloud power", text(detail, R.id.machine_type_text));
        detail.findViewById(R.id.buy_now_btn).performClick();
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        assertEquals("10.00T", text(confirm, R.id.power_total_text));
        confirm.findViewById(R.id.sumbit_order_btn).performClick();
        // The submit label turns to continue_submit before a pay method is offered, so waiting on
        // it keeps choosePayMethod from running too early.
        StandIns.waitFor(() -> app.getString(R.string.continue_submit).equals(text(confirm, R.id.sumbit_order_btn)));
        choosePayMethod(R.id.bank_checkbox);

        OrderPayActivity pay = next(OrderPayActivity.class);
        // The order number on the pay screen is the key for reading the order back; showstatus1 is
        // 0 here, 1 after payment in UsdtPaymentTest and 4 after a cancel in TrackOrdersTest.
        JsonObject order = StandIns.backend.shop.order(text(pay, R.id.order_index_text));
        assertEquals("0", order.get("showstatus1").getAsString());
        assertEquals("450.00", order.get("ordermoney").getAsString());
        assertEquals("Stand-in Bank", text(pay, R.id.bank_name_text));
        // One order leaves the plan's number at 99, while three orders in UnpaidLimitTest leave
        // 97, so each one-unit order takes one.
        assertEquals(99, plan.get("number").getAsInt());
    }
}
