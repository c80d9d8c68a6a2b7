package io.quanorix.hashare.minertest;

import android.content.Intent;

import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerWorkerDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MinerRefusalTest extends LoggedIn {

    @Test
    public void showsTheServicesRefusal() throws Exception {
        Intent intent = new Intent(app, MinerWorkerDetailActivity.class)
                .putExtra("io.quanorix.hashare.EXTRA__miner_worker_id", "gone");
        Robolectric.buildActivity(MinerWorkerDetailActivity.class, intent).setup();
        // A refusal comes as the service's message, which the screen shows as it is.
        StandIns.waitFor(() -> "no such worker".equals(StandIns.toast()));
    }
}
