package io.quanorix.hashare.minertest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.miner.MinerSwitchCoinActivity;
import io.quanorix.hashare.miner.MinerWorkerDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servers.miner.Miners;

/** The logged-in user "alice" and her rigs on the mining-rig stand-in. */
final class MinerRigs {

    static final String ETH_ADDRESS = "0x52908400098527886e0f7030069857d2e4169ee7";
    static final String ETH_ADDRESS_2 = "0x8617e340b3d01fa5f11f306f4090fd50e238070d";
    static Miners.Worker rig1;
    static Miners.Worker rig2;
    static Miners.Worker rig3;

    private MinerRigs() {
    }

    /** Files alice's rigs on the stand-in and logs her in from the launcher. */
    static void logIn() throws Exception {
        Miners miners = StandIns.backend.miners;
        miners.addCoin("eth", "MH/s", "lorraro", "f2pool");
        miners.addCoin("zec", "Sol/s", "lorraro", "flypool");
        rig1 = miners.addWorker("alice", "rig-1", "eth", "lorraro", ETH_ADDRESS);
        rig1.gpus.add(new Miners.Gpu("RX 580", 61, 30.5));
        rig1.gpus.add(new Miners.Gpu("GTX 1070", 58, 28));
        rig1.status = "running";
        rig1.history.put("10:00", 55.0);
        rig1.history.put("11:00", 58.5);
        rig2 = miners.addWorker("alice", "rig-2", "eth", "f2pool", ETH_ADDRESS_2);
        rig2.status = "offline";
        rig2.history.put("10:00", 20.0);
        rig2.history.put("11:00", 0.0);
        rig3 = miners.addWorker("alice", "rig-3", "zec", "flypool", "t1KstPVzcNEK4ZeauQ6cogoqxQBMDSiRnGr");
        miners.addWorker("bob", "bob-rig", "eth", "lorraro", ETH_ADDRESS);
        Application app = RuntimeEnvironment.getApplication();
        StandIns.im.state().addUser("1", "2025550143", "alice", "secret7",
                CryptoUtils.generateDeviceId(app));
        StandIns.logIn(app, "2025550143", "secret7");
    }

    /** The text of a list's row (the miner lists' rows are single TextViews). */
    static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** The screen's list once the answer has filled it with count rows. */
    static ListView loaded(Activity screen, int id, int count) throws Exception {
        ListView list = screen.findViewById(id);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Taps the top bar's label once it shows (the bar's right side takes taps on its box). */
    static void tapTopBar(Activity screen, String label) throws Exception {
        View root = screen.getWindow().getDecorView();
        StandIns.waitFor(() -> StandIns.findText(root, label) != null);
        View text = StandIns.findText(root, label);
        tap(text.hasOnClickListeners() ? text : (View) text.getParent());
    }

    /** One tap, then the main looper's turn (ButterKnife takes one click a turn). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** rig-1's screen, then Switch Coin on its top bar. */
    static MinerSwitchCoinActivity openSwitchCoin(Application app) throws Exception {
        Intent intent = new Intent(app, MinerWorkerDetailActivity.class)
                .putExtra("io.quanorix.hashare.EXTRA__miner_worker_id", rig1.identity);
        MinerWorkerDetailActivity detail = Robolectric.buildActivity(MinerWorkerDetailActivity.class, intent)
                .setup().get();
        tapTopBar(detail, "Switch Coin");
        return StandIns.next(app, MinerSwitchCoinActivity.class);
    }

    /** Taps the view until the popup it opens shows (it opens once what it lists has come). */
    static PopupWindow popup(Application app, View view) throws Exception {
        StandIns.waitFor(() -> {
            tap(view);
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Opens the view's popup list, then picks the row. */
    static void pick(Application app, View view, int row) throws Exception {
        ListView options = popup(app, view).getContentView().findViewById(R.id.miner_batch_filter_list);
        shadowOf(options).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text field of the latest dialog. */
    static EditText dialogEdit() {
        return (EditText) StandIns.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                EditText.class::isInstance);
    }
}
