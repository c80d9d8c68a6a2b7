package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerSwitchCoinActivity;
import io.quanorix.hashare.miner.MinerWorkerDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MinerSwitchCoinAddressesTest extends LoggedIn {

    @Test
    public void offersNoAddressOfTheOldCoinWhileTheNewCoinsLoad() throws Exception {
        Intent intent = new Intent(app, MinerWorkerDetailActivity.class)
                .putExtra("io.quanorix.hashare.EXTRA__miner_worker_id", MinerRigs.rig1.identity);
        MinerWorkerDetailActivity detail = Robolectric.buildActivity(MinerWorkerDetailActivity.class, intent)
                .setup().get();
        MinerRigs.tapTopBar(detail, "Switch Coin");
        MinerSwitchCoinActivity screen = StandIns.next(app, MinerSwitchCoinActivity.class);
        // The ETH addresses are offered once they have come, and the coins with the pools list.
        StandIns.waitFor(() -> {
            MinerRigs.tap(screen.findViewById(R.id.select_address_container));
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        shadowOf(app).getLatestPopupWindow().dismiss();
        StandIns.waitFor(() -> {
            MinerRigs.tap(screen.findViewById(R.id.choose_currency_area));
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });

        // The service answers nothing while the test holds it: ZEC's addresses are still coming.
        synchronized (StandIns.backend.miners) {
            shadowOf(coins()).performItemClick(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("zec", ((TextView) screen.findViewById(R.id.choose_currency_text)).getText().toString());
            MinerRigs.tap(screen.findViewById(R.id.select_address_container));
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertFalse("ETH addresses offered for ZEC", popup.isShowing());
        }
    }

    private ListView coins() {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.miner_batch_filter_list);
    }
}
