package io.quanorix.hashare.home;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.register.ObserverLinkAddAcitvity;
import io.quanorix.hashare.util.StringUtils;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @BindView(R.id.linechart)
    LineChart mLinechart;
    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;
    @BindView(R.id.user_info_area)
    RelativeLayout userInfoArea;
    @BindView(R.id.user_link_area)
    LinearLayout userLinkArea;

    private BaseHomeFragment minerFragment;
    private BaseHomeFragment profitFragment;
    private BaseHomeFragment currentFragment;

    private ObserverLinkEntity observerLink;
    // 钱包切换
    private HomeWalletPopup walletSwitcher;
    private static int pageSize = 12;
    /**
     * Miner mode value. It is also the starting value of currentMode, so until the mode changes,
     * the handler below always takes the miner branch. Profit mode is compared against pageSize
     * (12) further down.
     */
    private static int DEFAULT_TIME_MODE = 11;
    // 当前展示模式（矿工 / 收益）
    private int currentMode = DEFAULT_TIME_MODE;
    private final SocketManager imManager = SocketManager.getInstance();

    // 针对每个worker type page index
    private int allPage = 1;
    private int onlinePage = 1;
    private int offlinePage = 1;
    private int profitPage = 1;

    private String accountPuid;
    private String pageTitleS;
    private String pageTitleT;
    private String dataStringAb;
    private String dataStringAh;
    private String btcAccountId;
    private String memPoolAccountId;
    private String coinId;
    private PowerChartHelper powerChart;

    /**
     * Task whose execute step refreshes the home data.
     */
    private final class RefreshTask extends Task {
        @Override
        public void execute() {
            refreshHomeData();
        }
    }

    private void setupViews() {
        // Both fragments are created, but only the miner fragment is added to link_container and
        // marked as current. The casts to HomeMinerFragment in the listeners hold because
        // minerFragment is created as one here.
        minerFragment = new HomeMinerFragment();
        profitFragment = new HomeProfitFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.link_container, minerFragment);
        currentFragment = this.minerFragment;
        // observerLink is given a fresh entity before any listener below can read it.
        observerLink = new ObserverLinkEntity();

        transaction.commit();

        userLinkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObserverLinkAddAcitvity.start((Context) MainActivity.this);
            }
        });

        // The chart helper is created for mLinechart and configured once, during setup.
        powerChart = PowerChartHelper.create(this, mLinechart);
        powerChart.configureChart();
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {

                // The miner fragment reports which status is shown: 101 all, 102 online, 103
                // offline. Only that status's page index goes back to 1. Any other value leaves
                // all three indexes as they are. profitPage is reset on every call, whatever the
                // status.
                int cancelBusiness = ((HomeMinerFragment) minerFragment).onLocationCancel();
                if (cancelBusiness == 101) {
                    allPage = 1;
                } else if (cancelBusiness == 102) {
                    onlinePage = 1;
                } else if (cancelBusiness == 103) {
                    offlinePage = 1;
                }
                profitPage = 1;

                // Reload with the status read above, then sync the bound observer links.
                refreshLinkFromPush(cancelBusiness, false);
                syncObserverLinks();
            }

            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                // Without a bound link name there is nothing to load, so only i() runs.
                if (observerLink == null || TextUtils.isEmpty(observerLink.getLinkName())) {
                    mMaterialRefreshLayout.i();
                } else {
                    // Pools are told apart by substring, and the first match in this chain wins. A
                    // link containing two of these names always takes the earlier branch, so keep
                    // the order in mind when adding or moving a pool.
                    if (currentMode == DEFAULT_TIME_MODE) {//矿工
                        // In miner mode these three pools call i() and return without loading
                        // anything.
                        if (observerLink.getLinkName().contains("f2pool") || observerLink.getLinkName().contains("matpool") || observerLink.getLinkName().contains("btc.top")) {
                            materialRefreshLayout.i();
                            return;
                        }
                        else if (observerLink.getLinkName().contains("pool.btc")) {
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            // The fragment is asked for its status at the moment of the call, so
                            // the request always matches the status shown right then.
                            loadWorkers(accessKey, btcAccountId, ((HomeMinerFragment) minerFragment).onLocationCancel(), false);
                            return;
                        } else if (observerLink.getLinkName().contains("mempool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                // A path that starts with "/" splits with an empty first element.
                                // For example, "/x/y" gives ["", "x", "y"], so index 2 is the
                                // second path segment. With fewer than three elements the method
                                // returns and nothing is loaded.
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                refreshMemPoolWorkers(address, memPoolAccountId, ((HomeMinerFragment) minerFragment).onLocationCancel(), false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("poolin")) {
                            String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("read_token");
                            loadLinWorkers(pageTitleS, pageTitleT, readToken, ((HomeMinerFragment) minerFragment).onLocationCancel(), false);
                            return;
                        } else if (observerLink.getLinkName().contains("antpool")) {
                            // Only these three query keys are forwarded. A key missing from the
                            // link becomes a null value in loadParams, because HashMap accepts
                            // null values.
                            Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
                            String accessKey = params.get("accessKey");
                            String coinType = params.get("coinType");
                            String observerId = params.get("observerUserId");
                            Map<String, String> loadParams = new HashMap<>();
                            loadParams.put("accessKey", accessKey);
                            loadParams.put("coinType", coinType);
                            loadParams.put("observerUserId", observerId);
                            loadAntWorkers(loadParams, ((HomeMinerFragment)minerFragment).onLocationCancel(), false);
                            return;
                        } else if (observerLink.getLinkName().contains("okex")) {
                            //okex
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("sign");
                            // okex sends the "sign" query value together with dataStringAb as the
                            // field holds it at call time.
                            loadOkexWorkers(urlParams, ((HomeMinerFragment) minerFragment).onLocationCancel(), dataStringAb, false);
                            return;
                        } else if (observerLink.getLinkName().contains("viabtc")) {
                            //viabtc
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadMineWorkers(accessKey,((HomeMinerFragment) minerFragment).onLocationCancel(), false);
                            return;
                        } else if (observerLink.getLinkName().contains("huobipool")) {
                            String signature = StringUtils.parseQueryParams(observerLink.linkName).get("signature");
                            // Read once, so the branch choice and the call see the same value.
                            // Under 101 huobipool loads the summary; under 102 or 103 it loads a
                            // worker page. This matches the status listener below.
                            int cancelState = ((HomeMinerFragment) minerFragment).onLocationCancel();
                            if (101 == cancelState) {
                                loadWorkerSummary(signature, cancelState);
                            } else {
                                loadWorkerPage(signature, cancelState);
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("binance")) {
                            //币安
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("urlParams");
                            loadBinanceWorkers(urlParams, ((HomeMinerFragment) minerFragment).onLocationCancel(), false);
                            return;
                        } else if (observerLink.getLinkName().contains("dxpool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                // dxpool needs three values: the address from the link path, the
                                // observer_token query value and accountPuid.
                                String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("observer_token");
                                loadDxPoolWorkers(accountPuid, address, readToken, ((HomeMinerFragment) minerFragment).onLocationCancel(), false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            // sparkpool reads nothing from the link itself. It passes dataStringAh
                            // as the field holds it at call time.
                            loadSparkPoolWorkers(((HomeMinerFragment) minerFragment).onLocationCancel(), dataStringAh, false);
                            return;
                        }

                    } else if (currentMode == pageSize) {//收益
                        // In profit mode only f2pool and btc.top stop here. matpool has its own
                        // profit branch below, which reads the address from the link path.
                        if (observerLink.getLinkName().contains("f2pool") || observerLink.getLinkName().contains("btc.top")) {
                            materialRefreshLayout.i();
                            return;
                        } else if (observerLink.getLinkName().contains("pool.btc")) {
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadProfitHistory(accessKey, btcAccountId, false);
                            return;
                        } else if (observerLink.getLinkName().contains("mempool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                loadBtcProfitHistory(address, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("poolin")) {
                            String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("read_token");
                            loadLinEarnStats(pageTitleS, pageTitleT, readToken, false);
                            return;
                        } else if (observerLink.getLinkName().contains("matpool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                // matpool profit takes the address from the same path position as
                                // mempool, plus the current coinId.
                                loadMineEarnHistory(address, coinId, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("antpool")) {
                            Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
                            String accessKey = params.get("accessKey");
                            String coinType = params.get("coinType");
                            String observerId = params.get("observerUserId");
                            Map<String, String> loadParams = new HashMap<>();
                            loadParams.put("accessKey", accessKey);
                            loadParams.put("coinType", coinType);
                            loadParams.put("observerUserId", observerId);
                            loadWorkerProfit(loadParams, false);
                            return;
                        } else if (observerLink.getLinkName().contains("okex")) {
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("sign");
                            loadWorkerProfitPage(urlParams, false);
                            return;
                        } else if (observerLink.getLinkName().contains("viabtc")) {
                            //viabtc
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadMineProfit(accessKey, false);
                            return;
                        } else if (observerLink.getLinkName().contains("huobipool")) {
                            String signature = StringUtils.parseQueryParams(observerLink.linkName).get("signature");
                            loadProfitList(signature, false);
                            return;
                        } else if (observerLink.getLinkName().contains("binance")) {
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("urlParams");
                            loadProfitPage(urlParams, false);
                            return;
                        } else if (observerLink.getLinkName().contains("dxpool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("observer_token");
                                loadDxPoolProfit(accountPuid, address, readToken, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            loadSparkPoolProfit(dataStringAh, false);
                            return;
                        }
                    }
                }
            }

        });
        mMaterialRefreshLayout.setLoadMore(true);

        mWalletHeader.bindActivity(this);

        imManager.isConnected();
        userInfoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWalletList();
            }
        });
        // The wallet switcher is created after the click listener that triggers loadWalletList has
        // been set.
        walletSwitcher = HomeWalletPopup.create(this);

        //加载绑定的观察者
        loadObserverLinks();

        // First load after setup, with status 101 (all) and the flag set to true. The other
        // refreshLinkFromPush call in this class, on refresh, passes false.
        refreshLinkFromPush(101, true);

        ((HomeMinerFragment)minerFragment).setListener(new HomeMinerFragment.StatusListener() {
            @Override
            public void onStatusChanged(int currentStatus) {
                // Status changes are ignored until a link with a non-empty name is bound.
                if (observerLink == null || TextUtils.isEmpty(observerLink.getLinkName())) {
                    return;
                } else {
                    // Each status first resets its own page index to 1 and then reloads. f2pool
                    // and matpool have branches only under 102 and 103.
                    if (currentStatus == 101) {
                        allPage = 1;//全部
                        if (observerLink.getLinkName().contains("pool.btc")) {
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadWorkers(accessKey, btcAccountId, currentStatus, false);
                        } else if (observerLink.getLinkName().contains("btc.top")) {
                            Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
                            // btc.top links may carry the key as access_key or as ak. ak is used
                            // only when access_key is missing or empty.
                            String ak = params.get("access_key");
                            if (TextUtils.isEmpty(ak)) {
                                ak = params.get("ak");
                            }
                            refreshMineWorkers(ak, currentStatus, false);
                        } else if (observerLink.getLinkName().contains("mempool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                refreshMemPoolWorkers(address, memPoolAccountId, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("poolin")) {
                            String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("read_token");
                            loadLinWorkers(pageTitleS, pageTitleT, readToken, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("antpool")) {
                            Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
                            String accessKey = params.get("accessKey");
                            String coinType = params.get("coinType");
                            String observerId = params.get("observerUserId");
                            Map<String, String> loadParams = new HashMap<>();
                            loadParams.put("accessKey", accessKey);
                            loadParams.put("coinType", coinType);
                            loadParams.put("observerUserId", observerId);
                            loadAntWorkers(loadParams, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("okex")) {
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("sign");
                            loadOkexWorkers(urlParams, currentStatus, dataStringAb,false);
                            return;
                        } else if (observerLink.getLinkName().contains("viabtc")) {
                            //viabtc
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadMineWorkers(accessKey, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("huobipool")) {
                            String signature = StringUtils.parseQueryParams(observerLink.linkName).get("signature");
                            // Under 101 huobipool loads the summary. Under 102 and 103 it loads a
                            // worker page instead.
                            loadWorkerSummary(signature, currentStatus);
                            return;
                        } else if (observerLink.getLinkName().contains("binance")) {
                            //币安
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("urlParams");
                            loadBinanceWorkers(urlParams, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("dxpool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("observer_token");
                                loadDxPoolWorkers(accountPuid, address, readToken, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            loadSparkPoolWorkers(currentStatus, dataStringAh, false);
                            return;
                        }
                    } else if (currentStatus == 102) {
                        onlinePage = 1;//在线
                        if (observerLink.getLinkName().contains("f2pool")) {
                            loadWorkerData(currentStatus);
                            return;
                        } else if (observerLink.getLinkName().contains("pool.btc")) {
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadWorkers(accessKey, btcAccountId, currentStatus, false);
                        } else if (observerLink.getLinkName().contains("btc.top")) {
                            Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
                            String ak = params.get("access_key");
                            if (TextUtils.isEmpty(ak)) {
                                ak = params.get("ak");
                            }
                            refreshMineWorkers(ak, currentStatus, false);
                        } else if (observerLink.getLinkName().contains("mempool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                refreshMemPoolWorkers(address, memPoolAccountId, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("poolin")) {
                            String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("read_token");
                            loadLinWorkers(pageTitleS, pageTitleT, readToken, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("matpool")) {
                            // The matpool worker cache is keyed by user id, so each login reads
                            // only its own entry. When the cache is empty, nothing is loaded for
                            // this status.
                            String cacheKey = "mat_pool_work_cache" + LoginSP.getInstance().getUserId();
                            String cacheString = SecureCache.getInstance().getString(cacheKey);
                            if (!TextUtils.isEmpty(cacheString)) {
                                Gson gson = new Gson();
                                MineWorkerDataBean mineDataBean = gson.fromJson(cacheString, MineWorkerDataBean.class);
                                mineDataBean.setLinkName(observerLink.getLinkName());
                                // onlinePage was reset just above, so the cached data is always
                                // tagged as page 1 here.
                                mineDataBean.setPageIndex(onlinePage);
                                mineDataBean.setOnLineStatus(currentStatus);

                                MineWorkerDataHolder workerDataHolder = new MineWorkerDataHolder(mineDataBean);
                                org.greenrobot.eventbus.c.a().d(workerDataHolder);
                            }

                        } else if (observerLink.getLinkName().contains("antpool")) {
                            Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
                            String accessKey = params.get("accessKey");
                            String coinType = params.get("coinType");
                            String observerId = params.get("observerUserId");
                            Map<String, String> loadParams = new HashMap<>();
                            loadParams.put("accessKey", accessKey);
                            loadParams.put("coinType", coinType);
                            loadParams.put("observerUserId", observerId);
                            loadAntWorkers(loadParams, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("okex")) {
                            //okex
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("sign");
                            loadOkexWorkers(urlParams, currentStatus, dataStringAb,false);
                            return;
                        } else if (observerLink.getLinkName().contains("viabtc")) {
                            //viabtc
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadMineWorkers(accessKey, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("huobipool")) {
                            String signature = StringUtils.parseQueryParams(observerLink.linkName).get("signature");
                            loadWorkerPage(signature, currentStatus);
                            return;
                        } else if (observerLink.getLinkName().contains("binance")) {
                            //币安
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("urlParams");
                            loadBinanceWorkers(urlParams, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("dxpool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("observer_token");
                                loadDxPoolWorkers(accountPuid, address, readToken, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            loadSparkPoolWorkers(currentStatus, dataStringAh, false);
                            return;
                        }
                    } else if (currentStatus == 103) {
                        offlinePage = 1;//离线
                        if (observerLink.getLinkName().contains("f2pool")) {
                            loadWorkerData(currentStatus);
                            return;
                        } else if (observerLink.getLinkName().contains("pool.btc")) {
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadWorkers(accessKey, btcAccountId, currentStatus, false);
                        } else if (observerLink.getLinkName().contains("btc.top")) {
                            Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
                            String ak = params.get("access_key");
                            if (TextUtils.isEmpty(ak)) {
                                ak = params.get("ak");
                            }
                            refreshMineWorkers(ak, currentStatus, false);
                        } else if (observerLink.getLinkName().contains("mempool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                refreshMemPoolWorkers(address, memPoolAccountId, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("poolin")) {
                            String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("read_token");
                            loadLinWorkers(pageTitleS, pageTitleT, readToken, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("matpool")) {
                            String cacheKey = "mat_pool_work_cache" + LoginSP.getInstance().getUserId();
                            String cacheString = SecureCache.getInstance().getString(cacheKey);
                            if (!TextUtils.isEmpty(cacheString)) {
                                Gson gson = new Gson();
                                MineWorkerDataBean mineDataBean = gson.fromJson(cacheString, MineWorkerDataBean.class);
                                mineDataBean.setLinkName(observerLink.getLinkName());
                                // offlinePage was reset just above, so the cached data is always
                                // tagged as page 1 here.
                                mineDataBean.setPageIndex(offlinePage);
                                mineDataBean.setOnLineStatus(currentStatus);

                                MineWorkerDataHolder workerDataHolder = new MineWorkerDataHolder(mineDataBean);
                                org.greenrobot.eventbus.c.a().d(workerDataHolder);
                            }

                        } else if (observerLink.getLinkName().contains("antpool")) {
                            Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
                            String accessKey = params.get("accessKey");
                            String coinType = params.get("coinType");
                            String observerId = params.get("observerUserId");
                            Map<String, String> loadParams = new HashMap<>();
                            loadParams.put("accessKey", accessKey);
                            loadParams.put("coinType", coinType);
                            loadParams.put("observerUserId", observerId);
                            loadAntWorkers(loadParams, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("okex")) {
                            //okex
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("sign");
                            loadOkexWorkers(urlParams, currentStatus, dataStringAb, false);
                            return;
                        } else if (observerLink.getLinkName().contains("viabtc")) {
                            //viabtc
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadMineWorkers(accessKey, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("huobipool")) {
                            String signature = StringUtils.parseQueryParams(observerLink.linkName).get("signature");
                            loadWorkerPage(signature, currentStatus);
                            return;
                        } else if (observerLink.getLinkName().contains("binance")) {
                            //币安
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("urlParams");
                            loadBinanceWorkers(urlParams, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("dxpool")) {
                            String address;
                            URL url = null;
                            try {
                                url = new URL(observerLink.getLinkName());
                                String userAddrPath = url.getPath();
                                String[] addrArray = userAddrPath.split("/");
                                if (addrArray == null || addrArray.length < 3) {
                                    return;
                                }
                                address = addrArray[2];
                                String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("observer_token");
                                loadDxPoolWorkers(accountPuid, address, readToken, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            loadSparkPoolWorkers(currentStatus, dataStringAh, false);
                            return;
                        }
                    }

                }

            }
        });
    }

}
