package io.quanorix.hashare.home;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.control.CoinTypeBean;
import io.quanorix.hashare.control.CoinTypeRegistry;
import io.quanorix.hashare.home.bean.BianPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BianPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BianPoolStatusBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ParseUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

/**
 * This screen shows one observer link: account name, pool status, hashrate chart, worker lists and
 * profits. Results are posted as EventBus holders. When isCloud is true, cached JSON is posted
 * first and then replaced by the network result.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;

    @BindView(R.id.user_link_name)
    TextView userLinkName;

    @BindView(R.id.user_link_pic)
    TextView userLinkPic;

    @BindView(R.id.power_title)
    TextView powerTitle;

    private PowerChartHelper powerChart;
    private ObserverLinkEntity observerLink;
    private String pendingKey;

    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();

    //数据
    private MineWorkerDataBean workerData;
    /**
     * hashUnit starts as "H/s" and is later replaced by the account unit. Every value stored here
     * must contain '/', because the status and account code cut it at the first '/'.
     */
    private String currency, hashUnit = "H/s";
    // 在线状态: 101 全部, 102 在线, 103 离线
    private int allPage = 1, onlinePage = 1, offlinePage = 1;
    /**
     * profitPage follows the same rule: it advances only after a page of at least 10 profit rows.
     */
    private int profitPage = 1;
    /**
     * This single instance is changed and reposted by both loadProfitList and loadPoolStatus2.
     * Each post therefore carries the fields the other method set last.
     */
    MineWorkerProfitDataBean profitData;

    private final class RefreshListener extends Task {
        @Override
        public void run2(){
            connectIm();
        }
    }

    /**
     * 加载用户列表
     */
    private void loadWorkerSummary(final String visitorPathToken, final int onLineStatus) {
        Map<String, String> combination = new HashMap<>();
        combination.put("time", "" + System.currentTimeMillis());
        combination.put("visitor_path", visitorPathToken);
        combination.put("currency", currency);
        combination.put("status", "1");

        PoolDataLoader.fetchMineWorkers(combination, allPage, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(final MineWorkerDataBean workers) {
                if (isFinishing()) {
                    return;
                }
                // The first response becomes the base object that the offline list is appended to.
                workerData = workers;
                final long workerOnline = workers.getWorkerOnline();
                final long workerOffline = workers.getWorkerOffline();

                mWalletHeader.setMinerCounts(workerOnline, workerOffline);

                // The database update runs off the callback. The counts are captured as finals for
                // the runnable.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), workerOnline, workerOffline);
                    }
                });

                workerData.setLinkName(observerLink.getLinkName());
                workerData.setPageIndex(allPage);
                workerData.setOnLineStatus(onLineStatus);

                //再次请求离线矿机，任一列表超过10条则页码加一
                Map<String, String> combination = new HashMap<>();
                combination.put("time", "" + System.currentTimeMillis());
                combination.put("visitor_path", visitorPathToken);
                combination.put("currency", currency);
                combination.put("status", "0");

                // The offline request is nested so that it runs only after the online one succeeds
                // and uses the same allPage, before any increment.
                PoolDataLoader.fetchMineWorkers(combination, allPage, new ResultCallback<MineWorkerDataBean>() {
                    @Override
                    public void onSuccess(final MineWorkerDataBean workers) {
                        if (isFinishing()) {
                            return;
                        }
                        // If the online response had no detail list, the offline response replaces
                        // it whole, and allPage is not advanced.
                        if (workerData.getWorkerDetails() == null) {
                            workerData = workers;
                            workerData.setLinkName(observerLink.getLinkName());
                            workerData.setPageIndex(allPage);
                            workerData.setOnLineStatus(onLineStatus);
                        } else {
                            // allPage advances at most once per summary, when either the online or
                            // the offline page is full. For example, 10 online and 3 offline move
                            // it to 2, while 4 and 4 keep it at 1. Both lists are then merged into
                            // one.
                            if (workerData
                                    .getWorkerDetails().size() >= 10) {
                                allPage++;
                            } else {
                                if (workers
                                        .getWorkerDetails().size() >= 10){
                                    allPage++;
                                }
                            }
                            workerData.getWorkerDetails().addAll(workers.getWorkerDetails());
                        }
                        // The posted object carries the page index that was requested, not the
                        // incremented one.
                        EventBus.getDefault().post(new MineWorkerDataHolder(workerData));
                        mMaterialRefreshLayout.i();
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (isFinishing()) {
                            return;
                        }
                        mMaterialRefreshLayout.h();
                        mMaterialRefreshLayout.i();
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * 以后翻页获取列表
     */
    private void loadWorkerPage(String visitorPathToken, final int onLineStatus) {
        // Any status other than 103 is fetched as online with onlinePage. However, only 102 and
        // 103 set pageIndex and advance a counter.
        boolean isOnLine = true;
        int page = onlinePage;
        if (onLineStatus == 103) {
            isOnLine = false;
            page = offlinePage;
        }

        Map<String, String> combination = new HashMap<>();
        combination.put("time", "" + System.currentTimeMillis());
        combination.put("visitor_path", visitorPathToken);
        combination.put("currency", currency);
        // In this API, "1" selects online workers and "0" selects offline ones.
        combination.put("status", isOnLine?"1":"0");

        PoolDataLoader.fetchMineWorkers(combination, page, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean workers) {
                if (isFinishing()) {
                    return;
                }
                workers.setLinkName(observerLink.getLinkName());
                if (onLineStatus == 102) {
                    workers.setPageIndex(onlinePage);
                } else if (onLineStatus == 103) {
                    workers.setPageIndex(offlinePage);
                }

                workers.setOnLineStatus(onLineStatus);
                //每次post新的对象出去，接收端应该收到消息时判断
                EventBus.getDefault().post(new MineWorkerDataHolder(workers));
                if (workers != null) {
                    if (workers
                            .getWorkerDetails().size() >= 10) {

                        if (onLineStatus == 102) {
                            onlinePage++;
                        } else if (onLineStatus == 103) {
                            offlinePage++;
                        }
                    }
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, error.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * 加载收益列表
     */
    private void loadProfitList(String visitorPathToken, boolean isCloud) {
        //显示缓存
        if (isCloud && profitPage == 1) {
            // The profit cache key includes both currency and login id, so each currency keeps its
            // own cached list. The cache is shown only before the first page has advanced.
            String cacheKey = "huobi_pool_profit_list_cache" + currency + "_" + LoginSP.getInstance().getLoginId2();
            String profitCacheInfo = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(profitCacheInfo)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(allPage);

                Gson gson = new Gson();
                MineWorkerProfitDataBean profitDataBean = gson.fromJson(profitCacheInfo, MineWorkerProfitDataBean.class);
                // Only the detail list is taken from the cache. The other profitData fields keep
                // the values loadPoolStatus2 set.
                profitData.setWorkerProfitDetails(profitDataBean.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }

        Map<String, String> combination = new HashMap<>();
        combination.put("time", "" + System.currentTimeMillis());
        combination.put("visitor_path", visitorPathToken);
        combination.put("currency", currency);

        PoolDataLoader.fetchMineWorkerProfits(combination, currency, profitPage, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean workers) {
                if (isFinishing()) {
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                // The list is replaced, not appended. pageIndex tells which page it holds.
                profitData.setWorkerProfitDetails(workers.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));

                if (workers != null) {
                    if (workers
                            .getWorkerProfitDetails().size() >= 10) {
                        profitPage++;
                    }
                }
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, error.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * 请求用户信息
     *
     * @param userToken 用户名
     * @param isCloud   首次请求是否需要显示缓存的信息
     */
    private void loadAccountInfo2(final String userToken, final int isOnLine, final boolean isCloud) {

        //展示缓存
        if (isCloud) {
            // The account cache key uses only the login id.
            String cacheKey = "bian_pool_account_cache" + LoginSP.getInstance().getLoginId2();
            String accountCacheInfo = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(accountCacheInfo)) {
                Gson gson = new Gson();
                BianPoolAccountInfoBean accountInfo = gson.fromJson(accountCacheInfo, BianPoolAccountInfoBean.class);
                //没有修改备注显示服务器返回的userName
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? accountInfo.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? accountInfo.getUserName() : observerLink.getReminder());
                // The cached unit is stored as it is, without the case normalisation applied to
                // fresh responses.
                hashUnit = accountInfo.getUnit();
            }
        }

        PoolDataLoader.fetchBianAccount(userToken, new ResultCallback<BianPoolAccountInfoBean>() {
            @Override
            public void onSuccess(final BianPoolAccountInfoBean accountInfo) {
                if (isFinishing()) {
                    return;
                }
                // A null account falls back to the BTC coin label and background and returns
                // before the worker list is loaded.
                if (accountInfo == null) {
                    mWalletHeader.setCoin("BTC");
                    //默认
                    for (CoinTypeBean item : coinTypeManager.getCoinTypes()) {
                        // Only the registry coin is upper-cased, so "btc" in the registry still
                        // matches.
                        if (item.getCoin().toUpperCase().equals("BTC")) {
                            userLinkPic.setText(item.getCoin());
                            userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, item.getResDackground()));
                            break;
                        }
                    }
                    return;
                }

                String hashUnitTemp = accountInfo.getUnit();
                // The unit is normalised by upper-casing the part before the first '/' and keeping
                // the rest, so "th/s" becomes "TH/s". The value must contain '/', because indexOf
                // returns -1 otherwise and substring(0, -1) throws.
                hashUnit = hashUnitTemp.substring(0, hashUnitTemp.indexOf("/")).toUpperCase()
                        + hashUnitTemp.substring(hashUnitTemp.indexOf("/"));
                loadWorkerList(userToken, isOnLine, isCloud);

                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? accountInfo.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? accountInfo.getUserName() : observerLink.getReminder());

                //设置连接页面数据
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), accountInfo.getUserName());
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                // The error path shows the same BTC fallback as a null account.
                mWalletHeader.setCoin("BTC");
                for (CoinTypeBean item : coinTypeManager.getCoinTypes()) {
                    if (item.getCoin().toUpperCase().equals("BTC")) {
                        userLinkPic.setText(item.getCoin());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, item.getResDackground()));
                        break;
                    }
                }
            }
        });
    }

    /**
     * 矿池账户状态
     */
    private void loadPoolStatus2(final String visitorPathToken, final boolean isCloud) {

        //显示缓存
        if (isCloud) {
            String cacheKey = "bian_pool_status_cache" + LoginSP.getInstance().getLoginId2();
            String accountCacheInfo = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(accountCacheInfo)) {
                Gson gson = new Gson();
                BianPoolStatusBean statusInfo = gson.fromJson(accountCacheInfo, BianPoolStatusBean.class);
                // The power unit comes from hashUnit as it stands at this moment: the default, the
                // cached unit or a normalised response.
                statusInfo.setPowerUnit(hashUnit);
                profitData.setMinerProfitLastDay(statusInfo.getProfitLastDay());
                profitData.setMinerPayed(statusInfo.getPaid());
                profitData.setLinkName(observerLink.getLinkName());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mWalletHeader.setData(statusInfo);
            }
        }

        Map<String, String> combination = new HashMap<>();
        combination.put("observerToken", visitorPathToken);

        PoolDataLoader.fetchBianStatus(combination, new ResultCallback<BianPoolStatusBean>() {
            @Override
            public void onSuccess(final BianPoolStatusBean status) {
                if (isFinishing()) {
                    return;
                }

                // hashUnit holds whatever the account request stored last.
                status.setPowerUnit(hashUnit);
                mWalletHeader.setData(status);

                if (status != null) {
                    /**
                     * 收益相关
                     */
                    profitData.setMinerProfitLastDay(status.getProfitLastDay());
                    profitData.setMinerPayed(status.getPaid());
                    profitData.setLinkName(observerLink.getLinkName());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));

                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            //实时算力保存到数据库
                            String unitShow = hashUnit.substring(0, hashUnit.indexOf("/")).toUpperCase()
                                    + hashUnit.substring(hashUnit.indexOf("/"));
                            // An empty real-time value leaves the stored entry untouched.
                            // Otherwise a rounded value such as 12.5 with unit TH/s is stored as
                            // "12.5 TH/s".
                            if (!TextUtils.isEmpty(status.getRealTimePower())) {
                                double dvalue = ParseUtils.round(Double.parseDouble(status.getRealTimePower()));
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), dvalue + " " + unitShow);
                            }
                        }
                    });
                }
            }

            // On failure the link's real-time value is set to "--". This write is made directly,
            // not through executeBackground.
            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                //设置连接页面数据
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), "--");
            }
        });
    }

    /**
     * 矿池算力历史
     */
    private void loadHashrateHistory(final String visitorPathToken, final boolean isCloud) {

        if (isCloud) {
            String cacheKey = "bian_pool_hashare_cache" + LoginSP.getInstance().getLoginId2();
            String accountCacheInfo = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(accountCacheInfo)) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds
                // BianPoolPowerHistoryBean items.
                List<BianPoolPowerHistoryBean> hashareInfo = gson.fromJson(accountCacheInfo, new TypeToken<ArrayList<BianPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setBianPoolData(hashareInfo);
                // An empty or missing history falls back to "H/s" in the title.
                if (hashareInfo == null || hashareInfo.size() <= 0) {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + "H/s" + ")");
                } else {
                    List<BigDecimal> hashareValues = new ArrayList<>();
                    for (int i = 0; i < hashareInfo.size(); i++) {
                        hashareValues.add(new BigDecimal(hashareInfo.get(i).getHashrateValue()));
                    }
                    // The largest sample alone picks the unit shown in the chart title for the
                    // whole series.
                    BigDecimal max = Collections.max(hashareValues);
                    String formatValue = HashRateFormatter.formatHashRateCompact(max, 1);
                    // The part after the first '_' in the formatted maximum is used as the axis
                    // unit. For example, "1.2_TH/s" gives "TH/s". With no '_', indexOf returns -1,
                    // so the whole string is used.
                    String tempUnit = formatValue.substring(formatValue.indexOf("_") + 1);

                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + tempUnit + ")");
                }
            }
        }

        Map<String, String> combination = new HashMap<>();
        combination.put("observerToken", visitorPathToken);

        PoolDataLoader.fetchBianPowerHistory(combination, new ResultCallback<List<BianPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(final List<BianPoolPowerHistoryBean> status) {
                if (isFinishing()) {
                    return;
                }
                powerChart.setBianPoolData(status);
                if (status == null || status.size() <= 0) {
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + "H/s" + ")");
                } else {
                    List<BigDecimal> hashareValues = new ArrayList<>();
                    for (int i = 0; i < status.size(); i++) {
                        hashareValues.add(new BigDecimal(status.get(i).getHashrateValue()));
                    }

                    BigDecimal max = Collections.max(hashareValues);
                    String formatValue = HashRateFormatter.formatHashRateCompact(max, 1);
                    String tempUnit = formatValue.substring(formatValue.indexOf("_") + 1);

                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + tempUnit + ")");


                }
            }

            // Errors are ignored, so any cached chart and title stay as they are.
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * 矿池矿机列表加载
     */
    private void loadWorkerList(final String visitorPathToken, final int onLineStatus, final boolean isCloud) {

        //展示缓存
        if (isCloud) {
            // Cache is shown only when the requested status is still on its first page. Unknown
            // status codes always show it.
            boolean isCache = false;
            if (onLineStatus == 101) {
                isCache = allPage == 1 ? true : false;
            } else if (onLineStatus == 102) {
                isCache = onlinePage == 1 ? true : false;
            } else if (onLineStatus == 103) {
                isCache = offlinePage == 1 ? true : false;
            } else {
                isCache = true;
            }
            if (isCache) {
                // One cache entry per login serves every status filter. It is posted as page 1
                // with the requested status.
                String cacheKey = "viabtc_pool_work_cache_" + LoginSP.getInstance().getLoginId2();
                String accountCacheInfo = SecureCache.getInstance().getString(cacheKey);
                if (!TextUtils.isEmpty(accountCacheInfo)) {
                    Gson gson = new Gson();
                    MineWorkerDataBean workersInfo = gson.fromJson(accountCacheInfo, MineWorkerDataBean.class);
                    workersInfo.setLinkName(observerLink.getLinkName());
                    workersInfo.setPageIndex(1);
                    workersInfo.setOnLineStatus(onLineStatus);
                    if (workersInfo.getWorkerDetails() != null && workersInfo.getWorkerDetails().size() > 0) {
                        for (MineWorkerDataBean.WorkerDetailBean item : workersInfo.getWorkerDetails()) {
                            item.setHistoryHashrateUnit(hashUnit);
                        }
                    }
                    if (workersInfo != null) {
                        long onlineCount = workersInfo.getWorkerOnline();
                        long offLindCount = workersInfo.getWorkerOffline();
                        mWalletHeader.setMinerCounts(onlineCount, offLindCount);
                    }

                    EventBus.getDefault().post(new MineWorkerDataHolder(workersInfo));
                }
            }

        }


        // This API uses its own status codes: 101 maps to "0", 102 to "1" and 103 to "2". This
        // differs from the "1"/"0" flag sent by loadWorkerPage.
        String jsonStatus = "0";

        int page = allPage;
        if (onLineStatus == 102) {
            jsonStatus = "1";
            page = onlinePage;
        } else if (onLineStatus == 103) {
            jsonStatus = "2";
            page = offlinePage;
        }

        Map<String, String> combination = new HashMap<>();
        combination.put("observerToken", visitorPathToken);
        combination.put("groupId", "-1");
        combination.put("sort", "0");
        combination.put("sortColumn", "1");
        if (!TextUtils.isEmpty(jsonStatus)) {
            combination.put("workerStatus", jsonStatus);
        }

        PoolDataLoader.fetchBianWorkers(combination, page, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(final MineWorkerDataBean workers) {

                final long onlineCount = workers.getWorkerOnline();
                final long offLindCount = workers.getWorkerOffline();
                if (isFinishing()) {
                    return;
                }

                mWalletHeader.setMinerCounts(onlineCount, offLindCount);

                // The background runnable reads the counts again from the same response object.
                AsyncUtils.executeBackground(new Runnable(){
                    @Override
                    public void run(){
                        final long onlineCount = workers.getWorkerOnline();
                        final long offLindCount = workers.getWorkerOffline();
                        //设置连接页面数据
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), onlineCount, offLindCount);
                    }
                });

                if (workers.getWorkerDetails() != null && workers.getWorkerDetails().size() > 0) {
                    for (MineWorkerDataBean.WorkerDetailBean item : workers.getWorkerDetails()) {
                        item.setHistoryHashrateUnit(hashUnit);
                    }
                }
                workers.setLinkName(observerLink.getLinkName());
                // pageIndex is the page just fetched, set before the counter advances.
                if (onLineStatus == 102) {
                    workers.setPageIndex(onlinePage);
                } else if (onLineStatus == 103) {
                    workers.setPageIndex(offlinePage);
                } else if (onLineStatus == 101) {
                    workers.setPageIndex(allPage);
                }

                workers.setOnLineStatus(onLineStatus);
                //每次post新的对象出去，接收端应该收到消息时判断
                EventBus.getDefault().post(new MineWorkerDataHolder(workers));
                if (workers != null) {
                    if (workers
                            .getWorkerDetails().size() >= 10) {

                        if (onLineStatus == 102) {
                            onlinePage++;
                        } else if (onLineStatus == 103) {
                            offlinePage++;
                        } else if (onLineStatus == 101) {
                            allPage++;
                        }
                    }
                }
                mMaterialRefreshLayout.i();
            }

            // Counters are not advanced on error, so the next load asks for the same page again.
            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, error.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }
}
