/*
 * Shows the user's chat sessions in a pull-to-refresh list with a search header, opening a chat on
 * tap and a session menu on long press. loadSessions reads every session off the main thread,
 * drops a fixed set of peer ids, and hands the rest to the adapter back on the main thread.
 * Event-bus messages drive the list: session updates are batched through a handler in a 100 ms
 * window, login reloads, logout empties it, and group member results redraw the rows.
 * SessionMenuHelper builds and handles the context-menu items.
 */
package io.quanorix.hashare.session;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.history.SearchAllChatHistoryActivity;
import io.quanorix.hashare.contact.group.GroupManagerEvent;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ViewUtils;

public final class SessionFragment extends BaseActivity2 implements MenuItem.OnMenuItemClickListener {

    /**
     * Used only to clear a per-session flag when a chat is opened.
     */
    private final AppPreferences preferences = AppPreferences.getInstance();

    // 会话表
    private final SessionManager sessionRepository = SessionManager.getInstance();

    // 会话列表
    private MaterialRefreshLayout refreshLayout;
    private ListView sessionListView;
    private SessionListAdapter adapter;

    /**
     * 更新时效性
     */
    private long lastRefreshTime;
    /**
     * Bound to the looper of the thread that builds the fragment, so windowEndRefresh runs there;
     * pending posts are cancelled in onDestroy.
     */
    private final Handler refreshHandler = new Handler();
    private final Runnable windowEndRefresh = new Runnable() {
        @Override
        public void run() {
            // Only this throttled path stamps the time; pull-to-refresh and login reloads leave it
            // unchanged, so they do not move the window.
            lastRefreshTime = System.currentTimeMillis();
            loadSessions();
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session, null);

        // init listView
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.session_refresh_layout);
        // Pull to refresh reloads the whole list through loadSessions.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadSessions();
            }
        });
        // Only pull-down refresh is enabled; there is no paging.
        refreshLayout.setLoadMore(false);
        sessionListView = (ListView) view.findViewById(R.id.SessionListView);
        sessionListView.setVisibility(View.GONE);
        // The list starts hidden and fades in over 500 ms.
        ViewUtils.fadeIn(sessionListView, 500L);

        View headerView = LayoutInflater.from(context).inflate(R.layout.include_header_search, null);
        ((TextView)headerView.findViewById(R.id.search_text)).setText(R.string.Search_for_messages_or_users);
        headerView.findViewById(R.id.search_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAllChatHistoryActivity.start(context, 1);
            }
        });
        // The header takes list position 0, so every adapter index is the list position minus one.
        sessionListView.addHeaderView(headerView);
        adapter = new SessionListAdapter();
        sessionListView.setAdapter(adapter);
        sessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Undoes the header offset: tapping position 3 opens adapter item 2, and tapping
                // the header gives -1 and returns.
                position --;
                if (position < 0) return;
                SessionEntity session = (SessionEntity) adapter.getItem(position);
                if (session != null) {
                    String sessionKey = session.getSessionKey();
                    // Clears a flag stored per user and session, keyed by the prefix, the user id
                    // and the session key joined, before the chat opens.
                    preferences.remove("person_alt_you" + LoginManager.getCurrentUserId() + sessionKey);
                    ChatActivity.startChat(context, sessionKey);
                }
            }
        });

        // Long presses on rows open the menu built in onCreateContextMenu; undone in onDestroy.
        registerForContextMenu(sessionListView);
        loadSessions();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sessionListView.clearAnimation();
        adapter.clearAvatarCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterForContextMenu(sessionListView);
        AppHelper.unregisterEventBus(this);
        // Drops a pending windowEndRefresh so no reload runs after the fragment is gone.
        AppHelper.cancelHandlerCallbacks(refreshHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionEvent event) {
        switch (event) {
            // Both use the same 100 ms window, sharing lastRefreshTime.
            case SESSION_LIST_UPDATE:
            case EMPTY_CHAT_RECORD: {
                // An update within 100 ms of the last reload waits for the window's end, and all
                // that came in it reload once then. With events at 1000, 1080 and 1090 ms, the
                // list reloads at 1000 and 1100.
                refreshHandler.removeCallbacks(windowEndRefresh);
                // Math.max turns an elapsed window into a zero delay, so the first event after a
                // quiet spell reloads on the next handler turn.
                refreshHandler.postDelayed(windowEndRefresh,
                        Math.max(0, lastRefreshTime + 100 - System.currentTimeMillis()));
                break;
            }

            default: {
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case LOGIN_SUCCESS: {
                loadSessions();
                break;
            }
            case LOG_OUT: {
                // Login events can arrive before the view, and with it the adapter, exists, since
                // the bus is registered in onCreate.
                if (adapter != null) {
                    adapter.clearSessions();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupManagerEvent event) {
        switch (event) {
            case REQUEST_GROUP_MEMBER_SUCCESS: {
                // 拉取信息有数据变更, 填充数据
                if (adapter != null) {
                    // Redraws the existing rows from the adapter's current data without reading
                    // the sessions again.
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public void loadSessions() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                List<SessionEntity> list = sessionRepository.loadAllSessions();
                final List<SessionEntity> sessions = new ArrayList<>();

                // leave out these fixed peer ids
                for (SessionEntity s : list) {
                    // A session stays only if its peer id matches none of the four values; of
                    // peers 5, 71 and 0 only 5 is kept.
                    if (s.getPeerId() != 71L
                            && s.getPeerId() != 92L
                            && s.getPeerId() != 0
                            && s.getPeerId () != 18) {
                        sessions.add(s);
                    }
                }

                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the pull-to-refresh spinner whichever path started the reload, then
                        // swaps in the new list and calls dismissLoading.
                        refreshLayout.finishRefresh();
                        adapter.setSessions(sessions);
                        dismissLoading();
                    }
                });
            }
        });
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (adapter == null || menu == null || menuInfo == null) {
            return;
        }
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The pre-decrement removes the header offset and also writes the shifted position back
        // into adapterInfo.
        SessionEntity session = (SessionEntity) adapter.getItem(--adapterInfo.position);
        if (session != null) {
            // This fragment is passed as the click listener, so the added items come back through
            // onMenuItemClick.
            SessionMenuHelper.addSessionMenuItems(menu, session, this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The helper gets the adapter to act on the chosen session, and its result tells whether
        // the click was consumed.
        return SessionMenuHelper.handleSessionMenuItemClick(item, adapter);
    }
}
