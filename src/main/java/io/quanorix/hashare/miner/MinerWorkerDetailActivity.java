/*
 * Shows one mining worker's detail screen. It reads the worker id from the launch intent, starts a
 * load through the shared presenter, and redraws when a MinerEvent reaches the main thread over
 * the event bus. Start, stop, shutdown and restart commands are sent only after a confirmation
 * dialog. A successful command or coin switch schedules a quiet reload 1.5 seconds later, so the
 * status shown catches up with the worker.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.WalletManager;
import io.quanorix.hashare.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ListViewHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.CommonDialog;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 矿机详情
 */
public class MinerWorkerDetailActivity extends BaseActivity {

    /**
     * The key that start() writes and onCreate reads.
     */
    static final String WORKER_ID_EXTRA = "io.quanorix.hashare.EXTRA__miner_worker_id";
    static final String DETAIL_EXTRA = "io.quanorix.hashare.EXTRA__miner_worker_detail";

    @BindView(R.id.top_content_view) TopContentView mTopContentView;
    @BindView(R.id.miner_detail_refresh_layout) MaterialRefreshLayout mRefreshLayout;
    @BindView(R.id.miner_worker_detail_scroll) ScrollView mMinerWorkerDetailScroller;
    @BindView(R.id.coin_detail_text) TextView mCoinDetailText;
    @BindView(R.id.coin_address_text) TextView mCoinAddressText;
    @BindView(R.id.mine_pool_text) TextView mMinePoolText;
    @BindView(R.id.hashrate_text) TextView mHashrateText;
    @BindView(R.id.status_text) TextView mStatusText;
    @BindView(R.id.jump_detail_url_container) View mJumpDetailUrlContainer;
    @BindView(R.id.start_or_stop_mining_btn) TextView mStartOrStopBtn;
    @BindView(R.id.gpu_listview) ListView mGPUListView;
    @BindView(R.id.operate_btn_area) View mOperateBtnArea;
    @BindView(R.id.miner_gpu_area) View mMinerGpuArea;

    @BindColor(R.color.color_015c72) int mTopBarColor;
    @BindColor(R.color.abs_white) int mTopTextColor;

    /**
     * Stays null when the intent lacks the extra, and is passed unchanged to every load.
     */
    private String workerId;
    /**
     * The last detail loaded successfully. It is null until the first successful event, and both
     * the button handler and the coin-switch button read it.
     */
    private MinerWorkerDetailBean workerDetail;

    private GpuListAdapter gpuAdapter;
    /**
     * Only the most recent dialog is kept, so that onDestroy can dismiss it. Each call to
     * showConfirmDialog overwrites it.
     */
    private CommonDialog confirmDialog;

    /**
     * Shared instances. onDestroy releases the controller, so its pending requests do not carry
     * over to the next time this screen opens.
     */
    private final MinerCoinPresenter controller = MinerCoinPresenter.getInstance();
    private final WalletManager walletManager = WalletManager.getInstance();
    private final StatusHelper statusHelper = StatusHelper.getInstance();
    private final PoolLanguageMap poolLanguageMap = PoolLanguageMap.instance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_worker_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(MinerWorkerDetailActivity.this, R.color.color_015c72, false);
        // Registered before initViews, because autoRefresh there starts a load whose outcome
        // arrives as a MinerEvent.
        AppHelper.registerEventBus(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(WORKER_ID_EXTRA)){
                workerId = intent.getStringExtra(WORKER_ID_EXTRA);
            }
        }
        initViews();
    }

    private void initViews() {
        mTopContentView.reset();
        mTopContentView.setTopBarColor(mTopBarColor);
        mTopContentView.setTitleColor(mTopTextColor);
        mTopContentView.setLeftTextColor(mTopTextColor);
        mTopContentView.setRightTextColor(mTopTextColor);
        mTopContentView.setTitle(R.string.Worker_Detail);

        mTopContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopContentView.setRightText(R.string.Switch_Coin);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinerSwitchCoinActivity.startWithWorkerDetail(v.getContext(), workerDetail);
            }
        });
        // Switch Coin stays hidden until refreshUi sees a status other than offline, so its
        // listener only runs once workerDetail is set.
        mTopContentView.hideRightView();

        mRefreshLayout.setIsOverLay(true);
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh passes true, while the reload after a command passes false.
                controller.loadWorkerDetail(workerId, true);
            }
        });
        mRefreshLayout.setLoadMore(false);

        // Fires the refresh listener without a user gesture, so the first load starts as soon as
        // the screen opens.
        mRefreshLayout.autoRefresh();

        gpuAdapter = new GpuListAdapter(mContext);
        mGPUListView.setAdapter(gpuAdapter);
    }

    @OnLongClick(R.id.coin_address_text)
    boolean onCoinAddressLongClick(){
        // Copies whatever the label shows, which includes the Not_Have placeholder when there is
        // no address. Returning the copy result tells Android whether the long-click was consumed.
        return AppHelper.copyToClipboard(mCoinAddressText.getText().toString());
    }

    @OnClick({R.id.restart_compute_btn, R.id.shut_down_btn, R.id.start_or_stop_mining_btn})
    void onClick(View view) {
        // Taps are ignored until a detail has loaded, because both the action and its payload come
        // from workerDetail.
        if (workerDetail == null) return;

        // A titleId of 0 with an empty action means there is nothing to confirm. For example, the
        // start/stop button with any status other than the four listed leaves both unset, so no
        // dialog opens.
        int titleId = 0;
        String action = "";
        switch (view.getId()) {
            case R.id.start_or_stop_mining_btn:
                // Matches the labels set in refreshUi, so the action that gets confirmed agrees
                // with the button text.
                if (workerDetail.status.equals("online") || workerDetail.status.equals("offline")) {
                    titleId = R.string.Start_Mining;
                    action = "start_mine";
                } else if (workerDetail.status.equals("prepare") || workerDetail.status.equals("running")) {
                    titleId = R.string.Stop_Mining;
                    action = "stop_mine";
                }
                break;
            case R.id.shut_down_btn:
                titleId = R.string.Shut_Down;
                action = "shutdown_pc";
                break;
            case R.id.restart_compute_btn:
                titleId = R.string.Restart_Computer;
                action = "restart_pc";
                break;
            default:
                break;
        }

        if (titleId != 0 && !TextUtils.isEmpty(action)) {
            // Copied into a final local so that the anonymous listener can capture it.
            final String TAG_ = action;
            showConfirmDialog(titleId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingResIdDefault(R.string.Sending);
                    // workerDetail is read when the user confirms, not when the dialog opens, so a
                    // reload in between sends the newer identity, currency and wallet. The loading
                    // indicator shown here is cleared by the next MinerEvent.
                    controller.sendCommand(workerDetail.identity, TAG_, workerDetail.currency, workerDetail.getWallet(workerDetail.currency));
                }
            });
        }
    }

    /**
     * 刷新界面
     */
    private void refreshUi() {
        // Runs only after a successful load has set workerDetail. Each text line falls back to
        // Not_Have when its value is empty. For example, currency "eth" with no ethWallet shows
        // "eth" with Not_Have as the address.
        final String NOT_HAVE = ResourceUtils.getString(mContext, R.string.Not_Have);
        // 当前钱包名称
        String location = workerDetail.currency;
        if (TextUtils.isEmpty(location)) location = NOT_HAVE;
        mCoinDetailText.setText(location);
        // 当前钱包地址
        String addressStr = workerDetail.getWallet(workerDetail.currency);
        if (TextUtils.isEmpty(addressStr)) addressStr = NOT_HAVE;
        mCoinAddressText.setText(addressStr);
        // 当前矿池
        String poolName = poolLanguageMap.getPoolName(workerDetail.minePool);
        if (TextUtils.isEmpty(poolName)) poolName = NOT_HAVE;
        mMinePoolText.setText(poolName);

        // The wallet lookup uses the uppercase code, so "eth" becomes "ETH". A null currency skips
        // the lookup, because toUpperCase on null would throw.
        BaseWallet walletEntity = workerDetail.currency == null ? null
                : walletManager.getWallet(workerDetail.currency.toUpperCase());
        // 当前算力
        if (walletEntity != null) {
            // The hashrate gets a unit only when a wallet entry exists for the coin. Otherwise it
            // shows a plain "0".
            mHashrateText.setText(String.format("%s %s", NumberUtils.round(workerDetail.cpower), walletEntity.getHashrateUnit()));
        } else {
            mHashrateText.setText(String.valueOf("0"));
        }
        // 当前状态
        mStatusText.setText(statusHelper.getStatusText(workerDetail.status));
        mStatusText.setTextColor(ResourceUtils.getColor(mContext, statusHelper.getStatusColor(workerDetail.status)));

        if (!workerDetail.status.equals("offline")) { // 不为offline 显示StartOrStop按钮 并显示切换币种
            mTopContentView.showRightView();
            mOperateBtnArea.setVisibility(View.VISIBLE);

            switch (workerDetail.status) { // 设置 StartOrStop 按钮状态
                case "online": // Start_Mining
                    mStartOrStopBtn.setText(R.string.Start_Mining);
                    break;
                case "prepare":
                case "running": // Stop_Mining
                    mStartOrStopBtn.setText(R.string.Stop_Mining);
                    break;
                // Any other status that is not offline keeps whatever label the button had before.
                default: break;
            }
        } else { // 为offline 不显示StartOrStop按钮 不显示切换币种
            mOperateBtnArea.setVisibility(View.GONE);
            mTopContentView.hideRightView();
        }

        // 设置监听
        if (!TextUtils.isEmpty(workerDetail.addDetailLink)) {
            mJumpDetailUrlContainer.setVisibility(View.VISIBLE);
            // This listener is set again on every redraw, and it reads the link when clicked, so
            // it always opens the latest one.
            mJumpDetailUrlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(mContext, workerDetail.addDetailLink);
                }
            });
        } else {
            mJumpDetailUrlContainer.setVisibility(View.GONE);
        }

        // 设置GPU列表
        if (!CollectionUtils.isEmpty(workerDetail.gpuStatics)) {
            mMinerGpuArea.setVisibility(View.VISIBLE);
            gpuAdapter.setCurrency(workerDetail.currency);
            // Copies the fixed-size Arrays.asList view into a separate ArrayList before handing it
            // to the adapter.
            gpuAdapter.setData(new ArrayList<>(Arrays.asList(workerDetail.gpuStatics)));
            // Called after setData so the height is measured from the new rows, which lets the
            // whole list show inside the outer ScrollView.
            ListViewHelper.setListViewHeight(mGPUListView);
        } else {
            mMinerGpuArea.setVisibility(View.GONE);
        }

        // Posted so that the scroll runs after the layout pass caused by the visibility and height
        // changes above.
        mMinerWorkerDetailScroller.post(new Runnable() {
            @Override
            public void run() {
                mMinerWorkerDetailScroller.scrollTo(0, 0); // 滚动到顶部
            }
        });
    }

    private void showConfirmDialog(@StringRes int titleId, View.OnClickListener listener) {
        // Builds the text as Confirm, a space, the action title, then " ?". The caller's listener
        // is passed next to the Confirm label, and null next to Cancel.
        StringBuilder builder = new StringBuilder();
        builder.append(ResourceUtils.getString(mContext, R.string.Confirm));
        builder.append(" ");
        builder.append(ResourceUtils.getString(mContext, titleId));
        builder.append(" ?");

        confirmDialog = DialogFactory.create(this, ResourceUtils.getString(mContext, R.string.Tip), builder.toString(),
                ResourceUtils.getString(mContext, R.string.Confirm),
                ResourceUtils.getString(mContext, R.string.Cancel),
                listener, null);
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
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
        // Unregistering first stops events from reaching this screen while it is being torn down.
        AppHelper.unregisterEventBus(this);
        ActivityCleanupUtils.cleanup(this);
        super.onDestroy();
        controller.release();
        // Dismisses any dialog still showing, so it is not left attached to a destroyed activity.
        dismissConfirmDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MinerEvent e) {
        // Every MinerEvent, whatever its action or status, first stops the refresh spinner and the
        // loading indicator.
        mRefreshLayout.finishRefresh();
        dismissLoading();

        if (e.action.equals("get_worker_detail")) {
            switch (e.status) {
                case 1: // 成功
                    // A success that carries a message only shows a toast and leaves the screen as
                    // it was. Only a success with no message and a MinerWorkerDetailBean as data
                    // redraws.
                    if (!TextUtils.isEmpty(e.message)) {
                        ToastUtils.showToast(mContext, e.message);
                    } else {
                        if (e.data != null && e.data instanceof MinerWorkerDetailBean) {
                            workerDetail = (MinerWorkerDetailBean) e.data;
                            refreshUi();
                        } else {
                            ToastUtils.showToast(mContext, R.string.Failure);
                        }
                    }
                    break;
                case 2: // 失败
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                case 3: // 超时
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                case 4:
                    ToastUtils.showToast(mContext, R.string.Network_connection_is_not_available);
                    break;
                default:
                    break;
            }
        } else if (e.action.equals("switch_worker_currency") || e.action.equals("send_cmd_action")) {
            // Only successes schedule the reload. A failed command or switch just ends the loading
            // state above.
            if (e.status == 1) {
                ActivityUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /* 执行Action成功 重新拉去当前worker信息 更新状态 */
                        controller.loadWorkerDetail(workerId, false);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Passes only the worker id, and the detail itself is loaded once the screen opens.
     */
    static void start(Context context, String workerId) {
        Intent intent = new Intent(context, MinerWorkerDetailActivity.class);
        intent.putExtra(WORKER_ID_EXTRA, workerId);
        ActivityUtils.startActivity(context, intent);
    }
}
