/*
 * A customer files a work order through the backend, and a second account with role 2 handles it
 * in the app. That account sees the work order in its sheet list and opens it. It sends feedback,
 * which records it as handler, and then finishes the order, which sets processStatus to 1.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.SheetAllFragment;
import io.quanorix.hashare.home.MyWorkSheetActivity;
import io.quanorix.hashare.home.WorkSheetDetailActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class MaintenanceWorkOrdersTest extends OrderSteps {

    @Test
    public void maintenanceStaffSeeOpenWorkOrdersAndHandleOne() throws Exception {
        ImState.User customer = customer("2025550187");
        // Status 0 makes the work order an open one that is still to be handled.
        call(customer, "/kggl/app/saveWorkorder", "content:'Fan is noisy',picsrc:'',workorder_type:'3',workorder_status:'0'");
        ImState.User staff = customer("2025550188");
        // The role is changed before logging in, so the account the app loads already has it.
        StandIns.backend.accounts.account(staff.userId).roleid = 2;
        TabActivity tabs = logIn(app, staff);

        // The tab's page is hosted by the work-sheet activity, so its view's context gives that
        // activity.
        MyWorkSheetActivity sheets = (MyWorkSheetActivity) StandIns.page(tabs, R.string.work_sheet_title)
                .findViewById(R.id.work_sheet_viewpager).getContext();
        ListView all = list(sheets, SheetAllFragment.class);
        StandIns.waitFor(() -> all.getAdapter().getCount() == 1);
        assertEquals(customer.nickName, item(all, 0, R.id.releaser_text));

        all.performItemClick(null, 0, 0);
        WorkSheetDetailActivity detail = next(WorkSheetDetailActivity.class);
        assertEquals(app.getString(R.string.work_sheet_finish), text(detail, R.id.sheet_end_btn));
        ((EditText) detail.findViewById(R.id.feedback_edittext)).setText("Replaced the fan");
        detail.findViewById(R.id.feedback_submit).performClick();
        // The number shown in the row finds the same work order on the backend.
        JsonObject order = StandIns.backend.workOrders.find(item(all, 0, R.id.work_sheet_num));
        // Submitting feedback sets the handler to the staff member's nickname, and only then is
        // the finish button tapped.
        StandIns.waitFor(() -> staff.nickName.equals(order.get("handler").getAsString()));
        detail.findViewById(R.id.sheet_end_btn).performClick();
        StandIns.waitFor(detail::isFinishing);
        assertEquals("1", order.get("processStatus").getAsString());
    }
}
