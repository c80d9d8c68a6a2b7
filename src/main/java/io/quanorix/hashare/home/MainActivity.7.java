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
import io.quanorix.hashare.home.bean.BtcTopStatsBean;
import io.quanorix.hashare.home.bean.BtcTopStatsHolder;
import io.quanorix.hashare.home.bean.MemPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.MemPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

public class MainActivity extends BaseActivity {

    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();

    private static int pageSize = 12;
    /**
     * There is one page counter for each worker filter, and each starts at 1. They move forward
     * only after a non-empty worker page loads.
     */
    private int allPage = 1;
    private int onlinePage = 1;
    private int offlinePage = 1;
    private ObserverLinkEntity observerLink;
    private HomeWalletPopup walletSwitcher;

    /**
     * Taken from the mem-pool account response after its follow-up loads have been started.
     */
    private String puid;
    /**
     * Set from the BtcTop stats response and passed on to the worker list request.
     */
    private String btcCookie;
    private PowerChartHelper powerChart;
    /**
     * This one object is mutated by every stats load and reposted each time, so subscribers always
     * receive the same instance.
     */
    MineWorkerProfitDataBean profitData;

    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.user_link_name)
    TextView userLinkName;

    @BindView(R.id.user_link_pic)
    TextView userLinkPic;

    @BindView(R.id.power_title)
    TextView powerTitle;

    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;

    /**
     * This task's run2 only calls connectIm.
     */
    private final class RefreshListener extends Task {
        @Override
        public void run2() {
            connectIm();
        }
    }

    private void refreshBtcTopStats(String accessKey, int linkType, boolean isConnect) {
        if (isConnect) {
            // When connecting, cached stats are drawn first and then replaced by the network
            // result below. The cache is per coin type and login id.
            String cache = SecureCache.getInstance().getString("btc_top_status_cache" + observerLink.coinType + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                BtcTopStatsBean btcTopStatsBean = gson.fromJson(cache, BtcTopStatsBean.class);
                mWalletHeader.setData2(observerLink.coinType, btcTopStatsBean);
                List<BtcTopStatsBean.BtcTopPowerHistoryBean> historyBeans = btcTopStatsBean.getPowerHistorys();
                powerChart.setBtcTopData(historyBeans);
                if (historyBeans != null && historyBeans.size() > 0) {
                    BigDecimal item;
                    List<BigDecimal> power = new ArrayList<>();
                    for (int i = 0; i < historyBeans.size(); i++) {
                        item = new BigDecimal(historyBeans.get(i).getHashrateValue());
                        power.add(item);
                    }

                    // Collections.max throws NoSuchElementException on an empty list. The size
                    // check above keeps that from happening.
                    BigDecimal maxPower = Collections.max(power);
                    String formatstr = HashRateFormatter.formatHashRateCompact(maxPower, 1);
                    // The formatter's output is split at the first "_", and the text after it is
                    // the unit shown in the title. Without an underscore, indexOf gives -1 and the
                    // whole string is used.
                    int index = formatstr.indexOf("_");
                    String temp = formatstr.substring(index + 1);
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + temp + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (H/s)");
                }

                profitData.setLinkName(observerLink.linkName);
                profitData.setCoinType(observerLink.getCoinType());
                // Only BTC and BCH set profit values. For any other coin type, profitData keeps
                // whatever values it held before it is posted.
                if ("BTC".equals(observerLink.getCoinType())) {
                    profitData.setMinerProfitLastDay(btcTopStatsBean.getProfitLastDay());
                    profitData.setMinerPayed(btcTopStatsBean.getPaid());
                } else if ("BCH".equals(observerLink.getCoinType())) {
                    profitData.setMinerProfitLastDay(btcTopStatsBean.getBchProfitLastDay());
                    profitData.setMinerPayed(btcTopStatsBean.getBchPaid());
                }

                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                EventBus.getDefault().post(new BtcTopStatsHolder(btcTopStatsBean));
                if (btcTopStatsBean != null) {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The counts are written off the UI thread, keyed by link name, coin
                            // type and login id.
                            long minerOnLine = btcTopStatsBean.getMinerOnline();
                            long minerOffLine = btcTopStatsBean.getMinerOffline();
                            DBInterface.updateMinerCount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), minerOnLine, minerOffLine);

                        }
                    });
                }
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_key", accessKey);
        params.put("platform", "web");
        PoolDataLoader.loadBtcTopStats(params, observerLink.linkName, observerLink.coinType, new ResultCallback<BtcTopStatsBean>() {
            @Override
            public void onSuccess(BtcTopStatsBean data) {
                // Returning on null data also skips refreshMineWorkers. On this path, that is the
                // only place where the refresh layout calls are made.
                if (data == null) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                // The cookie must be stored before refreshMineWorkers runs below, because
                // loadBtcTopWorkers is passed the current btcCookie value.
                btcCookie = data.getBtcCookie();
                mWalletHeader.setData2(observerLink.coinType, data);
                List<BtcTopStatsBean.BtcTopPowerHistoryBean> historyBeans = data.getPowerHistorys();
                powerChart.setBtcTopData(historyBeans);

                profitData.setLinkName(observerLink.linkName);
                profitData.setCoinType(observerLink.coinType);
                if ("BTC".equals(observerLink.getCoinType())) {
                    profitData.setMinerProfitLastDay(data.getProfitLastDay());
                    profitData.setMinerPayed(data.getPaid());
                } else if ("BCH".equals(observerLink.getCoinType())) {
                    profitData.setMinerProfitLastDay(data.getBchProfitLastDay());
                    profitData.setMinerPayed(data.getBchPaid());
                }
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                EventBus.getDefault().post(new BtcTopStatsHolder(data));
                // 继续加载矿工列表
                refreshMineWorkers(accessKey, linkType, isConnect);
                if (historyBeans != null && historyBeans.size() > 0) {
                    BigDecimal item;
                    List<BigDecimal> power = new ArrayList<>();
                    for (int i = 0; i < historyBeans.size(); i++) {
                        item = new BigDecimal(historyBeans.get(i).getHashrateValue());
                        power.add(item);
                    }
                    BigDecimal maxPower = Collections.max(power);
                    String formatstr = HashRateFormatter.formatHashRateCompact(maxPower, 1);
                    int index = formatstr.indexOf("_");
                    String temp = formatstr.substring(index + 1);
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + temp + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (H/s)");
                }

                // Database writes run off the UI thread. The isFinishing check there stops writes
                // once the activity is closing.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        long minerOnLine = data.getMinerOnline();
                        long minerOffLine = data.getMinerOffline();
                        if (isFinishing()) {
                            return;
                        }
                        DBInterface.updateMinerCount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), minerOnLine, minerOffLine);

                        String power = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2);
                        // The text before "_" is the value and the text after it is the unit. This
                        // relies on the underscore being present, because substring(0, -1) throws
                        // StringIndexOutOfBoundsException.
                        int index = power.indexOf("_");
                        final String powerStr = power.substring(0, index);
                        String unit = power.substring(index + 1);

                        DBInterface.updateRealTimePower(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), powerStr + " " + unit);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                // On failure, "--" is stored as the real-time power so the saved value does not
                // stay stale.
                DBInterface.updateRealTimePower(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), "--");
            }
        });


    }

    /**
     * When scontype is true, the cached first page is posted before the network load.
     */
    private void refreshMineWorkers(String accessKey, int linkType, boolean scontype) {
        if (scontype) {
            // Only the first page is ever read from cache. The key here has a "_" before the login
            // id, unlike the stats key.
            if (allPage == 1) {//只缓存第一页
                String cache = SecureCache.getInstance().getString("btc_top_work_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId2());
                if (!TextUtils.isEmpty(cache)) {
                    Gson gson = new Gson();
                    MineWorkerDataBean mineWorkerDataBean = gson.fromJson(cache, MineWorkerDataBean.class);
                    mineWorkerDataBean.setLinkName(observerLink.getLinkName());
                    mineWorkerDataBean.setPageIndex(1);
                    mineWorkerDataBean.setOnLineStatus(linkType);
                    EventBus.getDefault().post(new MineWorkerDataHolder(mineWorkerDataBean));
                }
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("platform", "web");
        params.put("access_key", accessKey);
        PoolDataLoader.loadBtcTopWorkers(params, observerLink.getLinkName(), observerLink.getCoinType(), btcCookie, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                if (isFinishing()) {
                    return;
                }
                data.setLinkName(observerLink.getLinkName());
                data.setPageIndex(1);
                data.setOnLineStatus(linkType);
                EventBus.getDefault().post(new MineWorkerDataHolder(data));
                // Both outcomes make the same two calls on the refresh layout.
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

    private void refreshMemPoolAccount(String accessKey, int linkType, boolean connect) {
        if (connect) {
            String cache = SecureCache.getInstance().getString("mem_pool_account_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                MemPoolAccountInfoBean memPoolAccountInfoBean = gson.fromJson(cache, MemPoolAccountInfoBean.class);
                // A non-empty reminder takes precedence over the pool's account name.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? memPoolAccountInfoBean.getAccountName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? memPoolAccountInfoBean.getAccountName() : observerLink.getReminder());
                mWalletHeader.setCoin(memPoolAccountInfoBean.getCoinType());
                profitData.setCoinType(memPoolAccountInfoBean.getCoinType());
                // Coin names are compared case-insensitively, and the first match wins. If no coin
                // matches, the icon text and background stay unchanged.
                for (CoinTypeBean bean : coinTypeManager.getCoinTypes()) {
                    if (bean.getCoin().toUpperCase().equals(memPoolAccountInfoBean.getCoinType().toUpperCase())) {
                        userLinkPic.setText(bean.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(this, bean.getResDackground()));
                        break;
                    }
                }
            }
        }

        PoolDataLoader.loadMemPoolAccount(accessKey, new ResultCallback<MemPoolAccountInfoBean>() {
            @Override
            public void onSuccess(MemPoolAccountInfoBean data) {
                if (isFinishing()) {
                    return;
                }
                if (!ValidationUtils.isNull(data)) {
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setCoin(data.getCoinType());
                    profitData.setCoinType(data.getCoinType());
                    for (CoinTypeBean bean : coinTypeManager.getCoinTypes()) {
                        if (bean.getCoin().toUpperCase().equals(data.getCoinType().toUpperCase())) {
                            userLinkPic.setText(bean.getCoin().toUpperCase());
                            userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, bean.getResDackground()));
                            break;
                        }
                    }

                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateAccountName(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), data.getAccountName());
                            DBInterface.updateCoinType(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), data.getCoinType());
                        }
                    });

                    // These three loads need the puid from this response. They start only when the
                    // account data is present.
                    refreshMemPoolStatus(accessKey, data.getPuid(), connect);
                    refreshHashrateHistory(accessKey, data.getPuid(), connect);
                    refreshMemPoolWorkers(accessKey, data.getPuid(), linkType, connect);

                    // The wallet list is reloaded only while the switcher popup is on screen.
                    puid = data.getPuid();
                    if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                        // 更新钱包切换页面信息
                        loadWalletList();
                    }
                } else {
                    userLinkName.setText(observerLink.getReminder());
                    mWalletHeader.setAccountName(observerLink.getReminder());
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtils.showToast(MainActivity.this, error.getMessage());
            }
        });

    }

    /**
     * When connect is true, cached status is shown first and then replaced by the network result.
     */
    private void refreshMemPoolStatus(String accessKey, String puid, boolean connect) {
        if (connect) {
            String cache = SecureCache.getInstance().getString("mem_pool_status_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                // Cached status is applied the same way as a fresh response: header, profit and
                // event.
                MemPoolMinerStatusBean memPoolMinerStatusBean = gson.fromJson(cache, MemPoolMinerStatusBean.class);
                mWalletHeader.setData(memPoolMinerStatusBean);
                // updateProfit posts profit data too, so the cached values reach subscribers
                // before the network result arrives.
                updateProfit(memPoolMinerStatusBean);
                EventBus.getDefault().post(new MemPoolMinerStatusHolder(memPoolMinerStatusBean));
            }
        }

        PoolDataLoader.loadMemPoolStatus(accessKey, puid, new ResultCallback<MemPoolMinerStatusBean>() {
            @Override
            public void onSuccess(MemPoolMinerStatusBean data) {
                if (isFinishing()) {
                    return;
                }
                // Unlike the BtcTop path, data is used here before its null check.
                mWalletHeader.setData(data);
                updateProfit(data);
                EventBus.getDefault().post(new MemPoolMinerStatusHolder(data));
                if (data != null) {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The underscore is swapped for a space so the stored text has the
                            // same "value unit" form as the BtcTop path writes.
                            String power = HashRateFormatter.formatHashRateFromTera(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                            long minerOnLine = data.getMinerOnline();
                            long minerOffLine = data.getMinerOffline();
                            DBInterface.updateRealTimePower(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), power);
                            DBInterface.updateMinerCount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), minerOnLine, minerOffLine);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                // On failure, the real-time power is stored as "--", the same as on the BtcTop
                // path.
                DBInterface.updateRealTimePower(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), "--");
            }
        });


    }

    /**
     * Converts amounts in the coin's smallest unit to whole coins by dividing by 100000000. For
     * example, 250000000 gives 2.5. The paid amount is total profit minus the current balance. For
     * example, a total of 300000000 with a balance of 50000000 gives 250000000, shown as "2.5".
     * Dividing by a power of ten always has an exact decimal result, so divide() without a scale
     * does not throw here.
     */
    private void updateProfit(MemPoolMinerStatusBean data) {
        BigDecimal btcProfitLastDay = new BigDecimal(data.getBtcProfitLastDay());
        btcProfitLastDay = btcProfitLastDay.divide(new BigDecimal("100000000"));

        BigDecimal btcPayed;
        long minerPayed = data.getBtcProfitTotal() - data.getBtcBalance();
        btcPayed = new BigDecimal(minerPayed);
        String btcPayedStr = btcPayed.divide(new BigDecimal("100000000")).toPlainString();

        // toPlainString keeps small values out of exponent form. For example, 1 unit becomes
        // "0.00000001" rather than "1E-8".
        profitData.setMinerProfitLastDay(btcProfitLastDay.toPlainString());
        profitData.setMinerPayed(btcPayedStr);
        EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
    }

    /**
     * When connect is true, cached history fills the chart first and then is replaced by the
     * network result.
     */
    private void refreshHashrateHistory(String access_key, String puid, boolean connect) {
        if (connect) {
            String cache = SecureCache.getInstance().getString("mem_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                // The TypeToken keeps the element type. Without it, Gson would return generic maps
                // instead of MemPoolPowerHistoryBean items.
                List<MemPoolPowerHistoryBean> data = gson.fromJson(cache, new TypeToken<ArrayList<MemPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setMemPoolData(data);
                // If the list is null or empty, the title falls back to "(H/s)". The chart still
                // receives the list as it is.
                if (data != null && data.size() > 0) {
                    BigDecimal item;
                    List<BigDecimal> power = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        item = new BigDecimal(data.get(i).getHashrateValue());
                        power.add(item);
                    }
                    BigDecimal maxPower = Collections.max(power);
                    String formatstr = HashRateFormatter.formatHashRateFromTera(maxPower, 1);
                    int index = formatstr.indexOf("_");
                    String temp = formatstr.substring(index + 1);
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + temp + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (H/s)");
                }
            }
        }

        PoolDataLoader.loadMemPoolPowerHistory(access_key, puid, new ResultCallback<List<MemPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<MemPoolPowerHistoryBean> data) {
                if (isFinishing()) {
                    return;
                }
                powerChart.setMemPoolData(data);
                if (data != null && data.size() > 0) {
                    BigDecimal item;
                    List<BigDecimal> power = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        item = new BigDecimal(data.get(i).getHashrateValue());
                        power.add(item);
                    }
                    BigDecimal maxPower = Collections.max(power);
                    String formatstr = HashRateFormatter.formatHashRateFromTera(maxPower, 1);
                    int index = formatstr.indexOf("_");
                    String temp = formatstr.substring(index + 1);
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + temp + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (H/s)");
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtils.showToast(MainActivity.this, error.getMessage());
            }
        });
    }

    private void refreshMemPoolWorkers(String accessKey, String puid, int linkType, boolean connect) {
        if (connect) {
            boolean scontect = false;
            // Cached workers are shown only while the counter for the chosen filter is still 1.
            // For an unknown linkType they are always shown.
            if (linkType == 101) {//只缓存第一页
                scontect = allPage == 1;
            } else if (linkType == 102) {//只缓存第一页
                scontect = onlinePage == 1;
            } else if (linkType == 103) {//只缓存第一页
                scontect = offlinePage == 1;
            } else {
                scontect = true;
            }

            if (scontect) {
                // The key always embeds allPage and the page size 30, whatever linkType is. Online
                // and offline lists therefore read the same cache entry as the all-workers list.
                String cache = SecureCache.getInstance().getString("mem_pool_work_cache_" + allPage + "_30" + LoginSP.getInstance().getLoginId2());
                if (!TextUtils.isEmpty(cache)) {
                    Gson gson = new Gson();
                    MineWorkerDataBean mineWorkerDataBean = gson.fromJson(cache, MineWorkerDataBean.class);
                    mineWorkerDataBean.setLinkName(observerLink.getLinkName());
                    mineWorkerDataBean.setPageIndex(allPage);
                    mineWorkerDataBean.setOnLineStatus(linkType);
                    EventBus.getDefault().post(new MineWorkerDataHolder(mineWorkerDataBean));
                }
            }
        }

        // The page counter is copied before the request. Status is 0 for 101, 1 for 102 and -1 for
        // 103. Any other linkType falls back to allPage with status 0. Each request asks for 30
        // workers.
        int page = allPage;
        int status = 0;
        if (linkType == 102) {
            page = onlinePage;
            status = 1;
        } else if (linkType == 103) {
            page = offlinePage;
            status = -1;
        }

        PoolDataLoader.loadMemPoolWorkers(accessKey, puid, page, 30, status, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                if (isFinishing()) {
                    return;
                }
                data.setLinkName(observerLink.getLinkName());
                // Each page index comes from the counter for its filter, read before that counter
                // is incremented below.
                if (linkType == 102) {
                    data.setPageIndex(onlinePage);
                } else if (linkType == 103) {
                    data.setPageIndex(offlinePage);
                } else if (linkType == 101) {
                    data.setPageIndex(allPage);
                }
                data.setOnLineStatus(linkType);
                EventBus.getDefault().post(new MineWorkerDataHolder(data));
                // A counter moves forward only when the returned page holds workers. After an
                // empty page, the next load asks for that same page again.
                if (data != null && data.getWorkerDetails().size() > 0) {
                    if (linkType == 102) {
                        onlinePage++;
                    } else if (linkType == 103) {
                        offlinePage++;
                    } else if (linkType == 101) {
                        allPage++;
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

}
