package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;

import org.junit.Test;

import servers.im.ImState;

public class WorkOrderRecycledTimeTest extends OrderSteps {

    @Test
    public void theFirstReplyShowsItsTimeAfterScrollingUpALongThread() throws Exception {
        ImState.User customer = customer("2025550197");
        String number = workOrder(customer);
        for (int i = 0; i < 40; i++) {
            call(customer, "/kggl/app/saveWorkorderDetail", "workorderid:'" + number + "',content:'Note " + i + "',picsrc:''");
        }

        RecyclerView thread = openWorkOrder(app, customer);
        StandIns.waitFor(() -> thread.getAdapter().getItemCount() == 40);
        shadowOf(Looper.getMainLooper()).idle();
        while (thread.canScrollVertically(-1)) {
            thread.scrollBy(0, -100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, thread.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedback_time).getVisibility());
    }
}
