/*
 * Lists a customer's cloud-power plans on the me tab, filters them by status, and renews one
 * running plan's power fee. One plan of one unit has been reviewed and runs. Another of two units
 * is still unreviewed. The renew button opens a dialog whose bank option leads to the fee-bag
 * order screen.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MyCloudPowerActivity;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class MyCloudPowerTest extends OrderSteps {

    @Test
    public void myCloudPowerListsPlansByStatusAndRenewsTheFee() throws Exception {
        JsonObject plan = plan();
        feeBags();
        ImState.User user = customer("2025550175");
        View me = tab(logIn(app, user), R.string.tab_me, R.id.tv_user_name);
        // This order is reviewed, so its contract runs and it is the only row once filtered to
        // validating.
        String running = runningPlan(user, plan, 1);
        // This order of two units is never reviewed: row 0 shows it as pre_validate, with 2 × 10
        // reading 20T.
        placeOrder(user, "submitOrder", "type:'1',amount:'2',gid:'" + plan.get("id") + "',ordermoney:'900.00',ordermoney_rmb:'6300.00'");

        me.findViewById(R.id.cloud_power_party).performClick();
        MyCloudPowerActivity mine = next(MyCloudPowerActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        StandIns.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(app.getString(R.string.pre_validate), item(list, 0, R.id.order_status));
        assertEquals("20T", item(list, 0, R.id.total_power_text));
        mine.findViewById(R.id.power_type_select).performClick();
        // The plan-status filter is a popup window, found as the application's latest.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cloud_power_valiating).performClick();
        StandIns.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(running, item(list, 0, R.id.order_index));
        assertEquals(app.getString(R.string.validating), item(list, 0, R.id.order_status));

        // A fresh row is built, and its renew button is tapped.
        list.getAdapter().getView(0, null, list).findViewById(R.id.continue_fee_btn).performClick();
        View bags = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        bags.findViewById(R.id.bank_checkbox).performClick();
        bags.findViewById(R.id.confirm_pay_btn).performClick();
        // Running the looper lets the dialog's confirm start the fee-bag screen before next looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        PowerPackageConfirmOrderActivity renew = next(PowerPackageConfirmOrderActivity.class);
        // The price loads later: $45.00 is the 90-day bag for the one running unit.
        StandIns.waitFor(() -> "$45.00".equals(text(renew, R.id.buy_num_text)));
        assertEquals("90-day fee bag", text(renew, R.id.contract_name_text));
    }
}
