/*
 * Switches rig-1's mining coin from eth to zec on the switch screen and checks three outcomes in
 * order. A malformed address is refused on the device with a toast and no confirmation; a refusal
 * from the service leaves the screen open with Failure; and a valid request closes it with
 * Success. Between attempts the pools registered for zec on the backend change, and the service
 * refuses while zec has no lorraro pool. The result is read back from rig-1's record.
 */
package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.miner.MinerSwitchCoinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MinerSwitchCoinTest extends LoggedIn {

    private static final String ZEC_ADDRESS = "t1KstPVzcNEK4ZeauQ6cogoqxQBMDSiRnGr";

    @Test
    public void switchesAWorkersCoinAndRefusesAnInvalidAddress() throws Exception {
        MinerSwitchCoinActivity screen = MinerRigs.openSwitchCoin(app);
        TextView coin = screen.findViewById(R.id.choose_currency_text);
        EditText address = screen.findViewById(R.id.choose_currency_address_edit);
        // The screen starts from the rig's current coin and wallet address.
        assertEquals("eth", coin.getText().toString());
        assertEquals(MinerRigs.ETH_ADDRESS, address.getText().toString());

        // The coins come with the pools list; pick ZEC, whose pools hold the rig's.
        MinerRigs.pick(app, screen.findViewById(R.id.choose_currency_area), 1);
        // Row 1 of the coin popup is zec; lorraro, the rig's current pool, stays chosen because
        // zec offers it.
        assertEquals("zec", coin.getText().toString());
        assertEquals("lorraro", ((TextView) screen.findViewById(R.id.choose_mine_pool_text)).getText().toString());

        address.setText("t1notAnAddress");
        MinerRigs.tap(screen.findViewById(R.id.btn_confirm));
        // The address check runs before any request, so the toast is there without waiting.
        assertEquals("Invalid ZEC wallet address", StandIns.toast());
        // No confirmation is asked for it.
        assertNull(StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Switch to"));

        // The service refuses while it offers ZEC on no such pool: the screen says so and stays.
        address.setText(ZEC_ADDRESS);
        // Registering zec with only flypool makes the service refuse a switch to zec on lorraro.
        StandIns.backend.miners.addCoin("zec", "Sol/s", "flypool");
        MinerRigs.tap(screen.findViewById(R.id.btn_confirm));
        StandIns.tapInDialog("Confirm");
        StandIns.waitFor(() -> "Failure".equals(StandIns.toast()));
        // A refusal leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        // With lorraro offered again, the same request succeeds.
        StandIns.backend.miners.addCoin("zec", "Sol/s", "lorraro", "flypool");
        MinerRigs.tap(screen.findViewById(R.id.btn_confirm));
        StandIns.tapInDialog("Confirm");
        StandIns.waitFor(screen::isFinishing);
        assertEquals("Success", StandIns.toast());
        assertEquals("zec", MinerRigs.rig1.currency);
        // Wallet addresses are kept per coin, so the zec address is stored under zec.
        assertEquals(ZEC_ADDRESS, MinerRigs.rig1.wallets.get("zec"));
    }
}
