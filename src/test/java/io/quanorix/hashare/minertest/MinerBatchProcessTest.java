/*
 * Checks the batch screen opened from the ETH workers list: it loads the coin's offline workers,
 * filters them by pool, and starts only the rows the user selects. Besides alice's offline rig-2,
 * the test adds rig-4 on lorraro and rig-5 on f2pool, both offline, so the filter has a row to
 * drop and one to keep. After the command, the backend's worker records show which rigs changed:
 * only rig-2 runs, while rig-5, not selected, and rig-4, filtered out, stay offline.
 */
package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerBatchProcessActivity;
import io.quanorix.hashare.miner.MinerWorkersListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.miner.Miners;

public class MinerBatchProcessTest extends LoggedIn {

    @Test
    public void startsTheSelectedOneOfTheFilteredPoolsOfflineWorkers() throws Exception {
        Miners.Worker rig4 = StandIns.backend.miners.addWorker("alice", "rig-4", "eth", "lorraro", MinerRigs.ETH_ADDRESS);
        rig4.status = "offline";
        Miners.Worker rig5 = StandIns.backend.miners.addWorker("alice", "rig-5", "eth", "f2pool", MinerRigs.ETH_ADDRESS);
        rig5.status = "offline";
        Intent intent = new Intent(app, MinerWorkersListActivity.class)
                .putExtra("io.quanorix.hashare.EXTRA_coin", "ETH");
        MinerWorkersListActivity list = Robolectric.buildActivity(MinerWorkersListActivity.class, intent)
                .setup().get();
        MinerRigs.tapTopBar(list, "Batch Process");
        MinerBatchProcessActivity screen = StandIns.next(app, MinerBatchProcessActivity.class);
        // Three rows, alice's offline ETH rigs rig-2, rig-4 and rig-5; rig-1 is running and is not
        // listed.
        ListView workers = MinerRigs.loaded(screen, R.id.miner_batch_worker_listview, 3);

        // Filter: the pools come with the counts; row 0 is "All", then lorraro, f2pool.
        MinerRigs.tap(screen.findViewById(R.id.secondary_right_container));
        // Row 2 of the pool list is f2pool, which holds rig-2 and rig-5.
        MinerRigs.pick(app, screen.findViewById(R.id.pick_pool_container), 2);
        MinerRigs.tap(screen.findViewById(R.id.confirm_btn));
        // The filtered list comes back later, so the test waits for the count to drop from 3 to 2.
        StandIns.waitFor(() -> workers.getAdapter().getCount() == 2);
        assertEquals("rig-2  Offline\neth  0.0", MinerRigs.row(workers, 0));
        assertEquals("rig-5  Offline\neth  0.0", MinerRigs.row(workers, 1));

        // Tapping a row only selects it; the header reports how many are selected.
        shadowOf(workers).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected 1", ((TextView) screen.findViewById(R.id.selected_text)).getText().toString());
        MinerRigs.tapTopBar(screen, "Confirm");
        // Row 0 of the top right popup is the action applied to the selection; the final asserts
        // show that it starts the selected rigs.
        MinerRigs.pick(app, screen.findViewById(R.id.top_right_container), 0);
        StandIns.tapInDialog("Confirm");
        // The screen finishes once the service reports the command done, leaving a Success toast.
        StandIns.waitFor(screen::isFinishing);
        assertEquals("Success", StandIns.toast());
        assertEquals("running", MinerRigs.rig2.status);
        assertEquals("offline", rig4.status);
        assertEquals("offline", rig5.status);
    }
}
