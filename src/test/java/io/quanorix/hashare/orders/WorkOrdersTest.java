/*
 * Files a work order through the screens, opens it, adds a reply and ends it. Filing starts with
 * an empty submit that must be refused, then a category choice and one uploaded picture. Each step
 * is checked both in the app and in StandIns.backend.workOrders. The list fragment is taken before
 * the sheet is made and is reused to see it appear.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.SheetAllFragment;
import io.quanorix.hashare.home.CreateWorkSheetActivity;
import io.quanorix.hashare.home.MyWorkSheetActivity;
import io.quanorix.hashare.home.WorkSheetDetailActivity;

import java.io.File;

import org.junit.Test;

public class WorkOrdersTest extends OrderSteps {

    @Test
    public void fileAWorkOrderReplyAndEndIt() throws Exception {
        tab(logIn(app, customer("2025550186")), R.string.tab_me, R.id.tv_user_name)
                .findViewById(R.id.work_sheet_party).performClick();
        MyWorkSheetActivity sheets = next(MyWorkSheetActivity.class);
        ListView all = list(sheets, SheetAllFragment.class);

        sheets.findViewById(R.id.create_work_sheet).performClick();
        CreateWorkSheetActivity create = next(CreateWorkSheetActivity.class);
        // An empty submit comes first; idling the main looper runs what the click queued, and the
        // screen must still be open afterwards.
        create.findViewById(R.id.new_sheet_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("nothing to file", create.isFinishing());
        ((EditText) create.findViewById(R.id.feedback_edittext)).setText("Two machines went offline");
        GridView classify = create.findViewById(R.id.work_sheet_status_gridview);
        // Grid position 1 is expected to be stored as classify "2", as checked below.
        classify.performItemClick(null, 1, 1);
        File photo = pickPicture(app, create, R.id.report_image_btn);
        // Submit waits for the upload so the sheet carries the picture, and the detail screen
        // later shows exactly one.
        waitForUploads(1, photo);
        create.findViewById(R.id.new_sheet_submit).performClick();
        // The screen finishes only after a successful submit, so the create_success toast is read
        // after this wait.
        StandIns.waitFor(create::isFinishing);
        assertEquals(app.getString(R.string.create_success), StandIns.toast());
        StandIns.waitFor(() -> all.getAdapter().getCount() == 1);
        // The number shown in the row is the key into StandIns.backend.workOrders.
        String number = item(all, 0, R.id.work_sheet_num);
        JsonObject order = StandIns.backend.workOrders.find(number);
        assertEquals("2", order.get("classify").getAsString());
        assertEquals(app.getString(R.string.work_sheet_processing), item(all, 0, R.id.work_sheet_status));

        all.performItemClick(null, 0, 0);
        WorkSheetDetailActivity detail = next(WorkSheetDetailActivity.class);
        // endsWith allows other text before the description on the same view.
        StandIns.waitFor(() -> text(detail, R.id.question_desc_txt).endsWith("Two machines went offline"));
        assertEquals(1, ((GridView) detail.findViewById(R.id.desc_gridview)).getAdapter().getCount());
        ((EditText) detail.findViewById(R.id.feedback_edittext)).setText("Still offline after a restart");
        detail.findViewById(R.id.feedback_submit).performClick();
        RecyclerView thread = detail.findViewById(R.id.detail_recycleview);
        // One item in the thread means the reply was accepted before the sheet is ended.
        StandIns.waitFor(() -> thread.getAdapter().getItemCount() == 1);
        detail.findViewById(R.id.sheet_end_btn).performClick();
        StandIns.waitFor(detail::isFinishing);
        // This reads the JsonObject fetched before the reply, and expects processStatus 2 there
        // once the sheet is ended.
        assertEquals("2", order.get("processStatus").getAsString());
    }
}
