/*
 * Shows the user's groups in a list with pull-to-refresh, and reports the tapped GroupEntity to an
 * optional listener. Each refresh runs loadGroups. loadGroups copies ContactManager's groups on a
 * background thread, swaps them into the shared list on the main thread, and asks the manager to
 * refresh from the server. Any ContactEvent ends the refresh spinner, and type 4 events refill the
 * list. The event bus subscription lasts from onCreate to onDestroy, and the views exist only
 * after createContentView.
 */
package io.quanorix.hashare.contact.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.sideBar.SortSideBar;

/**
 * 群组列表
 */
public final class GroupListFragment extends BaseActivity2 {

  /**
   * Can be set at any time; taps made while no listener is set are ignored.
   */
  public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
    this.listener = listener;
  }

  /**
   * The single list handed to the adapter; it is cleared and refilled only on the main thread, in
   * the UI runnable and in onEvent.
   */
  private final List<GroupEntity> groups = new ArrayList<>();

  private final ContactManager contactManager = ContactManager.getInstance();
  private MaterialRefreshLayout refreshLayout;
  private GroupListAdapter adapter;
  private OnGroupSelectedListener listener;

  public static GroupListFragment newInstance() {
    return new GroupListFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here so ContactEvents reach onEvent; it stays registered until onDestroy.
    AppHelper.registerEventBus(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    AppHelper.unregisterEventBus(this);
  }

  @Override protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_contact_list, null);

    refreshLayout = view.findViewById(R.id.contact_refresh_layout);
    // Every pull-to-refresh reloads the groups; the refresh state is ended by finishRefresh in
    // onEvent, not here.
    refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        loadGroups();
      }
    });
    // Load-more is off because getAllGroups returns the whole group set in one call.
    refreshLayout.setLoadMore(false);
    refreshLayout.autoRefresh();

    ListView listView = view.findViewById(R.id.contact_listview);
    listView.setDivider(ResourceUtils.getDrawable(context,R.drawable.ic_divide_line));

    SortSideBar sortSideBar = (SortSideBar) view.findViewById(R.id.sidebar);
    sortSideBar.setVisibility(View.GONE);//关闭通讯录右侧的a~z快速索引条

    //为listView设置item点击监听
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null){
          listener.onGroupSelected(adapter.getItem(position));
        }
      }
    });

    // The adapter gets the same groups list that is later refilled, so filling it in onEvent
    // before this line still shows up once the view is built.
    adapter = new GroupListAdapter(context);
    adapter.setItems(groups);
    listView.setAdapter(adapter);

    return view;
  }

  @Override public void onVisible() {

  }

  private void loadGroups() {
    AsyncUtils.executeBackground(new Runnable() {
      @Override public void run() {
        // The fetch happens under the fragment's monitor into a local list; the shared list is only
        // cleared and refilled on the main thread.
        final List<GroupEntity> loaded = new ArrayList<>();
        synchronized (GroupListFragment.this) {
          Collection<GroupEntity> items = contactManager.getAllGroups();
          loaded.addAll(items);
        }

        ActivityUtils.runOnUiThread(new Runnable() {
          @Override public void run() {
            groups.clear();
            groups.addAll(loaded);
            // setItems is called again with the same list so the adapter redraws after the clear
            // and refill.
            adapter.setItems(groups);
          }
        });
      }
    });

    // Runs right after the background task is queued, on the calling thread, without waiting for
    // the local load to finish.
    contactManager.refreshGroupsFromServer();
  }

  /**
   * Delivered on the main thread, possibly before createContentView has set the views. Every
   * ContactEvent calls refreshLayout.finishRefresh() before the type check, but only type 4 changes
   * the list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ContactEvent event) {
    if (refreshLayout != null) {
      refreshLayout.finishRefresh();
    }
    switch (event.type) {
      case 4:
        // When empty is set, the list is emptied instead of being reloaded from the manager.
        if (event.empty) {
          groups.clear();
        }
        else {
          groups.clear();
          // Reads the manager directly on the main thread, unlike loadGroups, which reads it in
          // the background.
          Collection<GroupEntity> items = contactManager.getAllGroups();
          groups.addAll(items);//todo 更新后排序
        }
        // With no view yet, only groups is refilled; createContentView later hands that list to
        // the new adapter.
        if (adapter != null) {
          adapter.setItems(groups);
        }
        break;
    }
  }

  /**
   * Called on the main thread from the list's item click, with the GroupEntity at the tapped
   * position.
   */
  public interface OnGroupSelectedListener{
    void onGroupSelected(GroupEntity entity);

  }

}
