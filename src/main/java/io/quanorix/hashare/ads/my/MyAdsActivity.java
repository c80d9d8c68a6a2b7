/*
 * Shows the logged-in user's own ads in a pull-to-refresh list and lets the user delete, activate
 * or deactivate each one. A refresh first schedules a read of the cached list. If network, login
 * and the IM socket are ready, it then sends a list request over the socket. If the socket is
 * down, it instead queues a task that reruns the request and starts a connection. Socket callbacks
 * pass results to mHandler as messages, and mHandler updates the adapter and the cache.
 * PublishEvent and AdsEvent from the event bus trigger reloads and per-ad requests.
 */
package io.quanorix.hashare.ads.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.ads.AdsListEntity;
import io.quanorix.hashare.ads.AdsAdapter;
import io.quanorix.hashare.ads.foldingcell.FoldingCell;
import io.quanorix.hashare.ads.publish.PublishEvent;
import io.quanorix.hashare.ads.publish.PublishHelper;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.corepack.AccountPackFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.baseui.ControlEventRelativeLayout;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MyAdsActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {

    /**
     * Cache key for the last fetched list; refreshAdapter writes it for a non-empty list and
     * removes it otherwise.
     */
    public static final String ADS_LIST_CACHE_KEY = "personal_ads_list";

    /**
     * Handler message codes. The three MSG_LOAD_* codes end a list load and also drop the queued
     * reconnect task; MSG_OPERATION_RESULT carries an action in arg1 and an adapter position in
     * arg2.
     */
    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAILURE = 2;
    private static final int MSG_LOAD_TIMEOUT = 3;
    private static final int MSG_OPERATION_RESULT = 4;
    private static final int MSG_NETWORK_ERROR = 5;
    private static final int MSG_REQUEST_TIMEOUT = 6;

    /**
     * Sent as arg1 of MSG_OPERATION_RESULT; handleOperationResult maps each to a change of the
     * adapter row.
     */
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_ACTIVATE = 2;
    private static final int ACTION_DEACTIVATE = 3;

    @BindView(R.id.top_content_view) TopContentView mTopContentView;
    @BindView(R.id.my_ads_refresh_layout) MaterialRefreshLayout mRefreshLayout;
    @BindView(R.id.my_ads_list) ListView mAdsListView;
    @BindView(R.id.listview_scroll_to_top_view) View mScrollToTopView;
    @BindView(R.id.root) ControlEventRelativeLayout cerl;

    private PublishHelper mPublishHelper;
    /**
     * Task queued while the IM socket connects; kept so unregisterImCallback can take it out of
     * mImRegistry again.
     */
    private TaskHolder mImRequestTask;
    /**
     * Latest list, written by the socket callback or the cache read and shown by refreshAdapter.
     */
    private ArrayList<AdsEntity> mAdsList;
    private AdsAdapter mAdsAdapter;

    private final LoginManager mLoginManager = LoginManager.getInstance();
    private final SocketManager mImManager = SocketManager.getInstance();
    private final TaskQueue mImRegistry = TaskQueue.getInstance();
    private final KeyValueCache mCacheManager = KeyValueCache.getInstance();
    private final ScrollHelper mScrollToTopHelper = ScrollHelper.create();

    @SuppressLint("HandlerLeak")
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, action results included, first ends the loading dialog and the
            // pull-to-refresh spinner.
            dismissLoading();
            mRefreshLayout.finishRefresh();
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // A finished load no longer needs the queued reconnect task, so it is removed
                    // before the list is shown.
                    unregisterImCallback();
                    refreshAdapter();
                    break;
                case MSG_LOAD_FAILURE:
                    unregisterImCallback();
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                case MSG_LOAD_TIMEOUT:
                    unregisterImCallback();
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                case MSG_OPERATION_RESULT:
                    handleOperationResult(msg);
                    break;
                case MSG_REQUEST_TIMEOUT:
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                default:
                    break;
            }
        }
    };

    // Lets the root layout pass events through again
    Runnable mEnableEventsRunnable = new Runnable() {
        @Override
        public void run() {
            cerl.intercept = false;
        }
    };

    /**
     * Shows success, then changes the row at arg2, the position captured when the request was
     * sent. ACTION_DELETE removes it, ACTION_ACTIVATE sets status 0 and ACTION_DEACTIVATE sets
     * status 1. For example, activateAd tags its reply ACTION_DEACTIVATE, so an ad that had active
     * 0 ends with status 1.
     */
    private void handleOperationResult(Message msg) {
        ToastUtils.showToast(mContext, R.string.operate_success);
        if (mAdsAdapter != null) {
            switch (msg.arg1) {
                case ACTION_DELETE:
                    mAdsAdapter.removeItem(msg.arg2);
                    break;
                case ACTION_ACTIVATE:
                    mAdsAdapter.updateStatus(msg.arg2, 0);
                    break;
                case ACTION_DEACTIVATE:
                    mAdsAdapter.updateStatus(msg.arg2, 1);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_ads;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregisterEventBus in onDestroy.
        AppHelper.registerEventBus(this);
        initViews();
    }

    private void initViews() {

        mTopContentView.setTitle(R.string.My_ADs);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Every refresh, whether pulled or automatic, goes through requestAdsList.
                requestAdsList();
            }
        });
        mRefreshLayout.setLoadMore(false);
        mRefreshLayout.autoRefresh();

        // Removing the divider drawable first and then setting a height leaves a 25-pixel empty
        // gap between cards; in the reverse order, setDivider(null) would reset the height to
        // zero.
        mAdsListView.setDivider(null);
        mAdsListView.setDividerHeight(25);
        mAdsListView.setHeaderDividersEnabled(false);
        mAdsListView.setFooterDividersEnabled(false);

        mAdsAdapter = new AdsAdapter(this);
        mAdsAdapter.setExpandable(true);
        mAdsListView.setAdapter(mAdsAdapter);
        mAdsAdapter.attachTo(mAdsListView);
        // A click folds or unfolds the card and tells the adapter which position changed.
        mAdsAdapter.setOnCellClickListener(new AdsAdapter.OnCellClickListener() {
            @Override
            public void onCellClick(int position, View view) {
                FoldingCell cell = (FoldingCell) view;
                cell.toggle(false);
                mAdsAdapter.registerToggle(position);
            }
        });

        mScrollToTopHelper.attach(mAdsListView, mScrollToTopView);
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(mAdsListView);
    }

    @OnClick({R.id.publish_ads_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_ads_btn:
                // Created on first use and reused afterwards; onDestroy closes it.
                if (mPublishHelper == null) {
                    mPublishHelper = PublishHelper.create(MyAdsActivity.this);
                }
                mPublishHelper.show();
                break;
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

    @Override
    protected void onDestroy() {
        // Unregistered before anything is torn down, so no further events reach the subscriber
        // methods.
        AppHelper.unregisterEventBus(this);

        unregisterForContextMenu(mAdsListView);

        super.onDestroy();

        // After super.onDestroy, pending handler work is dropped through AppHelper and the queued
        // reconnect task is removed from the shared queue.
        AppHelper.cancelHandlerCallbacks(mHandler);
        unregisterImCallback();

        PublishHelper helper = mPublishHelper;
        if (null != helper) {
            helper.close();
        }

        mScrollToTopHelper.release();
    }

    /**
     * Reads the cached list one second later, and only if the activity is still alive, then shows
     * it through refreshAdapter.
     */
    private void loadCachedAds() {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(MyAdsActivity.this)) {
                    mCacheManager.getObjectAsync(ADS_LIST_CACHE_KEY, new ResultCallback<Object>() {
                        @Override
                        public void runResultOnMainThread(Object cacheData) {
                            mAdsList = (ArrayList<AdsEntity>) cacheData;
                            refreshAdapter();
                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * Shows cached data, then checks each condition in turn. With no network it only stops the
     * spinners. With no logged-in user it posts MSG_LOAD_FAILURE. With a closed socket it replaces
     * any queued task with one that reruns this method, starts a connection and returns. Otherwise
     * it sends the list request over the socket.
     */
    private void requestAdsList() {
        loadCachedAds();
        if (!AppHelper.isNetworkAvailable()) {
            dismissLoading();
            mRefreshLayout.finishRefresh();
            return;
        }

        if (mLoginManager.getCurrentUser() == null) {
            mHandler.sendEmptyMessage(MSG_LOAD_FAILURE);
            return;
        }

        if (!mImManager.isConnected()) {
            // Removing the previous task first keeps at most one reconnect task from this screen
            // in the queue.
            unregisterImCallback();
            mImRequestTask = new TaskHolder(new ImConnectionListener());
            mImRegistry.enqueue(mImRequestTask);
            mImManager.connect();
            return;
        }

        final GdpPack pack = AccountPackFactory.buildAdsListPack(SessionManager.currentUserId(), LoginManager.getCurrentUserId());
        queueShortCode(pack.getSeq());
        mImManager.send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack pack) {
                // An empty body counts as a failure; otherwise the parsed list replaces mAdsList
                // here and the handler shows it on the main thread.
                String bodyStr = pack.getBodyBuffer();
                if (!TextUtils.isEmpty(bodyStr)) {
                    AdsListEntity adsListEntity = new AdsListEntity(bodyStr);
                    mAdsList = adsListEntity.adList;
                    mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MSG_LOAD_FAILURE);
                }
            }

            @Override
            public void onFailure(int errCode) {
                mHandler.sendEmptyMessage(MSG_LOAD_FAILURE);
            }

            @Override
            public void onTimeout() {
                mHandler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
            }
        });
    }

    /**
     * Sends a delete request for one ad; with no logged-in user nothing is sent. On success the
     * handler removes the row at position; failures and timeouts go through RequestCallback.
     */
    private void deleteAd(long id, final int position) {
        if (mLoginManager.getCurrentUser() == null) {
            mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
            return;
        }

        final GdpPack pack = AccountPackFactory.buildDeleteAdPack(SessionManager.currentUserId(), id);
        queueShortCode(pack.getSeq());
        mImManager.send(pack, new RequestCallback() {
            @Override
            public void onSuccess(GdpPack pack) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_OPERATION_RESULT, ACTION_DELETE, position));
            }
        });
    }

    /**
     * Same flow as deleteAd; a successful reply is posted as ACTION_DEACTIVATE, which the handler
     * turns into status 1 for that row.
     */
    private void activateAd(long id, final int position) {
        if (mLoginManager.getCurrentUser() == null) {
            mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
            return;
        }

        final GdpPack pack = AccountPackFactory.buildActivateAdPack(SessionManager.currentUserId(), id);
        queueShortCode(pack.getSeq());
        mImManager.send(pack, new RequestCallback() {
            @Override
            public void onSuccess(GdpPack pack) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_OPERATION_RESULT, ACTION_DEACTIVATE, position));
            }
        });
    }

    /**
     * Mirror of activateAd; success is posted as ACTION_ACTIVATE, giving the row status 0.
     */
    private void deactivateAd(long id, final int position) {
        if (mLoginManager.getCurrentUser() == null) {
            mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
            return;
        }

        final GdpPack pack = AccountPackFactory.buildDeactivateAdPack(SessionManager.currentUserId(), id);
        queueShortCode(pack.getSeq());
        mImManager.send(pack, new RequestCallback() {
            @Override
            public void onSuccess(GdpPack pack) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_OPERATION_RESULT, ACTION_ACTIVATE, position));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishEvent event) {
        switch (event.type) {
            case 1:
            case 4:
                showLoading();
                requestAdsList();
                break;
            case 7:
                if (event.position != -1) {
                    mAdsAdapter.removeItem(event.position);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdsEvent event) {
        switch (event.getAction()) {
            case 1:
                deleteAd(event.getAd().id, event.getPosition());
                break;
            case 2:
                if (event.getAd().active == 0) {
                    activateAd(event.getAd().id, event.getPosition());
                } else {
                    deactivateAd(event.getAd().id, event.getPosition());
                }
                break;
        }
    }

    /**
     * A non-empty list replaces the adapter data and is saved under ADS_LIST_CACHE_KEY; otherwise
     * both the adapter and the cache are cleared, so the next cached read shows nothing either.
     */
    final void refreshAdapter() {
        if (!CollectionUtils.isEmpty(mAdsList)) {
            mAdsAdapter.setData(mAdsList);
            saveAdsToCache();
        } else {
            mAdsAdapter.clear();
            clearAdsCache();
        }
    }

    private void saveAdsToCache() {
        KeyValueCache.getInstance().putSerializable(ADS_LIST_CACHE_KEY, mAdsList);
    }

    private void clearAdsCache() {
        KeyValueCache.getInstance().remove(ADS_LIST_CACHE_KEY);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return AdsMenuHelper.handleMenuItem(item, mAdsAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case 123:
                int position = data.getIntExtra("io.quanorix.hashare.EXTRA_position", -1);
                if (position != -1) {
                    mAdsAdapter.removeItem(position);
                }
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdsAdapter adapter = mAdsAdapter;
        if (adapter != null && menu != null && menuInfo != null) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            AdsEntity groupEntity = adapter.getItem(info.position);
            if (groupEntity != null){
                AdsMenuHelper.createContextMenu(menu, groupEntity, info.position, this);
            }
        }
    }

    /**
     * Shared callback for the per-ad requests: a failure posts MSG_NETWORK_ERROR and a timeout
     * posts MSG_REQUEST_TIMEOUT, while each request supplies its own onSuccess.
     */
    class RequestCallback extends SendCallback {
        @Override
        public void onFailure(int errCode) {
            mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
        }

        @Override
        public void onTimeout() {
            mHandler.sendEmptyMessage(MSG_REQUEST_TIMEOUT);
        }

        @Override
        public void onSuccess(GdpPack pack) {
        }
    }

    /**
     * Queued while the socket connects; run calls requestAdsList again, which rechecks network,
     * login and the connection.
     */
    private final class ImConnectionListener extends Task {
        @Override
        public void run() {
            requestAdsList();
        }
    }

    /**
     * Removes the queued task if one was ever created; the field keeps its value.
     */
    final void unregisterImCallback() {
        if (mImRequestTask != null) {
            mImRegistry.remove(mImRequestTask);
        }
    }

    /**
     * Opens this screen from any context.
     */
    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, MyAdsActivity.class));
    }
}
