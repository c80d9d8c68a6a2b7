package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.OrderPayActivity;
import io.quanorix.hashare.home.OrderPaySuccessActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.io.File;

import org.junit.Test;

public class BankPaymentTest extends OrderSteps {

    @Test
    public void overseasBankVoucherAndSignaturePayTheOrder() throws Exception {
        plan();
        // orderPlan ends with the pay-method dialog open, so choosePayMethod must come right after
        // it.
        orderPlan(logIn(app, customer("2025550173")));
        choosePayMethod(R.id.oversea_bank_checkbox);
        OrderPayActivity pay = next(OrderPayActivity.class);
        // One unit at the plan's totalprice of 450 reads $450.00.
        assertEquals("$450.00", text(pay, R.id.order_amount_text));

        File voucher = pickPicture(app, pay, R.id.report_pay_image_btn);
        waitForUploads(1, voucher);
        sign(pay.findViewById(R.id.spad));
        pay.findViewById(R.id.confirm_btn).performClick();
        // The confirm tap sends a second upload, so the count must reach 2 before the second
        // confirm button is tapped.
        waitForUploads(2, voucher);
        // The app takes the signature once it hears of the upload: its confirm turns off.
        StandIns.waitFor(() -> !pay.findViewById(R.id.confirm_btn).isClickable());
        pay.findViewById(R.id.confirm_submit_btn).performClick();

        OrderPaySuccessActivity success = next(OrderPaySuccessActivity.class);
        assertEquals(View.VISIBLE, success.findViewById(R.id.order_success_layout).getVisibility());
        // The order number is still read from the pay screen after the success screen has opened.
        JsonObject order = StandIns.backend.shop.order(text(pay, R.id.order_index_text));
        assertEquals("1", order.get("showstatus1").getAsString());
        // paymenttype 2 is the value recorded for the overseas-bank checkbox picked above.
        assertEquals(2, order.get("paymenttype").getAsInt());
        assertEquals("450.00", order.get("paidmoney").getAsString());
        assertTrue(StandIns.backend.uploads.names().contains(order.get("voucher").getAsString()));
        assertTrue(StandIns.backend.uploads.names().contains(order.get("sign").getAsString()));
        success.findViewById(R.id.go_order_btn).performClick();
        next(TabActivity.class);
    }
}
