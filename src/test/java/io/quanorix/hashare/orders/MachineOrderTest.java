/*
 * A buyer orders a machine that another customer has on sale, going from the miners tab through
 * its detail, confirm and bank pay-method screens. The test then checks the backend's order for
 * its seller and price, and the machine's stock.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MinerConfirmOrderActivity;
import io.quanorix.hashare.home.MinerProductDetailActivity;
import io.quanorix.hashare.home.OrderPayActivity;

import org.junit.Test;

import servers.im.ImState;

public class MachineOrderTest extends OrderSteps {

    @Test
    public void buyAMachineFromTheMinersTab() throws Exception {
        ImState.User seller = customer("2025550178");
        JsonObject machine = machine(seller);
        ImState.User buyer = customer("2025550179");
        // A filledView of 0 skips the wait for text, so the wait on the next line is on the
        // machine rows instead.
        ViewGroup machines = tab(logIn(app, buyer), R.string.tab_miners, 0).findViewById(R.id.miner_sell_container);
        StandIns.waitFor(() -> machines.getChildCount() == 1);

        machines.getChildAt(0).performClick();
        MinerProductDetailActivity detail = next(MinerProductDetailActivity.class);
        assertEquals("Antminer S19", text(detail, R.id.miner_name));
        detail.findViewById(R.id.buy_now_btn).performClick();
        MinerConfirmOrderActivity confirm = next(MinerConfirmOrderActivity.class);
        confirm.findViewById(R.id.sumbit_order_btn).performClick();
        // The submit button's text changes to continue_submit once the order is placed and the
        // pay-method dialog is up.
        StandIns.waitFor(() -> app.getString(R.string.continue_submit).equals(text(confirm, R.id.sumbit_order_btn)));
        choosePayMethod(R.id.bank_checkbox);

        OrderPayActivity pay = next(OrderPayActivity.class);
        assertEquals("Stand-in Bank", text(pay, R.id.bank_name_text));
        JsonObject order = StandIns.backend.shop.order(text(pay, R.id.order_index_text));
        assertEquals(String.valueOf(seller.userId), order.get("fromuserid").getAsString());
        // One machine at minerprice 1200 gives an ordermoney of 1200.00.
        assertEquals("1200.00", order.get("ordermoney").getAsString());
        // machine() starts with 5 in stock, and this one-unit order leaves 4.
        assertEquals(4, machine.get("number").getAsInt());
    }
}
