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
import io.quanorix.hashare.home.bean.AntPoolEarnBean;
import io.quanorix.hashare.home.bean.AntPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.AntPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MatPoolChainBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.MatPoolStatusBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ParseUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

public class MainActivity extends BaseActivity {

    private String coinSymbol;
    private String coinId;

    private ObserverLinkEntity observerLink;
    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();
    @BindView(R.id.wallet_header) ProfitHeader mWalletHeader;
    @BindView(R.id.material_refresh_layout) MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.power_title) TextView powerTitle;
    @BindView(R.id.user_link_pic) TextView userLinkPic;


    /**
     * Page counters start at 1 and are shared by the mat and ant worker loaders. A counter only
     * grows when a page yields data.
     */
    private int allPage = 1;
    private int onlinePage = 1;
    private int offlinePage = 1;
    private int profitPage = 1;
    private PowerChartHelper powerChart;
    /**
     * Shared by the mat and ant profit loaders. Each loader overwrites some of its fields and
     * posts this same instance, so subscribers always receive the one mutable object.
     */
    MineWorkerProfitDataBean profitData;



    private void loadCoinInfo(String userId, final int postion, boolean fromCache) {

        PoolDataLoader.loadMatPoolChains(userId, new ResultCallback<List<MatPoolChainBean>>() {
            @Override
            public void onSuccess(List<MatPoolChainBean> chainInfos) {
                // Results can arrive after the activity started finishing. Returning here keeps
                // views from being touched at that point.
                if (isFinishing())
                    return;
                if (!ValidationUtils.isNull(chainInfos)) {
                    // Matching needs the link's coin type, so a blank type stops here with a
                    // failure toast instead of scanning the chains.
                    if (TextUtils.isEmpty(observerLink.getCoinType())) {
                        ToastUtils.showToast(MainActivity.this, ResourceUtils.getString(MainActivity.this,
                                R.string.load_data_failure));
                        mMaterialRefreshLayout.h();
                        mMaterialRefreshLayout.i();
                        return;
                    }
                    for (int i = 0; i < chainInfos.size(); i++) {

                        // The first chain whose coin type equals the link's coin type wins, and
                        // the loop breaks after it. If no chain matches, none of the four loaders
                        // start and the refresh layout is left untouched.
                        if (observerLink.getCoinType().equals(chainInfos.get(i).getCoinType())) {
                            String chainCoinId = chainInfos.get(i).getCoinId();
                            // An empty coin id from the matched chain stops everything, because
                            // every later request needs it.
                            if (TextUtils.isEmpty(chainCoinId)) {
                                mMaterialRefreshLayout.h();
                                mMaterialRefreshLayout.i();
                                return;
                            }
                            coinId = chainCoinId;
                            loadMatPoolMinerStatus(userId, chainCoinId, fromCache);
                            loadMatPoolStatus(userId, chainCoinId, fromCache);
                            loadMineWorkers(userId, postion, chainCoinId, fromCache);
                            loadMineEarnHistory(userId, chainCoinId, fromCache);
                            break;
                        }
                    }
                } else {
                    mMaterialRefreshLayout.h();
                    mMaterialRefreshLayout.i();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();

            }
        });
    }


    /**
     * 获取算力详细数据
     */
    private void loadMatPoolStatus(String userId, String coinId, boolean fromCache) {

        if (fromCache) {
            // The cache key combines the coin type and the login id, so cached status is never
            // shown for another coin or account. The cached value is drawn first, then the request
            // below replaces it.
            String mCache = SecureCache.getInstance().getString("mat_pool_status_cache" + observerLink.getCoinType() + "_" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(mCache)) {
                Gson gson = new Gson();
                MatPoolStatusBean poolStatusBeanresp = gson.fromJson(mCache, MatPoolStatusBean.class);
                mWalletHeader.setData(poolStatusBeanresp);
                if (poolStatusBeanresp == null) {
                    powerChart.setMatPoolData(null);
                    updateProfit(null);

                } else {
                    powerChart.setMatPoolData(poolStatusBeanresp.getMatPoolPowerHistoryBeans());
                    updateProfit(poolStatusBeanresp);
                    String hashrateString = HashRateFormatter.formatHashRateDetailed(new BigDecimal(poolStatusBeanresp.getRealTimePower()), 2);
                    // Takes the text after the first underscore of the formatted rate, which has
                    // the form value_unit. If there is no underscore, indexOf returns -1,
                    // substring(0) is used, and the whole string becomes the unit.
                    String unit = hashrateString.substring(hashrateString.indexOf("_") + 1);
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + unit + ")");
                }
            }
        }


        PoolDataLoader.loadMatPoolStatus(userId, coinId, observerLink.getCoinType(), new ResultCallback<MatPoolStatusBean>() {
            @Override
            public void onSuccess(final MatPoolStatusBean data) {
                if (isFinishing())
                    return;
                mWalletHeader.setData(data);
                if (data == null) {
                    powerChart.setMatPoolData(null);
                    updateProfit(null);
                } else {
                    powerChart.setMatPoolData(data.getMatPoolPowerHistoryBeans());
                    String hashrateString = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2);
                    String unit = hashrateString.substring(hashrateString.indexOf("_") + 1);
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + unit + ")");
                    updateProfit(data);
                    // The database write runs off the calling thread and reads observerLink and
                    // the bean from there.
                    AsyncUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The same formatted rate as the title, with the underscore turned
                            // into a space so the stored text reads as "value unit".
                            String coin = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), coin);
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showToast(MainActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * A null status still clears both profit fields and posts, so subscribers drop earlier values
     * instead of keeping them.
     */
    private void updateProfit(MatPoolStatusBean beanresp) {
        if (beanresp == null) {
            profitData.setMinerProfitLastDay(null);
            profitData.setMinerPayed(null);
            EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
        } else {
            BigDecimal totalincome = new BigDecimal(beanresp.getDayEarn());
            // Dividing by a power of ten always has an exact decimal result, so this divide
            // without a MathContext cannot throw. For example, a day earn of "250000000" becomes
            // "2.5", and toPlainString keeps it out of exponent notation.
            totalincome = totalincome.divide(new BigDecimal("100000000"));
            BigDecimal alreadypaid = new BigDecimal(beanresp.getTotalEarn());
            alreadypaid = alreadypaid.divide(new BigDecimal("100000000"));
            profitData.setMinerProfitLastDay(totalincome.toPlainString());
            profitData.setMinerPayed(alreadypaid.toPlainString());
            EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
        }
    }

    private void loadMatPoolMinerStatus(String userId,String coinId, boolean fromCache) {

        if (fromCache) {
            String mCache = SecureCache.getInstance().getString("mat_pool_miner_status_cache" + observerLink.getCoinType() + "_" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(mCache)) {
                MatPoolMinerStatusBean matPoolMinerStatusBeanresp = new Gson().fromJson(mCache, MatPoolMinerStatusBean.class);
                mWalletHeader.setData(matPoolMinerStatusBeanresp);
                // The cached miner status goes to both the header and the event bus, the same as
                // the network result below.
                EventBus.getDefault().post(new MatPoolMinerStatusHolder(matPoolMinerStatusBeanresp));
            }
        }


        PoolDataLoader.loadMatPoolMinerStatus(userId, coinId, observerLink.getCoinType(), new ResultCallback<MatPoolMinerStatusBean>() {

            @Override
            public void onSuccess(final MatPoolMinerStatusBean beanresp) {
                if (isFinishing())
                    return;
                mWalletHeader.setData(beanresp);
                EventBus.getDefault().post(new MatPoolMinerStatusHolder(beanresp));
                if (beanresp == null)
                    return;
                // Online and offline counts are written to the stored link in the background, so
                // the main thread does not wait on the database.
                AsyncUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        long onLine = beanresp.getMinerOnline();
                        long offLine = beanresp.getMinerOffline();
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), onLine, offLine);
                    }
                });

            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showToast(MainActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * pag: 101 all, 102 online, 103 offline
     */
    private void loadMineWorkers(final String userId,   final int pag, String coinId, boolean fromCache) {

        // The cached worker list is shown only on the first page, so later pages never get the
        // cached first page posted in their place. The cache is rendered before the request so the
        // screen has data while it runs.
        if (fromCache && allPage == 1) {
            String mWorkerCache = SecureCache.getInstance().getString("mat_pool_work_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(mWorkerCache)) {
                MineWorkerDataBean dataBeanresp = new Gson().fromJson(mWorkerCache, MineWorkerDataBean.class);
                dataBeanresp.setLinkName(observerLink.getLinkName());
                dataBeanresp.setPageIndex(allPage);
                EventBus.getDefault().post(new MineWorkerDataHolder(dataBeanresp));
            }
        }

        PoolDataLoader.loadMatPoolWorkers(userId, allPage, coinId, observerLink.getCoinType(),
                new ResultCallback<MineWorkerDataBean>() {
                    @Override
                    public void onSuccess(MineWorkerDataBean data) {
                        if (isFinishing())
                            return;
                        data.setLinkName(observerLink.getLinkName());
                        if (pag == 102) {
                            data.setPageIndex(onlinePage);
                        } else if (pag == 103) {
                            data.setPageIndex(offlinePage);
                        } else if (pag == 101) {
                            data.setPageIndex(allPage);
                        }
                        data.setOnLineStatus(pag);
                        EventBus.getDefault().post(new MineWorkerDataHolder(data));

                        // Unlike the ant pool loader, any non-empty worker list moves the counter
                        // on. The index posted above is therefore the page just loaded, not the
                        // next one.
                        if (data != null && data.getWorkerDetails().size() > 0) {
                            if (pag == 102) {
                                onlinePage++;
                            } else if (pag == 103) {
                                offlinePage++;
                            } else if (pag == 101) {
                                allPage++;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                    }
                });
    }

    private void loadMineEarnHistory(String userId, String coinId, boolean fromCache) {

        if (fromCache && (profitPage == 1)) {
            // For the key, profitPage is always 1 inside this branch, so only the first page of
            // earn history is ever read from the cache.
            String mCache = SecureCache.getInstance().getString("mat_pool_earn_history_cache" + observerLink.coinType + "_" + profitPage + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(mCache)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                MineWorkerProfitDataBean profitDataBeanResp = new Gson().fromJson(mCache, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(profitDataBeanResp.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadMatPoolEarnHistory(userId, profitPage, coinId, observerLink.getCoinType(), new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                if (isFinishing())
                    return;
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();

                // The counter advances only after the page index has been posted. Subscribers see
                // the page that was just fetched, and an empty page stops further paging.
                if (data != null && data.getWorkerProfitDetails().size() > 0) {
                    profitPage++;
                }
                mMaterialRefreshLayout.i();
                mMaterialRefreshLayout.h();
            }

            @Override
            public void onError(Throwable throwable) {
                if (isFinishing())
                    return;
                ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    private void loadAntPoolMinerStatus(final Map<String, String> params, boolean fromCache) {

        if (fromCache) {
            // Ant pool cache keys carry only the login id, not the coin type.
            String mCache = SecureCache.getInstance().getString("ant_pool_status_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(mCache)) {
                Gson gson = new Gson();
                final AntPoolMinerStatusBean beanresp = gson.fromJson(mCache, AntPoolMinerStatusBean.class);
                mWalletHeader.setData(beanresp);
                // The link's reminder, when set, takes precedence over the pool's user name as the
                // account label.
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? beanresp.getUserName() : observerLink.getReminder());
            }
        }
        PoolDataLoader.loadAntPoolMinerStatus(params, new ResultCallback<AntPoolMinerStatusBean>() {
            @Override
            public void onSuccess(final AntPoolMinerStatusBean statusBean) {
                if (isFinishing())
                    return;
                mWalletHeader.setData(statusBean);
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? statusBean.getUserName() : observerLink.getReminder());
                // Header and account name are set before this null check, so the null test only
                // guards the database update.
                if (statusBean == null) {
                    return;
                }
                AsyncUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        long onLine = statusBean.getMinerOnline();
                        long offLine = statusBean.getMinerOffline();
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(),
                                onLine, offLine);
                        DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), statusBean.getUserName());
                        // Stores the rate as the formatted number followed directly by the pool's
                        // unit text.
                        DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), ParseUtils.formatNumber(statusBean.getRealTimePower())
                                + statusBean.getRealTimeUnit());
                    }
                });

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the stored real-time value for this link becomes "--".
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType,
                        LoginSP.getInstance().getLoginId2(), "--");

            }
        });
    }

    private void loadAntPoolEarn(final Map<String, String> params, boolean fromCache) {

        if (fromCache) {
            String mCache = SecureCache.getInstance().getString("ant_pool_earn_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(mCache)) {
                final AntPoolEarnBean beanresp = new Gson().fromJson(mCache, AntPoolEarnBean.class);
                mWalletHeader.setData(beanresp);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(beanresp.getProfitLastDay());
                profitData.setMinerPayed(beanresp.getUnPaid());
                mWalletHeader.setCoin(beanresp.getCoin());
                profitData.setCoinType(beanresp.getCoin());
                // Coin names are compared in upper case, so case differences between the pool and
                // the registry do not matter. The labelled break leaves only this one loop at the
                // first match.
                outlook:
                for (CoinTypeBean bean : coinTypeManager.getCoinTypes()) {
                    if (bean.getCoin().toUpperCase().equals(beanresp.getCoin().toUpperCase())) {
                        userLinkPic.setText(bean.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, bean.getResDackground()));
                        break outlook;
                    }
                }
                // The cache path posts total paid minus unpaid, truncated to 8 decimals, as the
                // paid value. For example, "1.5" minus "0.25" gives "1.25". It replaces the unpaid
                // value set a few lines above.
                BigDecimal totalincome = new BigDecimal(beanresp.getTotalPaid());
                BigDecimal alreadypaid = new BigDecimal(beanresp.getUnPaid());
                totalincome = totalincome.subtract(alreadypaid);
                profitData.setMinerPayed(HashRateFormatter.truncateDecimals(totalincome.toPlainString(), 8));
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }

        PoolDataLoader.loadAntPoolEarn(params, new ResultCallback<AntPoolEarnBean>() {
            @Override
            public void onSuccess(AntPoolEarnBean earnBean) {
                if (isFinishing())
                    return;
                mWalletHeader.setData(earnBean);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(earnBean.getProfitLastDay());
                // Only the pool's unpaid value is posted as the paid value here; no subtraction is
                // done on this path.
                profitData.setMinerPayed(earnBean.getUnPaid());
                profitData.setCoinType(earnBean.getCoin());
                mWalletHeader.setCoin(earnBean.getCoin());
                outlook:
                for (CoinTypeBean bean : coinTypeManager.getCoinTypes()) {
                    if (bean.getCoin().toUpperCase().equals(earnBean.getCoin().toUpperCase())) {
                        userLinkPic.setText(bean.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, bean.getResDackground()));
                        break outlook;
                    }
                }
                DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), earnBean.getCoin());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    private void loadAntPoolHashrateHistory(final Map<String, String> params, boolean fromCache){
        if (fromCache) {
            String mCache = SecureCache.getInstance().getString("ant_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(mCache)) {
                List<AntPoolPowerHistoryBean> beanList = new Gson().fromJson(mCache,
                        new TypeToken<ArrayList<AntPoolPowerHistoryBean>>() {}.getType());
                powerChart.setAntPoolData(beanList);
                // The unit comes from the first history point only. "H/s" is used when the list is
                // null or empty, or when that first unit is blank.
                if (beanList!=null && beanList.size() > 0
                        && !TextUtils.isEmpty(beanList.get(0).getHashrateUnit())) {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + beanList.get(0).getHashrateUnit() + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + "H/s" + ")");
                }
            }
        }
        PoolDataLoader.loadAntPoolHashrateHistory(params, new ResultCallback<List<AntPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<AntPoolPowerHistoryBean> data) {
                if (isFinishing())
                    return;
                powerChart.setAntPoolData(data);
                if (data!=null && data.size() > 0 && !TextUtils.isEmpty(data.get(0).getHashrateUnit())) {
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + data.get(0).getHashrateUnit() + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + "H/s" + ")");
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

    }

    /**
     * workerStatus: 101 all, 102 online, 103 offline
     */
    private void loadAntWorkers(Map<String, String> params, int workerStatus, boolean fromCache) {

        if (fromCache) {
            // Cached workers are shown only while the counter for the requested status is still on
            // its first page. An unknown status keeps this true. All statuses share one cache key.
            boolean firstPage = true;
            if (workerStatus == 101) {
                firstPage = allPage == 1;
            } else if (workerStatus == 102) {
                firstPage = onlinePage == 1;
            } else if (workerStatus == 103) {
                firstPage = offlinePage == 1;
            }
            if (firstPage) {
                String mCache = SecureCache.getInstance().getString("ant_pool_work_cache_" + LoginSP.getInstance().getLoginId2());
                if (!TextUtils.isEmpty(mCache)) {

                    MineWorkerDataBean beanresp  = new Gson().fromJson(mCache,MineWorkerDataBean.class);
                    beanresp.setLinkName(observerLink.getLinkName());
                    beanresp.setPageIndex(allPage);
                    beanresp.setOnLineStatus(workerStatus);
                    EventBus.getDefault().post(new MineWorkerDataHolder(beanresp));
                }
            }
        }

        String type;
        int pageNum;
        // Maps the status code to the pool's type parameter: 102 becomes "1" and 103 becomes "2".
        // Any other code, including 101, becomes "0" and uses the all-workers counter.
        if (workerStatus == 102) {
            type = "1";
            pageNum = onlinePage;
        } else if (workerStatus == 103) {
            type = "2";
            pageNum = offlinePage;
        } else {
            type = "0";
            pageNum = allPage;
        }
        PoolDataLoader.loadAntPoolWorkers(params, pageNum, type, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                if (isFinishing())
                    return;
                data.setLinkName(observerLink.getLinkName());
                if (workerStatus == 102) {
                    data.setPageIndex(onlinePage);
                } else if (workerStatus == 103) {
                    data.setPageIndex(offlinePage);
                } else if (workerStatus == 101) {
                    data.setPageIndex(allPage);
                }
                data.setOnLineStatus(workerStatus);
                EventBus.getDefault().post(new MineWorkerDataHolder(data));

                // Ant pool pages advance only when at least 40 workers come back. A shorter list
                // leaves the counter unchanged, so the next call asks for the same page again.
                if (data != null && data.getWorkerDetails().size() >= 40) {
                    if (workerStatus == 102) {
                        onlinePage++;
                    } else if (workerStatus == 103) {
                        offlinePage++;
                    } else if (workerStatus == 101) {
                        allPage++;
                    }
                }
                mMaterialRefreshLayout.i();

            }

            @Override
            public void onError(Throwable throwable) {
                if (isFinishing())
                    return;
                ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }


    /**
     * The refresh task's body only calls connectIm.
     */
    private final class RefreshListener extends Task {

        @Override
        public void run2() {
         connectIm();
        }
    }



}
