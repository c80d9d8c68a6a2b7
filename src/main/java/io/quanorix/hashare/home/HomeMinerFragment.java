package io.quanorix.hashare.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.BtcTopStatsBean;
import io.quanorix.hashare.home.bean.BtcTopStatsHolder;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.MineWorkerCell;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.PoolStatsHolder;
import io.quanorix.hashare.home.bean.ViabtcPoolStatusBean;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * Shows a pool account's workers under All, Online and Offline tabs, with a count on each tab.
 * Data arrives through EventBus events. A tab tap either redraws from the cached lists or hands
 * that tab's STATUS_ value to the StatusListener.
 */
public class HomeMinerFragment extends BaseHomeFragment {

    /**
     * These three values are compared with MineWorkerDataBean.getOnLineStatus() and passed to
     * StatusListener, so they must match the values used by the producer of those beans and by the
     * listener.
     */
    public static final int STATUS_ALL = 101;
    public static final int STATUS_ONLINE = 102;
    public static final int STATUS_OFFLINE = 103;

    private LinearLayoutManager layoutManager;
    private WorkerAdapter adapter;

    /**
     * Caches of the last loaded workers. Depending on the pool, they may be the incoming bean's
     * own list rather than a copy, and later pages are appended to them in place.
     */
    List<MineWorkerDataBean.WorkerDetailBean> allWorkers = new ArrayList<>();
    List<MineWorkerDataBean.WorkerDetailBean> onlineWorkers = new ArrayList<>();
    List<MineWorkerDataBean.WorkerDetailBean> offlineWorkers = new ArrayList<>();
    /**
     * Starts on the All tab. It changes on tab taps and on each worker-data event.
     */
    private int currentStatus = STATUS_ALL;

    @BindView(R.id.worker_name)
    TextView workerName;

    @BindView(R.id.recent_miner_container)
    LinearLayout recentMinerContainer;

    @BindView(R.id.home_all_layout)
    LinearLayout homeAllLayout;

    @BindView(R.id.home_all_pot)
    TextView homeAllPot;

    @BindView(R.id.home_all_txt)
    TextView homeAllTxt;

    @BindView(R.id.home_online_layout)
    LinearLayout homeOnlineLayout;

    @BindView(R.id.home_online_pot)
    TextView homeOnlinePot;

    @BindView(R.id.home_online_txt)
    TextView homeOnlineTxt;

    @BindView(R.id.home_offline_layout)
    LinearLayout homeOfflineLayout;

    @BindView(R.id.home_offline_pot)
    TextView homeOfflinePot;

    @BindView(R.id.home_offline_txt)
    TextView homeOfflineTxt;

    @BindView(R.id.real_power_name)
    TextView realPowerName;

    @BindView(R.id.day_power_name)
    TextView dayPowerName;

    @BindView(R.id.refuse_name)
    TextView refuseName;

    private String poolName;

    private StatusListener listener;

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Register and unregister are paired in onCreate and onDestroy. Moving one without the other
     * either leaves the fragment subscribed after destruction or registers it twice, and EventBus
     * throws on a second register.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        // Reads the stored "language_" preference and falls back to the device language. Only "zh"
        // gets the extra paddings; any other language just clears the real-time power title's
        // padding.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        if ("zh".equals(AppPreferences.getInstance().getString("language_",language))){
            workerName.setPadding(ScreenUtils.dpToPx(Lorraro.getAppContext(),6),0,0,0);
            dayPowerName.setPadding(ScreenUtils.dpToPx(Lorraro.getAppContext(),10),0,0,0);
            refuseName.setPadding(0,0, ScreenUtils.dpToPx(Lorraro.getAppContext(),18),0);
        }else {
            realPowerName.setPadding(0,0,0,0);
        }

    }

    /**
     * Sizes a ListView so every row shows without scrolling. The height is the sum of each row's
     * measured height plus one divider between each pair of rows. For example, 3 rows of 40 px
     * with a 1 px divider give 3*40 + 2*1 = 122 px. Returns unchanged when no adapter is set.
     */
    public void setListViewHeight(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount();i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
            // height rather than one constrained by the list width.
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //getDividerHeight获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight()*Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Every branch recolours the tabs before drawing, so the highlight follows the tap even when
     * nothing is shown. A non-empty cache is always redrawn locally. What happens on an empty
     * cache depends on the pool, as below.
     */
    @OnClick({R.id.home_all_layout, R.id.home_offline_layout, R.id.home_online_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_all_layout:
                currentStatus = STATUS_ALL;
                updateStatusColors(currentStatus);
                // An empty All cache leaves the current cells on screen and only notifies the
                // listener.
                if (allWorkers != null && allWorkers.size() > 0) {
                    showWorkerCells(recentMinerContainer, allWorkers);
                }else {
                    if (listener != null) {
                        listener.onStatusChanged(STATUS_ALL);
                    }
                }
                break;
            case R.id.home_online_layout:
                currentStatus = STATUS_ONLINE;
                updateStatusColors(currentStatus);
                if (!TextUtils.isEmpty(poolName)){
                    // For f2pool and matpool, updateWorkerData splits the online and offline lists
                    // from the full list. An empty one here just clears the container and does not
                    // ask the listener. A btc.top name, though split the same way, takes the other
                    // branch.
                    if (poolName.contains("f2pool") || poolName.contains("matpool")) {
                        if (onlineWorkers != null && onlineWorkers.size() > 0) {
                            showWorkerCells(recentMinerContainer, onlineWorkers);
                        }else {
                            recentMinerContainer.removeAllViews();
                        }
                    }else {
                        // Other pools load each tab's list page by page. An empty list clears the
                        // container and asks the listener for that tab.
                        if (onlineWorkers != null && onlineWorkers.size() > 0) {
                            showWorkerCells(recentMinerContainer, onlineWorkers);
                        }else {
                            recentMinerContainer.removeAllViews();
                            if (listener != null) {
                                listener.onStatusChanged(STATUS_ONLINE);
                            }
                        }
                    }
                }else {
                    // With no pool name yet, the online tab behaves like the paged pools.
                    if (onlineWorkers != null && onlineWorkers.size() > 0) {
                        showWorkerCells(recentMinerContainer, onlineWorkers);
                    }else {
                        recentMinerContainer.removeAllViews();
                        if (listener != null) {
                            listener.onStatusChanged(STATUS_ONLINE);
                        }
                    }
                }
                break;
            case R.id.home_offline_layout:
                currentStatus = STATUS_OFFLINE;
                updateStatusColors(currentStatus);
                // With no pool name, an empty offline cache only notifies the listener and keeps
                // the current cells on screen. The online tab, by contrast, clears them first.
                if (TextUtils.isEmpty(poolName)){
                    if (offlineWorkers != null && offlineWorkers.size() > 0) {
                        showWorkerCells(recentMinerContainer, offlineWorkers);
                    }else {
                        if (listener != null) {
                            listener.onStatusChanged(STATUS_OFFLINE);
                        }
                    }
                }else {
                    if (poolName.contains("f2pool") || poolName.contains("matpool")) {
                        if (offlineWorkers != null && offlineWorkers.size() > 0) {
                            showWorkerCells(recentMinerContainer, offlineWorkers);
                        }else {
                            recentMinerContainer.removeAllViews();
                        }
                    }else {
                        if (offlineWorkers != null && offlineWorkers.size() > 0) {
                            showWorkerCells(recentMinerContainer, offlineWorkers);
                        }else {
                            recentMinerContainer.removeAllViews();
                            if (listener != null) {
                                listener.onStatusChanged(STATUS_OFFLINE);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Highlights the selected tab's label and dot and dims the other two. An unknown status
     * changes nothing.
     */
    private void updateStatusColors(int status) {
        switch (status) {
            case STATUS_ALL:
                homeAllTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_1fbee7));
                homeAllPot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_1fbee7));
                homeOnlineTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeOnlinePot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeOfflineTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeOfflinePot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                break;
            case STATUS_ONLINE:
                homeOnlineTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_1fbee7));
                homeOnlinePot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_1fbee7));
                homeAllPot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeAllTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeOfflineTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeOfflinePot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                break;
            case STATUS_OFFLINE:
                homeOfflineTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_1fbee7));
                homeOfflinePot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_1fbee7));
                homeOnlineTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeOnlinePot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeAllTxt.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                homeAllPot.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_4d015c72));
                break;
        }
    }

    /**
     * Worker-list events. ThreadMode.MAIN delivers them on the main thread, which the view updates
     * below rely on. A null holder is ignored, but a holder carrying null data resets the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MineWorkerDataHolder workerDataBean) {
        if (!(ValidationUtils.isNull(workerDataBean))) {
            MineWorkerDataBean data = workerDataBean.getWorkerData();
            updateWorkerData(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BtcPoolMinerStatusHolder dataBean) {
        if (!(ValidationUtils.isNull(dataBean))) {
            BtcPoolMinerStatusBean btcPoolMinerStatusBean = dataBean.getStatus();
            updateBtcPoolStatus(btcPoolMinerStatusBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MatPoolMinerStatusHolder dataBean) {
        if (!(ValidationUtils.isNull(dataBean))) {
            MatPoolMinerStatusBean matPoolMinerStatusBean = dataBean.getMinerStatus();
            updateMatPoolStatus(matPoolMinerStatusBean);
        }
    }

    /**
     * The five count events below all write the same three tab labels, so whichever arrives last
     * wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BtcTopStatsHolder statsHolder) {
        if (!(ValidationUtils.isNull(statsHolder))){
            BtcTopStatsBean stats = statsHolder.getStats();
            updateTopStats(stats);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemPoolMinerStatusHolder dataBean) {
        if (!(ValidationUtils.isNull(dataBean))) {
            MemPoolMinerStatusBean memPoolMinerStatusBean = dataBean.getMemPoolMinerStatus();
            updateMemPoolStatus(memPoolMinerStatusBean);
        }
    }

    /**
     * A null bean or a negative total shows "(-)" on all three tabs. Otherwise the online and
     * offline counts are shown as reported, without checking them against the total.
     */
    private void updateTopStats(BtcTopStatsBean stats) {
        if (stats == null) {
            homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
            homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
            homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
        }else {
            if (stats.getMinerTotal() >= 0) {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(" + stats.getMinerTotal() + ")");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(" + stats.getMinerOnline() + ")");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(" + stats.getMinerOffline() + ")");
            }else {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoolStatsHolder statsHolder) {
        if (!(ValidationUtils.isNull(statsHolder))){
            ViabtcPoolStatusBean poolStatus = statsHolder.getViabtcPoolStatus();
            updateViabtcPoolStatus(poolStatus);
        }
    }

    /**
     * Same rule as updateTopStats: a null bean or a negative total shows "(-)".
     */
    private void updateBtcPoolStatus(BtcPoolMinerStatusBean btcPoolMinerStatusBean) {
        if (btcPoolMinerStatusBean == null) {
            homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
            homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
            homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
        }else {
            if (btcPoolMinerStatusBean.getMinerTotal() >= 0) {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(" + btcPoolMinerStatusBean.getMinerTotal() + ")");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(" + btcPoolMinerStatusBean.getMinerOnline() + ")");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(" + btcPoolMinerStatusBean.getMinerOffline() + ")");
            }else {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
            }
        }
    }

    /**
     * Same rule as updateTopStats: a null bean or a negative total shows "(-)".
     */
    private void updateViabtcPoolStatus(ViabtcPoolStatusBean poolStatus) {
        if (poolStatus == null) {
            homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
            homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
            homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
        }else {
            if (poolStatus.getMinerTotal() >= 0) {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(" + poolStatus.getMinerTotal() + ")");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(" + poolStatus.getMinerOnline() + ")");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(" + poolStatus.getMinerOffline() + ")");
            }else {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
            }
        }
    }

    /**
     * Same rule as updateTopStats: a null bean or a negative total shows "(-)".
     */
    private void updateMatPoolStatus(MatPoolMinerStatusBean matPoolMinerStatusBean) {
        if (matPoolMinerStatusBean == null) {
            homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
            homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
            homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
        }else {
            if (matPoolMinerStatusBean.getMinerTotal() >= 0) {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(" + matPoolMinerStatusBean.getMinerTotal() + ")");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(" + matPoolMinerStatusBean.getMinerOnline() + ")");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(" + matPoolMinerStatusBean.getMinerOffline() + ")");
            }else {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
            }
        }
    }

    /**
     * Same rule as updateTopStats: a null bean or a negative total shows "(-)".
     */
    private void updateMemPoolStatus(MemPoolMinerStatusBean memPoolMinerStatusBean) {
        if (memPoolMinerStatusBean == null) {
            homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
            homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
            homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
        }else {
            if (memPoolMinerStatusBean.getMinerTotal() >= 0) {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(" + memPoolMinerStatusBean.getMinerTotal() + ")");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(" + memPoolMinerStatusBean.getMinerOnline() + ")");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(" + memPoolMinerStatusBean.getMinerOffline() + ")");
            }else {
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
            }
        }
    }

    /**
     * Applies one worker-data response. A non-empty link name is needed to choose the pool's
     * rules. Matching is by substring, so one name can satisfy several of the checks below.
     */
    private void updateWorkerData(MineWorkerDataBean workerData) {
        if (workerData != null) {

            if (!TextUtils.isEmpty(workerData.getLinkName())){
                poolName = workerData.getLinkName();

                // For f2pool the offline count is derived, not read: a total of 10 with 7 online
                // shows 3. The reported offline value is ignored.
                if (poolName.contains("f2pool")){
                    if (workerData.getWorkerTotal() >= 0) {
                        homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(" + workerData.getWorkerTotal() + ")");
                        homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(" + workerData.getWorkerOnline() + ")");
                        homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(" + (workerData.getWorkerTotal() - workerData.getWorkerOnline()) + ")");
                    }else {
                        homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
                        homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
                        homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
                    }
                }

                // These pools report their own offline count. A name matching neither this check
                // nor the f2pool one leaves the tab counts to the separate count events.
                if (poolName.contains("antpool") || poolName.contains("okex") || poolName.contains("huobipool") || poolName.contains("binance") ||poolName.contains("sparkpool")){
                    if (workerData.getWorkerTotal() >= 0) {
                        homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(" + workerData.getWorkerTotal() + ")");
                        homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(" + workerData.getWorkerOnline() + ")");
                        homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(" + (workerData.getWorkerOffline()) + ")");
                    }else {
                        homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
                        homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
                        homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
                    }
                }

                // These pools deliver the whole list at once. It is cached by reference and split
                // into online and offline by isOnline(). Returning early on a null list or
                // container also skips the status update below.
                if (poolName.contains("f2pool") || poolName.contains("matpool") || poolName.contains("btc.top")){
                    if (ValidationUtils.anyNull(recentMinerContainer, workerData.getWorkerDetails())) return;
                    allWorkers = workerData.getWorkerDetails();
                    offlineWorkers.clear();
                    onlineWorkers.clear();

                    for (int i = 0; i < allWorkers.size(); i++) {
                        MineWorkerDataBean.WorkerDetailBean workerDetailBean = allWorkers.get(i);
                        if (workerDetailBean.isOnline()) {
                            onlineWorkers.add(workerDetailBean);
                        }else {
                            offlineWorkers.add(workerDetailBean);
                        }
                    }

                    // Only the tab the response was requested for is drawn. A status other than
                    // the three constants draws nothing.
                    int statusInt = workerData.getOnLineStatus();
                    if (statusInt == STATUS_ALL) {
                        showWorkerCells(recentMinerContainer, allWorkers);
                    }
                    else if (statusInt == STATUS_ONLINE) {
                        showWorkerCells(recentMinerContainer, onlineWorkers);
                    }
                    else if (statusInt == STATUS_OFFLINE) {
                        showWorkerCells(recentMinerContainer, offlineWorkers);
                    }
                }else {
                    // Other pools deliver one page per tab; see showWorkers.
                    showWorkers(recentMinerContainer, workerData.getPageIndex(), workerData.getOnLineStatus(), workerData.getWorkerDetails(), poolName);
                }

                // The highlighted tab follows the response, not the last tap.
                currentStatus = workerData.getOnLineStatus();
                updateStatusColors(currentStatus);
            }else {
                // An empty link name clears the counts, the cells and all three caches, and
                // returns to the All tab.
                homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
                homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
                homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
                recentMinerContainer.removeAllViews();
                onlineWorkers.clear();
                offlineWorkers.clear();
                allWorkers.clear();
                currentStatus = STATUS_ALL;
                updateStatusColors(currentStatus);
            }
        }else {
            // A null response clears the counts and cells but keeps the cached lists. The
            // showWorkers call below gets a null list and returns at once.
            homeAllTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_all) + "(-)");
            homeOnlineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_online) + "(-)");
            homeOfflineTxt.setText(ResourceUtils.getString(getActivity(), R.string.home_offline) + "(-)");
            recentMinerContainer.removeAllViews();
            currentStatus = STATUS_ALL;
            updateStatusColors(currentStatus);
            showWorkers(recentMinerContainer, 1, currentStatus, null, null);
        }
    }

    /**
     * Page 1 replaces the tab's cache and clears the container. Any other page appends to both.
     * Only this page's cells are added, so pages must arrive in order and once each, or cells
     * repeat or appear out of order. A null list or container does nothing.
     */
    private void showWorkers(ViewGroup recentMinerContainer, int pageIndex, int onLineStatus, List<MineWorkerDataBean.WorkerDetailBean> workerDetails, String poolName) {
        if (ValidationUtils.anyNull(recentMinerContainer, workerDetails)) return;
        if (pageIndex == 1){
            recentMinerContainer.removeAllViews();
            // A new first page of All leaves the split lists stale, so they are emptied. The
            // online and offline tabs then reload through the listener on their next tap.
            if (onLineStatus == STATUS_ALL) {
                allWorkers = workerDetails;
                offlineWorkers.clear();
                onlineWorkers.clear();
                updateStatusColors(STATUS_ALL);
            } else if (onLineStatus == STATUS_ONLINE) {
                // The cache becomes the bean's own list, and later pages are added to that list in
                // place.
                onlineWorkers = workerDetails;
            } else if (onLineStatus == STATUS_OFFLINE) {
                offlineWorkers = workerDetails;
            }
        }else {
            if (onLineStatus == STATUS_ALL) {
                updateStatusColors(STATUS_ALL);
                allWorkers.addAll(workerDetails);
            } else if (onLineStatus == STATUS_ONLINE) {
                onlineWorkers.addAll(workerDetails);
            } else if (onLineStatus == STATUS_OFFLINE) {
                offlineWorkers.addAll(workerDetails);
            }
        }

        for (int i = 0; i < workerDetails.size(); i++) {
            MineWorkerCell mineWorkerCell = new MineWorkerCell(getActivity());
            mineWorkerCell.bindWorker(workerDetails.get(i), poolName);
            mineWorkerCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            recentMinerContainer.addView(mineWorkerCell);
        }
    }

    /**
     * Full redraw of a cached list. Unlike showWorkers, it always clears the container first.
     * Cells are bound with the current poolName.
     */
    private void showWorkerCells(ViewGroup recentMinerContainer, List<MineWorkerDataBean.WorkerDetailBean> workerDetails) {
        if (ValidationUtils.anyNull(recentMinerContainer, workerDetails)) return;
        recentMinerContainer.removeAllViews();

        for (int i = 0; i < workerDetails.size(); i++) {
            MineWorkerCell mineWorkerCell = new MineWorkerCell(getActivity());
            mineWorkerCell.bindWorker(workerDetails.get(i), poolName);
            mineWorkerCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            recentMinerContainer.addView(mineWorkerCell);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onVisible() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_miner_fragment;
    }

    /**
     * ListView adapter that formats one worker row per pool. Its formatting duplicates
     * WorkerViewHolder.bindWorkerItem, so a change to one must be copied to the other.
     */
    public final class WorkerListAdapter extends ViewHolderAdapter<MineWorkerDataBean.WorkerDetailBean> {

        private TextView nameView;
        private TextView realPowerView;
        private TextView dayPowerView;
        private TextView refuseRateView;

        public WorkerListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View bindView(int position, View contentView, ViewHolder holder) {
            MineWorkerDataBean.WorkerDetailBean workerDetailBean = getItem(position);
            nameView = holder.findView(R.id.mine_worker_name);
            realPowerView = holder.findView(R.id.mine_real_time_power);
            dayPowerView = holder.findView(R.id.mine_day_time_power);
            refuseRateView = holder.findView(R.id.mine_refuse_rate);
            nameView.setTypeface(Typeface.createFromAsset(HomeMinerFragment.this.getActivity().getAssets(), "HelveticaNeue.ttc"), Typeface.BOLD);
            realPowerView.setTypeface(Typeface.createFromAsset(HomeMinerFragment.this.getActivity().getAssets(), "HelveticaNeue.ttc"), Typeface.BOLD);
            dayPowerView.setTypeface(Typeface.createFromAsset(HomeMinerFragment.this.getActivity().getAssets(), "HelveticaNeue.ttc"), Typeface.BOLD);
            refuseRateView.setTypeface(Typeface.createFromAsset(HomeMinerFragment.this.getActivity().getAssets(), "HelveticaNeue.ttc"), Typeface.BOLD);


            // A null worker, an empty pool name, or a name matching none of the branches writes
            // nothing to the row.
            if (!(ValidationUtils.isNull(workerDetailBean)) &&  !TextUtils.isEmpty(poolName)) {
                if (poolName.contains("f2pool")) {
                    nameView.setText(workerDetailBean.getMinerName());
                    String realPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(workerDetailBean.getMinerComplute()), 2);
                    // The last-day figure is divided by 86400 seconds to give an average rate,
                    // kept to 2 places with HALF_UP. For example, 8,640,000 gives 100.00. An empty
                    // figure counts as zero.
                    String dayPowerStr = (TextUtils.isEmpty(workerDetailBean.getMinerCompluteLastDay()) ? BigDecimal.ZERO
                            : new BigDecimal(workerDetailBean.getMinerCompluteLastDay())).divide(new BigDecimal(24*60*60), 2, RoundingMode.HALF_UP).toString();
                    String showPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(dayPowerStr), 2);
                    // The formatter's result is expected as number, '_', unit. It is split at the
                    // first '_' and rejoined with no separator; a result without '_' makes
                    // substring throw.
                    String realPowerNum = realPower.substring(0,realPower.indexOf("_"));
                    String dayPowerNum = showPower.substring(0,showPower.indexOf("_"));
                    String realPowerUnit = realPower.substring(realPower.indexOf("_")+1);
                    String dayPowerUnit = showPower.substring(showPower.indexOf("_")+1);
                    realPowerView.setText(realPowerNum+realPowerUnit);
                    dayPowerView.setText(dayPowerNum+dayPowerUnit);
                    // Refuse rate = last-hour refuse number * 100 / last-day figure, to 2 places
                    // rounded up (away from zero). For example, 5 refused against 2000 gives
                    // 0.25%.
                    BigDecimal result = new BigDecimal(workerDetailBean.getMinerLastHourRefuseNum()).multiply(new BigDecimal("100"));

                    if (TextUtils.isEmpty(workerDetailBean.getMinerCompluteLastDay())){
                        refuseRateView.setText("-%");
                    }else {
                        // A zero last-day figure would make divide throw ArithmeticException, so
                        // 0.00% is shown instead.
                        if (new BigDecimal(workerDetailBean.getMinerCompluteLastDay()).compareTo(BigDecimal.ZERO) == 0){
                            refuseRateView.setText("0.00%");
                        }else {
                            BigDecimal refuseRate = result.divide(new BigDecimal(workerDetailBean.getMinerCompluteLastDay()), 2, BigDecimal.ROUND_UP);
                            refuseRateView.setText(refuseRate.toPlainString() + "%");
                        }
                    }
                } else if (poolName.contains("pool.btc")) {
                    nameView.setText(workerDetailBean.getMinerName());
                    // Values get the pool's own unit prefix plus "H/s". String.format uses the
                    // device locale, so the decimal mark may be a comma. The refuse value is a
                    // fraction and is multiplied by 100.
                    String realPower = String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerComplute()))+ workerDetailBean.getHistoryHashrateUnit() + "H/s";
                    realPowerView.setText(realPower);
                    dayPowerView.setText(String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerCompluteLastDay())) + workerDetailBean.getHistoryHashrateUnit() + "H/s");
                    refuseRateView.setText(String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100) + "%");
                } else if (poolName.contains("mempool")){
                    nameView.setText(workerDetailBean.getMinerName());
                    // mempool values are shown as received, in TH/s. Its refuse value is already a
                    // percentage, so it is not multiplied.
                    realPowerView.setText(workerDetailBean.getMinerComplute() + "TH/s");
                    dayPowerView.setText(workerDetailBean.getMinerCompluteLastDay() + "TH/s");
                    refuseRateView.setText(String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum())) + "%");
                }  else if (poolName.contains("poolin")){
                    nameView.setText(workerDetailBean.getMinerName());
                    // poolin values are shown as received, in TH/s. Its refuse value is a fraction
                    // and is multiplied by 100.
                    realPowerView.setText(workerDetailBean.getMinerComplute() + "TH/s");
                    dayPowerView.setText(workerDetailBean.getMinerCompluteLastDay() + "TH/s");
                    refuseRateView.setText(String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum())*100) + "%");
                } else if (poolName.contains("matpool")){
                    nameView.setText(workerDetailBean.getMinerName());
                    // Unlike f2pool, both matpool values go to the formatter as they are, without
                    // the per-second division.
                    String realPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(workerDetailBean.getMinerComplute()), 2);
                    String showPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(workerDetailBean.getMinerCompluteLastDay()), 2);
                    String realPowerNum = realPower.substring(0,realPower.indexOf("_"));
                    String dayPowerNum = showPower.substring(0,showPower.indexOf("_"));
                    String realPowerUnit = realPower.substring(realPower.indexOf("_")+1);
                    String dayPowerUnit = showPower.substring(showPower.indexOf("_")+1);
                    realPowerView.setText(realPowerNum+realPowerUnit);
                    dayPowerView.setText(dayPowerNum+dayPowerUnit);
                    // Converts the fraction to a percent at 2 places, rounded up. For example,
                    // 0.01234 becomes 1.24.
                    String refuseStr = new BigDecimal(workerDetailBean.getMinerLastHourRefuseNum()).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_UP).toString();
                    refuseRateView.setText(refuseStr + "%");
                }

            }
            return contentView;
        }

        @Override
        protected int ensureItems() {
            return R.layout.item_home_miner;
        }
    }

    /**
     * RecyclerView adapter for worker rows with a single view type. setWorkers keeps the given
     * list itself, so addWorkers and addWorker also change the caller's list.
     */
    public final class WorkerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_MINER = 14;

        /**
         * Rows are inflated with the application context.
         */
        private final Context context = Lorraro.getAppContext();
        private List<MineWorkerDataBean.WorkerDetailBean> workers = new ArrayList<>();

        public void setWorkers(List<MineWorkerDataBean.WorkerDetailBean> workers) {
            this.workers = workers;
            notifyDataSetChanged();
        }

        public void addWorkers(List<MineWorkerDataBean.WorkerDetailBean> workers) {
            this.workers.addAll(workers);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return workers.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WorkerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_miner, parent, false));
        }

        public void addWorker(MineWorkerDataBean.WorkerDetailBean worker) {
            workers.add(worker);
            // Only the new last position is reported, as an insert.
            notifyItemInserted(getItemCount() - 1);
        }

        public void clearWorkers() {
            workers.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder != null){
                WorkerViewHolder workerViewHolder = (WorkerViewHolder) viewHolder;
                MineWorkerDataBean.WorkerDetailBean workerDetailBean = workers.get(position);
                workerViewHolder.bindWorkerItem(workerDetailBean);
            }
        }

        /**
         * Ids equal positions, so a row's id changes whenever rows shift.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_MINER;
        }
    }


    /**
     * Holds one row's four views. The font asset is applied once per holder, here in the
     * constructor.
     */
    class WorkerViewHolder extends RecyclerView.ViewHolder {

        private TextView workerNameView;
        private TextView realPowerView;
        private TextView dayPowerView;
        private TextView refuseRateView;

        WorkerViewHolder(View itemView) {
            super(itemView);
            workerNameView = itemView.findViewById(R.id.mine_worker_name);
            realPowerView = itemView.findViewById(R.id.mine_real_time_power);
            dayPowerView = itemView.findViewById(R.id.mine_day_time_power);
            refuseRateView = itemView.findViewById(R.id.mine_refuse_rate);
            workerNameView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue.ttc"), Typeface.BOLD);
            realPowerView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue.ttc"), Typeface.BOLD);
            dayPowerView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue.ttc"), Typeface.BOLD);
            refuseRateView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue.ttc"), Typeface.BOLD);
        }

        /**
         * Same rules as WorkerListAdapter.bindView. Nothing is written for a null worker, an empty
         * pool name, or a name matching none of the branches.
         */
        public void bindWorkerItem(MineWorkerDataBean.WorkerDetailBean workerDetailBean) {
            if (ValidationUtils.isNull(workerDetailBean)) return;
            if (TextUtils.isEmpty(poolName)) return;
            if (poolName.contains("f2pool")) {
                workerNameView.setText(workerDetailBean.getMinerName());
                String realPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(workerDetailBean.getMinerComplute()), 2);
                String dayPowerStr = (TextUtils.isEmpty(workerDetailBean.getMinerCompluteLastDay()) ? BigDecimal.ZERO
                        : new BigDecimal(workerDetailBean.getMinerCompluteLastDay())).divide(new BigDecimal(24*60*60), 2, RoundingMode.HALF_UP).toString();
                String showPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(dayPowerStr), 2);
                String realPowerNum = realPower.substring(0,realPower.indexOf("_"));
                String dayPowerNum = showPower.substring(0,showPower.indexOf("_"));
                String realPowerUnit = realPower.substring(realPower.indexOf("_")+1);
                String dayPowerUnit = showPower.substring(showPower.indexOf("_")+1);
                realPowerView.setText(realPowerNum+realPowerUnit);
                dayPowerView.setText(dayPowerNum+dayPowerUnit);
                BigDecimal result = new BigDecimal(workerDetailBean.getMinerLastHourRefuseNum()).multiply(new BigDecimal("100"));

                if (TextUtils.isEmpty(workerDetailBean.getMinerCompluteLastDay())){
                    refuseRateView.setText("-%");
                }else {
                    if (new BigDecimal(workerDetailBean.getMinerCompluteLastDay()).compareTo(BigDecimal.ZERO) == 0){
                        refuseRateView.setText("0.00%");
                    }else {
                        BigDecimal refuseRate = result.divide(new BigDecimal(workerDetailBean.getMinerCompluteLastDay()), 2, BigDecimal.ROUND_UP);
                        refuseRateView.setText(refuseRate.toPlainString() + "%");
                    }
                }
            } else if (poolName.contains("pool.btc")){
                workerNameView.setText(workerDetailBean.getMinerName());
                String realPower = String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerComplute()))+ workerDetailBean.getHistoryHashrateUnit() + "H/s";
                realPowerView.setText(realPower);
                dayPowerView.setText(String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerCompluteLastDay())) + workerDetailBean.getHistoryHashrateUnit() + "H/s");
                refuseRateView.setText(String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum()) * 100) + "%");
            } else if (poolName.contains("mempool")){
                workerNameView.setText(workerDetailBean.getMinerName());
                realPowerView.setText(workerDetailBean.getMinerComplute() + "TH/s");
                dayPowerView.setText(workerDetailBean.getMinerCompluteLastDay() + "TH/s");
                refuseRateView.setText(String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum())) + "%");
            }  else if (poolName.contains("poolin")){
                workerNameView.setText(workerDetailBean.getMinerName());
                realPowerView.setText(workerDetailBean.getMinerComplute() + "TH/s");
                dayPowerView.setText(workerDetailBean.getMinerCompluteLastDay() + "TH/s");
                refuseRateView.setText(String.format("%.2f", Double.parseDouble(workerDetailBean.getMinerLastHourRefuseNum())*100) + "%");
            } else if (poolName.contains("matpool")){
                workerNameView.setText(workerDetailBean.getMinerName());
                String realPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(workerDetailBean.getMinerComplute()), 2);
                String showPower = HashRateFormatter.formatHashRateDetailed(new BigDecimal(workerDetailBean.getMinerCompluteLastDay()), 2);
                String realPowerNum = realPower.substring(0,realPower.indexOf("_"));
                String dayPowerNum = showPower.substring(0,showPower.indexOf("_"));
                String realPowerUnit = realPower.substring(realPower.indexOf("_")+1);
                String dayPowerUnit = showPower.substring(showPower.indexOf("_")+1);
                realPowerView.setText(realPowerNum+realPowerUnit);
                dayPowerView.setText(dayPowerNum+dayPowerUnit);
                String refuseStr = new BigDecimal(workerDetailBean.getMinerLastHourRefuseNum()).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_UP).toString();
                refuseRateView.setText(refuseStr + "%");
            }
        }
    }

    /**
     * Receives a tab's STATUS_ value when that tab has no cached workers, under the rules in
     * onViewClicked.
     */
    public interface StatusListener {
        void onStatusChanged(int status);
    }
}
