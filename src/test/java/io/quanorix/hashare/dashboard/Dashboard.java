package io.quanorix.hashare.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.home.MainActivity;
import io.quanorix.hashare.sync.SyncPresenter;
import io.quanorix.hashare.tab.TabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import servers.backend.ObserverLinks;
import servers.im.ImState;
import servers.pools.PoolServer;

/** The dashboard tests' account, pools and steps: log in and open the first tab, pull, switch. */
final class Dashboard {

    static final String PHONE = "2025550181";
    static final String PASSWORD = "Secret123";

    private Dashboard() {
    }

    static ImState.User addUser() {
        Application app = RuntimeEnvironment.getApplication();
        return StandIns.im.state().addUser("1", PHONE, "carol", PASSWORD, CryptoUtils.generateDeviceId(app));
    }

    /** A BTC.com account: workers online (a share a minute ago) and offline, a day of history. */
    static PoolServer.Account btcCom(String key, int online, int offline) {
        PoolServer.Account account = StandIns.backend.pools.account("pool.btc.com", key);
        account.name = "farm-" + key;
        account.puid = "77";
        for (int i = 0; i < online + offline; i++) {
            account.worker(String.format("w%03d", i), 12e12, 0.01, i < online ? 1 : 30);
        }
        account.history(24, 0.01);
        return account;
    }

    /** A DxPool account, whose links name the coin in lower case: workers online. */
    static PoolServer.Account dxPool(String key, int online) {
        PoolServer.Account account = StandIns.backend.pools.account("www.dxpool.com", key);
        for (int i = 0; i < online; i++) {
            account.worker("dx" + i, 12e12, 0.01, 1);
        }
        return account;
    }

    static ObserverLinks.Link link(ImState.User user, String url, String memo) {
        return StandIns.backend.observerLinks.add(user.userId, url, memo);
    }

    /** Logs in from the launcher and returns the dashboard, the first tab, once its data shows. */
    static MainActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.embedActivities(app);
        StandIns.logIn(app, PHONE, PASSWORD);
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The first login's data sync runs first, behind its progress dialog.
        StandIns.waitFor(() -> !SyncPresenter.needsSync() && !SyncPresenter.isSyncing());
        LocalActivityManager pages = ReflectionHelpers.getField(tabs, "pages");
        return (MainActivity) pages.getActivity(MainActivity.class.getSimpleName());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the text. */
    static void shows(final Activity activity, final int id, final String text) throws Exception {
        StandIns.waitFor(() -> text.equals(text(activity, id)));
    }

    /** A drag on the refresh layout: down (dy > 0) refreshes, up loads more. */
    static void pull(MainActivity main, float dy) {
        View layout = main.findViewById(R.id.material_refresh_layout);
        // From the top of the list down, or from its end up.
        ScrollView list = main.findViewById(R.id.home_scroll_view);
        list.scrollTo(0, dy > 0 ? 0 : list.getChildAt(0).getHeight());
        long time = SystemClock.uptimeMillis();
        float from = dy > 0 ? 10 : 1000;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, from + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, from + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 10, from + dy, 0));
    }

    /** Opens the link switcher from the account area, laid out with its rows. */
    static RecyclerView openSwitcher(MainActivity main, int rowCount) throws Exception {
        main.findViewById(R.id.user_info_area).performClick();
        RecyclerView rows = switcher(main);
        StandIns.waitFor(() -> rows.getAdapter().getItemCount() == rowCount);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 40000);
        return rows;
    }

    /** Picks the row at position from the link switcher. */
    static void switchTo(MainActivity main, int position, int rowCount) throws Exception {
        openSwitcher(main, rowCount).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static RecyclerView switcher(MainActivity main) throws Exception {
        PopupWindow[] popup = new PopupWindow[1];
        StandIns.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        return popup[0].getContentView().findViewById(R.id.drop_switcher_listview);
    }
}
