/*
 * Shows a pull-to-refresh, paged list of ads in preview mode and keeps it in step with results
 * that arrive on the event bus. A refresh or load-more asks AdsManager for a page. The answer
 * comes back later as an AdsListEvent handled on the main thread, which fills the adapter and
 * advances pageIndex. When the socket is down, a refresh instead queues a task that reruns
 * loadData and starts a connection. onCreate registers on the event bus before initView starts the
 * first automatic refresh, so the first result has a subscriber.
 */
package io.quanorix.hashare.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 广告预览页
 */

public class AdsPreviewActivity extends BaseActivity {

    @BindView(R.id.ads_preview_list)
    ListView mAdsPreviewList;

    @BindView(R.id.ads_preview_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    /**
     * The socket manager and task queue are shared singletons. The scroll helper belongs to this
     * activity and is released in onDestroy.
     */
    private final ScrollHelper scrollHelper;
    private final SocketManager messageManager;
    private final TaskQueue requestDispatcher;

    private AdsAdapter adapter;
    /**
     * Index of the next page to request. A full refresh resets it to 0 and each non-empty page
     * increments it, so after pages 0 and 1 arrive it holds 2 and load-more asks for page 2.
     */
    private int pageIndex ;
    /**
     * Pending reconnect task, if any; kept so it can be pulled from the shared queue before a new
     * one is queued or when the activity ends.
     */
    private TaskHolder loadRequest;

    /**
     * Launches this screen from the given activity, building the intent on the application
     * context.
     */
    public static void start(Activity activity) {
        ActivityUtils.startActivity(activity, new Intent(Lorraro.getAppContext(), AdsPreviewActivity.class));
    }

    public AdsPreviewActivity() {
        this.scrollHelper = ScrollHelper.create();
        this.messageManager = SocketManager.getInstance();
        this.requestDispatcher = TaskQueue.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_ads;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.onEvent(this, "ads_preview");
        AppHelper.registerEventBus((Object) this);
        initView();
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
        // Unsubscribing first keeps events from reaching this activity while it is torn down; the
        // pending reload task is then removed so the shared queue does not call back into a
        // destroyed screen.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        cancelRequest();
        scrollHelper.release();
    }

    private void initView() {
        mTopContentView.setTitle(R.string.Ad_Preview);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A pull-down refresh goes through loadData and restarts from page 0, whereas load-more
        // requests the current pageIndex directly without the connection check.
        mMaterialRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                AdsManager.getInstance().loadAds(pageIndex);
            }
        });

        mMaterialRefreshLayout.setLoadMore(true);
        // Fires the refresh listener, so the first page is requested as soon as the views are set
        // up.
        mMaterialRefreshLayout.autoRefresh();
        mAdsPreviewList.setDivider(null);
        mAdsPreviewList.setDividerHeight(15);
        mAdsPreviewList.setHeaderDividersEnabled(false);
        mAdsPreviewList.setFooterDividersEnabled(false);
        adapter = new AdsAdapter(this);
        adapter.setPreviewMode(true);
        adapter.setShowDetail(true);
        mAdsPreviewList.setAdapter(adapter);
        adapter.attachTo(mAdsPreviewList);
        // 设置回到顶部
        final View scrollTopView = findViewById(R.id.listview_scroll_to_top_view);
        scrollHelper.attach(mAdsPreviewList, scrollTopView);
    }

    /**
     * Starts a full reload from page 0. When the socket is not connected it replaces any earlier
     * reconnect task with a new one, asks the socket to connect and stops the spinner so the
     * screen is not left refreshing while it waits.
     */
    private void loadData() {
        // 未连接时先重连，连接后再次加载
        if (!messageManager.isConnected()) {
            cancelRequest();
            loadRequest = new TaskHolder(new ReloadListener());
            requestDispatcher.enqueue(loadRequest);
            messageManager.connect();
            mMaterialRefreshLayout.finishRefresh();
            return;
        }
        // Resetting to 0 here makes the next result replace the list instead of appending to it.
        pageIndex = 0;
        AdsManager.getInstance().loadAds(pageIndex);
    }

    /**
     * Handles each page result: both spinners are stopped and any pending reload task is dropped
     * before the null check, so they are cleared even when the event is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdsListEvent event) {
        mMaterialRefreshLayout.finishRefresh();
        mMaterialRefreshLayout.finishRefreshLoadMore();
        cancelRequest();
        if (event ==null){
            return;
        }
        switch (event.code){
            case 1:{
                // An empty page ends paging: load-more is turned off, and if it was the first page
                // the list is emptied so old ads do not remain after a refresh.
                if (CollectionUtils.isEmpty(event.data)){
                    if (pageIndex==0&&adapter!=null){
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    mMaterialRefreshLayout.setLoadMore(false);
                }else {
                    // Page 0 replaces the content and later pages append; load-more stays on and
                    // pageIndex advances only when data arrived.
                    if (pageIndex==0){
                        adapter.clear();
                        adapter.setData(event.data);
                    }else {
                        adapter.addItems(event.data);
                    }
                    mMaterialRefreshLayout.setLoadMore(true);
                    pageIndex++;
                }
            }break;
            case 3:{
                // Code 3 shows the timeout message and then runs into the default branch, which
                // does nothing more.
                ToastUtils.showToast(mContext,R.string.Time_out);

            }default:{
                break;
            }
        }
    }

    /**
     * Takes the reconnect task out of the shared queue; the reference itself is kept, so a later
     * call just asks the queue to remove it again.
     */
    private void cancelRequest() {
        if (loadRequest != null) {
            requestDispatcher.remove(loadRequest);
        }
    }


    /**
     * Queued task whose run repeats loadData, so the connection check is made again when it runs.
     */
    private final class ReloadListener extends Task {

        @Override
        public void run() {
            loadData();
        }
    }
}
