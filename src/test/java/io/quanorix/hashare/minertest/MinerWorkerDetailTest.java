/*
 * Opens rig-1's detail screen, checks the figures it loads, then stops the rig's mining. The stop
 * goes through a confirmation dialog and changes the rig's record on the backend. The screen
 * reloads its detail 1.5 s later, which the test drives by moving the main looper's clock forward.
 */
package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerWorkerDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MinerWorkerDetailTest extends LoggedIn {

    @Test
    public void showsAWorkersDetailWithItsGpusAndStopsItsMining() throws Exception {
        Intent intent = new Intent(app, MinerWorkerDetailActivity.class)
                .putExtra("io.quanorix.hashare.EXTRA__miner_worker_id", MinerRigs.rig1.identity);
        MinerWorkerDetailActivity screen = Robolectric.buildActivity(MinerWorkerDetailActivity.class, intent)
                .setup().get();
        TextView hashrate = screen.findViewById(R.id.hashrate_text);
        // The detail arrives later; an empty hashrate text means it has not loaded yet.
        StandIns.waitFor(() -> hashrate.getText().length() > 0);
        // Both rig-1's GPU sum, 30.5 + 28, and its latest history sample come to 58.5.
        assertEquals("58.5 MH/s", hashrate.getText().toString());
        assertEquals("eth", text(screen, R.id.coin_detail_text));
        assertEquals(MinerRigs.ETH_ADDRESS, text(screen, R.id.coin_address_text));
        assertEquals("lorraro", text(screen, R.id.mine_pool_text));
        ListView gpus = screen.findViewById(R.id.gpu_listview);
        assertEquals(2, gpus.getAdapter().getCount());
        // Each GPU row shows the name, the temperature with a degree Celsius sign (61 shows as
        // 61.0) and the hashrate.
        assertEquals("RX 580  61.0\u2103  30.5 MH/s", MinerRigs.row(gpus, 0));

        TextView startOrStop = screen.findViewById(R.id.start_or_stop_mining_btn);
        assertEquals("Stop Mining", startOrStop.getText().toString());
        startOrStop.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandIns.tapInDialog("Confirm");
        // After a stop, the backend record reads online, not offline.
        StandIns.waitFor(() -> "online".equals(MinerRigs.rig1.status));
        // The detail reloads 1.5 s after the app hears the command succeed (it closes its loading).
        StandIns.waitFor(() -> !screen.isLoading());
        // idleFor moves the looper's clock past the 1.5 s delay so the reload runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        StandIns.waitFor(() -> "Start Mining".equals(startOrStop.getText().toString()));
        // After the stop, the reloaded hashrate is 0.0.
        assertEquals("0.0 MH/s", hashrate.getText().toString());
    }

    /**
     * Reads the text of the TextView with the given id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
