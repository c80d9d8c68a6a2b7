/*
 * Shows the user's groups in a pull-to-refresh list and opens a chat when a row is tapped. When
 * the view is built, it first shows the list saved in KeyValueCache and may then ask
 * ContactManager for a server refresh. Later, bus events trigger loadGroups, which reads every
 * group on a background thread, drops four excluded peer ids, saves the result under
 * GROUP_LIST_KEY and posts it to messageHandler. The handler copies the list into groups on the
 * main thread and feeds the adapter, or clears the adapter and the cache when nothing is left.
 * Code that writes groups does so while synchronized on the list itself.
 */
package io.quanorix.hashare.contact.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ScrollHelper;

public final class GroupFragment extends BaseActivity2 {
    /**
     * The only message code that messageHandler acts on; messages with any other what value are
     * ignored.
     */
    private static final int REFRESH_MESSAGE = 1;
    public static final String GROUP_LIST_KEY = "group_list";
    private final ScrollHelper listScrollHelper = ScrollHelper.create();
    /**
     * Current filtered group list, written by the cache callback and by messageHandler, and the
     * same object passed to adapter.setItems.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == REFRESH_MESSAGE) {
                // An empty list also removes the cached copy, so the next start does not show old
                // groups. A list sent by loadGroups refills groups here on the main thread, where
                // the list view reads it.
                synchronized (groups) {
                    // A null obj comes from the cache callback's sendEmptyMessage, which has
                    // already filled groups, so the list is kept and only pushed to the adapter.
                    if (msg.obj != null) {
                        groups.clear();
                        // obj must be a List<GroupEntity>; loadGroups is the sender that attaches
                        // one.
                        groups.addAll((List<GroupEntity>) msg.obj);
                    }
                    if (groups.isEmpty()) {
                        clearGroups();
                    } else {
                        adapter.setItems(groups);
                    }
                }
            }
        }
    };
    private final KeyValueCache groupCache = KeyValueCache.getInstance();
    private final ContactManager contactManager = ContactManager.getInstance();
    private MaterialRefreshLayout refreshLayout;

    private GroupListAdapter adapter;

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        // Marks the group cache valid so that the first refresh below is allowed to call the
        // server.
        contactManager.setGroupCacheValid(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, null);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.group_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A server refresh needs the valid flag set and a network; otherwise the spinner
                // is stopped at once so it does not stay on screen.
                if (contactManager != null && contactManager.isGroupCacheValid() && AppHelper.checkNetworkAvailable()) {
                    contactManager.refreshGroupsFromServer();
                    // Cleared after the request, so while the flag stays false later pulls only
                    // end the animation; the spinner of a started request is stopped in
                    // onEvent(ContactEvent).
                    contactManager.setGroupCacheValid(false);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
        refreshLayout.setLoadMore(false);
        refreshLayout.autoRefresh();

        ListView listView = (ListView) view.findViewById(R.id.group_listview);
        listView.setDivider(ResourceUtils.getDrawable(context, R.drawable.ic_divide_line));
        adapter = new GroupListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupEntity entity = adapter.getItem(position);
                // The session key is built from the group's peer id and the fixed value 2; the
                // event from GroupFactory.create is posted after the chat is started.
                ChatActivity.startChat(context, SessionManager.buildKey(entity.getPeerId(), 2));
                AppHelper.postEvent(GroupFactory.create());
            }
        });
        View scrollToTopView = view.findViewById(R.id.listview_scroll_to_top_view);
        listScrollHelper.attach(listView, scrollToTopView);
        // Shows the last saved list before any server data arrives; the callback runs on the main
        // thread and uses the same id filter as loadGroups, so the two filters must change
        // together.
        groupCache.getObjectAsync(GROUP_LIST_KEY, new ResultCallback<Object>() {
            @Override
            public void runResultOnMainThread(Object param) {
                List<GroupEntity> groupEntities = new ArrayList<GroupEntity>();
                List<GroupEntity> list = (List<GroupEntity>) param;
                for (GroupEntity entity : list) {
                    // groups with these ids are left out of the list
                    if (entity.getPeerId() == 71 || entity.getPeerId() == 92 || entity.getPeerId() == 0 || entity.getPeerId() == 18) {
                        continue;
                    }
                    groupEntities.add(entity);
                }
                synchronized (groups) {
                    groups.clear();
                    groups.addAll(groupEntities);

                    // Passes the filtered cached list to ContactManager.
                    contactManager.cacheGroups(groups);
                    // An empty cached list sends no message, so here it neither clears the adapter
                    // nor removes the cache entry.
                    if (!groups.isEmpty()) {
                        messageHandler.sendEmptyMessage(REFRESH_MESSAGE);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listScrollHelper.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.cancelHandlerCallbacks(messageHandler);
        AppHelper.unregisterEventBus(this);
    }

    @Override
    public void onVisible() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        // Any ContactEvent, whatever its type, ends the pull spinner started in onRefresh.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Type 4 clears the list when the event reports it empty and reloads it otherwise; type 11
        // always reloads; any other type only stops the spinner.
        switch (event.type) {
            case 4:
                if (event.empty) {
                    clearGroups();
                } else {
                    loadGroups();
                }
                break;
            case 11:
                loadGroups();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupMode groupMode) {
        switch (groupMode.mode) {
            case 2:
                loadGroups();
                // Runs at once on the current items; the reloaded list arrives later through
                // messageHandler.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupManagerEvent event) {
        switch (event) {
            case CHANGE_GROUP_NAME_SUCCESS:
            case REQUEST_GROUP_MEMBER_SUCCESS:
                // Unlike a pull, this ignores both the cache-valid flag and the network check.
                contactManager.refreshGroupsFromServer();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event){
        switch (event){
            case LOG_OUT:
                // Only the adapter is emptied; groups and the cached list stay as they are.
                adapter.clearItems();
                break;
        }
    }

    private void loadGroups() {
        // Runs off the main thread. The filtered list goes to the handler in the message, so the
        // handler sees the full list.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                List<GroupEntity> groupEntities = new ArrayList<GroupEntity>();
                // getAllGroups is called on the background thread, not on the main thread.
                List<GroupEntity> list = contactManager.getAllGroups();
                for (GroupEntity entity : list) {
                    // groups with these ids are left out of the list
                    if (entity.getPeerId() == 71 || entity.getPeerId() == 92 || entity.getPeerId() == 0 || entity.getPeerId() == 18) {
                        continue;
                    }
                    groupEntities.add(entity);
                }
                // Two loads may run at once (rename, then the refresh it asks for), so one at a
                // time saves the list.
                synchronized (groups) {
                    // The cast holds because groupEntities is an ArrayList.
                    groupCache.putSerializable(GROUP_LIST_KEY, (Serializable) groupEntities);
                }
                // Attaches the list as obj, which the handler then copies into groups.
                messageHandler.obtainMessage(REFRESH_MESSAGE, groupEntities).sendToTarget();
            }
        });
    }

    private void clearGroups() {
        // adapter is null until createContentView runs, and an event can arrive before that
        // because the bus is joined in onCreate.
        if (adapter != null) {
            adapter.clearItems();
        }
        groupCache.removeAsync(GROUP_LIST_KEY);
    }
}
