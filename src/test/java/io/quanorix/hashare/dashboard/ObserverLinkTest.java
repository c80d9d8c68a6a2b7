/*
 * Drives the observer-link life cycle. With no links, the dashboard offers to add one; the add
 * screen rejects an empty link and a malformed link with toasts, then saves a valid one. The edit
 * screen changes the memo, and deleting removes the link from both the backend and the local
 * store. After each change the test checks the dashboard's link name and worker count. submit
 * fills both fields and confirms, and row opens the one-row switcher to reach a button on its row.
 */
package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.home.MainActivity;
import io.quanorix.hashare.register.ObserverLinkAcitvity;
import io.quanorix.hashare.register.ObserverLinkEditAcitvity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.backend.ObserverLinks;
import servers.im.ImState;

/** Adding a link from the dashboard, then editing and deleting it from the link switcher (a
 *  DxPool link, whose coin is lower case). */
public class ObserverLinkTest extends StandInTest {

    private void submit(ObserverLinkAcitvity screen, String link, String remark) {
        ((EditText) screen.findViewById(R.id.observe_link_edit)).setText(link);
        ((EditText) screen.findViewById(R.id.remark_edit)).setText(remark);
        screen.findViewById(R.id.btn_confirm).performClick();
        // Idling the main looper runs the work that the confirm click posted, so the toast and any
        // finish can be seen as soon as submit returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(MainActivity main, int id) throws Exception {
        return Dashboard.openSwitcher(main, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void addEditAndDeleteALink() throws Exception {
        ImState.User user = Dashboard.addUser();
        Dashboard.dxPool("K1", 4);
        MainActivity main = Dashboard.open();

        // Without links the dashboard offers to add one.
        View add = main.findViewById(R.id.user_link_area);
        StandIns.waitFor(add::isShown);
        add.performClick();
        ObserverLinkAcitvity screen = StandIns.next(app, ObserverLinkAcitvity.class);
        submit(screen, "", "");
        assertEquals(app.getString(R.string.Please_enter_observer_link), StandIns.toast());
        // A pool page with no observer key part is rejected as an observer link, unlike the keyed
        // link for the same host in PoolsTest.
        submit(screen, "https://www.f2pool.com/bitcoin", "");
        assertEquals(app.getString(R.string.Please_enter_observer_link_error), StandIns.toast());
        submit(screen, "https://www.dxpool.com/observer/btc?observer_token=K1", "farm C");
        StandIns.waitFor(screen::isFinishing);
        // This is the only link the backend holds for the user; its observerlinkid is used later
        // to look up the edited memo.
        ObserverLinks.Link saved = StandIns.backend.observerLinks.links(user.userId).get(0);
        assertEquals("farm C", saved.memo);
        Dashboard.shows(main, R.id.user_link_name, "farm C");
        // 4 is the worker count of the dxPool account set up with key K1, which shows the
        // dashboard has read the new link's pool.
        Dashboard.shows(main, R.id.online_num, "4");

        row(main, R.id.home_observer_link_edit).performClick();
        ObserverLinkEditAcitvity edit = StandIns.next(app, ObserverLinkEditAcitvity.class);
        assertEquals("farm C", ((EditText) edit.findViewById(R.id.remark_edit)).getText().toString());
        submit(edit, "https://www.dxpool.com/observer/btc?observer_token=K1", "farm D");
        StandIns.waitFor(edit::isFinishing);
        assertEquals("farm D", StandIns.backend.observerLinks.link(saved.observerlinkid).memo);
        Dashboard.shows(main, R.id.user_link_name, "farm D");

        row(main, R.id.home_observer_link_delete).performClick();
        StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.Confirm)).performClick();
        StandIns.waitFor(() -> StandIns.backend.observerLinks.links(user.userId).isEmpty());
        // The link leaves the local store too, and the switcher lists none.
        StandIns.waitFor(() -> DBInterface.getObserverLinks(user.userId).isEmpty());
        Dashboard.openSwitcher(main, 0);
    }
}
