/*
 * Opens alice's miner coin list and checks that it shows one row for each coin she mines, with the
 * coin's hashrate, online and offline counts and a curve, and that tapping a row opens that coin's
 * workers.
 */
package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerCoinListActivity;
import io.quanorix.hashare.miner.MinerWorkersListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MinerCoinListTest extends LoggedIn {

    @Test
    public void listsTheUsersCoinsWithTheirRigsAndOpensACoinsWorkers() throws Exception {
        MinerCoinListActivity screen = Robolectric.buildActivity(MinerCoinListActivity.class,
                new Intent(app, MinerCoinListActivity.class)).setup().get();
        ListView coins = screen.findViewById(R.id.miner_coin_listview);
        // Two rows, eth and zec, from rig-1 to rig-3; bob's rig is not counted.
        StandIns.waitFor(() -> coins.getAdapter().getCount() == 2);

        LinearLayout eth = (LinearLayout) coins.getAdapter().getView(0, null, coins);
        String text = ((TextView) eth.getChildAt(0)).getText().toString();
        // 58.5 MH/s is rig-1's 11:00 sample plus rig-2's 0.0; rig-1 running and rig-2 offline give
        // the counts.
        assertEquals("eth  58.5 MH/s\nOnline 1 / Offline 1", text);
        // The hashrate curve: rig-1 and rig-2 summed by hour.
        assertEquals(View.VISIBLE, eth.getChildAt(1).getVisibility());

        shadowOf(coins).performItemClick(0);
        Intent workers = StandIns.nextIntent(app, MinerWorkersListActivity.class);
        // The workers list gets the coin in upper case under the EXTRA_coin key, though the row
        // shows it in lower case.
        assertEquals("ETH", workers.getStringExtra("io.quanorix.hashare.EXTRA_coin"));
    }
}
