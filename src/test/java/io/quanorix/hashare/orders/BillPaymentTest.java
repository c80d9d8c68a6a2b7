package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.AccountBillDetailActivity;
import io.quanorix.hashare.home.AccountBillSubmitActivity;

import java.io.File;

import org.junit.Test;

import servers.im.ImState;

public class BillPaymentTest extends OrderSteps {

    @Test
    public void payABillWithAVoucherThenSeeItsDetail() throws Exception {
        ImState.User user = customer("2025550185");
        JsonObject bill = StandIns.backend.bills.issue(user.userId, System.currentTimeMillis(), "300");
        // The page is expected to show 300 plus this trust fee of 50: ¥350.00.
        bill.addProperty("trustFee", "50");
        View page = tab(logIn(app, user), R.string.tab_bills, R.id.bill_month_text);
        TextView status = page.findViewById(R.id.account_status_txt);
        // The status text is empty until the bill has loaded, so this wait also waits for the fee
        // text.
        StandIns.waitFor(() -> app.getString(R.string.no_payed).equals(status.getText().toString()));
        assertEquals("¥350.00", ((TextView) page.findViewById(R.id.account_fee_text)).getText().toString());

        page.findViewById(R.id.send_account_fee_verify).performClick();
        AccountBillSubmitActivity submit = next(AccountBillSubmitActivity.class);
        ((EditText) submit.findViewById(R.id.fee_num_edit)).setText("350");
        File voucher = pickPicture(app, submit, R.id.report_image_btn);
        waitForUploads(1, voucher);
        submit.findViewById(R.id.account_fee_submit).performClick();
        // A submitted payment turns the bill's status to checking.
        StandIns.waitFor(() -> app.getString(R.string.checking).equals(status.getText().toString()));
        assertEquals(app.getString(R.string.fee_success), StandIns.toast());
        assertEquals("350", bill.get("payed").getAsString());

        ((ViewGroup) page.findViewById(R.id.history_bill_container)).getChildAt(0).performClick();
        AccountBillDetailActivity detail = next(AccountBillDetailActivity.class);
        ViewGroup payments = detail.findViewById(R.id.fee_info_detail_container);
        // Amounts are read only after the detail has loaded its one payment row.
        StandIns.waitFor(() -> payments.getChildCount() == 1);
        assertEquals("¥350.00", text(detail, R.id.account_fee_text));
        assertEquals("¥0.00", text(detail, R.id.fee_need_pay_text));
    }
}
