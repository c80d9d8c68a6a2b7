/*
 * Shows the user's coin list, switching between a bound view with the list and a tutorial view
 * when the list comes back empty. On create it registers for events, sets up the top bar and
 * starts a refresh. The shared presenter loads the list and posts a MinerEvent, which
 * onEventMainThread turns into list data, toasts or the no-data image. A cached flag remembers
 * whether the last list was non-empty, so the list bar can be shown at start. Successful worker
 * commands from other screens trigger a delayed reload.
 */
package io.quanorix.hashare.miner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.webview.WebViewActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

// 矿机币种列表页面
public class MinerCoinListActivity extends BaseActivity {
    private static final String COURSE_URL = "https://eth.tutorial.example/course";
    private static final String BINDED_UI_CACHE_KEY = "cache_key_miner_binded_ui";
    private static final int FORTY_DP_PX = ScreenUtils.dpToPx(Lorraro.getAppContext(), 40);
    /**
     * Shared singleton instance; it is released in onDestroy.
     */
    private final MinerCoinPresenter presenter = MinerCoinPresenter.getInstance();
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindColor(R.color.color_015c72)
    int mTopBarColor;
    @BindColor(R.color.abs_white)
    int mTopTextColor;
    // Coin 列表部分
    @BindView(R.id.miner_coin_list_bar)
    View mCoinListBar;
    @BindView(R.id.miner_coin_refresh_layout)
    MaterialRefreshLayout mRefreshLayout;
    @BindView(R.id.miner_coin_listview)
    ListView mListView;
    @BindView(R.id.miner_no_data)
    ImageView mNoDataLayout;
    // 教程部分
    @BindView(R.id.tutorial_container)
    View mTutorialContainer;
    @BindView(R.id.view_the_tutorial_btn)
    TextView mLookHelpBtn;
    private final KeyValueCache cacheStore;
    private MinerCoinListAdapter adapter;

    public MinerCoinListActivity() {
        cacheStore = KeyValueCache.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        // Registered before setupViews, whose autoRefresh starts the first request, so the result
        // event has a subscriber.
        AppHelper.registerEventBus((Object) this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first, so no event reaches this activity after the presenter is
        // released and the activity is torn down.
        AppHelper.unregisterEventBus(this);
        presenter.release();
        ActivityCleanupUtils.cleanup(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_coin_list;
    }

    private void setupViews() {
        mTopContentView.reset();
        mTopContentView.setTopBarColor(mTopBarColor);
        mTopContentView.setTitleColor(mTopTextColor);
        mTopContentView.setRightTextColor(mTopTextColor);
        mTopContentView.setTitle(R.string.My_Workers);
        mTopContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightText(R.string.Offline_Miners);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinerOfflineWorkersListActivity.start(v.getContext());
            }
        });

        // Only a cached Boolean.TRUE shows the list bar. A missing entry on first open, or FALSE,
        // hides the Offline Miners button; a later list result carrying data sets the final state.
        Object bindedCache = cacheStore.getObject(BINDED_UI_CACHE_KEY);
        if (bindedCache != null && bindedCache instanceof Boolean && (Boolean) bindedCache) {
            mCoinListBar.setVisibility(View.VISIBLE);
        } else {
            mTopContentView.hideRightView();
        }
        mLookHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(mContext, COURSE_URL);
            }
        });

        mRefreshLayout.setIsOverLay(true);
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                presenter.requestCoinList(true);
            }
        });
        mRefreshLayout.setLoadMore(false);
        // autoRefresh fires onRefresh, so the first load goes through requestCoinList(true).
        // Reloads after commands pass false instead.
        mRefreshLayout.autoRefresh();

        // Coin 的列表
        adapter = new MinerCoinListAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MinerCoinBean item = (MinerCoinBean) adapter.getItem(position);
                // The currency is upper-cased before the launch, so eth becomes ETH.
                MinerWorkersListActivity.launch(mContext, item.currency.toUpperCase());
            }
        });
    }

    /**
     * Used when the list is non-empty. It hides the no-data image directly and stores TRUE, so the
     * next open starts with the list bar shown.
     */
    private void showBindedState() {
        mTopContentView.showRightView();
        mCoinListBar.setVisibility(View.VISIBLE);
        mTutorialContainer.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        cacheStore.putSerializable(BINDED_UI_CACHE_KEY, Boolean.TRUE);
    }

    /**
     * Used for an empty list. It stores FALSE so the next open keeps the Offline Miners button
     * hidden; the no-data image is left to updateNoDataView.
     */
    private void showUnbindedState() {
        mTopContentView.hideRightView();
        mCoinListBar.setVisibility(View.GONE);
        mTutorialContainer.setVisibility(View.VISIBLE);
        cacheStore.putSerializable(BINDED_UI_CACHE_KEY, Boolean.FALSE);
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
        // These run for every event, whatever its action, so any event ends a running refresh or
        // loading dialog.
        mRefreshLayout.finishRefresh();
        dismissLoading();
        // Status 1 carries a result. Statuses 2, 3 and 4 only show the failure, timeout or
        // no-network toast and keep the current list; any other value does nothing more.
        if (event.action.equals("get_coin_list")) {
            switch (event.status) {
                case 1:
                    // A non-empty message wins over data: it is shown as a toast, and the list is
                    // left as it was.
                    if (!TextUtils.isEmpty(event.message)) {
                        ToastUtils.showToast(mContext, event.message);
                        updateNoDataView();
                    } else if (event.data != null && event.data instanceof List) {
                        List<MinerCoinBean> coinList = (List<MinerCoinBean>) event.data;
                        // An empty list is treated as unbound: the tutorial is shown and the
                        // adapter is cleared. With zero items, updateNoDataView then shows the
                        // no-data image too.
                        if (!CollectionUtils.isEmpty(coinList)) {
                            showBindedState();
                            adapter.setData(coinList);
                        } else {
                            showUnbindedState();
                            adapter.clear();
                            updateNoDataView();
                        }
                    } else {
                        // Status 1 with neither a message nor List data counts as a failure.
                        ToastUtils.showToast(mContext, R.string.Failure);
                        updateNoDataView();
                    }
                    break;
                case 2:
                    ToastUtils.showToast(mContext, R.string.Failure);
                    updateNoDataView();
                    break;
                case 3:
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    updateNoDataView();
                    break;
                case 4:
                    ToastUtils.showToast(mContext, R.string.Network_connection_is_not_available);
                    updateNoDataView();
                    break;
                default:
                    break;
            }
        } else if (event.action.equals("switch_worker_currency")
                || event.action.equals("send_cmd_action")
                || event.action.equals("send_batch_cmd_action")
                || event.action.equals("batch_switch_worker_currency")) {
            // Only successful commands reload. After the 1500 ms delay a request is made, and its
            // result returns through the get_coin_list branch above, which dismisses the loading
            // dialog shown here.
            if (event.status == 1) {
                // 延迟 1.5 秒后重新加载列表
                ActivityUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                        presenter.requestCoinList(false);
                    }
                }, 1500L);
            }
        }
    }

    /**
     * Visibility follows the adapter count, so after an error the earlier list stays and the image
     * appears only if nothing was ever loaded.
     */
    private void updateNoDataView() {
        if (adapter.getCount() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
