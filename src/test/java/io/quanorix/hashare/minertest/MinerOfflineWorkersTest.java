/*
 * Checks the list of offline workers across all of alice's coins and how it pages. With rig-2,
 * rig-3 and twenty added spares offline there are 22 rows. The first page holds 20, and a pull up
 * at the list's end fetches the remaining two.
 */
package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerOfflineWorkersListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MinerOfflineWorkersTest extends LoggedIn {

    @Test
    public void listsTheOfflineWorkersOfEveryCoinPageByPage() throws Exception {
        MinerRigs.rig3.status = "offline";
        for (int i = 1; i <= 20; i++) {
            StandIns.backend.miners.addWorker("alice", "spare-" + i, "eth", "lorraro", MinerRigs.ETH_ADDRESS).status = "offline";
        }
        MinerOfflineWorkersListActivity screen = Robolectric.buildActivity(MinerOfflineWorkersListActivity.class,
                new Intent(app, MinerOfflineWorkersListActivity.class)).setup().get();
        // The first page stops at 20 of the 22 offline workers.
        ListView workers = MinerRigs.loaded(screen, R.id.worker_listview, 20);
        assertEquals("rig-2  Offline\neth  0.0", MinerRigs.row(workers, 0));
        // Workers of different coins share one list; rig-3 shows with zec.
        assertEquals("rig-3  Offline\nzec  0.0", MinerRigs.row(workers, 1));

        // At the list's end, a pull up loads the next page.
        workers.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = screen.findViewById(R.id.worker_refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A drag from y 600 to y 100 over 100 ms is an upward pull of 500 pixels on the refresh
        // layout.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // The second page adds the last two spares, making 22; the last row is spare-20.
        StandIns.waitFor(() -> workers.getAdapter().getCount() == 22);
        assertEquals("spare-20  Offline\neth  0.0", MinerRigs.row(workers, 21));
    }
}
