package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;

import org.junit.Test;

import servers.im.ImState;

public class WorkOrderReplyNameTest extends OrderSteps {

    @Test
    public void aReplyFromMaintenanceStaffShowsTheirName() throws Exception {
        ImState.User customer = customer("2025550194");
        ImState.User staff = customer("2025550195");
        StandIns.backend.accounts.account(staff.userId).roleid = 2;
        String number = workOrder(customer);
        call(staff, "/kggl/app/saveWorkorderDetail", "workorderid:'" + number + "',content:'Replaced the fan',picsrc:''");

        RecyclerView thread = openWorkOrder(app, customer);
        StandIns.waitFor(() -> thread.getAdapter().getItemCount() == 1);

        shadowOf(Looper.getMainLooper()).idle();
        TextView sender = thread.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.src_name);
        assertEquals(staff.nickName, sender.getText().toString());
    }
}
