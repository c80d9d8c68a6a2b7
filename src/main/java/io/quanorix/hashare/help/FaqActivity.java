/*
 * Shows a pull-to-refresh list of FAQ entries and opens a square dialog with the answer of a
 * tapped entry. Each refresh first shows the list cached under cacheKey. If the network is up and
 * the socket is connected, it then requests the list over the socket, parses the JSON body on a
 * background thread and shows the result on the UI thread, which also rewrites the cache. While
 * the socket is down, it queues a FaqReloadListener whose run() calls loadFaqList again. onDestroy
 * removes that queued task and dismisses any open dialog.
 */
package io.quanorix.hashare.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class FaqActivity extends BaseActivity {

    /**
     * Integer math divides before it multiplies, so a 1080-pixel width gives 1080 / 6 = 180, times
     * 5 = 900, and 1000 gives 166 * 5 = 830. It is computed once when the class loads and is used
     * as both width and height.
     */
    private static final int dialogSize = ApiConfig.SCREEN_WIDTH / 6 * 5;
    @BindView(R.id.top_content_view)
    TopContentView   mTopContentView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mRefreshLayout;
    @BindView(R.id.faq_list_view)
    ListView mFaqListView;
    @BindView(R.id.listview_scroll_to_top_view)
    View mScrollToTopView;

    /**
     * Key for the cached FAQ list, read on each refresh and rewritten or removed by showFaqList.
     */
    public static final String cacheKey = "faq_list";

    private final SocketManager imManager = SocketManager.getInstance();
    private final TaskQueue connectionManager = TaskQueue.getInstance();
    private final KeyValueCache listCache = KeyValueCache.getInstance();
    private final ScrollHelper scrollToTopHelper = ScrollHelper.create();

    private FaqAdapter faqAdapter;
    /**
     * The reload task currently queued in TaskQueue, kept so it can be removed before a new one is
     * queued and when the activity is destroyed.
     */
    private TaskHolder imListener;
    /**
     * Holds the most recent answer dialog so onDestroy can dismiss it.
     */
    private AlertDialog answerDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq;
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
        super.onDestroy();
        // Takes the pending reload task off the queue so it cannot call loadFaqList on a destroyed
        // activity.
        unregisterImListener();
        dismissAnswerDialog();

        scrollToTopHelper.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.FAQ);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(view -> FaqActivity.this.finish());

        // The listener must be in place before autoRefresh below, because every load, including
        // the first, starts in onRefresh.
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadFaqList();
            }
        });
        // Only pull-down refresh is used; the list is never paged.
        mRefreshLayout.setLoadMore(false);
        mRefreshLayout.autoRefresh();

        faqAdapter = new FaqAdapter(appContext);
        mFaqListView.setAdapter(faqAdapter);

        // Links list scrolling to the scroll-to-top view; the link is released in onDestroy.
        scrollToTopHelper.attach(mFaqListView, mScrollToTopView);
    }

    @OnItemClick(R.id.faq_list_view)
    void onItemClick(int position){
        FaqEntity faq = faqAdapter.getItem(position);
        if(faq != null){
            // A null answer becomes an empty string, and showAnswerDialog shows nothing for it.
            showAnswerDialog(StringUtils.nullToEmpty(faq.answer));
        }
    }

    private void loadFaqList() {
        // The cached list is shown at once while the server request runs, and only when it is
        // non-empty, so an empty cache never clears the list.
        listCache.getObjectAsync(cacheKey, new ResultCallback<Object>() {
            @Override
            public void runResultOnMainThread(Object result) {
                final ArrayList<FaqEntity> list = (ArrayList<FaqEntity>) result;
                if (!CollectionUtils.isEmpty(list)) {
                    showFaqList(list);
                }
            }
        });

        // With no network the spinner stops and the list keeps whatever the cache showed.
        if (!AppHelper.checkNetworkAvailable()) {
            mRefreshLayout.finishRefresh();
            return;
        }

        // Not connected yet: queue a reload that runs once the connection is back.
        if (!imManager.isConnected()) {
            // Any earlier task is removed first so at most one reload is queued from here.
            unregisterImListener();
            imListener = new TaskHolder(new FaqReloadListener());
            connectionManager.enqueue(imListener);
            imManager.onConnectionLost();
            return;
        }

        fetchFaqFromServer();
    }

    private void fetchFaqFromServer() {
        GdpPack request = RequestFactory.getSessionStatus(SessionManager.currentUserId());
        imManager.send(request, new TimeoutListener() {

            @Override
            public void onResponse(GdpPack response) {
                parseFaqResponse(response);
            }

            @Override
            public void onFailure(int errorCode) {
                // A failure only stops the spinner and leaves the current list in place; a timeout
                // also shows a toast.
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onTimeout() {
                mRefreshLayout.finishRefresh();
                ToastUtils.showToast(appContext, R.string.Time_out);
            }
        });
    }

    private void parseFaqResponse(final GdpPack response) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // Gson parsing runs off the UI thread, and the views are touched only inside
                // runOnUiThread.
                final FaqEntityInfo faqResponse = new Gson().fromJson(response.getBodyBuffer(), FaqEntityInfo.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                        // A null parse result stops the spinner but leaves the list as it was.
                        if (faqResponse != null) {
                            showFaqList(faqResponse.faq);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null or empty server list clears the adapter and deletes the cache entry, so the next
     * refresh starts blank. Any other list replaces the items and is stored as a serializable
     * ArrayList.
     */
    private void showFaqList(List<FaqEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            faqAdapter.clearItems();
            listCache.removeAsync(cacheKey);
        } else{
            if(faqAdapter != null){
                faqAdapter.setItems(list);
            }
            listCache.putSerializableAsync(cacheKey, (ArrayList<FaqEntity>) list);
        }
    }

    private void showAnswerDialog(String answer){
        // An empty answer opens no dialog. Each call builds a new dialog and overwrites
        // answerDialog.
        if(!TextUtils.isEmpty(answer)){

            View contentView = LayoutInflater.from(appContext).inflate(R.layout.dialog_faq_answer, null);
            TextView answerTv = (TextView) contentView.findViewById(R.id.answer_tv);
            answerTv.setText(answer);
            answerDialog = new AlertDialog.Builder(this)
                    .setView(contentView)
                    .create();
            answerDialog.setCanceledOnTouchOutside(true);
            answerDialog.show();

            final Window window = answerDialog.getWindow();
            if(window != null) {
                // The size is set after show(), with the same value for width and height so the
                // dialog is square.
                window.setLayout(dialogSize, dialogSize);
            }
        }
    }

    private void dismissAnswerDialog(){
        // Reads the field into a local before checking it, then clears the field whether or not
        // the dialog was showing.
        AlertDialog dialog = answerDialog;
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            answerDialog = null;
        }
    }

    /**
     * Queued while the socket is not connected; when TaskQueue runs it, run() starts a full reload
     * from the cache step.
     */
    private final class FaqReloadListener extends Task {

        @Override
        public void run() {
            loadFaqList();
        }
    }

    private void unregisterImListener() {
        if (imListener != null) {
            TaskQueue.getInstance().remove(imListener);
        }
    }

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, FaqActivity.class));
    }
}
