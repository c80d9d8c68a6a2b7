/*
 * Shows the paged list of mining workers for one coin, which is passed in the launching intent,
 * plus a sliding panel with online/offline counts and per-pool and per-address groups. Requests go
 * out through the shared presenter, tagged with action strings. Results come back as bus events on
 * the main thread, where the action decides which view to update. A single request object carries
 * the coin, account name and current page across refresh, load-more and reload calls.
 * Pull-to-refresh resets to page one, and successful batch results close the screen.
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
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.ViewAnimUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.slidingUpPanel.SlidingUpPanelLayout;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerWorkersListActivity extends BaseActivity implements
        MenuItem.OnMenuItemClickListener {

    /**
     * Cache key under which dismissing the delete guide stores a value; the first-page load reads
     * the same key to decide whether the guide appears.
     */
    private static final String deleteGuideAction =
            "show_miner_worker_delete_guide";
    /**
     * Tags worker-list requests so their result events can be told apart in onEventMainThread and
     * cancelled in onDestroy.
     */
    private static final String workerListAction =
            "MinerWorkersListActivity_get_worker_list_action";
    /**
     * Same role for the online/offline count request that fills the sliding panel.
     */
    private static final String countByCurrencyAction =
            "MinerWorkersListActivity_get_count_by_currency";

    private final MinerCoinPresenter dataService = MinerCoinPresenter.getInstance();
    /**
     * Shared mutable request state: coin and mainName are set once in onCreate, while page is
     * reset to 1 on refresh or reload and incremented after a page that leaves items unloaded.
     */
    private final WorkerListParams   request     = new WorkerListParams();
    private final KeyValueCache      cache       = KeyValueCache.getInstance();

    @BindView(R.id.top_content_view)
    TopContentView          mTopContentView;
    @BindView(R.id.worker_refresh_layout)
    MaterialRefreshLayout   mRefreshLayout;
    @BindView(R.id.worker_listview)
    ListView                mListView;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout    mSlidingUpPanelLayout;
    @BindView(R.id.dragView)
    View                    mDragView;
    @BindView(R.id.worker_status_title)
    TextView                mWorkerStatusText;
    @BindView(R.id.worker_status_list)
    ListView                mWorkerStatusList;
    @BindView(R.id.miner_delete_guide_view)
    MinerDeleteGuideView    mDeleteGuideView;
    @BindColor(R.color.color_015c72)
    int                     mTopBarColor;
    @BindColor(R.color.abs_white)
    int                     mTopTextColor;

    /**
     * Both adapters are created in initViews, so they stay null if onCreate finishes early for a
     * missing coin.
     */
    private MinerWorkerListAdapter        workerAdapter;
    private MinerStatusAdapter            statusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // status bar
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        // Registered before the coin check, so even an activity that finishes at once still gets
        // unregistered in onDestroy.
        AppHelper.registerEventBus(this);
        // get coin name
        String coin = "";
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("io.quanorix.hashare" +
                ".EXTRA_coin")) {
            coin = intent.getStringExtra("io.quanorix.hashare" +
                    ".EXTRA_coin");
        }
        // A missing or empty coin, as when launch was given an empty string, ends the screen
        // before any view setup or request, since every request is keyed by coin.
        if (TextUtils.isEmpty(coin)) {
            finish();
            return;
        }
        // set params
        request.coin = coin;
        UserEntity user = LoginManager.getCurrentUser();
        // mainName stays unset when nobody is logged in; requests are still sent.
        if (user != null) {
            request.mainName = user.getMainName();
        }
        // init view
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_workers;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps late bus events away from the views of a dying activity; the
        // pending list and count requests are then cancelled by their action tags.
        AppHelper.unregisterEventBus(this);
        if (mListView != null) {
            unregisterForContextMenu(mListView);
        }
        super.onDestroy();
        dataService.cancelRequest(workerListAction);
        dataService.cancelRequest(countByCurrencyAction);
    }

    private void initViews() {
        mTopContentView.reset();
        // title bar
        mTopContentView.setTopBarColor(mTopBarColor);
        mTopContentView.setTitleColor(mTopTextColor);
        mTopContentView.setLeftTextColor(mTopTextColor);
        mTopContentView.setRightTextColor(mTopTextColor);
        mTopContentView.setTitle(request.coin + " " + ResourceUtils.getString(
                mContext, R.string.Workers));
        mTopContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightText(R.string.Batch_Process);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinerBatchProcessActivity.start(mContext, request.coin);
            }
        });
        // data refresh bar
        mRefreshLayout.setIsOverLay(true);
        mRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // A refresh restarts paging and also reloads the panel counts, which load-more
                // never does.
                request.page = 1;
                dataService.getWorkerList(request, true, workerListAction);
                dataService.getCountByCurrency(request.coin, countByCurrencyAction);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                // No increment here: it requests the page already advanced by the last successful
                // result.
                dataService.getWorkerList(request, true, workerListAction);
            }
        });
        // Starts the first load through the refresh listener; load-more stays off until a result
        // shows that more items remain.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setLoadMore(false);
        // worker list
        workerAdapter = new MinerWorkerListAdapter(mContext);
        mListView.setAdapter(workerAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The tapped row's identity opens that worker's detail screen.
                MinerWorkerDetailActivity.start(view.getContext(),
                        workerAdapter.getItem(position).identity);
            }
        });
        // A long press on a row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(mListView);
        // sliding up panel
        mDragView.getLayoutParams().height = ApiConfig.SCREEN_HEIGHT / 3 * 2;
        // status text
        updateStatusText("--", "--");
        // status list
        statusAdapter = new MinerStatusAdapter(mContext);
        mWorkerStatusList.setAdapter(statusAdapter);
        // delete guide view
        mDeleteGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before hiding, so later first-page loads leave the guide
                // hidden.
                cache.putString(deleteGuideAction, "showed");
                ViewAnimUtils.hide(mDeleteGuideView, 100L);
            }
        });
    }

    /**
     * Returns true only when it actually collapsed an expanded panel, so callers can treat the
     * action as consumed.
     */
    private boolean collapsePanelIfExpanded() {
        if (mSlidingUpPanelLayout
                .getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingUpPanelLayout
                    .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded panel; only the next press leaves the screen.
        if (!collapsePanelIfExpanded()) {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.worker_status_title)
    void onPanelClick() {
        // From the collapsed state the keyboard is hidden and the panel expanded; from any other
        // state it collapses only if expanded, so the remaining states are left unchanged.
        if (mSlidingUpPanelLayout.getPanelState() ==
                SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if (getCurrentFocus() != null) {
                LocaleInputUtils.hideSoftInput(mContext, getCurrentFocus());
            }
            mSlidingUpPanelLayout
                    .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            collapsePanelIfExpanded();
        }
    }

    private void updateStatusText(String onlineText, String offlineText) {
        // Produces online label, count, slash, offline label, count; "--" placeholders are shown
        // until counts arrive, and counts 3 and 1 give "<online> 3 / <offline> 1".
        mWorkerStatusText.setText(String.format("%s %s / %s %s",
                ResourceUtils.getString(mContext, R.string.Worker_Online), onlineText,
                ResourceUtils.getString(mContext, R.string.Worker_Offline),
                offlineText));
    }

    @OnItemClick(R.id.worker_status_list)
    void onPanelListItemClick(int position) {
        // The status list mixes pool and address beans; each opens the filtered worker list by its
        // pool or address, and any other item type is ignored.
        Object object = statusAdapter.getItem(position);
        if (object == null) {
            return;
        }
        // just start MinerCountWorkersListActivity
        if (object instanceof MinerCountPoolBean) {
            MinerCountWorkersListActivity.startWithPool(mContext, request.coin,
                    ((MinerCountPoolBean) object).minerPool);
        } else if (object instanceof MinerCountAddressBean) {
            MinerCountWorkersListActivity.startWithAddress(mContext,
                    request.coin, ((MinerCountAddressBean) object).address);
        }
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MinerEvent event) {
        // Every event, whatever its action, first stops both refresh indicators and dismisses any
        // loading dialog.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishRefreshLoadMore();
        dismissLoading();
        if (event.action.equals(workerListAction)) {
            // Status 1 is success; 2, 3 and 4 show failure, timeout and no-network toasts; any
            // other status shows nothing.
            switch (event.status) {
                case 1: {
                    // A successful status can still carry a server message, which is shown instead
                    // of the data being used.
                    if (TextUtils.isEmpty(event.message)) {
                        if (event.data == null || !(event.data instanceof List)) {
                            ToastUtils.showToast(mContext, R.string.Failure);
                            break;
                        }
                        List<MinerWorkerBean> beans =
                                (List<MinerWorkerBean>) event.data;
                        // Page one replaces the list and checks whether to show the delete guide;
                        // later pages are appended.
                        if (request.page == 1) {
                            workerAdapter.setData(beans);
                            cache.getStringAsync(deleteGuideAction,
                                    new ResultCallback<String>() {
                                        @Override
                                        public void runResultOnMainThread(
                                                String result) {
                                            // guide was already shown
                                        }

                                        @Override
                                        public void runFailOnMainThread() {
                                            // The guide appears only through the fail path of the
                                            // cache read; a stored value leaves it hidden.
                                            ViewAnimUtils.show
                                                    (mDeleteGuideView, 100L);
                                        }
                                    });
                        } else {
                            workerAdapter.addData(beans);
                        }
                        // With pages of 20 and a total of 45, counts of 20 and 40 each advance the
                        // page and keep load-more on, then 45 turns it off.
                        if (workerAdapter.getCount() >= event.total) {
                            mRefreshLayout.setLoadMore(false);
                        } else {
                            request.page++;
                            mRefreshLayout.setLoadMore(true);
                        }
                    } else {
                        ToastUtils.showToast(mContext, event.message);
                    }
                    break;
                }
                case 2: {
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                }
                case 3: {
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                }
                case 4: {
                    ToastUtils.showToast(mContext,
                            R.string.Network_connection_is_not_available);
                    break;
                }
            }
        } else if (event.action.equals("switch_worker_currency") ||
                event.action.equals("send_cmd_action")) {
            // After a successful single-worker switch or command, the list reloads from page one
            // after 1.5 s behind a loading dialog, under the same list action tag.
            if (event.status == 1) {
                ActivityUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                        request.page = 1;
                        dataService.getWorkerList(request, false, workerListAction);
                    }
                }, 1500L);
            }
        } else if (event.action.equals(countByCurrencyAction)) {
            // Count results fill the status text and rebuild the panel list with pools first, then
            // addresses; empty arrays add nothing.
            if (event.status == 1 && TextUtils.isEmpty(event.message)) {
                if (event.data != null && event.data instanceof
                        MinerCountStatusBean) {
                    MinerCountStatusBean bean =
                            (MinerCountStatusBean) event.data;
                    updateStatusText(String.valueOf(bean.online_total),
                            String.valueOf(bean.offline_total));
                    List<Object> list = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(bean.pools)) {
                        list.addAll(new ArrayList<>(Arrays.asList(bean.pools)));
                    }
                    if (!CollectionUtils.isEmpty(bean.addresses)) {
                        list.addAll(new ArrayList<>(Arrays.asList(bean.addresses)));
                    }
                    statusAdapter.setData(list);
                }
            }
        } else if (event.action.equals("send_batch_cmd_action") ||
                event.action.equals("batch_switch_worker_currency") ||
                event.action.equals("batch_switch_worker_currency")) {
            // Successful batch operations close this screen.
            if (event.status == 1) {
                finish();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (workerAdapter == null || menu == null || menuInfo == null) {
            return;
        }
        // The menu info from a ListView is taken as an AdapterContextMenuInfo so its position maps
        // to the adapter row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView
                .AdapterContextMenuInfo) menuInfo;
        MinerWorkerBean bean = workerAdapter.getItem(info.position);
        if (bean != null) {
            // Passes this activity as the item click listener, so selections arrive in
            // onMenuItemClick, which hands the adapter to the same menu helper.
            MinerWorkerMenu.createMenu(menu, bean, this, info.position);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return MinerWorkerMenu.handleMenuItemClick(item, this, workerAdapter);
    }

    /**
     * Adds the coin extra only when it is non-empty; without it, onCreate finishes the new
     * activity at once.
     */
    static void launch(Context context, String coin) {
        Intent intent = new Intent(context, MinerWorkersListActivity.class);
        if (!TextUtils.isEmpty(coin)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        }
        ActivityUtils.startActivity(context, intent);
    }

}
