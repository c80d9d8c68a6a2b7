package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerSwitchCoinActivity;

import org.junit.Test;

public class MinerSwitchCoinAddressesTest extends LoggedIn {

    @Test
    public void offersNoAddressOfTheOldCoinWhileTheNewCoinsLoad() throws Exception {
        MinerSwitchCoinActivity screen = MinerRigs.openSwitchCoin(app);
        // The ETH addresses are offered once they have come, and the coins with the pools list.
        MinerRigs.popup(app, screen.findViewById(R.id.select_address_container)).dismiss();
        ListView coins = MinerRigs.popup(app, screen.findViewById(R.id.choose_currency_area)).getContentView()
                .findViewById(R.id.miner_batch_filter_list);

        // The service answers nothing while the test holds it: ZEC's addresses are still coming.
        synchronized (StandIns.backend.miners) {
            shadowOf(coins).performItemClick(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("zec", ((TextView) screen.findViewById(R.id.choose_currency_text)).getText().toString());
            MinerRigs.tap(screen.findViewById(R.id.select_address_container));
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertFalse("ETH addresses offered for ZEC", popup.isShowing());
        }
    }
}
