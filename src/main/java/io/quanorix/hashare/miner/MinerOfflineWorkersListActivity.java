/*
 * Shows the offline workers of the signed-in user's main account as a paged, pull-to-refresh list.
 * onCreate fills the shared request with the "offline" status and the main account name, and the
 * refresh layout's auto refresh then asks the presenter for page 1. Results come back through
 * EventBus as MinerEvent on the main thread, tagged with GET_WORKER_LIST_ACTION. The handler
 * replaces or appends adapter rows, then either advances the page and enables load-more or turns
 * load-more off. Success events for "switch_worker_currency" or "send_cmd_action" reload page 1
 * after a delay, and context-menu item clicks are forwarded to MinerWorkerMenu.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindColor;
import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * offline workers list
 */
public class MinerOfflineWorkersListActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {

  //==========================
  // constants
  //==========================
  private final static String GET_WORKER_LIST_ACTION = "MinerOfflineWorkersListActivity_get_worker_list_action";
  //==========================
  // widget
  //==========================  
  @BindView(R.id.top_content_view)
  TopContentView        mTopContentView;  
  @BindColor(R.color.color_015c72)
  int                   mTopBarColor;
  @BindColor(R.color.abs_white)
  int                   mTopTextColor;
  @BindView(R.id.worker_refresh_layout)
  MaterialRefreshLayout mRefreshLayout;
  @BindView(R.id.worker_listview)
  ListView              mListView;
  //==========================  
  // business
  //==========================  
  private final MinerCoinPresenter mWorkerController;
  /**
   * Shared request state: the refresh listener, the delayed reload and the event handler all read
   * or change its page, so page 1 always means the list is replaced rather than extended.
   */
  private final WorkerListParams   mRequest;
  //==========================
  // adapter
  //==========================
  private MinerWorkerListAdapter mAdapter;

  public MinerOfflineWorkersListActivity() {
    // One presenter instance is shared, so its requests are told apart only by the action tag
    // passed with each call.
    mWorkerController = MinerCoinPresenter.getInstance();
    mRequest = new WorkerListParams();
  }
  //==========================
  // initialize
  //==========================  

  @Override
  protected int getLayoutId() {
    return R.layout.activity_miner_offline_workers;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
    AppHelper.registerEventBus(this);
    // Status and account name are set before initViews, because autoRefresh there sends the first
    // request with this object.
    mRequest.status = "offline";
    UserEntity curUser = LoginManager.getCurrentUser();
    if (null != curUser) {
      // Without a signed-in user, mainName keeps whatever default WorkerListParams gives it.
      mRequest.mainName = curUser.getMainName();//父账号名
    }
    initViews();
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing first stops later MinerEvents from reaching views that are being torn down;
    // the pending list request is then cancelled by the same tag it was sent with.
    AppHelper.unregisterEventBus(this);
    if (null != mListView) {
      unregisterForContextMenu(mListView);
    }
    super.onDestroy();
    mWorkerController.cancelRequest(GET_WORKER_LIST_ACTION);
  }

  //==========================
  // view methods
  //==========================

  private void initViews() {
    mTopContentView.reset();
    mTopContentView.setTopBarColor(mTopBarColor);
    mTopContentView.setTitleColor(mTopTextColor);
    mTopContentView.setLeftTextColor(mTopTextColor);
    mTopContentView.setTitle(ResourceUtils.getString(mContext, R.string.Offline_Miners));
    mTopContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);
    mTopContentView.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mRefreshLayout.setIsOverLay(true);
    mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override
      public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        // A pull resets to page 1, so the response handler replaces the adapter data.
        mRequest.page = 1;
        mWorkerController.getWorkerList(mRequest, true, GET_WORKER_LIST_ACTION);
      }

      @Override
      public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        // Load-more reuses the current page, which the event handler has already advanced after
        // the previous successful load.
        mWorkerController.getWorkerList(mRequest, true, GET_WORKER_LIST_ACTION);
      }

    });
    mRefreshLayout.autoRefresh();
    // Load-more stays off until a response shows that more rows remain than the adapter holds.
    mRefreshLayout.setLoadMore(false);

    mAdapter = new MinerWorkerListAdapter(mContext);
    mListView.setAdapter(mAdapter);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped row, using the worker's identity.
        MinerWorkerDetailActivity.start(view.getContext(), mAdapter.getItem(position).identity);
      }
    });
    registerForContextMenu(mListView);
  }

  //==========================  
  // activity life cycle
  //==========================    

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Analytics.onPause(this);
  }  
  
  //==========================  
  // event bus
  //==========================  

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(MinerEvent event) {
    // Every MinerEvent, whatever its action, stops both refresh indicators and the loading dialog.
    mRefreshLayout.finishRefresh();
    mRefreshLayout.finishRefreshLoadMore();
    dismissLoading();
    if (event.action.equals(GET_WORKER_LIST_ACTION)) {//worker list
      switch (event.status) {
        case 1:
          // A status of 1 that carries a message is shown as a toast, and no list data is read.
          if (!TextUtils.isEmpty(event.message)) {
            ToastUtils.showToast(mContext, event.message);
          } else {
            if (null != event.data && event.data instanceof List) {
              List<MinerWorkerBean> workerList = (List<MinerWorkerBean>) event.data;
              // Page 1 replaces the rows and any later page appends them. For example, if each
              // page holds 20 rows and total is 45, the count reaches 20 and then 40, both below
              // 45, so the page goes to 2 and then 3. The third page brings the count to 45, so
              // load-more is switched off.
              if (mRequest.page == 1) {
                mAdapter.setData(workerList);
              } else {
                mAdapter.addData(workerList);
              }
              if (mAdapter.getCount() >= event.total) {
                //last page
                mRefreshLayout.setLoadMore(false);
              } else {
                mRequest.page++;
                mRefreshLayout.setLoadMore(true);
              }
            } else {
              ToastUtils.showToast(mContext, R.string.Failure);
            }
          }
          break;
        // Statuses 2, 3 and 4 map to failure, timeout and no-network toasts; any other status
        // shows nothing.
        case 2:
          ToastUtils.showToast(mContext, R.string.Failure);
          break;
        case 3:
          ToastUtils.showToast(mContext, R.string.Time_out);
          break;
        case 4:
          ToastUtils.showToast(mContext, R.string.Network_connection_is_not_available);
          break;
      }
    } else if (event.action.equals("switch_worker_currency") || event.action.equals("send_cmd_action")) {
      if (event.status == 1) {//switch currency or command success
        // After a successful currency switch or command, the list is reloaded from page 1 after
        // 1500 ms, with the loading dialog shown until the response event dismisses it.
        ActivityUtils.postDelayed(new Runnable() {
          @Override
          public void run() {
            showLoading();
            mRequest.page = 1;
            mWorkerController.getWorkerList(mRequest, false, GET_WORKER_LIST_ACTION);
          }
        }, 1500);
      }
    }
  }

  //==========================  
  // miner worker context menu
  //==========================    

  @Override
  public void onCreateContextMenu(final ContextMenu pMenu, final View pView, final ContextMenu.ContextMenuInfo pMenuInfo) {
    super.onCreateContextMenu(pMenu, pView, pMenuInfo);
    if (null == mAdapter || null == pMenu || null == pMenuInfo)
      return;
    // The menu is registered only for the ListView, so the menu info is the adapter variant, and
    // its position indexes the adapter.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) pMenuInfo;
    MinerWorkerBean worker = mAdapter.getItem(info.position);
    if (null != worker) {
      // This activity is passed as the item listener, so clicks come back through onMenuItemClick.
      MinerWorkerMenu.createMenu(pMenu, worker, this, info.position);
    }
  }

  @Override
  public boolean onMenuItemClick(final MenuItem pItem) {
    // The adapter is passed along so the menu handler can reach the worker rows it acts on.
    return MinerWorkerMenu.handleMenuItemClick(pItem, this, mAdapter);
  }  
  
  //==========================  
  // helpers
  //==========================  

  /**
   * 矿工下线列表
   *
   * @param pContext context
   */
  static void start(Context pContext) {
    // The launch goes through ActivityUtils instead of calling startActivity on the context
    // directly.
    final Intent intent = new Intent(pContext, MinerOfflineWorkersListActivity.class);
    ActivityUtils.startActivity(pContext, intent);
  }

}
