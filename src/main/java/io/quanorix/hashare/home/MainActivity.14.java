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
import io.quanorix.hashare.home.bean.FishPoolDataBean;
import io.quanorix.hashare.home.bean.HuobiPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.home.bean.SparkPoolChainBean;
import io.quanorix.hashare.home.bean.SparkPoolEarnBean;
import io.quanorix.hashare.home.bean.SparkPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.SparkPoolStatusBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 主页
 */

public class MainActivity extends BaseActivity {

    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;

    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.power_title)
    TextView powerTitle;

    @BindView(R.id.user_link_pic)
    TextView userLinkPic;

    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();


    private String currentPoolType;

    private ObserverLinkEntity observerLink;


    /**
     * Page counters start at 1 and advance only after a full page arrives.
     */
    private int allPage = 1;
    private int onlinePage = 1;
    private int offlinePage = 1;
    private int profitPage = 1;

    private String coinType = "bitcoin";

    private String currency2;// 币种，比如etc, btc

    private String extraInfo;

    private String minerName; // 矿机id

    MineWorkerProfitDataBean profitData;

    private PowerChartHelper powerChart;

    private static int DEFAULT_TIME_MODE = 11;

    /**
     * This refreshes the header and coin badge, then finds the pool type for the link's coin. Each
     * loader shows cached data first when fromCache is true, then asks the network.
     */
    private void loadPoolData(final int pageType, boolean fromCache){


        // The link's reminder is shown as the account name. When it is empty, minerName is used.
        mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? minerName : observerLink.getReminder());
        mWalletHeader.setCoin(currency2);

        // The badge is set from the first registered coin type matching the link. With no match,
        // it keeps its previous text and background.
        for (CoinTypeBean coinTypeBean : coinTypeManager.getCoinTypes()){
            if (coinTypeBean.getCoin().equals(observerLink.getCoinType())){
                userLinkPic.setText(coinTypeBean.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(this, coinTypeBean.getResDackground()));
                break;
            }
        }

        // 火花池 start
        PoolDataLoader.loadSparkChains(new ResultCallback<List<SparkPoolChainBean>>() {
            @Override
            public void onSuccess(List<SparkPoolChainBean> result) {
                // Views are not touched once the activity is finishing.
                if (isFinishing())
                    return;
                if(ValidationUtils.isEmpty(result)){
                    mMaterialRefreshLayout.h();
                    mMaterialRefreshLayout.i();
                    return;
                }
                // A link without a coin type cannot be matched to a pool, so a failure toast is
                // shown instead.
                if (TextUtils.isEmpty(observerLink.getCoinType())){
                    ToastUtils.showToast(MainActivity.this,ResourceUtils.getString(MainActivity.this, R.string.load_data_failure));
                    mMaterialRefreshLayout.h();
                    mMaterialRefreshLayout.i();
                    return;
                }
                // Only the first chain whose coin type matches the link is used.
                for (int i = 0; i < result.size(); i++) {
                    if (observerLink.getCoinType().equals(result.get(i).getCoinType())){
                        String mDataString = result.get(i).getPoolType();
                        if (TextUtils.isEmpty(mDataString)) {
                            mMaterialRefreshLayout.h();
                            mMaterialRefreshLayout.i();
                            return;
                        }
                        // These five loads all start with the same pool type and run independently
                        // of each other.
                        currentPoolType = mDataString;
                        loadPoolStatus3(mDataString, fromCache);
                        loadPoolEarn(mDataString, fromCache);
                        loadPowerHistory2(mDataString, fromCache);
                        loadWorkers(pageType, mDataString, fromCache);
                        loadProfitList2(mDataString, fromCache);
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();

            }
        });
    }

    // 基本信息
    private void loadPoolStatus3(String mDataString, boolean fromCache) {
        if (fromCache) {
            // The cache key is the prefix, then currency2, then "_" and the login id. For example,
            // "eth" with login "42" gives "spark_pool_status_cacheeth_42". The worker and
            // profit-list keys add an underscore after "cache".
            String cache = SecureCache.getInstance().getString("spark_pool_status_cache" + currency2
                    + "_" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                SparkPoolStatusBean bean = new Gson().fromJson(cache, SparkPoolStatusBean.class);
                mWalletHeader.setData(bean);
                final String realTimePower2 = bean.getRealTimePower();
                if (!TextUtils.isEmpty(realTimePower2)) {
                    // realTimePower must be a decimal number string, or the BigDecimal constructor
                    // throws.
                    String instantHashrate2 = HashRateFormatter.formatHashRateBrief(new BigDecimal(realTimePower2), 2);
                    // formatHashRateBrief returns "value_unit", so the text after the underscore
                    // is the unit. For example, "12.34_MH/s" gives "MH/s". If there is no
                    // underscore, indexOf is -1, so the whole string becomes the unit.
                    String unitStr2 = instantHashrate2.substring(instantHashrate2.indexOf("_") + 1);
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + unitStr2 + ")");
                }
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("miner", minerName);
        map.put("pool", mDataString);
        map.put("currency", currency2);
        PoolDataLoader.loadSparkStatus(map, currency2,new ResultCallback<SparkPoolStatusBean>() {
            @Override
            public void onSuccess(SparkPoolStatusBean bean) {
                // A null status bean leaves the header, title and stored link unchanged.
                if (null != bean) {
                    if (isFinishing())
                        return;

                    mWalletHeader.setData(bean);
                    final String realTimePower = bean.getRealTimePower();
                    if (!TextUtils.isEmpty(realTimePower)) {
                        String instantHashrate = HashRateFormatter.formatHashRateBrief(new BigDecimal(realTimePower), 2);
                        String unitStr = instantHashrate.substring(instantHashrate.indexOf("_") + 1);
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + unitStr + ")");
                    }
                    // The database writes run off the main thread. They use the final
                    // realTimePower and bean captured from this callback.
                    AsyncUtils.executeBackground(new Runnable(){
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(realTimePower)) {
                                String instantHashrate = HashRateFormatter.formatHashRateBrief(new BigDecimal(realTimePower), 2);
                                // This split needs an underscore in the formatted rate. Without
                                // one, indexOf gives -1 and substring(0, -1) throws on the
                                // background thread.
                                String valueStr = instantHashrate.substring(0, instantHashrate.indexOf("_"));
                                String unitStr = instantHashrate.substring(instantHashrate.indexOf("_") + 1);

                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, currency2, LoginSP.getInstance().getLoginId2(), valueStr + " " + unitStr);

                            } else {
                                // When no real-time power is reported, the stored text is "0.0
                                // H/s", because 0.0f turns into "0.0" when concatenated.
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, currency2, LoginSP.getInstance().getLoginId2(), 0.0f + " " + "H/s");
                            }

                            long minerOnline = bean.getMinerOnline();
                            long minerOffline = bean.getMinerOffline();
                            // 每次更新在线离线数量
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, currency2, LoginSP.getInstance().getLoginId2(), minerOnline, minerOffline);
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing())
                    return;

                // 跟数据库中矿池信息保持对应
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), "--");

            }

        });
    }

    // 每天收益和总收益
    private void loadPoolEarn(String mDataString, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("spark_pool_earn_cache" + currency2
                    + "_" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                HuobiPoolEarnStatsBean bean = new Gson().fromJson(cache, HuobiPoolEarnStatsBean.class);
                mWalletHeader.setData(bean);

                // profitData must be non-null before this runs. The same instance is changed and
                // posted again each time, so subscribers see the latest values in one object.
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(bean.getProfitLastDay());
                profitData.setMinerPayed(bean.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("miner", minerName);
        map.put("pool", mDataString);
        map.put("currency", currency2);
        PoolDataLoader.loadSparkEarn(map, currency2, new ResultCallback<SparkPoolEarnBean>() {
            @Override
            public void onSuccess(SparkPoolEarnBean bean) {
                if (null != bean) {
                    if (isFinishing())
                        return;

                    mWalletHeader.setData(bean);

                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setMinerProfitLastDay(bean.getProfitLastDay());
                    profitData.setMinerPayed(bean.getPaid());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    // 历史算力
    private void loadPowerHistory2(String mDataString, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("spark_pool_hashare_cache" + currency2
                    + "_" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {

                // The TypeToken keeps the generic element type, so Gson builds
                // SparkPoolPowerHistoryBean items instead of generic maps.
                List<SparkPoolPowerHistoryBean> listBeen = new Gson().fromJson(cache, new TypeToken<ArrayList<SparkPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setSparkPoolData(listBeen);
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("miner", minerName);
        map.put("pool", mDataString);
        map.put("currency", currency2);
        PoolDataLoader.loadSparkPowerHistory(map, currency2, new ResultCallback<List<SparkPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<SparkPoolPowerHistoryBean> result) {
                if (isFinishing())
                    return;

                powerChart.setSparkPoolData(result);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }


    // 矿工数据，pageType: 101 全部，102 在线，103 离线
    private void loadWorkers(final int pageType, String mDataString, boolean fromCache) {
        // Cached workers are shown only while the requested list is still on page 1. Page types
        // other than 101, 102 and 103 always count as a first load.
        if (fromCache) {
            // 只有第一页时读取缓存
            boolean firstLoad = false;
            if (pageType == 101) {
                firstLoad = allPage == 1;
            } else if (pageType == 102) {
                firstLoad = onlinePage == 1;
            } else if (pageType == 103) {
                firstLoad = offlinePage == 1;
            } else {
                firstLoad = true;
            }
            if (firstLoad) {
                String cacheKey = "spark_pool_work_cache_" + currency2
                        + "_" + LoginSP.getInstance().getLoginId2();
                String cache = SecureCache.getInstance().getString(cacheKey);
                if (!TextUtils.isEmpty(cache)) {
                    MineWorkerDataBean bean = new Gson().fromJson(cache, MineWorkerDataBean.class);
                    bean.setLinkName(observerLink.getLinkName());
                    bean.setPageIndex(1);
                    bean.setOnLineStatus(pageType);
                    EventBus.getDefault().post(new MineWorkerDataHolder(bean));
                }
            }
        }

        // For page types other than 102 and 103, the "all" page counter is used. The "only" filter
        // is sent for online and offline lists only.
        String only = "all"; // "online" 或 "offline"
        int page = allPage;
        if (pageType == 102) {
            page = onlinePage;
            only = "online";
        } else if (pageType == 103) {
            page = offlinePage;
            only = "offline";
        }
        Map<String, String> map = new HashMap<>();
        map.put("miner", minerName);
        map.put("pool", mDataString);
        map.put("currency", currency2);
        map.put("groupId", "0");
        map.put("currentPage", "" + page);
        // Online and offline lists use pages of 50, the full list uses pages of 100. These sizes
        // must match the thresholds that advance the counters below.
        if (pageType == 103
                || pageType == 102) {

            map.put("pageSize", "50");
            map.put("only", only);

        } else if (pageType == 101) {
            map.put("pageSize", "100");
        }
        PoolDataLoader.loadMineWorkerData(map, page, currency2, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean bean) {
                if (isFinishing())
                    return;

                bean.setLinkName(observerLink.getLinkName());
                if (pageType == 102) {
                    bean.setPageIndex(onlinePage);
                } else if (pageType == 103) {
                    bean.setPageIndex(offlinePage);
                } else if (pageType == 101) {
                    bean.setPageIndex(allPage);
                }
                bean.setOnLineStatus(pageType);
                EventBus.getDefault().post(new MineWorkerDataHolder(bean));
                // A page counter moves on only when a full page came back. For example, 100
                // workers on "all" moves allPage from 1 to 2, while 37 workers leaves it at 1, so
                // the next load asks for the same page again.
                if (null != bean) {
                    if (pageType == 102) {
                        if (bean.getWorkerDetails().size() >= 50) {
                            onlinePage++;
                        }
                    } else if (pageType == 103) {
                        if (bean.getWorkerDetails().size() >= 50) {
                            offlinePage++;
                        }
                    } else if (pageType == 101) {
                        if (bean.getWorkerDetails().size() >= 100) {
                            allPage++;
                        }
                    }
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }

    // 收益历史
    private void loadProfitList2(String mDataString, boolean fromCache) {
        // The profit history cache is used only for the first page. Later pages come from the
        // network alone.
        if (fromCache && profitPage == 1) {
            String cacheKey = "spark_pool_profit_list_cache_" + currency2
                    + "_" + LoginSP.getInstance().getLoginId2();
            String cache = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cache)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(currency2);

                MineWorkerProfitDataBean bean = new Gson().fromJson(cache, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(bean.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("miner", minerName);
        map.put("pool", mDataString);
        map.put("currency", currency2);
        // This request names its page "pageNum", while the worker request uses "currentPage".
        map.put("pageNum", "" + profitPage);
        map.put("pageSize", "15");
        PoolDataLoader.loadMineWorkerProfits(map, profitPage, currency2, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean bean) {
                if (isFinishing())
                    return;

                profitData.setLinkName(observerLink.getLinkName());
                // The page index is stamped before profitPage is advanced below, so the posted
                // holder carries the page just loaded, not the next one.
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(currency2);
                profitData.setWorkerProfitDetails(bean.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
                // Fifteen rows means a full page, so the next load asks for the following page.
                // Fewer means the same page is requested again.
                if (bean != null && bean.getWorkerProfitDetails().size() >= 15) {
                    profitPage += 1;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing())
                    return;

                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    private final class RefreshListener extends Task {


        @Override
        public void run2() {
            connectIm();
        }
    }

    /**
     * This turns one fish pool response into a worker bean and a profit bean, both posted as page
     * 1. profitData is replaced with the new profit bean.
     */
    private void applyFishPoolData(int pageType, FishPoolDataBean bean) {

        MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
        mineWorkerDataBean.setWorkerTotal(bean.getWorker_length());
        mineWorkerDataBean.setWorkerOnline(bean.getWorker_length_online());

        List<MineWorkerDataBean.WorkerDetailBean> workerDetailList = new ArrayList<>();
        if (null != bean.getWorkers() && bean.getWorkers().size() > 0) {
            for (FishPoolDataBean.WorkerBean worker : bean.getWorkers()) {
                MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean
                        .WorkerDetailBean();
                workerDetailBean.setMinerName(worker.getMinerName());
                workerDetailBean.setMinerComplute(worker.getMinerComplute());
                workerDetailBean.setMinerCompluteLastHour(worker.getMinerCompluteLastHour());
                workerDetailBean.setMinerCompluteLastDay(worker.getMinerCompluteLastDay());
                workerDetailBean.setMinerLastHourRefuseNum(worker.getMinerCompluteLastDayExpired());
                long dateLong = DateUtils.parseUtcToMillis(worker.getHistoryHashratetime());
                // 与当前时间相差大于 10 分钟视为离线
                if ((System.currentTimeMillis() - dateLong) > (10 * 60 * 1000)) {
                    workerDetailBean.setOnline(false);
                } else {
                    workerDetailBean.setOnline(true);
                }
                workerDetailBean.setHistoryHashratetime(dateLong);
                workerDetailList.add(workerDetailBean);
            }
        }
        // The worker list is built first. Nothing is posted once the activity is finishing.
        if (isFinishing())
            return;
        mineWorkerDataBean.setWorkerDetails(workerDetailList);
        mineWorkerDataBean.setLinkName(observerLink.getLinkName());
        mineWorkerDataBean.setPageIndex(1);
        mineWorkerDataBean.setOnLineStatus(pageType);
        EventBus.getDefault().post(new MineWorkerDataHolder(mineWorkerDataBean));

        // profit
        MineWorkerProfitDataBean mineWorkerProfitDataBean = new MineWorkerProfitDataBean();
        // toPlainString keeps very small amounts out of exponent form before truncating. For
        // example, 1.5E-7 becomes "0.00000015".
        mineWorkerProfitDataBean.setMinerProfitLastDay(HashRateFormatter.truncateDecimals(new
                BigDecimal(bean.getValue_last_day()).toPlainString(), 8));
        mineWorkerProfitDataBean.setMinerPayed(bean.getPaid());
        List<MineWorkerProfitDataBean.WorkerProfitDetailBean> workerProfitDetailList = new
                ArrayList<>();
        if (null != bean.getPayout_history() && bean.getPayout_history().size() > 0) {
            // The payout history is walked from its last entry to its first, so the posted list is
            // in the reverse of the source order.
            for (int i = bean.getPayout_history().size() - 1; i >= 0; i--) {
                FishPoolDataBean.PayHistoryBean payHistoryBean = bean.getPayout_history().get(i);
                MineWorkerProfitDataBean.WorkerProfitDetailBean workerProfitDetailBean = new
                        MineWorkerProfitDataBean.WorkerProfitDetailBean();
                workerProfitDetailBean.setMinerProfitDate(payHistoryBean.getPayHistoryTime());
                // A row's profit is the fee plus the value, truncated to 8 decimals. For example,
                // 0.001 + 0.0495 gives "0.0505".
                workerProfitDetailBean.setMinerProfit(HashRateFormatter.truncateDecimals(new
                        BigDecimal(payHistoryBean.getPayHistoryFeeValue()).add(new BigDecimal(payHistoryBean.getPayHistoryValue())).toPlainString(), 8));
                workerProfitDetailList.add(workerProfitDetailBean);
            }
        }
        mineWorkerProfitDataBean.setLinkName(observerLink.getLinkName());
        mineWorkerProfitDataBean.setPageIndex(1);
        // The profit bean is tagged with coinType, which defaults to "bitcoin", rather than with
        // currency2.
        mineWorkerProfitDataBean.setCoinType(coinType);
        mineWorkerProfitDataBean.setWorkerProfitDetails(workerProfitDetailList);
        profitData = mineWorkerProfitDataBean;
        EventBus.getDefault().post(new MineWorkerProfitDataHolder(mineWorkerProfitDataBean));


    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
