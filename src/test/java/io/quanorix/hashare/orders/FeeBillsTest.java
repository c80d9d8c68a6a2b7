/*
 * Lists a customer's bills on the bills tab, first by status and then by month. Three bills are
 * issued: an unpaid 300 now, an unpaid 200 from 400 days ago, and a 250 from 30 days ago marked
 * paid. The status popup narrows the list to the paid bill and then back to all three. Dragging
 * the month dialog's year wheel and confirming leaves only the 200 bill.
 */
package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class FeeBillsTest extends OrderSteps {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void billsListByMonthAndStatus() throws Exception {
        ImState.User user = customer("2025550184");
        long now = System.currentTimeMillis();
        StandIns.backend.bills.issue(user.userId, now, "300");
        StandIns.backend.bills.issue(user.userId, now - 400 * DAY, "200");
        JsonObject paid = StandIns.backend.bills.issue(user.userId, now - 30 * DAY, "250");
        // Status 2 with payed equal to the amount makes this bill count as paid.
        paid.addProperty("status", 2);
        paid.addProperty("payed", "250");
        View page = tab(logIn(app, user), R.string.tab_bills, R.id.bill_month_text);
        ViewGroup bills = page.findViewById(R.id.history_bill_container);
        StandIns.waitFor(() -> bills.getChildCount() == 3);
        assertEquals(app.getString(R.string.no_payed), ((TextView) page.findViewById(R.id.account_status_txt)).getText().toString());
        // The debt adds up the two unpaid bills only: 300 + 200 = ¥500.00. The paid 250 is left
        // out.
        assertEquals("¥500.00", ((TextView) page.findViewById(R.id.debt_num)).getText().toString());

        page.findViewById(R.id.account_fee_select).performClick();
        // The status filter is a popup window, so its options are found in the application's
        // latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bill_payed).performClick();
        StandIns.waitFor(() -> bills.getChildCount() == 1);
        assertEquals(app.getString(R.string.have_payed), cellText(bills, R.id.transaction_status_text));

        page.findViewById(R.id.account_fee_select).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bill_all).performClick();
        StandIns.waitFor(() -> bills.getChildCount() == 3);
        page.findViewById(R.id.bill_month_text).performClick();
        // The month picker is a dialog, so its wheels are found in the latest dialog's window.
        View dates = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        drag(dates.findViewById(R.id.wheel_year));
        dates.findViewById(R.id.btn_pos).performClick();
        StandIns.waitFor(() -> bills.getChildCount() == 1);
        assertEquals("¥200.00", cellText(bills, R.id.transaction_amount_text));
    }

    /** Drags the wheel down by one item: it settles on the one before. */
    private static void drag(View wheel) {
        // All three events share one down time, with later event times, so the wheel sees them as
        // one gesture.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves 40 px down, and the up event is sent at the same spot.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + 40, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + 40, 0));
        // Running the main looper lets the wheel settle before the dialog's confirm reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the first row only, so callers first wait for the row count they expect.
     */
    private static String cellText(ViewGroup cells, int id) {
        return ((TextView) cells.getChildAt(0).findViewById(id)).getText().toString();
    }
}
