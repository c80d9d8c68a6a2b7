package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.SheetAllFragment;
import io.quanorix.hashare.home.MyWorkSheetActivity;
import io.quanorix.hashare.home.WorkSheetDetailActivity;

import org.junit.Test;

import servers.im.ImState;

public class WorkOrderRecycledTimeTest extends OrderSteps {

    @Test
    public void theFirstReplyShowsItsTimeAfterScrollingUpALongThread() throws Exception {
        ImState.User customer = customer("2025550197");
        call(customer, "/kggl/app/saveWorkorder", "content:'Fan is noisy',picsrc:'',workorder_type:'3',workorder_status:'0'");
        String number = call(customer, "/kggl/app/listWorkorder", "workorder_status:'all',page:'1',size:'10'")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("workSheetIndex").getAsString();
        for (int i = 0; i < 40; i++) {
            call(customer, "/kggl/app/saveWorkorderDetail", "workorderid:'" + number + "',content:'Note " + i + "',picsrc:''");
        }

        tab(logIn(app, customer), R.string.tab_me, R.id.tv_user_name)
                .findViewById(R.id.work_sheet_party).performClick();
        MyWorkSheetActivity sheets = next(MyWorkSheetActivity.class);
        ListView all = list(sheets, SheetAllFragment.class);
        StandIns.waitFor(() -> all.getAdapter().getCount() == 1);
        all.performItemClick(null, 0, 0);
        RecyclerView thread = next(WorkSheetDetailActivity.class).findViewById(R.id.detail_recycleview);
        StandIns.waitFor(() -> thread.getAdapter().getItemCount() == 40);
        shadowOf(Looper.getMainLooper()).idle();
        while (thread.canScrollVertically(-1)) {
            thread.scrollBy(0, -100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, thread.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedback_time).getVisibility());
    }
}
