/*
 * Creates a work order and a staff reply through backend calls, then opens the thread in the app
 * as the customer to check that the reply shows the staff member's nickname. Both users come from
 * customer(), and the second becomes staff only because its roleid is set to 2 before it replies.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.SheetAllFragment;
import io.quanorix.hashare.home.MyWorkSheetActivity;
import io.quanorix.hashare.home.WorkSheetDetailActivity;

import org.junit.Test;

import servers.im.ImState;

public class WorkOrderReplyNameTest extends OrderSteps {

    @Test
    public void aReplyFromMaintenanceStaffShowsTheirName() throws Exception {
        ImState.User customer = customer("2025550194");
        // Filing through a direct call means the app's list already holds one sheet when it first
        // opens.
        call(customer, "/kggl/app/saveWorkorder", "content:'Fan is noisy',picsrc:'',workorder_type:'3',workorder_status:'0'");
        ImState.User staff = customer("2025550195");
        // The role must be set before saveWorkorderDetail, since the reply is made under that
        // account.
        StandIns.backend.accounts.account(staff.userId).roleid = 2;
        // The work order number is read back from the list call, and the reply below names it as
        // workorderid.
        String number = call(customer, "/kggl/app/listWorkorder", "workorder_status:'all',page:'1',size:'10'")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("workSheetIndex").getAsString();
        call(staff, "/kggl/app/saveWorkorderDetail", "workorderid:'" + number + "',content:'Replaced the fan',picsrc:''");

        tab(logIn(app, customer), R.string.tab_me, R.id.tv_user_name)
                .findViewById(R.id.work_sheet_party).performClick();
        MyWorkSheetActivity sheets = next(MyWorkSheetActivity.class);
        ListView all = list(sheets, SheetAllFragment.class);
        StandIns.waitFor(() -> all.getAdapter().getCount() == 1);
        all.performItemClick(null, 0, 0);
        WorkSheetDetailActivity detail = next(WorkSheetDetailActivity.class);
        RecyclerView thread = detail.findViewById(R.id.detail_recycleview);
        // The thread loads on its own, so the single reply must be there before its row is looked
        // up.
        StandIns.waitFor(() -> thread.getAdapter().getItemCount() == 1);

        // Idling the main looper lets the RecyclerView lay out its row; before layout,
        // findViewHolderForAdapterPosition(0) can return null.
        shadowOf(Looper.getMainLooper()).idle();
        TextView sender = thread.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.src_name);
        assertEquals(staff.nickName, sender.getText().toString());
    }
}
