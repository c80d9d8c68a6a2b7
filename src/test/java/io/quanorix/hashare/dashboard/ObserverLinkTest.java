package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ShadowSandboxPackageManager;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.home.MainActivity;
import io.quanorix.hashare.register.ObserverLinkAcitvity;
import io.quanorix.hashare.register.ObserverLinkEditAcitvity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import servers.backend.ObserverLinks;
import servers.im.ImState;

/** Adding a link from the dashboard, then editing and deleting it from the link switcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxPackageManager.class)
public class ObserverLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    private void submit(ObserverLinkAcitvity screen, String link, String remark) {
        ((EditText) screen.findViewById(R.id.observe_link_edit)).setText(link);
        ((EditText) screen.findViewById(R.id.remark_edit)).setText(remark);
        screen.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(MainActivity main, int id) throws Exception {
        main.findViewById(R.id.user_info_area).performClick();
        RecyclerView rows = Dashboard.switcher(main);
        StandIns.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void addEditAndDeleteALink() throws Exception {
        ImState.User user = Dashboard.addUser();
        Dashboard.btcCom("K1", 4, 1);
        MainActivity main = Dashboard.open();

        // Without links the dashboard offers to add one.
        View add = main.findViewById(R.id.user_link_area);
        StandIns.waitFor(add::isShown);
        add.performClick();
        ObserverLinkAcitvity screen = StandIns.next(app, ObserverLinkAcitvity.class);
        submit(screen, "", "");
        assertEquals(app.getString(R.string.Please_enter_observer_link), StandIns.toast());
        submit(screen, "https://www.f2pool.com/bitcoin", "");
        assertEquals(app.getString(R.string.Please_enter_observer_link_error), StandIns.toast());
        submit(screen, "https://pool.btc.com/observer?access_key=K1", "farm C");
        StandIns.waitFor(screen::isFinishing);
        ObserverLinks.Link saved = StandIns.backend.observerLinks.links(user.userId).get(0);
        assertEquals("farm C", saved.memo);
        Dashboard.shows(main, R.id.user_link_name, "farm C");
        Dashboard.shows(main, R.id.online_num, "4");

        row(main, R.id.home_observer_link_edit).performClick();
        ObserverLinkEditAcitvity edit = StandIns.next(app, ObserverLinkEditAcitvity.class);
        assertEquals("farm C", ((EditText) edit.findViewById(R.id.remark_edit)).getText().toString());
        submit(edit, "https://pool.btc.com/observer?access_key=K1", "farm D");
        StandIns.waitFor(edit::isFinishing);
        assertEquals("farm D", StandIns.backend.observerLinks.link(saved.observerlinkid).memo);
        Dashboard.shows(main, R.id.user_link_name, "farm D");
        // The edited link's earnings come in before it is deleted: deleting the current link
        // clears the dashboard's profit data, which their answers fill.
        StandIns.waitFor(() -> main.getProfitData().getMinerProfitLastDay() != null
                && main.getProfitData().getWorkerProfitDetails() != null);

        row(main, R.id.home_observer_link_delete).performClick();
        StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.Confirm)).performClick();
        StandIns.waitFor(() -> StandIns.backend.observerLinks.links(user.userId).isEmpty());
        // The link leaves the local store too. The open switcher reloads from there as the
        // dashboard's data comes in, so it is tapped once more: it lists none.
        StandIns.waitFor(() -> DBInterface.getObserverLinks(user.userId).isEmpty());
        main.findViewById(R.id.user_info_area).performClick();
        RecyclerView rows = Dashboard.switcher(main);
        StandIns.waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }
}
