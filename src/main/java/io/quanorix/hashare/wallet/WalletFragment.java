/*
 * Shows one coin's wallet inside the hosting WalletActivity: a header, a paged list of transaction
 * records and a category filter drawer. onCreate looks up the wallet from the coin extra in the
 * arguments and finishes the host if none is found. Once the view is built, lazyLoadData shows
 * stored records and asks WalletManager to refresh. Results come back as EventBus WalletEvents;
 * loadWalletRecord, loadMoreData and onCategoryChanged then read record pages on a background
 * thread through getRecordWithOffset and apply them to the adapter on the UI thread. The top bar,
 * drawer and filter list belong to the activity, and this fragment only binds to them.
 */
package io.quanorix.hashare.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseFragment;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.cache.db.entity.WalletRecord;
import io.quanorix.hashare.chat.bonus.BonusEvent;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.pay.PayResultEvent;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.filter.CategoryFilterPanel;
import io.quanorix.hashare.wallet.filter.CategoryGroupAdapter;
import io.quanorix.hashare.wallet.filter.OnCategorySelectedListener;
import io.quanorix.hashare.wallet.transfer.TransactionDetailActivity;
import io.quanorix.hashare.wallet.transfer.WalletTransferActivity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class WalletFragment extends BaseFragment implements OnCategorySelectedListener, Serializable {

    /**
     * Taken from the host activity. setUserVisibleHint casts its adapter to CategoryGroupAdapter,
     * so it must be bound before the view counts as prepared.
     */
    private ListView mFilterListView;
    private View mFilterView;
    private BaseWallet mWallet;
    private MaterialRefreshLayout mMaterialRefreshLayout;
    private WalletHeader mWalletHeader;
    private WalletRecordAdapter mWalletRecordAdapter;
    /**
     * Attached to the record list in initView and released in onDestroyView, so its lifetime
     * follows the view, not the fragment.
     */
    private final ScrollHelper mScrollToTopHelper = ScrollHelper.create();

    private TopContentView mTopContentView;
    private DrawerLayout mDrawerLayout;
    private View mDrawerView;

    /** 判断是否是该页面 */
    private boolean isCurrentVisible;

    protected final WalletManager mWalletManager = WalletManager.getInstance();
    private WalletStorage mWalletStorage;

    /**
     * The one refresh task queued while the socket is disconnected. refreshData replaces it, and
     * removeWaitingTask takes it off the queue without clearing the reference.
     */
    private TaskHolder mWaitTask;
    /**
     * Remembered so setUserVisibleHint can re-apply the highlighted row to the filter adapter each
     * time this fragment is shown again.
     */
    private int mWalletFilterSelectedIndex;
    private CategoryFilterPanel mWalletFilterWrapper;
    /**
     * Passed to getRecords as the category for every page query. It stays -1 until
     * onCategoryChanged stores a selection.
     */
    private int mWalletFilterCategory = -1;

    @Override
    public void lazyLoadData() {
        // Runs only once the view exists and only until a load succeeds. Login events set
        // isFirstLoad back to true so the load runs again.
        if (!isViewPrepared || !isFirstLoad) {
            return;
        }
        // Stored records are shown first, before the network check, so the list has content even
        // when offline.
        mWalletManager.loadRecords(mWallet.getCoin(), new ResultCallback() {
            @Override
            public void runResultOnMainThread(Object object) {
                List list = (List) object;
                mWalletRecordAdapter.setData(list);
                hasMoreData(list);
            }
        });
        // Offline: isFirstLoad stays true, so the next call to lazyLoadData tries again.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        // A forced refresh is requested only when nothing is stored for this coin: a count of 0
        // gives refreshData(true), and any other count gives refreshData(false).
        refreshData(mWalletManager.getRecordCount(mWallet.getCoin()) == 0);
        isFirstLoad = false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        isCurrentVisible = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The coin string from the arguments selects which managed wallet this fragment shows.
            mWallet = mWalletManager.getWallet(bundle.getString("io.quanorix.hashare.EXTRA_coin"));
        }
        // Without a wallet nothing here can work, so the host is finished. initContentView checks
        // for the same null and skips binding.
        if (mWallet == null) {
            getActivity().finish();
            return;
        }
        // Fills a missing address from the manager's record for the same coin.
        if (mWallet.address == null) {
            mWallet.address = mWalletManager.getAddress(mWallet.getCoin());
        }
        mWalletStorage = new WalletStorage(mWallet);
        mWalletFilterWrapper = new CategoryFilterPanel();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_layout, null);
        // The host is already finishing when no wallet was found, so the views are left unbound.
        if (mWallet == null) {
            return view;
        }
        initView(view);
        initAttachActivityView();
        // Must be set before lazyLoadData, which returns at once while isViewPrepared is false.
        isViewPrepared = true;
        lazyLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view is prepared, mFilterListView and the other bound views are still null.
        // Afterwards the top bar and filter list are bound again to this fragment's wallet.
        if (isViewPrepared) {
            initAttachActivityView();
            availableAddressForViews();
            ((CategoryGroupAdapter) mFilterListView.getAdapter()).setSelectedIndex(mWalletFilterSelectedIndex);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            // Hides the root view entirely when the fragment's menu is not visible.
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mScrollToTopHelper.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
        // Drops any refresh still queued for reconnect, so it does not run after the fragment is
        // gone.
        removeWaitingTask();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Events are ignored while the fragment is hidden. onCreate starts the flag as true.
        isCurrentVisible = !hidden;
    }

    private void initView(View content) {
        mWalletHeader = content.findViewById(R.id.wallet_header);
        mWalletHeader.bindActivity((WalletActivity) getActivity(), mWallet, true);
        mWalletHeader.refreshViews();

        mFilterView = content.findViewById(R.id.wallet_filter_image);
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same toggle both opens and closes the activity's drawer.
                mWalletFilterWrapper.toggleDrawer(mDrawerLayout, mDrawerView);
            }
        });

        mMaterialRefreshLayout = content.findViewById(R.id.wallet_refresh_layout);
        mMaterialRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh never forces a refresh. Only the first load with no stored
                // records does.
                refreshData(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMoreData();
            }
        });
        // Starts enabled; hasMoreData and onCategoryChanged later switch it off once a short page
        // comes back.
        mMaterialRefreshLayout.setLoadMore(true);

        ListView listView = content.findViewById(R.id.wallet_list_view);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this list, so the click position indexes the
                // adapter directly.
                TransactionDetailActivity.start(mContext, (WalletRecord) mWalletRecordAdapter.getItem(position));
            }
        });

        mWalletRecordAdapter = new WalletRecordAdapter(getActivity());
        mWalletRecordAdapter.setMode(2);
        listView.setAdapter(mWalletRecordAdapter);

        View backToTopView = content.findViewById(R.id.listview_scroll_to_top_view);
        // The back-to-top view is shown for and drives this list.
        mScrollToTopHelper.attach(listView, backToTopView);


    }

    private void initAttachActivityView() {
        Activity activity = ActivityUtils.getAttachedActivity(this);
        // When the host is not a WalletActivity, the top bar, drawer and filter list fields stay
        // null. availableAddressForViews checks the top bar and the drawer for null.
        if (activity == null || !(activity instanceof WalletActivity)) {
            return;
        }
        WalletActivity _activity = (WalletActivity) activity;
        mTopContentView = _activity.getTopContentView();
        mDrawerLayout = _activity.getDrawerLayout();
        mDrawerView = _activity.getDrawerView();
        mFilterListView = _activity.getFilterListView();
        // Registers this fragment as the listener, so onCategoryChanged receives selections from
        // the shared filter list.
        mWalletFilterWrapper.setupList(mFilterListView, this);
        invalideTopRightButton();
    }

    private void invalideTopRightButton() {
        mTopContentView.setRightButton(R.drawable.ic_wallet_send);
        mTopContentView.setSecondaryRightButton(R.drawable.ic_wallet_print);

        //点击转账按钮
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the transfer screen for this coin with an empty first argument and request
                // code 112.
                WalletTransferActivity.startWithCoinFromFragment(WalletFragment.this, "", mWallet.getCoin(), 112);
            }
        });

        //点击打印
        mTopContentView.setSecondaryRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WalletFlowPrintActivity.class);
                // The print screen receives the coin under the "COIN" extra.
                intent.putExtra("COIN", mWallet.getCoin());
                ActivityUtils.startActivity(mContext, intent);
            }
        });
    }


    public void availableAddressForViews() {
        // Without an available address, the send and print buttons and the filter are hidden, and
        // the drawer is locked closed so a swipe cannot open it.
        if (mWalletManager.isAddressAvailable()) {
            if (mTopContentView != null) {
                mTopContentView.setRightButtonsVisible(true);
            }

            //设置筛选栏显示
            mFilterView.setVisibility(View.VISIBLE);

            //设置滑动页签可以打开筛选列表
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        } else {
            if (mTopContentView != null) {
                mTopContentView.setRightButtonsVisible(false);
            }

            //设置筛选栏隐藏
            mFilterView.setVisibility(View.GONE);

            //设置滑动页签不可以打开筛选
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    private void setDrawerLockMode(int lockMode) {

        // The drawer is null until initAttachActivityView has found a WalletActivity host.
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(lockMode);
        }
    }

    private void refreshData(boolean isForce) {
        // Disconnected: the previous waiting task is removed first, so at most one refresh is
        // queued. The socket manager is then told the connection is lost.
        if (!SocketManager.getInstance().isConnected()) {
            removeWaitingTask();
            mWaitTask = new TaskHolder(new RefreshCallback());
            TaskQueue.getInstance().enqueue(mWaitTask);
            SocketManager.getInstance().onConnectionLost();
            return;
        }
        // The outcome arrives later as a WalletEvent handled in onEvent.
        mWalletManager.refreshWallets(isForce);
    }

    /**
     * Queued while the socket is down. Running it calls refreshData(false), which queues a new
     * task if the socket is still disconnected.
     */
    private final class RefreshCallback extends Task {
        @Override
        public void run() {
            refreshData(false);
        }
    }

    /**
     * The offset is the number of rows already shown. With 30 rows in the adapter, the query
     * starts at 30 and the result is appended.
     */
    private void loadMoreData() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<HotWalletRecord> records = getRecordWithOffset(mWalletRecordAdapter.getCount());
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page ends paging: load-more is disabled and its spinner
                        // stopped.
                        if (CollectionUtils.isEmpty(records)) {
                            mMaterialRefreshLayout.setLoadMore(false);
                            mMaterialRefreshLayout.finishRefreshLoadMore();
                        } else {
                            hasMoreData(records);
                            mWalletRecordAdapter.addData(records);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onCategoryChanged(int filterCategory, int position) {
        mWalletFilterCategory = filterCategory;
        mWalletFilterSelectedIndex = position;
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<HotWalletRecord> records = getRecordWithOffset(0);
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (records == null || records.isEmpty()) {
                            mWalletRecordAdapter.clear();
                        } else {
                            mWalletRecordAdapter.setData(records);
                        }
                        // Load-more stays on only after a page of 20 or more. For example, 15
                        // results disable it.
                        if (records == null || records.size() < 20) {
                            mMaterialRefreshLayout.setLoadMore(false);
                        } else {
                            mMaterialRefreshLayout.setLoadMore(true);
                        }
                        // Closes the drawer that was open for the selection.
                        mWalletFilterWrapper.toggleDrawer(mDrawerLayout, mDrawerView);
                    }
                });
            }
        });
    }


    /**
     * Runs after records refresh successfully. An empty record set removes this wallet's cached
     * entry and clears the list.
     */
    private void loadWalletRecord() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<HotWalletRecord> _cache = mWalletManager.getWalletRecords(mWallet.getCoin());
                if (CollectionUtils.isEmpty(_cache)) {
                    KeyValueCache.getInstance().remove(mWalletStorage.getCacheKey());
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWalletRecordAdapter.clear();
                        }
                    });
                } else {
                    // Only the first page, under the current filter, is shown, while the full
                    // unfiltered list is the value cached under the storage key.
                    final List<HotWalletRecord> _records = getRecordWithOffset(0);
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!CollectionUtils.isEmpty(_records)) {
                                mWalletRecordAdapter.setData(_records);
                            }
                            KeyValueCache.getInstance().putSerializable(mWalletStorage.getCacheKey(), (Serializable) _cache);
                            hasMoreData(_records);
                        }
                    });
                }
            }
        });
    }

    private List<HotWalletRecord> getRecordWithOffset(int offset) {
        // Pages are read for this coin and the selected category, starting at the given row
        // offset.
        return mWalletManager.getRecords(offset, mWallet.getCoin(), mWalletFilterCategory);
    }

    private void hasMoreData(List<HotWalletRecord> records) {
        // A page under 10 records means nothing more to load. For example, 7 records disable
        // load-more, and 10 or more enable it. The load-more spinner is stopped in either case.
        if (records == null || records.size() < 10) {
            mMaterialRefreshLayout.setLoadMore(false);
        } else {
            mMaterialRefreshLayout.setLoadMore(true);
        }
        mMaterialRefreshLayout.finishRefreshLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletEvent event) {
        // Only the fragment not hidden reacts, so a hidden one does not update its views.
        if (!isCurrentVisible) {
            return;
        }
        // Any wallet response ends the pull spinner and drops the reconnect task, since a refresh
        // evidently got through.
        mMaterialRefreshLayout.finishRefresh();
        removeWaitingTask();
        switch (event.event) {
            case REQ_ADDRESS_SUCCESS:
            case REQ_WALLET_BALANCE_SUCCESS:
            case REQ_LATEST_PRICE_SUCCESS:
                availableAddressForViews();
                mWalletHeader.refreshViews();
                break;
            case REQ_WALLET_RECORDS_SUCCESS:
                // Opening the fresh records resets this coin's new-record count to zero before the
                // list is reloaded.
                mWalletManager.setNewRecordCount(mWallet.getCoin(), 0);
                dismissLoading();
                loadWalletRecord();
                mWalletFilterWrapper.refresh();
                break;
            case CREATE_WALLET_SUCCESS:
                dismissLoading();
                availableAddressForViews();
                break;
            case CREATE_WALLET_FAILED:
                dismissLoading();
                ToastUtils.showToast(mContext, R.string.Failure);
                break;
            case REQ_ADDRESS_FAILED:
            case REQ_WALLET_BALANCE_FAILED:
                availableAddressForViews();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent == null || !isCurrentVisible) {
            return;
        }
        // Reset so lazyLoadData passes its guard on login and a later load after logout starts
        // over.
        isFirstLoad = true;
        switch (loginEvent) {
            case LOGIN_SUCCESS:
                lazyLoadData();
                break;
            case LOG_OUT:
                mWalletManager.clearWallet(mWallet.getCoin());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent event) {
        if (event == null || !isCurrentVisible) {
            return;
        }
        dismissLoading();
        // Only status 1 triggers a wallet refresh. Other statuses just dismiss the loading view.
        if (event.status == 1) {
            refreshData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BonusEvent e) {
        if (e == null || !isCurrentVisible) {
            return;
        }
        // Type 1 refreshes wallets directly, without refreshData's socket check or reconnect
        // queue.
        if (e.getType() == 1) {
            mWalletManager.refreshWallets(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer msgType) {
        // Any Integer posted on the bus arrives here. Only the transfer constant refreshes
        // wallets, and only while this fragment is shown.
        if (msgType != null && msgType == AppConstants.HUOBI_TRANSFER) {
            if (isCurrentVisible) {
                mWalletManager.refreshWallets(false);
            }
        }
    }
    private void removeWaitingTask() {
        if (mWaitTask != null) {
            // Safe to call repeatedly: removing a task already taken off the queue is asked of
            // TaskQueue again with the same reference.
            TaskQueue.getInstance().remove(mWaitTask);
        }
    }
}
