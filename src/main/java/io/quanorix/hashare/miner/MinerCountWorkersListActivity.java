/*
 * Shows a paged list of one coin's workers, filtered by pool or by address, as passed in intent
 * extras. onCreate reads the extras and ends the screen if no coin is given. Otherwise it fills
 * the shared WorkerListParams and the title, and setupViews starts a refresh that asks the
 * MinerCoinPresenter singleton for the list under the WORKER_LIST_ACTION tag. Results come back as
 * MinerEvent objects on the main thread through EventBus. Page 1 replaces the adapter's data,
 * later pages append to it, and params.page moves forward only while the server total is larger
 * than the number of rows shown. A successful currency switch or command send reloads the list
 * from page 1, and long-pressing a row opens a context menu built and handled by MinerWorkerMenu.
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
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerCountWorkersListActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {

    /**
     * Extra keys read in onCreate and written by the start helpers; the coin key is used as a
     * literal string instead of a constant.
     */
    public static final String EXTRA_POOL = "io.quanorix.hashare.EXTRA_pool";
    public static final String EXTRA_ADDRESS = "io.quanorix.hashare.EXTRA_address";
    /**
     * Tag for every list request: it marks the request, picks matching result events in
     * onEventMainThread, and cancels the pending request in onDestroy.
     */
    private static final String WORKER_LIST_ACTION = "MinerCountWorkersListActivity_get_worker_list_action";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.worker_refresh_layout)
    MaterialRefreshLayout mRefreshLayout;
    @BindView(R.id.worker_listview)
    ListView mListView;

    @BindColor(R.color.color_277cd9)
    int mTopBarColor;
    @BindColor(R.color.abs_white)
    int mTopTextColor;

    private MinerWorkerListAdapter adapter;
    /**
     * Shown in the top bar; it stays empty when neither pool nor address is given.
     */
    private String title = "";
    private final MinerCoinPresenter loader = MinerCoinPresenter.getInstance();
    /**
     * Shared by pull-to-refresh, load-more, the event handler and the delayed reload; its page
     * field is the paging cursor that those callers reset or advance.
     */
    private final WorkerListParams params = new WorkerListParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_277cd9, false);

        // Registered before the empty-coin check, so an activity that finishes early still
        // unregisters in onDestroy.
        AppHelper.registerEventBus(this);

        String coin = "", pool = "", address = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.hasExtra("io.quanorix.hashare.EXTRA_coin")) {
                coin = intent.getStringExtra("io.quanorix.hashare.EXTRA_coin");
            }
            if (intent.hasExtra(EXTRA_POOL)) {
                pool = intent.getStringExtra(EXTRA_POOL);
            }
            if (intent.hasExtra(EXTRA_ADDRESS)) {
                address = intent.getStringExtra(EXTRA_ADDRESS);
            }
        }

        // A coin is required for any query; finishing here returns before setupViews, so no views
        // are set up and no request is sent.
        if (TextUtils.isEmpty(coin)) {
            this.finish();
            return;
        }

        params.coin = coin;
        if (!TextUtils.isEmpty(pool)) {
            title = PoolLanguageMap.instance().getPoolName(pool);
            params.pool = pool;
        }
        // The address is applied after the pool, so it wins the title when both are given, while
        // both filters stay in params; for example a 24-character address shows as its first 20
        // characters plus "...".
        if (!TextUtils.isEmpty(address)) {
            title = address;
            title = title.length() > 20 ? title.substring(0, 20) + "..." : title;
            params.address = address;
        }

        // mainName is set only for a logged-in user and is otherwise left at whatever
        // WorkerListParams starts with.
        UserEntity userEntity = LoginManager.getCurrentUser();
        if (userEntity!=null){
            params.mainName = userEntity.getMainName();
        }

        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_count_workers;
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

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        // Undoes the registerForContextMenu call made in setupViews.
        if (mListView != null) {
            unregisterForContextMenu(mListView);
        }
        super.onDestroy();
        // Cancels any list request still in flight for this screen's tag, so its result is not
        // handled after the screen is gone.
        loader.cancelRequest(WORKER_LIST_ACTION);
    }

    private void setupViews() {
        mTopContentView.reset();
        mTopContentView.setTopBarColor(mTopBarColor);
        mTopContentView.setTitleColor(mTopTextColor);
        mTopContentView.setLeftTextColor(mTopTextColor);
        mTopContentView.setRightTextColor(mTopTextColor);
        mTopContentView.setTitle(title);
        mTopContentView.setTopLeftButton(R.drawable.ic_nav_back_white);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinerCountWorkersListActivity.this.finish();
            }
        });

        mRefreshLayout.setIsOverLay(true);
        mRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            // Pull to refresh: reload from the first page.
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting to page 1 makes the result handler replace the list instead of
                // appending to it.
                params.page = 1;
                loader.getWorkerList(params, true, WORKER_LIST_ACTION);
            }

            // Load more: fetch the current next page.
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // No page change here: the handler has already raised params.page after the
                // previous page arrived, so this asks for the next one.
                loader.getWorkerList(params, true, WORKER_LIST_ACTION);
            }
        });
        // autoRefresh starts the first load. Load-more stays off until a response shows that more
        // rows remain.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setLoadMore(false);

        adapter = new MinerWorkerListAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the detail screen using the identity of the tapped worker.
                MinerWorkerDetailActivity.start(view.getContext(), adapter.getItem(position).identity);
            }
        });
        registerForContextMenu(mListView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MinerEvent event) {
        // Both refresh indicators and the loading dialog are stopped for every event, including
        // events for other actions.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishRefreshLoadMore();
        dismissLoading();

        // Status 1 carries either a message or data, 2 shows a generic failure, 3 a timeout and 4
        // no network; any other status is ignored.
        if (event.action.equals(WORKER_LIST_ACTION)) {
            switch (event.status) {
                case 1: {
                    // A non-empty message is shown in place of the data, even if data is also
                    // present.
                    if (!TextUtils.isEmpty(event.message)) {
                        ToastUtils.showToast(mContext, event.message);
                    } else if (event.data != null && event.data instanceof List) {
                        List<MinerWorkerBean> workers = (List<MinerWorkerBean>) event.data;
                        // Page 1 means a fresh load (refresh or delayed reload), so the rows are
                        // replaced; any later page is appended.
                        if (params.page == 1) {
                            adapter.setData(workers);
                        } else {
                            adapter.addData(workers);
                        }

                        // For example, with a total of 45, after 40 rows are shown the page goes
                        // up and load-more turns on; once 45 rows are shown load-more turns off
                        // and the page stays where it is.
                        if (adapter.getCount() >= event.total) {
                            mRefreshLayout.setLoadMore(false);
                        } else {
                            params.page++;
                            mRefreshLayout.setLoadMore(true);
                        }
                    } else {
                        ToastUtils.showToast(mContext, R.string.Failure);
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
                    ToastUtils.showToast(mContext, R.string.Network_connection_is_not_available);
                    break;
                }
            }
        } else if (event.action.equals("switch_worker_currency") || event.action.equals("send_cmd_action")) {
            switch (event.status) {
                case 1: {
                    ActivityUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MinerCountWorkersListActivity.this.showLoading();
                            params.page = 1;
                            loader.getWorkerList(params, false, WORKER_LIST_ACTION);
                        }
                    }, 1500L);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Returns early when the adapter is not yet set up or the menu or its info is missing.
        if (adapter == null || menu == null || menuInfo == null) {
            return;
        }

        // The cast relies on the list view being the only view registered for a context menu here.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        MinerWorkerBean workerBean = adapter.getItem(info.position);
        if (workerBean != null) {
            // Passes this activity as the item click listener, so the choice comes back through
            // onMenuItemClick.
            MinerWorkerMenu.createMenu(menu, workerBean, this, info.position);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Delegates to MinerWorkerMenu with the adapter, so the handler can reach the row data.
        return MinerWorkerMenu.handleMenuItemClick(item, this, adapter);
    }

    /**
     * Empty values are left out of the intent, and a missing coin makes onCreate finish the screen
     * at once.
     */
    static void startWithPool(Context context, String coin, String pool) {
        Intent intent = new Intent(context, MinerCountWorkersListActivity.class);
        if (!TextUtils.isEmpty(coin)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        }
        if (!TextUtils.isEmpty(pool)) {
            intent.putExtra(EXTRA_POOL, pool);
        }
        ActivityUtils.startActivity(context, intent);
    }

    static void startWithAddress(Context context, String coin, String address) {
        Intent intent = new Intent(context, MinerCountWorkersListActivity.class);
        if (!TextUtils.isEmpty(coin)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra(EXTRA_ADDRESS, address);
        }
        ActivityUtils.startActivity(context, intent);
    }
}
