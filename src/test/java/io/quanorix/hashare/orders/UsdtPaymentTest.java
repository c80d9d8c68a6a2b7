/*
 * Orders a plan, pays for it in USDT with an uploaded screenshot, and checks that the order in
 * StandIns.backend.shop is marked paid and keeps that screenshot as its voucher.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.OrderPaySuccessActivity;
import io.quanorix.hashare.home.UsdtOrderPayActivity;

import java.io.File;

import org.junit.Test;

public class UsdtPaymentTest extends OrderSteps {

    @Test
    public void usdtScreenshotPaysTheOrder() throws Exception {
        plan();
        orderPlan(logIn(app, customer("2025550174")));
        choosePayMethod(0);
        UsdtOrderPayActivity pay = next(UsdtOrderPayActivity.class);
        // 450.00 is the same amount as the $450 plan price seen in PlanOrderTest.
        assertEquals("450.00 USDT", text(pay, R.id.order_amount_text));
        assertEquals("TStandInUsdtAddress000000000000001", text(pay, R.id.usdt_pay_address));

        File voucher = pickPicture(app, pay, R.id.report_usdt_pic_btn);
        // The upload must finish before confirming, since the voucher the order stores is looked
        // up below among StandIns.backend.uploads names.
        waitForUploads(1, voucher);
        pay.findViewById(R.id.confirm_submit_btn).performClick();

        next(OrderPaySuccessActivity.class);
        JsonObject order = StandIns.backend.shop.order(text(pay, R.id.order_index_text));
        // The USDT path is expected to record showstatus1 1 and paymenttype 3, with paidmoney
        // equal to the full 450.00.
        assertEquals("1", order.get("showstatus1").getAsString());
        assertEquals(3, order.get("paymenttype").getAsInt());
        assertEquals("450.00", order.get("paidmoney").getAsString());
        assertTrue(StandIns.backend.uploads.names().contains(order.get("voucher").getAsString()));
    }
}
