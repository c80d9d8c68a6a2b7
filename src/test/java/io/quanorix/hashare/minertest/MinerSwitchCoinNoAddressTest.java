package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.miner.MinerSwitchCoinActivity;

import org.junit.Test;

public class MinerSwitchCoinNoAddressTest extends LoggedIn {

    @Test
    public void pickingACoinWithNoStoredAddressDropsTheOldCoinsAddress() throws Exception {
        MinerSwitchCoinActivity screen = MinerRigs.openSwitchCoin(app);
        EditText address = screen.findViewById(R.id.choose_currency_address_edit);
        assertEquals(MinerRigs.ETH_ADDRESS, address.getText().toString());

        // rig-1 has an ETH address only.
        MinerRigs.pick(app, screen.findViewById(R.id.choose_currency_area), 1);
        assertEquals("", address.getText().toString());
    }
}
