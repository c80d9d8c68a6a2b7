package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerOfflineWorkersListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinerOfflineWorkersTest {

    private Application app;

    @Before
    public void logIn() throws Exception {
        app = MinerRigs.logIn();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void listsTheOfflineWorkersOfEveryCoin() throws Exception {
        MinerRigs.rig3.status = "offline";
        MinerOfflineWorkersListActivity screen = Robolectric.buildActivity(MinerOfflineWorkersListActivity.class,
                new Intent(app, MinerOfflineWorkersListActivity.class)).setup().get();
        ListView workers = MinerRigs.loaded(screen, R.id.worker_listview, 2);
        assertEquals("rig-2  Offline\neth  0.0", MinerRigs.row(workers, 0));
        assertEquals("rig-3  Offline\nzec  0.0", MinerRigs.row(workers, 1));
    }
}
