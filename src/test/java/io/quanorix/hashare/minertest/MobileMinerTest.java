/*
 * Starts the phone's own miner from the home wallet page and checks that the miner screen and the
 * home panel follow its state. The home TabActivity is paused and stopped while the miner screen
 * is in front, then resumed to read its panel, as when a user goes back to it. Starting asks for
 * an address in a dialog. The status and speed then update later, and stopping resets the status
 * and clears the panel's icon.
 */
package io.quanorix.hashare.minertest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.panel.PanelSectionLayout;
import io.quanorix.hashare.mobileMiner.MobileMinerActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MobileMinerTest extends LoggedIn {

    private static final String ADDRESS = "48edfHu7V9Z84YzzMa6fUueoELZ9ZRXq9VetWzYGzKt52XU5xvqgzYnDK9URnRoJMk1j8nLwEVsaSWJ4fhdUyZijBGUicoD";

    @Test
    public void minesToTheGivenAddressUntilStoppedAndHomeShowsIt() throws Exception {
        // A 0.5 BTC deposit gives the wallet page a balance to wait for as a sign that it has
        // loaded.
        StandIns.im.state().wallets.deposit(StandIns.im.state().findUser("alice"), "BTC", 0.5);
        StandIns.embedActivities(app);
        ActivityController<TabActivity> home = Robolectric.buildActivity(TabActivity.class).setup();
        View wallet = StandIns.page(home.get(), R.string.Wallet);
        StandIns.waitFor(() -> "0.5".equals(((TextView) wallet.findViewById(R.id.balance_text)).getText().toString()));
        PanelSectionLayout panel = wallet.findViewById(R.id.home_panel_section_layout);
        GridView sections = panel.findViewById(R.id.panel_grid);
        // Section 0 of the panel grid opens the mobile miner.
        shadowOf(sections).performItemClick(0);
        MobileMinerActivity miner = StandIns.next(app, MobileMinerActivity.class);
        // Pausing and stopping home leaves the miner screen as the only resumed screen, as on a
        // device.
        home.pause().stop();

        ImageView startStop = miner.findViewById(R.id.btn_mobile_miner);
        MinerRigs.tap(startStop);
        // The address field is found by type in the latest dialog.
        MinerRigs.dialogEdit().setText(ADDRESS);
        StandIns.tapInDialog("Confirm");

        // The miner's state reaches the screen through the Application, its observer.
        TextView status = miner.findViewById(R.id.mobile_miner_status_text);
        StandIns.waitFor(() -> status.getText().toString().startsWith("Mining to " + ADDRESS + " with "));
        TextSwitcher speed = miner.findViewById(R.id.mobile_miner_speed_text);
        // The speed is any decimal number followed by H/s, since the rate varies from run to run.
        StandIns.waitFor(() -> ((TextView) speed.getCurrentView()).getText().toString().matches("[0-9.]+ H/s"));

        home.restart().start().resume();
        // On resume, section 0 of the panel shows the mining icon.
        assertEquals(R.drawable.ic_pannel_mining, panel.getSection(0).stateIcon);

        home.pause().stop();
        MinerRigs.tap(startStop);
        StandIns.waitFor(() -> "Stopped".equals(status.getText().toString()));
        home.restart().start().resume();
        // After the stop, section 0's state icon falls back to 0.
        assertEquals(0, panel.getSection(0).stateIcon);
    }
}
