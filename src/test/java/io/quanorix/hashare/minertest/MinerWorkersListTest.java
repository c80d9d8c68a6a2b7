/*
 * Checks the ETH workers screen: its worker list, its status counts by pool and by address, and
 * that tapping a count row opens a list of only those workers.
 */
package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerCountWorkersListActivity;
import io.quanorix.hashare.miner.MinerWorkersListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MinerWorkersListTest extends LoggedIn {

    @Test
    public void listsACoinsWorkersCountsThemByPoolAndAddressAndListsOnePool() throws Exception {
        Intent intent = new Intent(app, MinerWorkersListActivity.class)
                .putExtra("io.quanorix.hashare.EXTRA_coin", "ETH");
        MinerWorkersListActivity screen = Robolectric.buildActivity(MinerWorkersListActivity.class, intent)
                .setup().get();
        // rig-1 and rig-2 are alice's eth rigs; bob's rig is left out.
        ListView workers = MinerRigs.loaded(screen, R.id.worker_listview, 2);
        assertEquals("rig-1  running\neth  58.5", MinerRigs.row(workers, 0));
        assertEquals("rig-2  Offline\neth  0.0", MinerRigs.row(workers, 1));

        // Four count rows; as asserted, row 1 counts f2pool and row 2 counts ETH_ADDRESS.
        ListView counts = MinerRigs.loaded(screen, R.id.worker_status_list, 4);
        assertEquals("Online 1 / Offline 1",
                ((TextView) screen.findViewById(R.id.worker_status_title)).getText().toString());
        assertEquals("f2pool\nOnline 0 / Offline 1", MinerRigs.row(counts, 1));
        // ETH_ADDRESS counts only rig-1: rig-2 mines to ETH_ADDRESS_2, and bob's rig on this
        // address is not alice's.
        assertEquals(MinerRigs.ETH_ADDRESS + "\nOnline 1 / Offline 0", MinerRigs.row(counts, 2));

        // Tapping the f2pool row opens a list holding that pool's one worker, rig-2.
        shadowOf(counts).performItemClick(1);
        MinerCountWorkersListActivity pool = StandIns.next(app, MinerCountWorkersListActivity.class);
        ListView poolWorkers = MinerRigs.loaded(pool, R.id.worker_listview, 1);
        assertEquals("rig-2  Offline\neth  0.0", MinerRigs.row(poolWorkers, 0));
    }
}
