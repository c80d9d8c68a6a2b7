package io.quanorix.hashare.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.github.mikephil.charting.charts.LineChart;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.MaintenanceInfoEntity;
import io.quanorix.hashare.control.CoinTypeRegistry;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletRemote;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.register.ObserverLinkAcitvity;
import io.quanorix.hashare.util.StringUtils;
import java.net.MalformedURLException;
import java.net.URL;
import android.os.Handler;
import butterknife.OnClick;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.home.bean.FishPoolAccountBean;
import io.quanorix.hashare.home.bean.FishPoolDataBean;
import io.quanorix.hashare.home.bean.ObserverLinkInfoBean;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.push.PushPreferences;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.switcher.HomeWalletDropSwitcher;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.task.TaskQueue;
import io.quanorix.hashare.control.CoinTypeBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.util.HashRateFormatter;
import java.math.BigDecimal;
import lorraro.uxkit.widget.ToastUtils;
import io.quanorix.hashare.home.bean.AntPoolEarnBean;
import io.quanorix.hashare.home.bean.AntPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BianPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BianPoolStatusBean;
import io.quanorix.hashare.home.bean.BtcPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BtcPoolHashrateBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BtcTopAccountInfoBean;
import io.quanorix.hashare.home.bean.BtcTopStatsBean;
import io.quanorix.hashare.home.bean.DaxiangPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.DaxiangPoolStatusBean;
import io.quanorix.hashare.home.bean.HuobiPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.HuobiPoolHashrateBean;
import io.quanorix.hashare.home.bean.LinPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.LinPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolAccountBean;
import io.quanorix.hashare.home.bean.MatPoolChainBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolStatusBean;
import io.quanorix.hashare.home.bean.MemPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.OkexPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolCoinInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolStatusBean;
import io.quanorix.hashare.home.bean.SparkPoolChainBean;
import io.quanorix.hashare.home.bean.SparkPoolStatusBean;
import io.quanorix.hashare.home.bean.ViabtcPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.ViabtcPoolStatusBean;
import lorraro.commonlibs.utils.MathUtils;
import lorraro.commonlibs.utils.ParseUtils;
import java.text.DecimalFormat;
import com.google.gson.reflect.TypeToken;
import io.quanorix.hashare.home.bean.BtcPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.BtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BtcTopStatsHolder;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.MemPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.LinPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.LinPoolPowerHistoryBean;
import java.lang.reflect.Type;
import io.quanorix.hashare.home.bean.AntPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.OkexPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.HuobiPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.HuobiPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.PoolStatsHolder;
import io.quanorix.hashare.home.bean.ViabtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BianPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.DaxiangPoolEarnBean;
import io.quanorix.hashare.home.bean.DaxiangPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.SparkPoolEarnBean;
import io.quanorix.hashare.home.bean.SparkPoolPowerHistoryBean;

public class MainActivity extends BaseActivity {
   
    public MineWorkerProfitDataBean getProfitData() {
        return profitData;
    }
    
    // The status bar background view only exists after the first layout pass.
    private void waitForLayout() {
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setStatusBarBackground();
                // The listener removes itself after its first call, so the background is set once
                // and later relayouts don't reset it.
                getWindow().getDecorView().removeOnLayoutChangeListener(this);
            }
        });
    }
    
    private void setStatusBarBackground() {
        // The framework's status bar background view has no public id constant, so its id is
        // looked up by name in the "android" package.
        int id = getResources().getIdentifier("statusBarBackground", "id", "android");
        getWindow().findViewById(id).setBackgroundResource(R.drawable.ic_status_bar_gradient_blue);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate; the gradient drawable replaces it
        // once the first layout has run.
        ScreenUtils.setStatusBarColor(this,R.color.color_025c92,false);
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        setupViews();
        loadMaintenanceInfo();
        connectIm();
    }

    // Users with role 1 fetch the maintenance list and cache it locally.
    private void loadMaintenanceInfo() {
        // A missing role reads as -1, so the maintenance list is fetched only for a stored role of
        // exactly 1.
        int roleId = AppPreferences.getInstance().getInt("user_role_id", -1);
        if (roleId == 1) {
            Map params = new HashMap<>();
            params.put("mobile", LoginSP.getInstance().getMobile());
            params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
            // The login id is turned into a string so every request parameter is a string.
            params.put("touserid", "" + LoginSP.getInstance().getLoginId());
            WalletRemote.loadMaintenanceList(params, new ResultCallback<List<MaintenanceInfoEntity>>() {
                @Override
                public void onSuccess(final List<MaintenanceInfoEntity> maintenanceInfos) {
                    // An empty list leaves the database and the ContactManager cache as they were.
                    if (maintenanceInfos.size() > 0) {
                        // The database write and the in-memory update run off the main thread,
                        // with the database saved first.
                        AsyncUtils.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                DBInterface.saveMaintenanceInfoList(maintenanceInfos);
                                ContactManager.getInstance().setMaintenanceInfos(maintenanceInfos);
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The event bus is unregistered before super.onDestroy, so no events arrive while the
        // activity is torn down.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        // The wallet switcher popup is dismissed after super.onDestroy, as the last step.
        dismissWalletSwitcher();
    }

    /**
     * This task's only work is to reconnect the IM socket.
     */
    private final class RefreshListener extends Task {
        @Override
        public void run() {
            connectIm();

        }
    }

    private static final int CHART_MIN_POINTS = 30;
    private static final int CHART_MAX_POINTS = 50;
    /**
     * This field is static and not final, so changing it affects only activities created after the
     * change, through currentMode.
     */
    private static int DEFAULT_TIME_MODE = 11;
    private final SocketManager imManager = SocketManager.getInstance();
    private final SessionManager sessionManager = SessionManager.getInstance();
    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();
    
    private TaskHolder imListener;

    private BaseHomeFragment profitFragment;
    private BaseHomeFragment minerFragment;
    private BaseHomeFragment currentFragment;

    private HomeWalletPopup walletSwitcher;

    @BindView(R.id.profit_text)
    TextView profitTxt;
    @BindView(R.id.miner_text)
    TextView mineTxt;
    @BindView(R.id.profit_btn_layout)
    LinearLayout profitBtnLayout;
    @BindView(R.id.miner_btn_layout)
    LinearLayout minerBtnLayout;
    @BindView(R.id.miner_pic)
    ImageView minerPic;
    @BindView(R.id.profit_pic)
    ImageView profitPic;
    @BindView(R.id.user_contract_time_area)
    LinearLayout contractLayout;
    @BindView(R.id.user_power_time_area)
    LinearLayout powerLayout;
    @BindView(R.id.contract_time_txt)
    TextView contractTime;
    @BindView(R.id.power_time_txt)
    TextView powerTime;
    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.home_scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.link_container)
    FrameLayout linkContainer;
    @BindView(R.id.no_info_area)
    LinearLayout noInfoArea;
    @BindView(R.id.user_link_area)
    LinearLayout userLinkArea;
    @BindView(R.id.user_link_pic)
    TextView userLinkPic;
    @BindView(R.id.user_link_name)
    TextView userLinkName;
    @BindView(R.id.user_link_text)
    TextView userLinkText;
    @BindView(R.id.user_info_area)
    RelativeLayout userInfoArea;
    @BindView(R.id.content_view)
    RelativeLayout contentView;
    @BindView(R.id.linechart)
    LineChart mLinechart;
    @BindView(R.id.power_title)
    TextView powerTitle;
    @BindView(R.id.pop_layer)
    View mPopLayer;
    @BindView(R.id.home_top)
    RelativeLayout homeTop;
    @BindView(R.id.half_hour_time_select)
    TextView halfHourTimeSelect;
    @BindView(R.id.day_time_select)
    TextView dayTimeSelect;
    @BindView(R.id.other_hour_time_select)
    TextView otherHourTimeSelect;
    @BindView(R.id.refuse_rate_title)
    TextView refuseRateTitle;
    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;

    private ObserverLinkEntity observerLink;
    private String btcCookie;
    private String accountPuid;
    private String btcAccountId;
    MineWorkerProfitDataBean profitData;
    private MineWorkerDataBean workerData;
    private int algorithmType;
    private String pageTitle;
    private String pageSubtitle;
    private String workerName;
    private PowerChartHelper powerChart;
    /**
     * Each list keeps its own page counter, starting from 1.
     */
    private int allPage = 1;
    private int onlinePage = 1;
    private int offlinePage = 1;
    private int profitPage = 1;
    /**
     * One static page size is shared by all lists and all instances of this activity.
     */
    private static int pageSize = 12;

    private int currentMode = DEFAULT_TIME_MODE;
    private String coinType = "bitcoin";
    private String hashUnit = "H/s";
    private String coinSymbol = "hns";
    private String viabtcCoinType;
    private String startTime;
    private String endTime;
    private String poolName;
    private String selectedWorker;
    private String selectedAccount;

    private String coinId;
    private String currency;
    private String sparkCurrency;
    private String pageTitleS;
    private String pageTitleT;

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
                ObserverLinkAcitvity.start(MainActivity.this, LoginSP.getInstance().getLoginId());
            }
        });

        // The chart helper is created for mLinechart and configured once, during setup.
        powerChart = PowerChartHelper.create(this, mLinechart);
        powerChart.configureChart();
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // The miner fragment reports which status is shown: 101 all, 102 online, 103
                // offline. Only that status's page index goes back to 1. Any other value leaves
                // all three indexes as they are. profitPage is reset on every call, whatever the
                // status.
                int cancelBusiness = ((HomeMinerFragment) minerFragment).getCurrentStatus();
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
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Without a bound link name there is nothing to load, so only finishRefreshLoadMore() runs.
                if (observerLink == null || TextUtils.isEmpty(observerLink.getLinkName())) {
                    mMaterialRefreshLayout.finishRefreshLoadMore();
                } else {
                    // Pools are told apart by substring, and the first match in this chain wins. A
                    // link containing two of these names always takes the earlier branch, so keep
                    // the order in mind when adding or moving a pool.
                    if (currentMode == DEFAULT_TIME_MODE) {//矿工
                        // In miner mode these three pools call finishRefreshLoadMore() and return without loading
                        // anything.
                        if (observerLink.getLinkName().contains("f2pool") || observerLink.getLinkName().contains("matpool") || observerLink.getLinkName().contains("btc.top")) {
                            materialRefreshLayout.finishRefreshLoadMore();
                            return;
                        }
                        else if (observerLink.getLinkName().contains("pool.btc")) {
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            // The fragment is asked for its status at the moment of the call, so
                            // the request always matches the status shown right then.
                            loadWorkers(accessKey, btcAccountId, ((HomeMinerFragment) minerFragment).getCurrentStatus(), false);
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
                                refreshMemPoolWorkers(address, puid, ((HomeMinerFragment) minerFragment).getCurrentStatus(), false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("poolin")) {
                            String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("read_token");
                            loadLinWorkers(pageTitleS, pageTitleT, readToken, ((HomeMinerFragment) minerFragment).getCurrentStatus(), false);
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
                            loadAntWorkers(loadParams, ((HomeMinerFragment)minerFragment).getCurrentStatus(), false);
                            return;
                        } else if (observerLink.getLinkName().contains("okex")) {
                            //okex
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("sign");
                            // okex sends the "sign" query value together with workerGroupId as the
                            // field holds it at call time.
                            loadWorkerList(urlParams, ((HomeMinerFragment) minerFragment).getCurrentStatus(), workerGroupId, false);
                            return;
                        } else if (observerLink.getLinkName().contains("viabtc")) {
                            //viabtc
                            String accessKey = StringUtils.parseQueryParams(observerLink.linkName).get("access_key");
                            loadMineWorkers(accessKey,((HomeMinerFragment) minerFragment).getCurrentStatus(), false);
                            return;
                        } else if (observerLink.getLinkName().contains("huobipool")) {
                            String signature = StringUtils.parseQueryParams(observerLink.linkName).get("signature");
                            // Read once, so the branch choice and the call see the same value.
                            // Under 101 huobipool loads the summary; under 102 or 103 it loads a
                            // worker page. This matches the status listener below.
                            int cancelState = ((HomeMinerFragment) minerFragment).getCurrentStatus();
                            if (101 == cancelState) {
                                loadWorkerSummary(signature, cancelState);
                            } else {
                                loadWorkerPage(signature, cancelState);
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("binance")) {
                            //币安
                            String urlParams = StringUtils.parseQueryParams(observerLink.linkName).get("urlParams");
                            loadWorkerList(urlParams, ((HomeMinerFragment) minerFragment).getCurrentStatus(), false);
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
                                loadWorkerList(accountPuid, address, readToken, ((HomeMinerFragment) minerFragment).getCurrentStatus(), false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            // sparkpool reads nothing from the link itself. It passes currentPoolType
                            // as the field holds it at call time.
                            loadWorkers(((HomeMinerFragment) minerFragment).getCurrentStatus(), currentPoolType, false);
                            return;
                        }

                    } else if (currentMode == pageSize) {//收益
                        // In profit mode only f2pool and btc.top stop here. matpool has its own
                        // profit branch below, which reads the address from the link path.
                        if (observerLink.getLinkName().contains("f2pool") || observerLink.getLinkName().contains("btc.top")) {
                            materialRefreshLayout.finishRefreshLoadMore();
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
                                loadProfitList(accountPuid, address, readToken, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            loadSparkProfitList(currentPoolType, false);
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
                                refreshMemPoolWorkers(address, puid, currentStatus, false);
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
                            loadWorkerList(urlParams, currentStatus, workerGroupId,false);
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
                            loadWorkerList(urlParams, currentStatus, false);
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
                                loadWorkerList(accountPuid, address, readToken, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            loadWorkers(currentStatus, currentPoolType, false);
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
                                refreshMemPoolWorkers(address, puid, currentStatus, false);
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
                            String cacheKey = "mat_pool_work_cache" + LoginSP.getInstance().getLoginId();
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
                                EventBus.getDefault().post(workerDataHolder);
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
                            loadWorkerList(urlParams, currentStatus, workerGroupId,false);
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
                            loadWorkerList(urlParams, currentStatus, false);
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
                                loadWorkerList(accountPuid, address, readToken, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            loadWorkers(currentStatus, currentPoolType, false);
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
                                refreshMemPoolWorkers(address, puid, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (observerLink.getLinkName().contains("poolin")) {
                            String readToken = StringUtils.parseQueryParams(observerLink.linkName).get("read_token");
                            loadLinWorkers(pageTitleS, pageTitleT, readToken, currentStatus, false);
                            return;
                        } else if (observerLink.getLinkName().contains("matpool")) {
                            String cacheKey = "mat_pool_work_cache" + LoginSP.getInstance().getLoginId();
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
                                EventBus.getDefault().post(workerDataHolder);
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
                            loadWorkerList(urlParams, currentStatus, workerGroupId, false);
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
                            loadWorkerList(urlParams, currentStatus, false);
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
                                loadWorkerList(accountPuid, address, readToken, currentStatus, false);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else if (observerLink.getLinkName().contains("sparkpool")) {
                            loadWorkers(currentStatus, currentPoolType, false);
                            return;
                        }
                    }

                }

            }
        });
    }

  private String textValue;

  /**
   * When the socket is down, the same TaskHolder is reused so it is queued with RefreshListener,
   * whose run calls this method again. When connected, the user profile is fetched and pushed to
   * the wallet service. Every outcome removes the queued listener.
   */
  private void connectIm() {
    if (!SocketManager.getInstance().isConnected()) {
      if (imListener == null) {
        imListener = new TaskHolder(new RefreshListener());
      }
      TaskQueue.getInstance().enqueue(imListener);
      SocketManager.getInstance().onConnectionLost();

    } else {
      GdpPack reqGdpPack =
          RequestFactory.getUserInfo(LoginManager.getInstance().getSessionId(),
              LoginSP.getInstance().getLoginId());
      queueShortCode(reqGdpPack.getSeq());
      SocketManager.getInstance().send(reqGdpPack, new TimeoutListener() {
        @Override
        public void onResponse(GdpPack response) {
          unregisterImListener();
          final UserEntity entity = MessageParser.parseUserDetail(response);
          if (entity != null) {
            Map<String, String> map = new HashMap<>();
            map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", ""));
            map.put("mobile", LoginSP.getInstance().getMobile());

            JSONObject GroupInfoObj = new JSONObject();
            try {
              // Concatenating with "" turns a null value into the text "null", so missing avatar,
              // name or description fields are sent as that string.
              GroupInfoObj.put("userid", "" + LoginSP.getInstance().getLoginId());
              GroupInfoObj.put("thumbnail", "" + entity.getAvatar());
              GroupInfoObj.put("nickname", "" + entity.getMainName());
              GroupInfoObj.put("description", "" + entity.description);
              map.put("user", GroupInfoObj.toString());

              WalletRemote.editUser(map, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(Throwable e) {
                }
              });
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }

        @Override
        public void onFailure(int error) {
          unregisterImListener();
        }

        @Override
        public void onTimeout() {
          unregisterImListener();
        }
      });
    }
  }

  /**
   * The reference is kept after removal so a later connectIm enqueues the same holder again.
   */
  private void unregisterImListener() {
    if (imListener != null) {
      TaskQueue.getInstance().remove(imListener);
    }
  }

  private void loadObserverLinks() {
    Map<String, String> map = new HashMap<>();
    map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", ""));
    map.put("mobile", LoginSP.getInstance().getMobile());
    // Role 1 loads every link by userid. Any other role, including the default -2 when none is
    // stored, loads by fromuserid.
    if (AppPreferences.getInstance().getInt("user_role_id", -2) == 1) {
      map.put("userid", "" + LoginSP.getInstance().getLoginId());

      WalletRemote.loadAllObserverLinks( map, new ResultCallback<List<ObserverLinkEntity>>() {
        @Override
        public void onSuccess(final List<ObserverLinkEntity> result) {
          // An empty list changes nothing. Saving and refreshObserverLinks run on a background
          // thread.
          if (result.size() > 0){
            AsyncUtils.executeBackground(new Runnable() {
              @Override
              public void run() {
                List<ObserverLinkEntity> entities =
                    DBInterface.getObserverLinks(LoginSP.getInstance().getLoginId());
                // Only on the first load, when this user has no stored links, is the current link
                // also refreshed on the UI thread.
                if (entities.size() <= 0){
                  DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId());
                  refreshObserverLinks(result);
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      refreshLinkFromPush(101,true);
                    }
                  });
                } else {
                  DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId());
                  refreshObserverLinks(result);
                }
              }
            });
          }
        }

        @Override
        public void onError(Throwable e) {
          // For role 1 a load failure still refreshes the current link, while the other role
          // ignores errors.
          refreshLinkFromPush(101,true);
        }
      });
    } else {
      map.put("fromuserid", "" + LoginSP.getInstance().getLoginId());
      WalletRemote.loadObserverLinksFromYw( map, new ResultCallback<List<ObserverLinkEntity>>() {
        @Override
        public void onSuccess(final List<ObserverLinkEntity> result) {
          if (result.size() > 0) {
          AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
              List<ObserverLinkEntity> entities =
                  DBInterface.getObserverLinks(LoginSP.getInstance().getLoginId());
              if (entities.size() <= 0){
                DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId());
                refreshObserverLinks(result);
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    refreshLinkFromPush(101,true);
                  }
                });
              } else {
                DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId());
                refreshObserverLinks(result);
              }
            }
          });
            }
        }

        @Override
        public void onError(Throwable e) {
        }
      });
    }
  }

  /**
   * Same requests as loadObserverLinks, but a successful sync never calls refreshLinkFromPush.
   */
  private void syncObserverLinks() {
    Map<String, String> map = new HashMap<>();
    map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", ""));
    map.put("mobile", LoginSP.getInstance().getMobile());
    if (AppPreferences.getInstance().getInt("user_role_id", -2) == 1) {
      map.put("userid", "" + LoginSP.getInstance().getLoginId());

      WalletRemote.loadAllObserverLinks(map, new ResultCallback<List<ObserverLinkEntity>>() {
        @Override
        public void onSuccess(final List<ObserverLinkEntity> result) {
          if (result.size() > 0){
            AsyncUtils.executeBackground(new Runnable() {
              @Override
              public void run() {
                DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId());
                DBInterface.getObserverLinks(LoginSP.getInstance().getLoginId());
                refreshObserverLinks(result);
              }
            });
          }
        }

        @Override
        public void onError(Throwable e) {
          refreshLinkFromPush(101,true);
        }
      });
    } else {
      map.put("fromuserid", "" + LoginSP.getInstance().getLoginId());
      WalletRemote.loadObserverLinksFromYw(map, new ResultCallback<List<ObserverLinkEntity>>() {
        @Override
        public void onSuccess(final List<ObserverLinkEntity> result) {
          if (result.size() > 0) {
            AsyncUtils.executeBackground(new Runnable() {
              @Override
              public void run() {
                DBInterface.saveObserverLinks(result, LoginSP.getInstance().getLoginId());
                refreshObserverLinks(result);
              }
            });
          }
        }

        @Override
        public void onError(Throwable e) {
        }
      });
    }
  }

  /**
   * Expects currentFragment to be set before the first switch, because it is always hidden. A
   * fragment is added only once and shown afterwards, so its state survives tab changes.
   */
  private void switchFragment(BaseHomeFragment fragment) {
    // Reselecting the current tab must not hide the fragment it would show.
    if (fragment == currentFragment) {
      return;
    }
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    if (fragment.isAdded()) {
      ft.show(fragment);
    } else {
      ft.add(R.id.link_container, fragment);
    }
    ft.hide(currentFragment);
    ft.commit();
    currentFragment = fragment;
  }

  /**
   * Only three view ids are handled in the switch below; any other bound id falls to default and
   * does nothing.
   */
  @OnClick({2131296811, 2131297030, 2131297483, 2131297313, 2131297654, 2131297064})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.home_top:
        // Posting defers the scroll to a later message-loop turn, after any pending layout.
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
          }
        });
        break;

      case R.id.miner_btn_layout:
        currentMode = DEFAULT_TIME_MODE;
        minerBtnLayout
            .setBackground(ResourceUtils.getDrawable(this, R.drawable.home_miner_layout));
        profitBtnLayout
            .setBackground(ResourceUtils.getDrawable(this, R.drawable.home_profit_layout));

        minerPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.home_miner_btn));
        profitPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.home_profit_btn));

        mineTxt.setTextColor(ResourceUtils.getColor(this, R.color.abs_white));
        profitTxt.setTextColor(ResourceUtils.getColor(this, R.color.color_015c72));

        switchFragment(minerFragment);
        break;
      case R.id.profit_btn_layout:
        // The profit tab sets the mode to pageSize (12), and the miner tab restores
        // DEFAULT_TIME_MODE (11).
        currentMode = pageSize;
        minerBtnLayout
            .setBackground(ResourceUtils.getDrawable(this, R.drawable.home_profit_layout));
        profitBtnLayout
            .setBackground(ResourceUtils.getDrawable(this, R.drawable.home_miner_layout));

        minerPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.home_miner_blue_btn));
        profitPic.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.home_profit_white_btn));

        mineTxt.setTextColor(ResourceUtils.getColor(this, R.color.color_015c72));
        profitTxt.setTextColor(ResourceUtils.getColor(this, R.color.abs_white));

        switchFragment(profitFragment);
        break;

      default:
        break;
    }
  }

  private void loadWalletList() {
    WalletRemote.loadObserverLinks(LoginSP.getInstance().getLoginId(), new ResultCallback<List<ObserverLinkEntity>>() {
      @Override
      public void onSuccess(final List<ObserverLinkEntity> result) {
        // A null result or a single link goes to the switcher unsorted. Otherwise links with
        // contractTime > 0 come first, each part sorted by ObserverLinkComparator. For example,
        // contract times [0, 5, 3] give the two contract links, sorted, then the one with 0.
        if (result != null && result.size() != 1) {
          // For roles other than 1, links are grouped by nickname first. Groups follow HashMap
          // iteration order, which is unspecified, so group order can differ between loads.
          if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
            List<ObserverLinkEntity> nLinks = new ArrayList<>();
            Map<String, List<ObserverLinkEntity>> maps = groupLinksByNickName(result);
            Set<Map.Entry<String, List<ObserverLinkEntity>>> entrySet = maps.entrySet();
            for (Map.Entry<String, List<ObserverLinkEntity>> entry : entrySet) {
              List<ObserverLinkEntity> links = entry.getValue();
              List<ObserverLinkEntity> cLinks = new ArrayList<>();
              List<ObserverLinkEntity> nCLinks = new ArrayList<>();
              for (ObserverLinkEntity link : links) {
                if (link.getContractTime() > 0) {
                  cLinks.add(link);
                } else {
                  nCLinks.add(link);
                }
              }

              // links with a contract time come before the others within each group
              Collections.sort(cLinks, new WalletRemote.ObserverLinkComparator());
              Collections.sort(nCLinks, new WalletRemote.ObserverLinkComparator());

              nLinks.addAll(cLinks);
              nLinks.addAll(nCLinks);
            }
            showWalletSwitcher(nLinks);
          } else {
            List<ObserverLinkEntity> nLinks = new ArrayList<>();
            List<ObserverLinkEntity> cLinks = new ArrayList<>();
            List<ObserverLinkEntity> nCLinks = new ArrayList<>();
            for (ObserverLinkEntity link : result) {
              if (link.getContractTime() > 0) {
                cLinks.add(link);
              } else {
                nCLinks.add(link);
              }
            }
            Collections.sort(cLinks, new WalletRemote.ObserverLinkComparator());
            Collections.sort(nCLinks, new WalletRemote.ObserverLinkComparator());

            nLinks.addAll(cLinks);
            nLinks.addAll(nCLinks);
            showWalletSwitcher(nLinks);
          }
        } else {
          showWalletSwitcher(result);
        }
      }

      @Override
      public void onError(Throwable e) {

      }
    });
  }

  /**
   * A null nickname is a valid HashMap key, so all links without a nickname form one group. If any
   * exception is thrown, the groups built so far are returned, and a null list gives an empty map.
   */
  private Map<String, List<ObserverLinkEntity>> groupLinksByNickName(List<ObserverLinkEntity> links) {
    Map<String, List<ObserverLinkEntity>> maps = new HashMap<>();
    try {
      for (ObserverLinkEntity link : links) {
        if (maps.containsKey(link.getNickName())) {
          maps.get(link.getNickName()).add(link);
        } else {
          List<ObserverLinkEntity> tLinks = new ArrayList<>();
          tLinks.add(link);
          maps.put(link.getNickName(), tLinks);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return maps;
  }

  private void showWalletSwitcher(final List<ObserverLinkEntity> links) {
    walletSwitcher.show(userInfoArea, links, new HomeWalletDropSwitcher.OnWalletSwitcherListener() {
      @Override
      public void onSwitcher(ObserverLinkEntity link) {
        // Switching links resets only the all and profit page counters; the online and offline
        // counters keep their values.
        dismissWalletSwitcher();
        observerLink = link;
        allPage = 1;
        profitPage = 1;

        updateLinkViews(null,true);
        refreshContractInfo(101, false);
        // The cached data for the new link is removed after its refresh has been started.
        WalletRemote.removeObserverLinkCache(observerLink,LoginSP.getInstance().getLoginId());
      }

      @Override
      public void onAddObserverLink() {
        ObserverLinkAcitvity.start(MainActivity.this, LoginSP.getInstance().getLoginId());
      }
    });
  }

  public void dismissWalletSwitcher() {
    if (walletSwitcher != null) {
      walletSwitcher.dismiss();
    }
  }

  /**
   * CODE_25 and CODE_24 show and hide the overlay. INT_ONE resets all four page counters before
   * reloading, and INT_TWO reloads without a reset. The switcher list is reloaded only while its
   * popup is showing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Integer i) {
    if (i != null) {
      if (i == ResultCode.CODE_25) {
        mPopLayer.setVisibility(View.VISIBLE);
      } else if (i == ResultCode.CODE_24) {
        mPopLayer.setVisibility(View.GONE);
        if (walletSwitcher != null) {
          walletSwitcher.dismiss();
        }
      } else if (i.equals(WalletRemote.INT_ONE)) {
        updateLinkViewsAsync(null,true);
        allPage = 1;
        profitPage = 1;
        onlinePage = 1;
        offlinePage = 1;
        loadObserverLink();
        if (null != walletSwitcher.getPopup()
            && walletSwitcher.getPopup().isShowing()) {
          loadWalletList();
        }
      } else if (i.equals(WalletRemote.INT_TWO)) {
        loadObserverLink();
        if (null != walletSwitcher.getPopup()
            && walletSwitcher.getPopup().isShowing()) {
          loadWalletList();
        }
      }
    }
  }


  /**
   * The link name must parse as a URL whose path has at least two segments. A path "/x/y" splits
   * into ["", "x", "y"], so the account is loaded with ("y", "x"). A shorter path throws
   * ArrayIndexOutOfBoundsException, which this catch does not cover.
   */
  private void loadWorkerData(final int onlineStatus) {
    try {
      URL url = new URL(observerLink.linkName);
      String[] apiKeyPaths = url.getPath().split("/");
      PoolDataLoader.loadFishPoolAccount(apiKeyPaths[2], apiKeyPaths[1],
          new ResultCallback<FishPoolAccountBean>() {
            @Override
            public void onSuccess(FishPoolAccountBean accountBean) {
              if (!ValidationUtils.isNull(accountBean)) {
                PoolDataLoader.loadFishPoolData(accountBean.getCoin(), accountBean.getUserName(), null, new ResultCallback<FishPoolDataBean>() {
                  @Override
                  public void onSuccess(FishPoolDataBean result) {
                    if (result != null) {
                      MineWorkerDataBean workerDataBean = new MineWorkerDataBean();
                      workerDataBean.setWorkerTotal(result.getWorker_length());
                      workerDataBean.setWorkerOnline(result.getWorker_length_online());
                      List<MineWorkerDataBean.WorkerDetailBean> workerDetails = new ArrayList<>();
                      if (result.getWorkers() != null && result.getWorkers().size() > 0) {
                        for (FishPoolDataBean.WorkerBean worker : result.getWorkers()) {
                          MineWorkerDataBean.WorkerDetailBean detail = new MineWorkerDataBean.WorkerDetailBean();
                          detail.setMinerName(worker.getMinerName());
                          detail.setMinerComplute(worker.getMinerComplute());
                          detail.setMinerCompluteLastHour(worker.getMinerCompluteLastHour());
                          detail.setMinerCompluteLastDay(worker.getMinerCompluteLastDay());
                          detail.setMinerLastHourRefuseNum(worker.getMinerCompluteLastDayExpired());

                          // a worker counts as offline when its last hashrate report is older than ten minutes
                          long sourceTime = DateUtils.parseUtcToMillis(worker.getHistoryHashratetime());
                          // A gap of exactly 600000 ms still counts as online, and a report time
                          // in the future gives a negative gap and also counts as online.
                          boolean isOnline = (System.currentTimeMillis() - sourceTime) > 600_000 ? false : true;
                          detail.setOnline(isOnline);
                          detail.setHistoryHashratetime(sourceTime);

                          workerDetails.add(detail);
                        }
                      }
                      workerDataBean.setWorkerDetails(workerDetails);
                      workerDataBean.setLinkName(observerLink.getLinkName());
                      // The whole worker list goes out in one holder, so the page index is always
                      // 1 here.
                      workerDataBean.setPageIndex(1);
                      workerDataBean.setOnLineStatus(onlineStatus);
                      EventBus.getDefault().post(new MineWorkerDataHolder(workerDataBean));
                    }
                  }

                  @Override
                  public void onError(Throwable e) {

                  }
                });

              }
            }

            @Override
            public void onError(Throwable e) {

            }
          });
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }


  /**
   * Expects observerLink to be non-null. With no pending push, the current link is refreshed if it
   * has a name, otherwise the link list is loaded. A pending push is parsed as
   * ObserverLinkInfoBean JSON and replaces the current link's name, coin type and reminder.
   */
  private void refreshLinkFromPush(int resCode, boolean isLogin) {
    updateLinkViews(null,true);
    if (TextUtils.isEmpty(PushPreferences.getInstance().getPushLinkCoin())) {
      if (!TextUtils.isEmpty(observerLink.linkName)) {
        refreshContractInfo(resCode, isLogin);
      } else {
        loadObserverLink();
      }
    } else {
      String pushLinkCoin = PushPreferences.getInstance().getPushLinkCoin();
      ObserverLinkInfoBean infoBean = new Gson().fromJson(pushLinkCoin, ObserverLinkInfoBean.class);
      if (!TextUtils.isEmpty(infoBean.getCoinType())) {
        observerLink.setCoinType(infoBean.getCoinType().toUpperCase());
      }
      // The reminder is looked up with the coin type as received, not the uppercased value stored
      // on the link.
      String pwd = DBInterface.getObserverLinkReminder(infoBean.getLinkName(), infoBean.getCoinType(), LoginSP.getInstance().getLoginId());

      observerLink.setLinkName(infoBean.getLinkName());
      observerLink.setReminder(pwd);
      // A contract time of -1 is set for links opened from a push.
      observerLink.setContractTime(-1);
      refreshContractInfo(resCode, isLogin);
      // The pending push is cleared only after the refresh has been started, so each push is
      // handled once.
      PushPreferences.getInstance().setPushLinkCoin("");
    }
  }

  /**
   * Applies a pending push link on return to the activity, with fixed arguments (101, true) and
   * without first calling updateLinkViews.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (!TextUtils.isEmpty(PushPreferences.getInstance().getPushLinkCoin())) {
      String pushLinkCoin = PushPreferences.getInstance().getPushLinkCoin();
      ObserverLinkInfoBean infoBean = new Gson().fromJson(pushLinkCoin, ObserverLinkInfoBean.class);
      if (!TextUtils.isEmpty(infoBean.getCoinType())) {
        observerLink.setCoinType(infoBean.getCoinType().toUpperCase());
      }
      String pwd = DBInterface.getObserverLinkReminder(infoBean.getLinkName(), infoBean.getCoinType(), LoginSP.getInstance().getLoginId());

      observerLink.setLinkName(infoBean.getLinkName());
      observerLink.setReminder(pwd);
      observerLink.setContractTime(-1);
      refreshContractInfo(101, true);
      PushPreferences.getInstance().setPushLinkCoin("");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(WalletRemote.LinkNameEvent event) {
    if (!ValidationUtils.isNull(event)) {
      if (event.name.equals(observerLink.getLinkName())) {
        // Clearing the name makes refreshLinkFromPush take the loadObserverLink path, because the
        // name is now empty.
        observerLink.linkName = null;
        refreshLinkFromPush(101, true);
      }
    }
  }
  private String refreshTag;

  private void loadObserverLink() {
    // The current link is looked up per login id. Without one, profitData is cleared (answers
    // still under way for the link before fill an empty bean) and the no-data layout is shown.
    ObserverLinkEntity link = DBInterface.getCurrentObserverLink(LoginSP.getInstance().getLoginId());
    if (!ValidationUtils.isNull(link)) {
      profitData = new MineWorkerProfitDataBean();

      observerLink = link;
      refreshContractInfo(101, false);

    } else {
      profitData = new MineWorkerProfitDataBean();

      updateLinkViewsAsync(null, false);
    }

    mMaterialRefreshLayout.finishRefresh();
    mMaterialRefreshLayout.finishRefreshLoadMore();
  }

  private void updateLinkViewsAsync(final ObserverLinkEntity link,
                                    final boolean useData) {
    // This does the same view switching as updateLinkViews, but it is posted through runOnUiThread
    // so it can be called from any thread. Unlike updateLinkViews, it leaves the power title
    // unchanged.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A missing role falls back to -2, so it takes the same path as any role other than 1.
        int roleId = AppPreferences.getInstance().getInt("user_role_id", -2);
        // Role 1 never shows the link text
        if (roleId != 1) {
          if (useData) {
            userLinkArea.setVisibility(View.GONE);
            userInfoArea.setVisibility(View.VISIBLE);
            noInfoArea.setVisibility(View.GONE);

            if (link == null) {
              userLinkName.setText("-");
              userLinkText.setText("-");
            } else {
              userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
              userLinkText.setText(TextUtils.isEmpty(link.linkName) ? "-" : link.linkName.trim());
            }
          } else {
            userLinkArea.setVisibility(View.GONE);
            userInfoArea.setVisibility(View.GONE);
            noInfoArea.setVisibility(View.VISIBLE);

            if (link == null) {
              userLinkName.setText("-");
              userLinkText.setText("-");
            } else {
              userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
              userLinkText.setText(TextUtils.isEmpty(link.linkName) ? "-" : link.linkName.trim());
            }
          }
        } else {
          // For role 1, the link text stays hidden. The no-data case shows the link-entry area
          // instead of the no-info area.
          if (useData) {
            userLinkArea.setVisibility(View.GONE);
            userInfoArea.setVisibility(View.VISIBLE);
            noInfoArea.setVisibility(View.GONE);

            if (link == null) {
              userLinkName.setText("-");
              userLinkText.setText("-");
            } else {
              userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
            }

            userLinkText.setVisibility(View.GONE);
          } else {
            userLinkArea.setVisibility(View.VISIBLE);
            userInfoArea.setVisibility(View.GONE);
            userLinkText.setVisibility(View.GONE);
            noInfoArea.setVisibility(View.GONE);
          }
        }
        // The header and chart are reset, and empty worker and profit beans are posted, so
        // subscribers drop data from the previous link before new results arrive.
        mWalletHeader.resetViews();
        powerChart.clearChart();
        EventBus.getDefault().post(new MineWorkerDataHolder(new MineWorkerDataBean()));
        EventBus.getDefault().post(new MineWorkerProfitDataHolder(new MineWorkerProfitDataBean()));

      }
    });
  }

  /**
   * This must run on the UI thread, because it touches views directly. It also resets the power
   * unit to H/s, which a provider may later replace with its own unit.
   */
  private void updateLinkViews(final ObserverLinkEntity link, final boolean useData) {
    int roleId = AppPreferences.getInstance().getInt("user_role_id", -2);
    // Role 1 never shows the link text
    if (roleId != 1) {
      if (useData) {
        userLinkArea.setVisibility(View.GONE);
        userInfoArea.setVisibility(View.VISIBLE);
        noInfoArea.setVisibility(View.GONE);

        if (link == null) {
          userLinkName.setText("-");
          userLinkText.setText("-");
        } else {
          userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
          userLinkText.setText(TextUtils.isEmpty(link.linkName) ? "-" : link.linkName.trim());
        }
      } else {
        userLinkArea.setVisibility(View.GONE);
        userInfoArea.setVisibility(View.GONE);
        noInfoArea.setVisibility(View.VISIBLE);

        if (link == null) {
          userLinkName.setText("-");
          userLinkText.setText("-");
        } else {
          userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
          userLinkText.setText(TextUtils.isEmpty(link.linkName) ? "-" : link.linkName.trim());
        }
      }
    } else {
      if (useData) {
        userLinkArea.setVisibility(View.GONE);
        userInfoArea.setVisibility(View.VISIBLE);
        noInfoArea.setVisibility(View.GONE);

        if (link == null) {
          userLinkName.setText("-");
          userLinkText.setText("-");
        } else {
          userLinkName.setText(TextUtils.isEmpty(link.reminder) ? "-" : link.reminder);
        }

        userLinkText.setVisibility(View.GONE);
      } else {
        userLinkArea.setVisibility(View.VISIBLE);
        userInfoArea.setVisibility(View.GONE);
        userLinkText.setVisibility(View.GONE);
        noInfoArea.setVisibility(View.GONE);
      }
    }
    mWalletHeader.resetViews();
    powerChart.clearChart();
    EventBus.getDefault().post(new MineWorkerDataHolder(new MineWorkerDataBean()));
    EventBus.getDefault().post(new MineWorkerProfitDataHolder(new MineWorkerProfitDataBean()));

    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (H/s)");
  }

  private void refreshContractInfo(final int index, boolean avg) {
    // The views are switched to the data layout and cleared before the fetch starts, so results
    // that arrive later land in an emptied screen.
    updateLinkViewsAsync(observerLink, true);

    profitData = new MineWorkerProfitDataBean();

    // fetchPoolData runs before the null check below, and it reads observerLink directly.
    fetchPoolData(index,  null, avg);
    if (observerLink == null) {
      contractLayout.setVisibility(View.GONE);
      powerLayout.setVisibility(View.GONE);

      // With no link, the remembered link for this login id is set to an empty string.
      AppPreferences.getInstance().putString("current_observer_link_" + LoginSP.getInstance().getLoginId(), "");
    } else {
      // Both the contract row and the power row are shown only when a positive contract time is
      // set. The power time alone does not enable them.
      if (observerLink.getContractTime() > 0) {
        contractLayout.setVisibility(View.VISIBLE);
        powerLayout.setVisibility(View.VISIBLE);
        long time = System.currentTimeMillis();
        // Days left are counted from the same instant for both dates. An expiry at or before now
        // shows "0.0" instead of a negative span.
        String powerDay = observerLink.getPowerTime() - time <= 0 ? "0.0" :
            DateUtils.formatDaysBetween(time, observerLink.getPowerTime(), 1);
        String contractDay = observerLink.getContractTime() - time <= 0 ? "0.0" :
            DateUtils.formatDaysBetween(time, observerLink.getContractTime(), 1);
        contractTime.setText(contractDay);
        powerTime.setText(powerDay + ResourceUtils.getString(appContext, R.string.per_day));
      } else  {
        contractLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
      }


      // The active link name is remembered per login id, under "current_observer_link_" plus that
      // id.
      AppPreferences.getInstance().putString("current_observer_link_" + LoginSP.getInstance().getLoginId(), observerLink.linkName);

    }
  }




  private void fetchPoolData(final int index, String coinType, boolean avg) {
    // A link with an empty name loads nothing, and the refresh layout is finished at once.
    if (TextUtils.isEmpty(observerLink.getLinkName())) {
      mMaterialRefreshLayout.finishRefresh();
      mMaterialRefreshLayout.finishRefreshLoadMore();
      return;
    }

    // Providers are matched by substring anywhere in the link, query included, and the first match
    // wins. Reordering these branches changes which loader a link reaches, so a new provider needs
    // a marker that no earlier branch also contains.
    if (observerLink.getLinkName().contains("f2pool")) {

      // This coinType is the parameter, which shadows the field. refreshContractInfo passes null,
      // so the key becomes "fish_pool_cache_null" followed by the login id.
      final String cacheKey = "fish_pool_cache_" + coinType + LoginSP.getInstance().getLoginId();

      try {
        // For a path like "/bitcoin/alice", split("/") gives ["", "bitcoin", "alice"] because of
        // the leading slash. So path[1] is the first segment and path[2] the second, and fewer
        // than two segments stops the load here.
        String[] path = new URL(observerLink.linkName).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        // The second path segment is passed first. With "/bitcoin/alice" the call receives
        // "alice", then "bitcoin".
        PoolDataLoader.loadFishPoolAccount(path[2], path[1], new ResultCallback<FishPoolAccountBean>() {
          @Override public void onSuccess(final FishPoolAccountBean bean) {
            if (!ValidationUtils.isNull(bean)) {
              PoolDataLoader.loadFishPoolData(bean.getCoin(), bean.getUserName(),
                  cacheKey, new ResultCallback<FishPoolDataBean>() {
                    @Override public void onSuccess(final FishPoolDataBean bean) {
                      mWalletHeader.setData(bean);
                      powerChart.setFishPoolData(bean.getHashrate_history());
                      applyFishPoolData(index, bean);

                      if (bean != null) {
                        final String fishHashrate = HashRateFormatter
                            .formatHashRateCompact(new BigDecimal(bean.getHashrate()), 2);
                        // Keeps the unit after the "_" separator, so "1.23_TH/s" gives "TH/s".
                        // With no "_", indexOf returns -1 and the whole string is kept.
                        String fishHashrateUnit = fishHashrate.substring(fishHashrate.indexOf("_") + 1);
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " ("
                            + fishHashrateUnit + ")");
                        refuseRateTitle.setVisibility(View.VISIBLE);

                        // The database writes run on a background thread, after the header, chart
                        // and title have been updated on the calling thread.
                        AsyncUtils.executeBackground(new Runnable() {
                          @Override public void run() {
                            long opWorker = bean.getWorker_length_online();
                            // The offline count is derived as total minus online. For example, 10
                            // workers with 7 online stores 3 offline.
                            long off = bean.getWorker_length() - bean.getWorker_length_online();
                            // The detailed form is stored with the "_" separator turned into a
                            // space, so "1.23_TH/s" is saved as "1.23 TH/s".
                            String hashrate = HashRateFormatter
                                .formatHashRateDetailed(new BigDecimal(bean.getHashrate()), 2)
                                .replace("_", " ");

                            DBInterface.updateObserverLinkRealTime(observerLink.linkName,
                                observerLink.coinType,
                                LoginSP.getInstance().getLoginId(), hashrate);
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName,
                                observerLink.coinType,
                                LoginSP.getInstance().getLoginId(), opWorker, off);
                          }
                        });
                      }
                      mMaterialRefreshLayout.finishRefresh();
                      mMaterialRefreshLayout.finishRefreshLoadMore();
                    }

                    @Override public void onError(Throwable throwable) {
                      ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                      // On failure the stored real-time hashrate is overwritten with "--", so the
                      // list shows no stale figure.
                      DBInterface.updateObserverLinkRealTime(observerLink.linkName,
                          observerLink.coinType, LoginSP.getInstance().getLoginId(), "--");

                      mMaterialRefreshLayout.finishRefresh();
                      mMaterialRefreshLayout.finishRefreshLoadMore();
                    }
                  });

              if (!TextUtils.isEmpty(bean.getUserName())) {
                // A non-empty reminder takes precedence over the pool user name, both in the link
                // row and in the header.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? bean.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? bean.getUserName() : observerLink.getReminder());

                AsyncUtils.executeBackground(new Runnable() {
                  @Override public void run() {
                    DBInterface.updateObserverLinkAccount(observerLink.linkName,
                        observerLink.coinType,
                        LoginSP.getInstance().getLoginId(), bean.getUserName());
                  }
                });
              }
              if (!TextUtils.isEmpty(bean.getCoin())) {
                mWalletHeader.setCoinType(bean.getCoin());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? bean.getUserName() : observerLink.getReminder());
                // The first coin type whose detail name equals the pool's coin name sets the
                // badge. With no match, the badge keeps its previous text and background.
                for (CoinTypeBean coinBean : coinTypeManager.getCoinTypes()) {
                  if (coinBean.getCoinDetail().equals(bean.getCoin())) {
                    userLinkPic.setText(coinBean.getCoin());
                    userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this,
                        coinBean.getResDackground()));
                    break;
                  }
                }

                MainActivity.this.coinType = bean.getCoin();

                AsyncUtils.executeBackground(new Runnable() {
                  @Override public void run() {
                    // f2pool coin names to ticker symbols
                    String coinName = bean.getCoin();
                    if ("bitcoin".equals(coinName)) {
                      coinName = "BTC";
                    } else if ("bitcoin-cash".equals(coinName)) {
                      coinName = "BCH";
                    } else if ("bitcoin-sv".equals(coinName)) {
                      coinName = "BSV";
                    } else if ("litecoin".equals(coinName)) {
                      coinName = "LTC";
                    } else if ("grin-29".equals(coinName) || "grin-32".equals(coinName)) {
                      coinName = "GRIN";
                    } else if ("zcash".equals(coinName)) {
                      coinName = "ZEC";
                    } else if ("ethereum".equals(coinName)) {
                      coinName = "ETH";
                    } else if ("nervos".equals(coinName)) {
                      coinName = "CKB";
                    } else if ("conflux".equals(coinName)) {
                      coinName = "CFX";
                    }

                    DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType,
                        LoginSP.getInstance().getLoginId(), coinName.toUpperCase());
                  }
                });
                // The wallet list is reloaded only while its popup is showing, so an open list
                // picks up the new coin type.
                if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                  loadWalletList();
                }
              }



            } else {
              mMaterialRefreshLayout.finishRefresh();
              mMaterialRefreshLayout.finishRefreshLoadMore();
            }

          }

          @Override public void onError(Throwable throwable) {
            ToastUtils.showToast(MainActivity.this, throwable.getMessage());
            mMaterialRefreshLayout.finishRefresh();
            mMaterialRefreshLayout.finishRefreshLoadMore();
          }
        });
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }

    } else if (observerLink.getLinkName().contains("pool.btc")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String accessKey = params.get("access_key");

      loadAccountInfo(accessKey, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("btc.top")) {
      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);

      // An empty or absent "access_key" falls back to the "ak" parameter.
      String accessKey = params.get("access_key");
      if (TextUtils.isEmpty(accessKey)) {
        accessKey = params.get("ak");
      }

      loadTopAccount(accessKey, avg);
      refreshBtcTopStats(accessKey, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("mempool")) {
      try {
        String[] path = new URL(observerLink.linkName).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        String address = path[2];
        refreshMemPoolAccount(address, index, avg);
        loadBtcProfitHistory(address, avg);

        refuseRateTitle.setVisibility(View.VISIBLE);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    } else if (observerLink.getLinkName().contains("poolin")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String readToken = params.get("read_token");

      loadLinAccount(readToken, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("matpool")) {

      try {
        String[] path = new URL(observerLink.linkName).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        String accessKey = path[2];
        loadMatAccount(accessKey, avg);
        loadCoinInfo(accessKey, index, avg);

        refuseRateTitle.setVisibility(View.VISIBLE);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    } else if (observerLink.getLinkName().contains("antpool")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String accessKey = params.get("accessKey");
      String antCoinType = params.get("coinType");
      String observerUserId = params.get("observerUserId");

      // Only the three expected parameters are forwarded. Any parameter missing from the link is
      // put as a null value.
      Map<String, String> antParams = new HashMap<>();
      antParams.put("accessKey", accessKey);
      antParams.put("coinType", antCoinType);
      antParams.put("observerUserId", observerUserId);

      loadAntPoolMinerStatus(antParams, avg);
      loadAntPoolEarn(antParams, avg);
      loadAntPoolHashrateHistory(antParams, avg);
      loadAntWorkers(antParams, index, avg);
      loadWorkerProfit(antParams, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("okex")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String sign = params.get("sign");

      loadPoolAccount(sign, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("viabtc")) {

      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String accessKey = params.get("access_key");
      // A link without a coin type is defaulted to BTC on the in-memory entity before its value is
      // copied for the loader.
      if (TextUtils.isEmpty(observerLink.coinType)) {
        observerLink.setCoinType("BTC");
      }

      viabtcCoinType = observerLink.coinType;

      loadViabtcAccount(accessKey, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("huobipool")) {
      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String signature = params.get("signature");

      // As with the viabtc branch, BTC becomes the default coin type before it is copied into
      // currency.
      if (TextUtils.isEmpty(observerLink.coinType)) {
        observerLink.setCoinType("BTC");
      }

      currency = observerLink.coinType;

      loadHuobiPoolAccount(signature, index, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("binance")) {
      Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
      String urlParams = params.get("urlParams");

      loadBianAccount(urlParams, index, avg);
      loadBianPoolStatus(urlParams, avg);
      loadHashrateHistory(urlParams, avg);
      loadProfitPage(urlParams, avg);

      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("dxpool")) {

      try {
        String[] path = new URL(observerLink.getLinkName()).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        // The local coinSymbol shadows the field, so the field is set explicitly for later
        // loaders.
        String coinSymbol = path[2];
        this.coinSymbol = coinSymbol;

        Map<String, String> params = StringUtils.parseQueryParams(observerLink.linkName);
        String observerToken = params.get("observer_token");

        // The average flag is always passed as false here, whatever the caller asked for.
        loadDaxiangAccount(observerToken, index, false);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
      refuseRateTitle.setVisibility(View.VISIBLE);
    } else if (observerLink.getLinkName().contains("sparkpool")) {

      try {
        String[] path = new URL(observerLink.getLinkName()).getPath().split("/");
        if (path == null || path.length < 3) {
          return;
        }
        String dataStringAg = path[2];
        // Strip a leading hex prefix from the wallet address
        if (dataStringAg.startsWith("0x") || dataStringAg.startsWith("0X")) {
          // For example, "0xabc123" is kept as "abc123".
          dataStringAg = dataStringAg.substring(2);
        }
        minerName = dataStringAg;

        // A link without a coin type defaults to ETH. The value is upper-cased before it reaches
        // profitData.
        if (TextUtils.isEmpty(observerLink.coinType)) {
          observerLink.setCoinType("ETH");
        }

        sparkCurrency = observerLink.coinType.toUpperCase();
        // profitData is assigned in loadObserverLink and refreshContractInfo before this point is
        // reached.
        profitData.setCoinType(sparkCurrency);
        loadPoolData(index, avg);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
      refuseRateTitle.setVisibility(View.VISIBLE);
    }
  }

    // Fetches each observer link's pool data in the background and caches it in the database.
    private void refreshObserverLinks(List<ObserverLinkEntity> links) {
        // Each link gets its own background task, so links are refreshed concurrently and their
        // results may arrive in any order. Each callback captures its own entity from the loop.
        for (ObserverLinkEntity entity : links) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    // Branches are tested in this order against the whole link text, query
                    // included. A link containing more than one of the keywords is handled only by
                    // the first branch that matches.
                    if (entity.getLinkName().contains("f2pool")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // A malformed link is only logged, and then the task ends for that link
                        // without any database write.
                        if (linkUrl == null)
                            return;
                        // A path with a leading slash splits into an empty first element, e.g.
                        // "/btc/alice" gives ["", "btc", "alice"] with length 3. Trailing empty
                        // parts are dropped, so "/btc/" gives length 2 and the link is skipped.
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;

                        // Here the coin comes from the first path segment and the user from the
                        // second. The other path-based branches instead read the id from the
                        // second segment.
                        String coinName = splits[1];
                        String userName = splits[2];
                        PoolDataLoader.loadFishPoolAccount(userName, coinName, new ResultCallback<FishPoolAccountBean>(){

                            @Override
                            public void onSuccess(FishPoolAccountBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (!TextUtils.isEmpty(data.getUserName())) {
                                        // Every database write below is skipped once the activity
                                        // is finishing. A response that arrives after the screen
                                        // closes therefore leaves the cached row as it was.
                                        if (isFinishing())
                                            return;
                                        DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                            LoginSP.getInstance().getLoginId(), data.getUserName());
                                    }

                                    // Pool coin names are mapped to ticker symbols before they are
                                    // stored. Both grin variants map to "GRIN", and any name not
                                    // listed is stored unchanged.
                                    if (!TextUtils.isEmpty(data.getCoin())) {
                                        String coinName = data.getCoin();
                                        if ("bitcoin".equals(coinName)) {
                                            coinName = "BTC";
                                        } else if ("bitcoin-cash".equals(coinName)) {
                                            coinName = "BCH";
                                        } else if ("bitcoin-sv".equals(coinName)) {
                                            coinName = "BSV";
                                        } else if ("litecoin".equals(coinName)) {
                                            coinName = "LTC";
                                        } else if ("grin-29".equals(coinName) || "grin-32".equals(coinName)) {
                                            coinName = "GRIN";
                                        } else if ("zcash".equals(coinName)) {
                                            coinName = "ZEC";
                                        } else if ("ethereum".equals(coinName)) {
                                            coinName = "ETH";
                                        } else if ("nervos".equals(coinName)) {
                                            coinName = "CKB";
                                        } else if ("conflux".equals(coinName)) {
                                            coinName = "CFX";
                                        }
                                        if (isFinishing())
                                            return;
                                        DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                            LoginSP.getInstance().getLoginId(), coinName);   
                                    }
                                    // The status request gets the raw pool coin name, not the
                                    // mapped ticker. Its cache key is scoped to the logged-in
                                    // user, so cached data is not shared between accounts.
                                    PoolDataLoader.loadFishPoolData(data.getCoin(), data.getUserName(), "fish_pool_cache_" + LoginSP.getInstance().getLoginId(),
                                    new ResultCallback<FishPoolDataBean>(){

                                        @Override
                                        public void onSuccess(FishPoolDataBean data) {
                                            if (data != null) {
                                                // The underscore between value and unit is replaced
                                                // by a space, so the stored text reads like "1.50
                                                // X".
                                                String realTimeHashRate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getHashrate()), 2).replace("_", " ");
                                                long minerOnline = data.getWorker_length_online();
                                                // The offline count is derived as total workers
                                                // minus online workers, e.g. 10 workers with 7
                                                // online gives 3 offline.
                                                long minerOffline = data.getWorker_length() - data.getWorker_length_online();
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), realTimeHashRate);
                                                DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), minerOnline, minerOffline);
                                                // The wallet list is reloaded only while the
                                                // switcher popup is showing, so an open list picks
                                                // up the values just written.
                                                if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                    loadWalletList();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (isFinishing())
                                                return;
                                            // On a failed request the real-time column is set to
                                            // "--", so the row no longer shows the last good rate.
                                            // The other columns keep their last stored values.
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId(), "--");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                            
                        });

                    } else if (entity.getLinkName().contains("pool.btc")) {
                        // The access key is read from the link's query string and reused for all
                        // three requests in this branch.
                        String access_key = StringUtils.parseQueryParams(entity.linkName).get("access_key");
                        PoolDataLoader.loadBtcPoolAccountInfo(access_key, new ResultCallback<BtcPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(BtcPoolAccountInfoBean data) {
                                if (data != null) {
                                    if (isFinishing())
                                        return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), data.getUserName());
                                    DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), data.getCoinType());
                                    String puid = data.getPuid();

                                    // The miner-status and hashrate requests both need the puid
                                    // from the account response, so they start only after it
                                    // succeeds. They run in parallel with each other.
                                    PoolDataLoader.loadBtcPoolMinerStatus(access_key, puid, new ResultCallback<BtcPoolMinerStatusBean>(){

                                        @Override
                                        public void onSuccess(BtcPoolMinerStatusBean data) {
                                            if (data != null) {
                                                long minerOnlineCount = data.getMinerOnline();
                                                long minerOfflineCount = data.getMinerOffline();
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), minerOnlineCount, minerOfflineCount);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });

                                    PoolDataLoader.loadBtcPoolHashrate(access_key, puid, new ResultCallback<BtcPoolHashrateBean>(){

                                        @Override
                                        public void onSuccess(BtcPoolHashrateBean data) {
                                            if (data != null) {
                                                if (isFinishing())
                                                    return;
                                                // The unit letter from the pool is placed before
                                                // "H/s", e.g. value 12.3 with unit "T" is stored as
                                                // "12.3 TH/s".
                                                String value = ParseUtils.formatNumber(data.getRealTimePower()) + " " + data.getRealTimeUnit() + "H/s";
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), value);
                                                if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                    loadWalletList();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (isFinishing())
                                                return;
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId(), "--");
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    } else if (entity.getLinkName().contains("btc.top")) {
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String accessKey = queryParams.get("access_key");
                        // The key is read from "access_key" first and from "ak" when that is
                        // empty. The single value found is then used for both the account and the
                        // stats requests.
                        if (TextUtils.isEmpty(accessKey))
                            accessKey = queryParams.get("ak");

                        PoolDataLoader.loadBtcTopAccountInfo(entity.linkName, accessKey, new ResultCallback<BtcTopAccountInfoBean>(){

                                @Override
                                public void onSuccess(BtcTopAccountInfoBean data) {
                                    if (data != null) {
                                        if (isFinishing())
                                            return;
                                        DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                            LoginSP.getInstance().getLoginId(), data.getUserName());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });

                        // The stats request starts in parallel with the account request and does
                        // not wait for it. The two results are written to the database
                        // independently.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("access_key", accessKey);
                        params.put("platform", "web");

                        PoolDataLoader.loadBtcTopStats(params, entity.linkName, entity.getCoinType(), new ResultCallback<BtcTopStatsBean>(){

                            @Override
                            public void onSuccess(BtcTopStatsBean data) {
                                if (data != null) {
                                    long minerOnlineCount = data.getMinerOnline();
                                    long minerOfflineCount = data.getMinerOffline();
                                    if (isFinishing())
                                        return;
                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), minerOnlineCount, minerOfflineCount);
                                    String realTimeHashrate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2);
                                    // The formatter's result holds the value and the unit joined
                                    // by an underscore. Splitting at the first underscore gives,
                                    // for "1.50_X", the value "1.50" and the unit "X", which are
                                    // stored as "1.50 X".
                                    String value = realTimeHashrate.substring(0, realTimeHashrate.indexOf("_"));
                                    String unit = realTimeHashrate.substring(realTimeHashrate.indexOf("_") + 1);
                                    DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), value + " " + unit);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isFinishing())
                                    return;
                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId(), "--");
                            }
                        });

                    } else if (entity.getLinkName().contains("mempool")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (linkUrl == null)
                            return;
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;
                        // The account id is the second path segment; the first segment is ignored.
                        String accountId = splits[2];
                        PoolDataLoader.loadMemPoolAccount(accountId, new ResultCallback<MemPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(MemPoolAccountInfoBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                        return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), data.getAccountName());
                                    DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), data.getCoinType());
                                    PoolDataLoader.loadMemPoolStatus(accountId, data.getPuid(), new ResultCallback<MemPoolMinerStatusBean>(){

                                        @Override
                                        public void onSuccess(MemPoolMinerStatusBean data) {
                                            if (data != null) {
                                                // This pool reports its rate in tera units, so it
                                                // goes through the tera-based formatter instead of
                                                // the detailed one used by the other branches.
                                                String realTimeHashRate = HashRateFormatter.formatHashRateFromTera(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                                                long minerOnline = data.getMinerOnline();
                                                long minerOffline = data.getMinerOffline();
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), realTimeHashRate);
                                                DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), minerOnline, minerOffline);
                                                if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                    loadWalletList();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (isFinishing())
                                                return;
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId(), "--");
                                        }
                                    });




                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    }
                    else if (entity.getLinkName().contains("poolin")) {
                        // The read token is read from the link's query string and passed to both
                        // the account request and the miner-status request.
                        Map<String, String> params = StringUtils.parseQueryParams(entity.linkName);
                        String readToken = params.get("read_token");
                        PoolDataLoader.loadAccountInfo(readToken, new ResultCallback<LinPoolAccountInfoBean>() {
                            @Override
                            public void onSuccess(LinPoolAccountInfoBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                        return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), data.getAccountName());
                                    DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), data.getCoin());
                                    // The status request needs the puid and coin from the account
                                    // response, so it cannot start until that response has
                                    // arrived.
                                    PoolDataLoader.loadMinerStatus(data.getPuid(), data.getCoin(),
                                            readToken, new ResultCallback<LinPoolMinerStatusBean>() {
                                                @Override
                                                public void onSuccess(LinPoolMinerStatusBean data) {
                                                    if (!ValidationUtils.isNull(data)) {
                                                        // The rounded rate is joined with the pool's unit
                                                        // prefix and "H/s". Counts are stored alongside it
                                                        // in the same callback.
                                                        String realTimeHashRate = MathUtils.round(data.getRealTimePower()) + " " + data.getPowerUnit() + "H/s";
                                                        long minerOnline = data.getMinerOnline();
                                                        long minerOffline = data.getMinerOffline();
                                                        if (isFinishing())
                                                            return;
                                                        DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                            LoginSP.getInstance().getLoginId(), realTimeHashRate);
                                                        DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                            LoginSP.getInstance().getLoginId(), minerOnline, minerOffline);
                                                        if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                            loadWalletList();
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    if (isFinishing())
                                                        return;
                                                    DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                        LoginSP.getInstance().getLoginId(), "--");
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    }
                    else if (entity.getLinkName().contains("dxpool")) {
                        // The observer token is reused for the status request once the account
                        // lookup succeeds.
                        Map<String, String> params = StringUtils.parseQueryParams(entity.linkName);
                        String urlParams = params.get("observer_token");

                        PoolDataLoader.loadDaxiangAccountInfo(urlParams, new ResultCallback<DaxiangPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(DaxiangPoolAccountInfoBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                        return;
                                    // The URL is parsed only after the account call returns. If it
                                    // is malformed, the catch below ends the callback, so neither
                                    // the account row nor the status is written.
                                    URL linkUrl = null;
                                    try {
                                        linkUrl = new URL(entity.getLinkName());
                                        String[] splits = linkUrl.getPath().split("/");
                                        if (splits == null || splits.length < 3)
                                            return;

                                        // This branch keys every database write on the coin taken
                                        // from the path, not on the entity's stored coin type. For
                                        // "/x/ltc", rows are matched with "ltc" and the coin
                                        // column is written as "LTC".
                                        String coinName = splits[2];

                                        DBInterface.updateObserverLinkAccount(entity.linkName, coinName,
                                            LoginSP.getInstance().getLoginId(), data.getAccountName());
                                        DBInterface.updateObserverLinkCoinType(entity.linkName, coinName,
                                            LoginSP.getInstance().getLoginId(), coinName.toUpperCase());
                                    
                                        PoolDataLoader.loadDaxiangPoolStatus(data.getPuid(), coinName, urlParams, new ResultCallback<DaxiangPoolStatusBean>(){

                                            @Override
                                            public void onSuccess(DaxiangPoolStatusBean data) {
                                                if (!ValidationUtils.isNull(data)) {
                                                    if (isFinishing())
                                                        return;
                                                    if (TextUtils.isEmpty(data.getRealTimePower())) {
                                                        DBInterface.updateObserverLinkRealTime(entity.linkName, coinName,
                                                            LoginSP.getInstance().getLoginId(), "--");
                                                    } else {
                                                        // The rate is rounded half-up to two places and then
                                                        // printed with at least two decimals, e.g. "12.345"
                                                        // becomes "12.35" and "3" becomes "3.00". An empty
                                                        // rate is stored as "--" instead of being parsed.
                                                        BigDecimal realTimePower = new BigDecimal(data.getRealTimePower()).setScale(2, BigDecimal.ROUND_HALF_UP);
                                                        DecimalFormat df2 = new DecimalFormat("0.00#");
                                                        String realTimeHashRate = df2.format(realTimePower) + " " + data.getPowerUnit();
                                                        DBInterface.updateObserverLinkRealTime(entity.linkName, coinName,
                                                            LoginSP.getInstance().getLoginId(), realTimeHashRate);
                                                    }
                                                    long minerOnline = data.getMinerOnline();
                                                    long minerOffline = data.getMinerOffline();
                                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, coinName,
                                                        LoginSP.getInstance().getLoginId(), minerOnline, minerOffline);

                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, coinName,
                                                    LoginSP.getInstance().getLoginId(), "--");       
                                            }
                                        });
                                    } catch (MalformedURLException e) {
                                         e.printStackTrace();
                                         return;
                                    }        
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                   }
                   else if (entity.getLinkName().contains("matpool.net")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (linkUrl == null)
                            return;
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;
                        // The second path segment is used as the account id, e.g. "/a/abc" gives
                        // "abc".
                        String uniqName = splits[2];

                        PoolDataLoader.loadMatPoolAccount(uniqName, new ResultCallback<MatPoolAccountBean>(){

                            @Override
                            public void onSuccess(MatPoolAccountBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                         return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId(), data.getAccountName());
                                }

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                        // The account and chain requests run in parallel. The status requests
                        // depend only on the chain list and the entity's stored coin type.
                        PoolDataLoader.loadMatPoolChains(uniqName, new ResultCallback<List<MatPoolChainBean>>(){

                            @Override
                            public void onSuccess(List<MatPoolChainBean> data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                         return;
                                    // Without a stored coin type there is nothing to match against
                                    // the chain list, so no status is requested for this link.
                                    if (TextUtils.isEmpty(entity.getCoinType()))
                                         return;
                                    // If no chain matches the entity's coin type, the id stays
                                    // "1". The miner-status and pool-status calls below then run
                                    // against that default chain.
                                    String coinId = "1";
                                    for (int i = 0; i < data.size(); i++) {
                                         if (entity.getCoinType().equals(data.get(i).getCoinType())) {
                                              coinId = data.get(i).getCoinId();
                                              break;
                                         }
                                    }
                                    PoolDataLoader.loadMatPoolMinerStatus(uniqName, coinId, entity.getCoinType(), new ResultCallback<MatPoolMinerStatusBean>(){

                                            @Override
                                            public void onSuccess(MatPoolMinerStatusBean data) {
                                                if (data != null) {
                                                    long onlineCount = data.getMinerOnline();
                                                    long offlineCount = data.getMinerOffline();
                                                    if (isFinishing())
                                                        return;
                                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                        LoginSP.getInstance().getLoginId(), onlineCount, offlineCount);
                                                    
                                                }

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                     });

                                    PoolDataLoader.loadMatPoolStatus(uniqName, coinId, entity.getCoinType(),new ResultCallback<MatPoolStatusBean>(){

                                           @Override
                                           public void onSuccess(MatPoolStatusBean data) {
                                               if (data != null) {
                                                   String realTimeHashRate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                                                   if (isFinishing())
                                                       return;
                                                   DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                       LoginSP.getInstance().getLoginId(), realTimeHashRate);
                                                   if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                       loadWalletList();
                                                   }                                                      
                                                 }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), "--");
                                            }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }    
                        });

                   }
                   else if (entity.getLinkName().contains("matpool.io")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (linkUrl == null)
                            return;
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;
                        String uniqName = splits[2];

                        PoolDataLoader.loadMatPoolAccount(uniqName, new ResultCallback<MatPoolAccountBean>(){

                            @Override
                            public void onSuccess(MatPoolAccountBean data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                         return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId(), data.getAccountName());
                                }

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                        PoolDataLoader.loadMatPoolChains(uniqName, new ResultCallback<List<MatPoolChainBean>>(){

                            @Override
                            public void onSuccess(List<MatPoolChainBean> data) {
                                if (!ValidationUtils.isNull(data)) {
                                    if (isFinishing())
                                         return;
                                    if (TextUtils.isEmpty(entity.getCoinType()))
                                         return;
                                    String coinId = "1";
                                    for (int i = 0; i < data.size(); i++) {
                                         if (entity.getCoinType().equals(data.get(i).getCoinType())) {
                                              coinId = data.get(i).getCoinId();
                                              break;
                                         }
                                    }
                                    PoolDataLoader.loadMatPoolMinerStatus(uniqName, coinId, entity.getCoinType(), new ResultCallback<MatPoolMinerStatusBean>(){

                                            @Override
                                            public void onSuccess(MatPoolMinerStatusBean data) {
                                                if (data != null) {
                                                    long onlineCount = data.getMinerOnline();
                                                    long offlineCount = data.getMinerOffline();
                                                    if (isFinishing())
                                                        return;
                                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                        LoginSP.getInstance().getLoginId(), onlineCount, offlineCount);
                                                    
                                                }

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                     });

                                    PoolDataLoader.loadMatPoolStatus(uniqName, coinId, entity.getCoinType(),new ResultCallback<MatPoolStatusBean>(){

                                           @Override
                                           public void onSuccess(MatPoolStatusBean data) {
                                               if (data != null) {
                                                   String realTimeHashRate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                                                   if (isFinishing())
                                                       return;
                                                   DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                       LoginSP.getInstance().getLoginId(), realTimeHashRate);
                                                   if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                                                       loadWalletList();
                                                   }                                                      
                                                 }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (isFinishing())
                                                    return;
                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), "--");
                                            }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }    
                        });

                   }
                   else if (entity.getLinkName().contains("antpool")) {
                        // The link's own query values are copied into a fresh map for the requests
                        // below.
                        Map<String, String> params = StringUtils.parseQueryParams(entity.getLinkName());
                        String accessKey = params.get("accessKey");
                        String coinType = params.get("coinType");
                        String observerUserId = params.get("observerUserId");
                        // Only these three query values are forwarded. A key that is missing from
                        // the link is still put into the map with a null value.
                        Map<String, String> queryParameters = new HashMap<>();
                        queryParameters.put("accessKey", accessKey);
                        queryParameters.put("coinType", coinType);
                        queryParameters.put("observerUserId", observerUserId);
                        PoolDataLoader.loadAntPoolMinerStatus(queryParameters, new ResultCallback<AntPoolMinerStatusBean>(){

                            @Override
                            public void onSuccess(AntPoolMinerStatusBean data) {
                                if (data != null) {
                                    long minerOnlineCount = data.getMinerOnline();
                                    long minerOfflineCount = data.getMinerOffline();
                                    if (isFinishing())
                                         return;
                                    DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId(), minerOnlineCount, minerOfflineCount);
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId(), data.getUserName());
                                    DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId(), ParseUtils.formatNumber(data.getRealTimePower()) + data.getRealTimeUnit());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isFinishing())
                                    return;
                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId(), "--");
                            }
                        });

                         // The coin type comes from a separate earnings request that runs in
                         // parallel with the status request. Its result updates only the coin
                         // column.
                         PoolDataLoader.loadAntPoolEarn(queryParameters, new ResultCallback<AntPoolEarnBean>(){

                            @Override
                            public void onSuccess(AntPoolEarnBean data) {
                                if (isFinishing())
                                    return;
                                DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId(), data.getCoin());
                            }

                            @Override
                            public void onError(Throwable e) {
                                
                            }
                         });
                   }
                   else if (entity.getLinkName().contains("okex")) {
                        // The sign value from the link authenticates every request in this branch.
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String sign = queryParams.get("sign");
                        Map<String, String> params = new HashMap<>();
                        // The timestamp is taken once here. The same map is reused for the
                        // coin-info request issued after the account call returns.
                        params.put("t", "" + System.currentTimeMillis());
                        PoolDataLoader.loadOkexAccountInfo(params, sign, new ResultCallback<OkexPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(OkexPoolAccountInfoBean data) {
                                if (data != null) {
                                    String subPuid = data.getPuid();
                                    // The coin-info and worker requests both depend on the
                                    // sub-account id from this response, so they start only after
                                    // the account call succeeds.
                                    PoolDataLoader.loadOkexCoinInfo(params, sign, new ResultCallback<List<OkexPoolCoinInfoBean>>(){

                                        @Override
                                        public void onSuccess(List<OkexPoolCoinInfoBean> data) {
                                            if (!ValidationUtils.isNull(data)) {
                                                for (int i = 0; i < data.size(); i++) {
                                                    if (isFinishing())
                                                         return;
                                                    // Coins are matched by substring containment of the
                                                    // entity's coin type. Only the first match starts a
                                                    // status request, because of the break below.
                                                    if (data.get(i).getCoin().contains(entity.coinType)) {
                                                        int coinType = data.get(i).getType();
                                                        Map<String, String> statusParams = new HashMap<>();
                                                        statusParams.put("t", "" + System.currentTimeMillis());
                                                        statusParams.put("subPuid", subPuid);
                                                        statusParams.put("coinType", "" + coinType);
                                                        PoolDataLoader.loadOkexPoolStatus(statusParams, sign, entity.getCoinType(), new ResultCallback<OkexPoolStatusBean>(){

                                                            @Override
                                                            public void onSuccess(OkexPoolStatusBean data) {
                                                                if (data != null) {
                                                                    if (isFinishing())
                                                                        return;
                                                                    DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                                        LoginSP.getInstance().getLoginId(), data.getRealTimePower());
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                if (isFinishing())
                                                                    return;
                                                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                                    LoginSP.getInstance().getLoginId(), "--");
                                                            }
                                                        });

                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            
                                        }
                                    });

                                    Map<String, String> workersParams = new HashMap<>();
                                    workersParams.put("id", "-1");
                                    workersParams.put("subPuid", subPuid);
                                    workersParams.put("status", "1");
                                    PoolDataLoader.loadOkexWorkers(workersParams, sign, 1, entity.getCoinType(), new ResultCallback<MineWorkerDataBean>(){

                                        @Override
                                        public void onSuccess(MineWorkerDataBean data) {
                                            long minerOnlineCount =  data.getWorkerOnline();
                                            long minerOfflineCount = data.getWorkerOffline();
                                            if (isFinishing())
                                                return;
                                            DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId(), minerOnlineCount, minerOfflineCount);
                                            
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            
                                        }
                                    });

                                    // The account name is written after both follow-up requests
                                    // have been started, so it does not wait for their results.
                                    if (isFinishing())
                                         return;
                                    DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId(), data.getUserName());

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });
                   }
                   else if (entity.getLinkName().contains("viabtc")) {
                        // The access key from the link is reused for the follow-up status request
                        // together with the user id and coin.
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String accessKey = queryParams.get("access_key");

                        PoolDataLoader.loadViabtcAccountInfo(accessKey, entity.getCoinType(), new ResultCallback<ViabtcPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(ViabtcPoolAccountInfoBean data) {
                                
                                 if (data != null) {
                                     String userid = data.getUserid();
                                     String coin = data.getCoin();
                                     Map<String, String> params = new HashMap<>();
                                     params.put("access_key", accessKey);
                                     params.put("user_id", userid);
                                     params.put("coin", coin);
                                     // The status request needs the user id and coin from the
                                     // account response, so it is chained inside this callback.
                                     PoolDataLoader.loadViabtcStatus(params, coin, new ResultCallback<ViabtcPoolStatusBean>(){

                                          @Override
                                          public void onSuccess(ViabtcPoolStatusBean data) {
                                              if (data != null) {
                                                  long minerOnlineCount = data.getMinerOnline();
                                                  long minerOfflineCount = data.getMinerOffline();
                                                  if (isFinishing())
                                                         return;
                                                  DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                         LoginSP.getInstance().getLoginId(), minerOnlineCount, minerOfflineCount);
                                                  String realTimePowerStr = data.getRealTimePower();
                                                  // The last character of the reported rate is dropped
                                                  // before parsing, e.g. "12.345X" becomes "12.345",
                                                  // which is then rounded and stored with the separate
                                                  // power unit. A one-character value leaves an empty
                                                  // string, so the stored rate falls back to 0.
                                                  String realTimeHashRateStr = realTimePowerStr.substring(0, realTimePowerStr.length() - 1);
                                                  double realTimeHashRate = 0;
                                                  if (!TextUtils.isEmpty(realTimeHashRateStr)) {
                                                      realTimeHashRate = MathUtils.round(Double.parseDouble(realTimeHashRateStr));
                                                  }
                                                  String powerUnit = data.getPowerUnit();
                                                  DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                         LoginSP.getInstance().getLoginId(), realTimeHashRate + " " + powerUnit);    
                                              }
                                          }

                                          @Override
                                          public void onError(Throwable e) {
                                              if (isFinishing())
                                                    return;
                                              DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                    LoginSP.getInstance().getLoginId(), "--");
                                          }
                                     });


                                     // The account name is written after the status request has
                                     // been started, without waiting for its result.
                                     if (isFinishing())
                                          return;
                                     DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                          LoginSP.getInstance().getLoginId(), data.getUserName());                                                  
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });
                   }
                   else if (entity.getLinkName().contains("huobipool")) {
                        // The signature becomes the visitor path for every request in this branch,
                        // and each request builds its own timestamped parameter map.
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String signature = queryParams.get("signature");
                        Map<String, String> params = new HashMap<>();
                        params.put("time", "" + System.currentTimeMillis());
                        params.put("visitor_path", signature);
                        PoolDataLoader.fetchHuobiSubAccounts(params, new ResultCallback<List<HuobiPoolAccountInfoBean>>(){

                            @Override
                            public void onSuccess(List<HuobiPoolAccountInfoBean> data) {
                                // An empty list writes nothing. Otherwise the first sub-account's
                                // user name is stored for the link.
                                if (data != null && !data.isEmpty()) {
                                        if (isFinishing())
                                             return;
                                        DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                             LoginSP.getInstance().getLoginId(), data.get(0).getUserName());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                        // The coin type is read from the stored entity and sent as the currency
                        // for both the hashrate and the worker requests.
                        String coinType = entity.getCoinType();
                        Map<String, String> hashrateParams = new HashMap<>();
                        hashrateParams.put("time", "" + System.currentTimeMillis());
                        hashrateParams.put("visitor_path", signature);
                        hashrateParams.put("currency", coinType);
                        PoolDataLoader.fetchHuobiHashrate(hashrateParams, coinType, new ResultCallback<HuobiPoolHashrateBean>(){

                            @Override
                            public void onSuccess(HuobiPoolHashrateBean data) {
                                 if (data != null) {
                                        String realTimePower = data.getRealTimePower();
                                        if (!TextUtils.isEmpty(realTimePower)) {
                                            String hashrate = HashRateFormatter.formatHashRateDetailed(new BigDecimal(realTimePower), 2);
                                            String value = hashrate.substring(0, hashrate.indexOf("_"));
                                            String unit = hashrate.substring(hashrate.indexOf("_") + 1);
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId(), value + " " + unit);
                                        } else {
                                            // An empty rate is stored as a zero rate with a unit,
                                            // not as "--". The "--" value is used only when the
                                            // request fails.
                                            DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId(), "0.0" + " H/s");
                                        }
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isFinishing())
                                    return;
                                DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId(), "--");
                            }
                        });

                        Map<String, String> workerParams = new HashMap<>();
                        workerParams.put("time", "" + System.currentTimeMillis());
                        workerParams.put("visitor_path", signature);
                        workerParams.put("currency", coinType);
                        workerParams.put("status", "1");
                        PoolDataLoader.fetchMineWorkers(hashrateParams, 1, new ResultCallback<MineWorkerDataBean>(){

                            @Override
                            public void onSuccess(MineWorkerDataBean data) {
                                 if (data != null) {
                                     long workerOnline = data.getWorkerOnline();
                                     long workerOffline = data.getWorkerOffline();
                                     if (isFinishing())
                                         return;
                                     DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                        LoginSP.getInstance().getLoginId(), workerOnline, workerOffline);
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });
                   }
                   else if (entity.getLinkName().contains("binance")) {
                        // The observer token from the link is used for the account, status, worker
                        // and profit requests.
                        Map<String, String> queryParams = StringUtils.parseQueryParams(entity.linkName);
                        String urlParams = queryParams.get("urlParams");
                        PoolDataLoader.fetchBianAccount(urlParams, new ResultCallback<BianPoolAccountInfoBean>(){

                            @Override
                            public void onSuccess(BianPoolAccountInfoBean data) {
                                 if (data != null) {
                                     String unit = data.getUnit();
                                     DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                                         LoginSP.getInstance().getLoginId(), data.getUserName());
                                     Map<String, String> statusParams = new HashMap<>();
                                     statusParams.put("observerToken", urlParams);
                                     PoolDataLoader.fetchBianStatus(statusParams, new ResultCallback<BianPoolStatusBean>(){

                                         @Override
                                         public void onSuccess(BianPoolStatusBean data) {
                                             if (data != null) {
                                                  if (isFinishing())
                                                      return;
                                                  if (!TextUtils.isEmpty(data.getRealTimePower())) {
                                                      // The unit from the account call is rewritten so
                                                      // only the part before the first slash is
                                                      // upper-cased and the slash and the rest are kept,
                                                      // e.g. "th/s" becomes "TH/s". It is captured from
                                                      // the outer callback, so the status result can only
                                                      // be formatted after the account call has succeeded.
                                                      String realTimeUnit = unit.substring(0, unit.indexOf("/")).toUpperCase() + unit.substring(unit.indexOf("/"));
                                                      double realtimeHashRate = MathUtils.round(Double.parseDouble(data.getRealTimePower()));
                                                      DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                          LoginSP.getInstance().getLoginId(), realtimeHashRate + " " + realTimeUnit);
                                                  }
                                             }
                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                             if (isFinishing())
                                                 return;
                                              DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                LoginSP.getInstance().getLoginId(), "--");
                                         }
                                     });
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                
                            }
                        });

                        // Workers are fetched with the same observer token as the status call. The
                        // account, worker and profit requests start in parallel.
                        Map<String, String> workerParams = new HashMap<>();
                        workerParams.put("observerToken", urlParams);
                        workerParams.put("groupId", "-2");
                        workerParams.put("sort", "0");
                        workerParams.put("sortColumn", "1");
                        workerParams.put("status", "0");
                        PoolDataLoader.loadMineWorkerData(workerParams, 1, new ResultCallback<MineWorkerDataBean>(){

                            @Override
                            public void onSuccess(MineWorkerDataBean data) {
                                 long workerOnline = data.getWorkerOnline();
                                 long workerOffline = data.getWorkerOffline();
                                 if (isFinishing())
                                     return;
                                 DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                    LoginSP.getInstance().getLoginId(), workerOnline, workerOffline);
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });

                        Map<String, String> profitParams = new HashMap<>();
                        profitParams.put("observerToken", urlParams);
                        // The coin type for this link comes from the profit request and is
                        // upper-cased before it is stored.
                        PoolDataLoader.loadMineWorkerProfit(profitParams, 1, new ResultCallback<MineWorkerProfitDataBean>(){

                            @Override
                            public void onSuccess(MineWorkerProfitDataBean data) {
                                if (isFinishing())
                                     return;
                                DBInterface.updateObserverLinkCoinType(entity.linkName, entity.coinType,
                                     LoginSP.getInstance().getLoginId(), data.getCoinType().toUpperCase());
                            }

                            @Override
                            public void onError(Throwable e) {
                                
                            }
                        });



                   }
                   else if (entity.getLinkName().contains("sparkpool")) {
                        URL linkUrl = null;
                        try {
                            linkUrl = new URL(entity.getLinkName());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (linkUrl == null)
                            return;
                        String[] splits = linkUrl.getPath().split("/");
                        if (splits == null || splits.length < 3)
                            return;
                        String minerIdWithHex = splits[2];
                        String minerId = null;
                        // A leading "0x" or "0X" is stripped, so "0xAB12" is stored and queried as
                        // "AB12". Ids without the prefix are used as they are.
                        if (minerIdWithHex.startsWith("0x") || minerIdWithHex.startsWith("0X")) {
                            minerId = minerIdWithHex.substring(2);
                        } else {
                            minerId = minerIdWithHex;
                        }
                        // The account name comes straight from the link path. It is written before
                        // any network call and with no finishing check, so it is stored even when
                        // the later requests fail.
                        DBInterface.updateObserverLinkAccount(entity.linkName, entity.coinType,
                            LoginSP.getInstance().getLoginId(), minerId);
                        // This effectively final copy lets the anonymous callbacks below capture
                        // the id.
                        String miner = minerId;
                        PoolDataLoader.loadSparkChains(new ResultCallback<List<SparkPoolChainBean>>(){

                            @Override
                            public void onSuccess(List<SparkPoolChainBean> data) {
                                 if (!ValidationUtils.isNull(data)) {
                                     if (isFinishing())
                                         return;
                                     if (TextUtils.isEmpty(entity.getCoinType()))
                                         return;
                                     // If no chain entry matches the entity's coin type, the
                                     // default pool type stays in use for the status request.
                                     String poolType = "SPARK_POOL_CN";
                                     for (int i = 0; i < data.size(); i++) {
                                         if (entity.getCoinType().equals(data.get(i).getCoinType())) {
                                             poolType = data.get(i).getPoolType();
                                             break;
                                         }
                                     }
                                     Map<String, String> statusParams = new HashMap<>();
                                     statusParams.put("miner", miner);
                                     statusParams.put("pool", poolType);
                                     // The currency is sent upper-cased, while the stored coin
                                     // type stays as it is for matching and for the database keys.
                                     statusParams.put("currency", entity.getCoinType().toUpperCase());
                                     PoolDataLoader.loadSparkStatus(statusParams, entity.getCoinType(), new ResultCallback<SparkPoolStatusBean>(){

                                         @Override
                                         public void onSuccess(SparkPoolStatusBean data) {
                                             if (data != null) {
                                                 // The brief formatter also joins value and unit with
                                                 // an underscore, which is split here into "value
                                                 // unit".
                                                 String realTimeHashRate = HashRateFormatter.formatHashRateBrief(new BigDecimal(data.getRealTimePower()), 2);
                                                 String value = realTimeHashRate.substring(0, realTimeHashRate.indexOf("_"));
                                                 String unit = realTimeHashRate.substring(realTimeHashRate.indexOf("_") + 1);
                                                 if (isFinishing())
                                                     return;
                                                 long minerOnline = data.getMinerOnline();
                                                 long minerOffline = data.getMinerOffline();
                                                 DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                     LoginSP.getInstance().getLoginId(), value + " " + unit);
                                                 DBInterface.updateObserverLinkOnOffLine(entity.linkName, entity.coinType,
                                                     LoginSP.getInstance().getLoginId(), minerOnline, minerOffline);
                                             }
                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                             if (isFinishing())
                                                 return;
                                             DBInterface.updateObserverLinkRealTime(entity.linkName, entity.coinType,
                                                 LoginSP.getInstance().getLoginId(), "--");
                                         }
                                     });
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                 
                            }
                        });

                   }
                    
                }
            });


        }
    }

    private String lastAccountName;

    /**
     * 获取btc pool账号信息
     */
    private void loadAccountInfo(final String account, final int onLineStatus, boolean fromCache) {
        if (fromCache) {
            // Cache keys end with the login id, so cached data from one login is never read under
            // another.
            String cache = SecureCache.getInstance().getString("btc_pool_account_info_cache" + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(cache)) {
                BtcPoolAccountInfoBean data = new Gson().fromJson(cache, BtcPoolAccountInfoBean.class);
                // A non-empty reminder always wins over the pool user name, both here and in the
                // header.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                mWalletHeader.setCoin(data.getCoinType());
                profitData.setCoinType(data.getCoinType());
                for (CoinTypeBean coinType : coinTypeManager.getCoinTypes()) {
                    // Both sides are upper-cased, so "btc" matches "BTC". The first match wins
                    // because of the break.
                    if (coinType.getCoin().toUpperCase().equals(data.getCoinType().toUpperCase())) {
                        userLinkPic.setText(coinType.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(this, coinType.getResDackground()));
                        break;
                    }
                }
            }
        }
        PoolDataLoader.loadBtcPoolAccountInfo(account, new ResultCallback<BtcPoolAccountInfoBean>() {
            @Override
            public void onSuccess(final BtcPoolAccountInfoBean data) {
                if (data != null) {
                    // The response can arrive after the activity started finishing; views are then
                    // left untouched.
                    if (isFinishing()) {
                        return;
                    }
                    // The puid is needed by every follow-up request. Those requests start only
                    // after this success, so a failed or null account response loads nothing else.
                    btcAccountId = data.getPuid();
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                    mWalletHeader.setCoin(data.getCoinType());
                    profitData.setCoinType(data.getCoinType());
                    for (CoinTypeBean coinType : coinTypeManager.getCoinTypes()) {
                        if (coinType.getCoin().toUpperCase().equals(data.getCoinType().toUpperCase())) {
                            userLinkPic.setText(coinType.getCoin().toUpperCase());
                            userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, coinType.getResDackground()));
                            break;
                        }
                    }
                    // The six requests run side by side, and their responses may arrive in any
                    // order.
                    loadMinerStatus(account, btcAccountId, fromCache);
                    loadHashrate(account, btcAccountId, fromCache);
                    loadEarnStats(account, btcAccountId, fromCache);
                    loadPowerHistory(account, btcAccountId, fromCache);
                    loadWorkers(account, btcAccountId, onLineStatus, fromCache);
                    loadProfitHistory(account, btcAccountId, fromCache);
                    // Database writes run off the main thread. The row is matched by the link's
                    // current linkName and coinType, and its stored coin type is then replaced
                    // with the pool's value.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(), data.getUserName());
                            DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(), data.getCoinType());
                        }
                    });

                    // The wallet list is reloaded only while its popup is showing, so the open
                    // list picks up the new name.
                    if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) loadWalletList();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error is shown as a toast with the exception message; no follow-up loads
                // run.
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 加载矿工状态
     */
    private void loadMinerStatus(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_pool_status_cache" + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(cache)) {
                BtcPoolMinerStatusBean data = new Gson().fromJson(cache, BtcPoolMinerStatusBean.class);
                mWalletHeader.setData(data);
                // Cached and fresh status go out in the same holder type, so subscribers cannot
                // tell them apart.
                EventBus.getDefault().post(new BtcPoolMinerStatusHolder(data));
            }
        }
        PoolDataLoader.loadBtcPoolMinerStatus(account, puid, new ResultCallback<BtcPoolMinerStatusBean>() {
            @Override
            public void onSuccess(final BtcPoolMinerStatusBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);
                EventBus.getDefault().post(new BtcPoolMinerStatusHolder(data));
                if (data != null) {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The counts are read before the finishing check, and the database
                            // write is skipped once the activity is finishing.
                            long online = data.getMinerOnline();
                            long offline = data.getMinerOffline();
                            if (isFinishing()) {
                                return;
                            }
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(), online, offline);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 加载算力
     */
    private void loadHashrate(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_pool_hashrate_cache" + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(cache)) {
                BtcPoolHashrateBean data = new Gson().fromJson(cache, BtcPoolHashrateBean.class);
                mWalletHeader.setData(data);
                // With a real-time unit of "T", the title ends with " (TH/s)".
                powerTitle.setText(ResourceUtils.getString(this, R.string.power) +
                        " (" + data.getRealTimeUnit() + "H/s)");
            }
        }
        PoolDataLoader.loadBtcPoolHashrate(account, puid, new ResultCallback<BtcPoolHashrateBean>() {
            @Override
            public void onSuccess(final BtcPoolHashrateBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);
                powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) +
                        " (" + data.getRealTimeUnit() + "H/s)");
                if (data != null) {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // If formatNumber yields "12.5" and the unit is "T", the stored string
                            // is "12.5 TH/s".
                            String power = ParseUtils.formatNumber(data
                                    .getRealTimePower()) + " " + data.getRealTimeUnit() + "H/s";

                            if (isFinishing()) {
                                return;
                            }
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(), power);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 加载收益统计
     */
    private void loadEarnStats(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_pool_earn_cache" + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(cache)) {
                BtcPoolEarnStatsBean data = new Gson().fromJson(cache, BtcPoolEarnStatsBean.class);
                mWalletHeader.setData(data);
                // profitData is shared with the profit history loader. Each post sends the same
                // object, so subscribers see fields filled by both loaders.
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadBtcPoolEarnStats(account, puid, new ResultCallback<BtcPoolEarnStatsBean>() {
            @Override
            public void onSuccess(BtcPoolEarnStatsBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * 加载算力历史折线图
     */
    private void loadPowerHistory(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(cache)) {
                // The TypeToken keeps the generic element type, so Gson builds
                // BtcPoolPowerHistoryBean objects instead of maps.
                List<BtcPoolPowerHistoryBean> powerHistory = new Gson().fromJson(cache, new TypeToken<ArrayList<BtcPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setBtcPoolData(powerHistory);
            }
        }
        PoolDataLoader.loadBtcPoolPowerHistory(account, puid, new ResultCallback<List<BtcPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<BtcPoolPowerHistoryBean> data) {
                if (isFinishing()) {
                    return;
                }
                powerChart.setBtcPoolData(data);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 加载矿工页列表
     */
    private void loadWorkers(final String account, final String puid, final int onLineStatus, boolean fromCache) {
        if (fromCache) {
            // only the first page of a list is shown from cache
            boolean flag = true;
            // A status other than 101, 102 or 103 leaves the flag true.
            if (onLineStatus == 101) {
                if (allPage != 1) {
                    flag = false;
                }
            } else if (onLineStatus == 102) {
                if (onlinePage != 1) {
                    flag = false;
                }
            } else if (onLineStatus == 103) {
                if (offlinePage != 1) {
                    flag = false;
                }
            }

            if (flag) {
                String cache = SecureCache.getInstance().getString("btc_pool_work_cache_" + allPage + "_50" + LoginSP.getInstance().getLoginId());
                if (!TextUtils.isEmpty(cache)) {
                    MineWorkerDataBean data = new Gson().fromJson(cache, MineWorkerDataBean.class);
                    data.setLinkName(observerLink.getLinkName());
                    data.setPageIndex(allPage);
                    data.setOnLineStatus(onLineStatus);
                    EventBus.getDefault().post(new MineWorkerDataHolder(data));
                }
            }
        }

        // 102 requests the "active" list and 103 the "inactive" list. Any other code, 101
        // included, falls back to the "all" list and its counter.
        int pageIndex = allPage;
        String status = "all";
        if (onLineStatus == 102) {
            pageIndex = onlinePage;
            status = "active";
        } else if (onLineStatus == 103) {
            pageIndex = offlinePage;
            status = "inactive";
        }

        // Worker pages are always requested 50 at a time, matching the "_50" in the cache key.
        PoolDataLoader.loadMineWorkerData(account, puid, pageIndex, 50, status, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                // The page index is stamped before the counter is advanced below, so the event
                // names the page that was requested.
                data.setLinkName(observerLink.getLinkName());
                if (onLineStatus == 102) {
                    data.setPageIndex(onlinePage);
                } else if (onLineStatus == 103) {
                    data.setPageIndex(offlinePage);
                } else if (onLineStatus == 101) {
                    data.setPageIndex(allPage);
                }
                data.setOnLineStatus(onLineStatus);
                if (isFinishing()) {
                    return;
                }

                EventBus.getDefault().post(new MineWorkerDataHolder(data));
                // Only a non-empty page advances the counter. After the last page, further loads
                // repeat the same page index.
                if (data != null && data.getWorkerDetails().size() > 0) {
                    if (onLineStatus == 102) {
                        onlinePage++;
                    } else if (onLineStatus == 103) {
                        offlinePage++;
                    } else if (onLineStatus == 101) {
                        allPage++;
                    }
                }
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                // Errors that arrive after finishing are dropped without a toast.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * 加载收益历史列表
     */
    private void loadProfitHistory(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            boolean flag = false;
            // Only the first profit page is ever shown from cache.
            if (profitPage == 1) {
                flag = true;
            }
            if (flag) {
                String cache = SecureCache.getInstance().getString("btc_pool_earn_history_cache_" + profitPage + "_50" + LoginSP.getInstance().getLoginId());
                if (!TextUtils.isEmpty(cache)) {
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setPageIndex(profitPage);
                    MineWorkerProfitDataBean data = new Gson().fromJson(cache, MineWorkerProfitDataBean.class);
                    profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                }
            }
        }

        // Profit pages are requested 50 at a time, matching the "_50" in the cache key.
        PoolDataLoader.loadMineWorkerProfit(account, puid, profitPage, 50, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                if (isFinishing()) {
                    return;
                }

                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
                // profitPage advances only after a non-empty page, as with the worker counters.
                if (data != null && data.getWorkerProfitDetails().size() > 0) {
                    profitPage++;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    } // 近期收益

    /**
     * 获取top账号信息
     */
    private void loadTopAccount(final String account, boolean fromCache) {
        // A missing coin type defaults to "BTC" and is written back into observerLink, so the coin
        // lookup and later database updates use it.
        if (TextUtils.isEmpty(observerLink.getCoinType())) observerLink.setCoinType("BTC");
        String coinType = observerLink.coinType;
        profitData.setCoinType(coinType);
        mWalletHeader.setCoin(coinType);
        for (CoinTypeBean coin : coinTypeManager.getCoinTypes()) {
            // Unlike the pool account path, this match is case-sensitive.
            if (coin.getCoin().equals(coinType)) {
                userLinkPic.setText(coin.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(this, coin.getResDackground()));
                break;
            }
        }
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_top_account_cache" + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(cache)) {
                ViabtcPoolAccountInfoBean data = new Gson().fromJson(cache, ViabtcPoolAccountInfoBean.class);
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
            }
        }
        // The request is keyed by the link name as well as the account.
        PoolDataLoader.loadBtcTopAccountInfo(observerLink.linkName, account, new ResultCallback<BtcTopAccountInfoBean>() {
            @Override
            public void onSuccess(final BtcTopAccountInfoBean data) {
                if (data != null) {
                    // Views are updated only when the response is non-null and the activity is not
                    // finishing.
                    if (isFinishing()) {
                        return;
                    }
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(), data.getUserName());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors that arrive after finishing are dropped without a toast.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Taken from the mem-pool account response after its follow-up loads have been started.
     */
    private String puid;

    private void refreshBtcTopStats(String accessKey, int linkType, boolean isConnect) {
        if (isConnect) {
            // When connecting, cached stats are drawn first and then replaced by the network
            // result below. The cache is per coin type and login id.
            String cache = SecureCache.getInstance().getString("btc_top_status_cache" + observerLink.coinType + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                BtcTopStatsBean btcTopStatsBean = gson.fromJson(cache, BtcTopStatsBean.class);
                mWalletHeader.setTopStatsData(observerLink.coinType, btcTopStatsBean);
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
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), minerOnLine, minerOffLine);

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
                mWalletHeader.setTopStatsData(observerLink.coinType, data);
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
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), minerOnLine, minerOffLine);

                        String power = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2);
                        // The text before "_" is the value and the text after it is the unit. This
                        // relies on the underscore being present, because substring(0, -1) throws
                        // StringIndexOutOfBoundsException.
                        int index = power.indexOf("_");
                        final String powerStr = power.substring(0, index);
                        String unit = power.substring(index + 1);

                        DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), powerStr + " " + unit);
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
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), "--");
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
                String cache = SecureCache.getInstance().getString("btc_top_work_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId());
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
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, error.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });

    }

    private void refreshMemPoolAccount(String accessKey, int linkType, boolean connect) {
        if (connect) {
            String cache = SecureCache.getInstance().getString("mem_pool_account_cache" + LoginSP.getInstance().getLoginId());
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
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), data.getAccountName());
                            DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), data.getCoinType());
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
            String cache = SecureCache.getInstance().getString("mem_pool_status_cache" + LoginSP.getInstance().getLoginId());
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
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), power);
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), minerOnLine, minerOffLine);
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
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), "--");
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
            String cache = SecureCache.getInstance().getString("mem_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId());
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
                String cache = SecureCache.getInstance().getString("mem_pool_work_cache_" + allPage + "_30" + LoginSP.getInstance().getLoginId());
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
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, error.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });

    }

    private String pageTitleR;

    /**
     * Cache is read only for the first page, and the network request always follows. The key is
     * the prefix, the page, "_30" and the login id. For example, page 1 gives
     * "btc_pool_earn_history_cache_1_30" followed by the login id.
     */
    private void loadBtcProfitHistory(String accountId, boolean isCache) {
        if (isCache) {
            if (profitPage == 1) {
                String key = "btc_pool_earn_history_cache_" + profitPage + "_30"
                        + LoginSP.getInstance().getLoginId();
                String cache = SecureCache.getInstance().getString(key);
                if (!TextUtils.isEmpty(cache)) {
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setPageIndex(profitPage);
                    // This local shadows the profitData field, so the surrounding lines use
                    // this.profitData to reach the field. Only the detail list is taken from the
                    // cache. Link name and page index come from the current state.
                    MineWorkerProfitDataBean profitData = new Gson().fromJson(cache, MineWorkerProfitDataBean.class);
                    this.profitData.setWorkerProfitDetails(profitData.getWorkerProfitDetails());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(this.profitData));
                }
            }
        }
        // The page size is fixed at 30 and must match the "_30" part of the cache key.
        PoolDataLoader.loadMemPoolEarnHistory(accountId, profitPage, 30, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                // Callbacks can arrive after the activity is closing. Returning early keeps views
                // and shared state from being touched then.
                if (isFinishing()) {
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));

                // finishRefresh() and finishRefreshLoadMore() are both called on success and on error. Keep the paths matched if
                // one of them changes.
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
                // The page advances only when a full page of 30 rows came back. A shorter page is
                // treated as the last one, and the next load requests the same page again.
                if (data != null && data.getWorkerProfitDetails().size() >= 30) {
                    profitPage++;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }


    /**
     * The account info must load first, because its puid and coin drive the five dependent loads.
     * If the call fails or returns null, none of them start. The index argument is forwarded to
     * loadLinWorkers as the worker status code.
     */
    private void loadLinAccount(String accountID, int index, boolean isCache) {
        if (isCache) {
            String key = "lin_pool_account_cache" + LoginSP.getInstance().getLoginId();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                LinPoolAccountInfoBean accountInfoBean = new Gson().fromJson(cache, LinPoolAccountInfoBean.class);
                // A non-empty reminder always takes priority over the account name from the pool.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder())
                        ? accountInfoBean.getAccountName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder())
                        ? accountInfoBean.getAccountName() : observerLink.getReminder());
                mWalletHeader.setCoin(accountInfoBean.getCoin());
                profitData.setCoinType(accountInfoBean.getCoin());
                for (CoinTypeBean item : coinTypeManager.getCoinTypes()) {
                    if (item.getCoin().toUpperCase().equals(accountInfoBean.getCoin())) {
                        userLinkPic.setText(item.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, item.getResDackground()));
                        break;
                    }
                }
            }
        }

        PoolDataLoader.loadAccountInfo(accountID, new ResultCallback<LinPoolAccountInfoBean>() {
            @Override
            public void onSuccess(LinPoolAccountInfoBean linPoolAccountInfoBean) {
                if (isFinishing()) {
                    return;
                }
                if (!ValidationUtils.isNull(linPoolAccountInfoBean)) {
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? linPoolAccountInfoBean.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? linPoolAccountInfoBean.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setCoin(linPoolAccountInfoBean.getCoin());
                    profitData.setCoinType(linPoolAccountInfoBean.getCoin());
                    for (CoinTypeBean item : coinTypeManager.getCoinTypes()) {
                        if (item.getCoin().toUpperCase().equals(linPoolAccountInfoBean.getCoin().toUpperCase())) {
                            userLinkPic.setText(item.getCoin().toUpperCase());
                            userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, item.getResDackground()));
                            break;
                        }
                    }
                    // The account name and coin are written back to the database off the main
                    // thread. Rows are matched by link name, coin type and login id.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId(),
                                    linPoolAccountInfoBean.getAccountName());
                            DBInterface.updateObserverLinkCoinType(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId(),
                                    linPoolAccountInfoBean.getCoin());
                        }
                    });
                    String puid = linPoolAccountInfoBean.getPuid();
                    String coinType = linPoolAccountInfoBean.getCoin();
                    // Every dependent load gets the same isCache flag, so a cached refresh shows
                    // cached data in every section before the network replies.
                    loadLinMinerStatus(puid, coinType, accountID, isCache);
                    loadLinEarnStats(puid, coinType, accountID, isCache);
                    loadLinPowerHistory(puid, coinType, accountID, isCache);
                    loadLinWorkers(puid, coinType, accountID, index, isCache);
                    loadLinProfitHistory(puid, coinType, accountID, isCache);
                    pageTitleT = linPoolAccountInfoBean.getCoin();
                    pageTitleS = linPoolAccountInfoBean.getPuid();
                    // The wallet list is reloaded only while its popup is on screen, so it shows
                    // the new name.
                    if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                        loadWalletList();
                    }
                } else {
                    // A null account leaves only the reminder as the name, and that may be empty.
                    // No dependent data is loaded.
                    userLinkName.setText(observerLink.getReminder());
                    mWalletHeader.setAccountName(observerLink.getReminder());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });

    }

    /**
     * The counts are copied into a BtcPoolMinerStatusBean before being posted. When there is no
     * data, a holder wrapping null is posted so subscribers can clear their state.
     */
    private void loadLinMinerStatus(String puid, String coinType, String accountID, boolean isCache) {
        if (isCache) {
            String key = "lin_pool_status_cache" + LoginSP.getInstance().getLoginId();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                LinPoolMinerStatusBean minerStatusBean = new Gson().fromJson(cache, LinPoolMinerStatusBean.class);
                mWalletHeader.setData(minerStatusBean);
                if (!ValidationUtils.isNull(minerStatusBean)) {
                    // The unit prefix goes in front of "H/s". For example, unit "T" gives the
                    // power label followed by " (TH/s)".
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + minerStatusBean.getPowerUnit() + "H/s)");
                    BtcPoolMinerStatusBean minerStatus = new BtcPoolMinerStatusBean();
                    minerStatus.setMinerTotal(minerStatusBean.getMinerTotal());
                    minerStatus.setMinerOnline(minerStatusBean.getMinerOnline());
                    minerStatus.setMinerOffline(minerStatusBean.getMinerOffline());
                    EventBus.getDefault().post(new BtcPoolMinerStatusHolder(minerStatus));
                } else {
                    EventBus.getDefault().post(new BtcPoolMinerStatusHolder(null));
                }
            }
        }
        PoolDataLoader.loadMinerStatus(puid, coinType, accountID, new ResultCallback<LinPoolMinerStatusBean>() {
            @Override
            public void onSuccess(final LinPoolMinerStatusBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);

                if (!ValidationUtils.isNull(data)) {
                    BtcPoolMinerStatusBean minerStatus = new BtcPoolMinerStatusBean();
                    minerStatus.setMinerTotal(data.getMinerTotal());
                    minerStatus.setMinerOnline(data.getMinerOnline());
                    minerStatus.setMinerOffline(data.getMinerOffline());
                    EventBus.getDefault().post(new BtcPoolMinerStatusHolder(minerStatus));
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power)
                            + " (" + data.getPowerUnit() + "H/s)");
                    // Formatting and database writes run on a background thread. The stored
                    // hashrate is the formatted value, a space, the unit and "H/s". For example,
                    // unit "T" gives "… TH/s".
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            String realTimePower = MathUtils.round(data.getRealTimePower())
                                    + " " + data.getPowerUnit() + "H/s";
                            long minerOnLine = data.getMinerOnline();
                            long minerOffLine = data.getMinerOffline();
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId(), realTimePower);
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId(), minerOnLine,
                                    minerOffLine);
                        }
                    });
                } else {
                    EventBus.getDefault().post(new BtcPoolMinerStatusHolder(null));
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Fills last-day profit and paid amount into the shared profitData, then posts the whole
     * object.
     */
    private void loadLinEarnStats(String puid, String coinType, String accountID, boolean isCache) {
        if (isCache) {
            String key = "lin_pool_earn_cache" + LoginSP.getInstance().getLoginId();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                LinPoolEarnStatsBean earnStatsBean = new Gson().fromJson(cache, LinPoolEarnStatsBean.class);
                mWalletHeader.setData(earnStatsBean);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(earnStatsBean.getProfitLastDay());
                profitData.setMinerPayed(earnStatsBean.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadEarnStats(puid, coinType, accountID, new ResultCallback<LinPoolEarnStatsBean>() {
            @Override
            public void onSuccess(LinPoolEarnStatsBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    private void loadLinPowerHistory(String puid, String coinType, String accountID, boolean isCache) {
        if (isCache) {
            String key = "lin_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                // Gson needs a TypeToken because the element type of a generic list is erased at
                // runtime.
                Type type = new TypeToken<ArrayList<LinPoolPowerHistoryBean>>() {
                }.getType();
                List<LinPoolPowerHistoryBean> powerHistoryBean = new Gson().fromJson(cache, type);
                powerChart.setLinPoolData(powerHistoryBean);
            }
        }

        // The list is handed to powerChart as received, including when it is empty.
        PoolDataLoader.loadHashrateHistory(puid, coinType, accountID, new ResultCallback<List<LinPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<LinPoolPowerHistoryBean> data) {
                if (isFinishing()) {
                    return;
                }
                powerChart.setLinPoolData(data);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    // status: 101 = all workers, 102 = active, 103 = inactive
    private void loadLinWorkers(final String puid, final String coinType, final String accountID, final int status, boolean isCache) {
        // Cache is shown only while the requested status is still on page 1. An unrecognised
        // status always loads the cache.
        if (isCache) {
            boolean isLoadCache = false;
            if (status == 101) {
                isLoadCache = allPage == 1;
            } else if (status == 102) {
                isLoadCache = onlinePage == 1;
            } else if (status == 103) {
                isLoadCache = offlinePage == 1;
            } else {
                isLoadCache = true;
            }
            if (isLoadCache) {
                // The key holds the coin and login id but not the status, so all three worker tabs
                // read the same cached list. Each tab tags it with its own status. For example,
                // coin BTC gives "lin_pool_work_cache_BTC_30" followed by the login id.
                String key = "lin_pool_work_cache_" + coinType
                        + "_30" + LoginSP.getInstance().getLoginId();
                String cache = SecureCache.getInstance().getString(key);
                if (!TextUtils.isEmpty(cache)) {
                    MineWorkerDataBean workerData = new Gson().fromJson(cache, MineWorkerDataBean.class);
                    workerData.setLinkName(observerLink.getLinkName());
                    workerData.setPageIndex(1);
                    workerData.setOnLineStatus(status);
                    EventBus.getDefault().post(new MineWorkerDataHolder(workerData));
                }
            }
        }
        // An unrecognised status requests allPage with "ALL". On success its page index is not set
        // and no counter is advanced.
        int pageIndex = allPage;
        String workerStatus = "ALL";
        if (status == 101) {
            pageIndex = allPage;
            workerStatus = "ALL";
        } else if (status == 102) {
            pageIndex = onlinePage;
            workerStatus = "ACTIVE";
        } else if (status == 103) {
            pageIndex = offlinePage;
            workerStatus = "INACTIVE";
        }
        PoolDataLoader.loadWorkerData(pageIndex, puid, coinType, accountID, workerStatus, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                if (isFinishing()) {
                    return;
                }
                data.setLinkName(observerLink.getLinkName());
                if (status == 102) {
                    data.setPageIndex(onlinePage);
                } else if (status == 103) {
                    data.setPageIndex(offlinePage);
                } else if (status == 101) {
                    data.setPageIndex(allPage);
                }
                data.setOnLineStatus(status);
                EventBus.getDefault().post(new MineWorkerDataHolder(data));
                // The page advances whenever at least one worker came back. Once a page comes back
                // empty, later loads keep requesting that same page.
                if (data != null && data.getWorkerDetails().size() > 0) {
                    if (status == 102) {
                        onlinePage++;
                    } else if (status == 103) {
                        offlinePage++;
                    } else if (status == 101) {
                        allPage++;
                    }
                }
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * The key uses the coin type instead of the page number. Since it is read only on page 1, each
     * coin keeps one cached first page.
     */
    private void loadLinProfitHistory(String puid, String coinType, String accountID, boolean isCache) {
        if (isCache) {
            if (profitPage == 1) {
                String key = "lin_pool_earn_history_cache_" + coinType + "_30"
                        + LoginSP.getInstance().getLoginId();
                String cache = SecureCache.getInstance().getString(key);
                if (!TextUtils.isEmpty(cache)) {
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setPageIndex(profitPage);
                    // Shadows the profitData field, as in the BTC loader. Only the cached detail
                    // list is copied into the field.
                    MineWorkerProfitDataBean profitData = new Gson().fromJson(cache, MineWorkerProfitDataBean.class);
                    this.profitData.setWorkerProfitDetails(profitData.getWorkerProfitDetails());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(this.profitData));
                }
            }
        }
        PoolDataLoader.loadPaymentHistory(profitPage, puid, coinType, accountID, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                if (isFinishing()) {
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
                // Unlike the BTC history, any non-empty page advances the counter. After the last
                // short page, one more request is made, and it returns empty.
                if (data != null && data.getWorkerProfitDetails().size() > 0) {
                    profitPage++;
                }
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * A link without a coin type is given "BTM". The value is stored on observerLink itself, so
     * later getCoinType calls return it.
     */
    private void loadMatAccount(String accountID, boolean isCache) {
        if (TextUtils.isEmpty(observerLink.getCoinType())) {
            observerLink.setCoinType("BTM");
        }
        mWalletHeader.setCoin(observerLink.getCoinType());
        // The coin badge is set before any load because its coin comes from the link, not from the
        // pool.
        for (CoinTypeBean item : coinTypeManager.getCoinTypes()) {
            if (item.getCoin().toUpperCase().equals(observerLink.getCoinType())) {
                userLinkPic.setText(item.getCoin().toUpperCase());
                userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, item.getResDackground()));
                break;
            }
        }
        profitData.setCoinType(observerLink.getCoinType());
        if (isCache) {
            String key = "mat_pool_account_cache" + LoginSP.getInstance().getLoginId();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                MatPoolAccountBean matAccount = new Gson().fromJson(cache, MatPoolAccountBean.class);
                if (!ValidationUtils.isNull(matAccount)) {
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder())
                            ? matAccount.getAccountName() : observerLink.getReminder());
                } else {
                    // "--" is shown when there is no cached account and no reminder.
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? "--" : observerLink.getReminder());
                }
            }
        }
        PoolDataLoader.loadMatPoolAccount(accountID, new ResultCallback<MatPoolAccountBean>() {
            @Override
            public void onSuccess(final MatPoolAccountBean matPoolAccount) {
                if (isFinishing()) {
                    return;
                }
                if (!ValidationUtils.isNull(matPoolAccount)) {
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? matPoolAccount.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? matPoolAccount.getAccountName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId(), matPoolAccount.getAccountName());
                        }
                    });
                    if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                        loadWalletList();
                    }
                } else {
                    // A null account writes the current reminder back as the stored name, and the
                    // refresh layout is released through finishRefresh() and finishRefreshLoadMore().
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? "--" : observerLink.getReminder());
                    mWalletHeader.setAccountName(observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId(), observerLink.getReminder());
                        }
                    });
                    mMaterialRefreshLayout.finishRefresh();
                    mMaterialRefreshLayout.finishRefreshLoadMore();
                }

            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }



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
                        mMaterialRefreshLayout.finishRefresh();
                        mMaterialRefreshLayout.finishRefreshLoadMore();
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
                                mMaterialRefreshLayout.finishRefresh();
                                mMaterialRefreshLayout.finishRefreshLoadMore();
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
                    mMaterialRefreshLayout.finishRefresh();
                    mMaterialRefreshLayout.finishRefreshLoadMore();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();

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
            String mCache = SecureCache.getInstance().getString("mat_pool_status_cache" + observerLink.getCoinType() + "_" + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(mCache)) {
                Gson gson = new Gson();
                MatPoolStatusBean poolStatusBeanresp = gson.fromJson(mCache, MatPoolStatusBean.class);
                mWalletHeader.setData(poolStatusBeanresp);
                if (poolStatusBeanresp == null) {
                    powerChart.setMatPoolData(null);
                    updateProfit((MatPoolStatusBean) null);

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
                    updateProfit((MatPoolStatusBean) null);
                } else {
                    powerChart.setMatPoolData(data.getMatPoolPowerHistoryBeans());
                    String hashrateString = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2);
                    String unit = hashrateString.substring(hashrateString.indexOf("_") + 1);
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + unit + ")");
                    updateProfit(data);
                    // The database write runs off the calling thread and reads observerLink and
                    // the bean from there.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The same formatted rate as the title, with the underscore turned
                            // into a space so the stored text reads as "value unit".
                            String coin = HashRateFormatter.formatHashRateDetailed(new BigDecimal(data.getRealTimePower()), 2).replace("_", " ");
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), coin);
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
            String mCache = SecureCache.getInstance().getString("mat_pool_miner_status_cache" + observerLink.getCoinType() + "_" + LoginSP.getInstance().getLoginId());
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
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        long onLine = beanresp.getMinerOnline();
                        long offLine = beanresp.getMinerOffline();
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), onLine, offLine);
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
            String mWorkerCache = SecureCache.getInstance().getString("mat_pool_work_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(mWorkerCache)) {
                MineWorkerDataBean dataBeanresp = new Gson().fromJson(mWorkerCache, MineWorkerDataBean.class);
                dataBeanresp.setLinkName(observerLink.getLinkName());
                dataBeanresp.setPageIndex(allPage);
                EventBus.getDefault().post(new MineWorkerDataHolder(dataBeanresp));
            }
        }

        PoolDataLoader.loadMineWorkers(userId, allPage, coinId, observerLink.getCoinType(),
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
            String mCache = SecureCache.getInstance().getString("mat_pool_earn_history_cache" + observerLink.coinType + "_" + profitPage + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(mCache)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                MineWorkerProfitDataBean profitDataBeanResp = new Gson().fromJson(mCache, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(profitDataBeanResp.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadMineWorkerProfits(userId, profitPage, coinId, observerLink.getCoinType(), new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                if (isFinishing())
                    return;
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();

                // The counter advances only after the page index has been posted. Subscribers see
                // the page that was just fetched, and an empty page stops further paging.
                if (data != null && data.getWorkerProfitDetails().size() > 0) {
                    profitPage++;
                }
                mMaterialRefreshLayout.finishRefreshLoadMore();
                mMaterialRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable throwable) {
                if (isFinishing())
                    return;
                ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    private void loadAntPoolMinerStatus(final Map<String, String> params, boolean fromCache) {

        if (fromCache) {
            // Ant pool cache keys carry only the login id, not the coin type.
            String mCache = SecureCache.getInstance().getString("ant_pool_status_cache" + LoginSP.getInstance().getLoginId());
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
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        long onLine = statusBean.getMinerOnline();
                        long offLine = statusBean.getMinerOffline();
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(),
                                onLine, offLine);
                        DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), statusBean.getUserName());
                        // Stores the rate as the formatted number followed directly by the pool's
                        // unit text.
                        DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), ParseUtils.formatNumber(statusBean.getRealTimePower())
                                + statusBean.getRealTimeUnit());
                    }
                });

            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the stored real-time value for this link becomes "--".
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType,
                        LoginSP.getInstance().getLoginId(), "--");

            }
        });
    }

    private void loadAntPoolEarn(final Map<String, String> params, boolean fromCache) {

        if (fromCache) {
            String mCache = SecureCache.getInstance().getString("ant_pool_earn_cache" + LoginSP.getInstance().getLoginId());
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
                DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), earnBean.getCoin());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    private void loadAntPoolHashrateHistory(final Map<String, String> params, boolean fromCache){
        if (fromCache) {
            String mCache = SecureCache.getInstance().getString("ant_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId());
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
        PoolDataLoader.loadAntPowerHistory(params, new ResultCallback<List<AntPoolPowerHistoryBean>>() {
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
                String mCache = SecureCache.getInstance().getString("ant_pool_work_cache_" + LoginSP.getInstance().getLoginId());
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
        PoolDataLoader.loadAntWorkers(params, pageNum, type, new ResultCallback<MineWorkerDataBean>() {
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
                mMaterialRefreshLayout.finishRefreshLoadMore();

            }

            @Override
            public void onError(Throwable throwable) {
                if (isFinishing())
                    return;
                ToastUtils.showToast(MainActivity.this, throwable.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }
    private String workerGroupId, viabtcUserId;

    private String pendingKey;

    /**
     * Loads profit rows page by page using profitPage. It shows the cached first page first when
     * asked.
     */
    private void loadWorkerProfit(Map<String, String> paramsTm, boolean isCache) {
        if (isCache && (profitPage == 1)) {
            String cacheKey = "ant_pool_profit_cache_" + LoginSP.getInstance().getLoginId();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(allPage);
                MineWorkerProfitDataBean cacheData = new Gson().fromJson(cacheValue, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(cacheData.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadAntProfit(paramsTm, profitPage, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean dataBean) {
                // The reply can arrive after the screen began finishing. Returning here keeps
                // views and shared state untouched.
                if (isFinishing()){
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(dataBean.getWorkerProfitDetails());
                // Posts the whole shared object, with fields already set by other loaders, not
                // just this page.
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
                if (dataBean != null) {
                    // This loader uses pages of 40, unlike the 30 used by the other list loaders.
                    // 40 or more rows advance profitPage; fewer keep it in place.
                    if (dataBean.getWorkerProfitDetails().size() >= 40)
                        profitPage++;
                }
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }


    /**
     * Starts the chain for this account: header and icon first, then account info. On success, the
     * coin lookup and all data loaders follow.
     */
    private void loadPoolAccount(String accountName, int allUrl, boolean isCache) {
        // An empty coin type is set to BTC first, because the header, icon, profit type and cache
        // keys below all read it.
        if (TextUtils.isEmpty(observerLink.coinType)) {
            observerLink.setCoinType("BTC");
        }
        mWalletHeader.setCoin(observerLink.getCoinType());
        // BCH and BSV links report profit in BTC. Any other coin keeps its own type.
        if ("BTC".equals(observerLink.getCoinType()) ||
                "BCH".equals(observerLink.getCoinType()) ||
                "BSV".equals(observerLink.getCoinType())) {
            profitData.setCoinType("BTC");
        } else {
            profitData.setCoinType(observerLink.getCoinType());
        }
        for (CoinTypeBean coinTypeBean : coinTypeManager.getCoinTypes()) {
            // The registry coin is upper-cased before the comparison, so the link's coin type only
            // matches if it is already upper case.
            if (coinTypeBean.getCoin().toUpperCase().equals(observerLink.getCoinType())) {
                userLinkPic.setText(coinTypeBean.getCoin().toUpperCase());
                userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, coinTypeBean.getResDackground()));
                break;
            }
        }
        if (isCache) {
            String cacheKey = "okex_pool_account_cache" + LoginSP.getInstance().getLoginId();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                OkexPoolAccountInfoBean cacheData = new Gson().fromJson(cacheValue, OkexPoolAccountInfoBean.class);
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                        cacheData.getUserName() : observerLink.getReminder());
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ?
                        cacheData.getUserName() : observerLink.getReminder());
            }
        }
        HashMap<String, String> params = new HashMap<>();
        // A new millisecond value on every call, so no two requests carry identical parameters.
        params.put("t", "" + System.currentTimeMillis());
        PoolDataLoader.loadOkexAccountInfo(params, accountName, new ResultCallback<OkexPoolAccountInfoBean>() {
            @Override
            public void onSuccess(OkexPoolAccountInfoBean dataBean) {
                if (dataBean != null) {
                    if (isFinishing()){
                        return;
                    }
                    puid = dataBean.getPuid();
                    // Must run only after puid is set above. Every later request sends it as
                    // subPuid or puid, and the coin lookup in turn supplies algorithmType to the
                    // next four loaders.
                    loadPoolCoins(accountName, allUrl, isCache);
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ?
                            dataBean.getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                            dataBean.getUserName() : observerLink.getReminder());
                    // The account name is saved off the main thread, keyed by link name, coin type
                    // and login id.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName,
                                    observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(),
                                    dataBean.getUserName());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                        "--" : observerLink.getReminder());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Finds the coin entry matching the link and starts status, power history, summary and profit
     * loading for it.
     */
    private void loadPoolCoins(String code, int allUrl, boolean isCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "" + System.currentTimeMillis());
        PoolDataLoader.loadOkexCoinInfo(params, code, new ResultCallback<List<OkexPoolCoinInfoBean>>() {
            @Override
            public void onSuccess(List<OkexPoolCoinInfoBean> dataBean) {
                if (ValidationUtils.isNull(dataBean)) {
                    mMaterialRefreshLayout.finishRefresh();
                    mMaterialRefreshLayout.finishRefreshLoadMore();
                    return;
                }
                // The first entry whose coin contains the link's coin type wins. Its type becomes
                // algorithmType before the four loaders start, because each of them sends that
                // value. The break makes them start once. If nothing matches, none of them runs.
                for (int i = 0; i < dataBean.size(); i++) {
                    if (isFinishing()){
                        return;
                    }
                    if (dataBean.get(i).getCoin().contains(observerLink.coinType)) {
                        algorithmType = dataBean.get(i).getType();
                        loadPoolStatus(code, isCache);
                        loadPowerHistory(code, isCache);
                        loadPoolSummary(code, allUrl, isCache);
                        loadWorkerProfitPage(code, isCache);
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }


    /**
     * Shows the pool status in the header and power title, and copies last-day profit and paid
     * amount into the shared profit data.
     */
    private void loadPoolStatus(String accountName, boolean isCache) {
        if (isCache) {
            // The key includes coin type and login id, so each coin of each login has its own
            // cache entry.
            String cacheKey = "okex_pool_status_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                OkexPoolStatusBean cacheData = new Gson().fromJson(cacheValue, OkexPoolStatusBean.class);
                mWalletHeader.setData(cacheData);
                String mDayTimePower = cacheData.getDayTimePower();
                // Keeps the text after the first space, e.g. "a b" becomes "b". With no space,
                // indexOf gives -1, so the whole string is kept.
                String dayTimePower = mDayTimePower.substring(mDayTimePower.indexOf(" ") + 1, mDayTimePower.length());
                powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + dayTimePower + ")");
                profitData.setMinerProfitLastDay(cacheData.getProfitLastDay());
                profitData.setMinerPayed(cacheData.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "" + System.currentTimeMillis());
        params.put("subPuid", puid);
        params.put("coinType", "" + algorithmType);
        PoolDataLoader.loadOkexPoolStatus(params, accountName, observerLink.coinType, new ResultCallback<OkexPoolStatusBean>() {
            @Override
            public void onSuccess(OkexPoolStatusBean dataBean) {
                if (dataBean != null) {
                    if (isFinishing()){
                        return;
                    }
                    mWalletHeader.setData(dataBean);
                    String mDayTimePower = dataBean.getDayTimePower();
                    // Same rule as the cached branch: the text after the first space, or the whole
                    // string if there is none.
                    String dayTimePower = mDayTimePower.substring(mDayTimePower.indexOf(" ") + 1, mDayTimePower.length());
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + dayTimePower + ")");
                    profitData.setMinerProfitLastDay(dataBean.getProfitLastDay());
                    profitData.setMinerPayed(dataBean.getPaid());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                    // The real-time power is saved off the main thread under the same link and
                    // login key.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName,
                                    observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(),
                                    dataBean.getRealTimePower());
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Fetches the worker group id needed before the worker list can load.
     */
    private void loadPoolSummary(String code, int allUrl, boolean isCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("subPuid", puid);
        params.put("coinType", "" + algorithmType);
        PoolDataLoader.loadOkexGroupId(params, code, new ResultCallback<String>() {
            @Override
            public void onSuccess(String dataBean) {
                if (!TextUtils.isEmpty(dataBean)) {
                    if (isFinishing()){
                        return;
                    }
                    // loadWorkerList sends this group id as "id". It is stored before the call so
                    // later paging requests can reuse it.
                    workerGroupId = dataBean;
                    loadWorkerList(code, allUrl, workerGroupId, isCache);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void loadWorkerProfitPage(String accountName, boolean isCache) {
        // The cache holds only the first page. It is shown only while profitPage is 1, so a cached
        // first page never replaces a later page already loaded.
        if (isCache && (profitPage == 1)) {
            String cacheKey = "ant_pool_profit_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(allPage);
                MineWorkerProfitDataBean cacheData = new Gson().fromJson(cacheValue, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(cacheData.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("subPuid", puid);
        params.put("algorithmType", "" + algorithmType);
        PoolDataLoader.loadOkexProfit(params, accountName, profitPage, observerLink.coinType, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean dataBean) {
                if (isFinishing()){
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(dataBean.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
                if (dataBean != null) {
                    // 30 or more rows advance profitPage for the next load; fewer rows leave it
                    // unchanged.
                    if (dataBean.getWorkerProfitDetails().size() >= 30)
                        profitPage++;
                }
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Loads one page of workers for the mode in allUrl and updates the header's online and offline
     * counts.
     */
    private void loadWorkerList(String code, int allUrl, String groupId, boolean isCache) {
        if (isCache) {
            boolean isAllLoad = false;
            // Each list mode has its own counter: 101 uses allPage, 102 onlinePage, 103
            // offlinePage. The cache shows only while that counter is still 1. Any other mode
            // always shows it.
            if (allUrl == 101) {
                if (allPage == 1) {
                    isAllLoad = true;
                }
            } else if (allUrl == 102) {
                if (onlinePage == 1) {
                    isAllLoad = true;
                }
            } else if (allUrl == 103) {
                if (offlinePage == 1) {
                    isAllLoad = true;
                }
            } else {
                isAllLoad = true;
            }
            if (isAllLoad) {
                String cacheKey = "okex_pool_work_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId();
                String cacheValue = SecureCache.getInstance().getString(cacheKey);
                if (!TextUtils.isEmpty(cacheValue)) {
                    MineWorkerDataBean cacheData = new Gson().fromJson(cacheValue, MineWorkerDataBean.class);
                    cacheData.setLinkName(observerLink.getLinkName());
                    // The cached list always stands for the first page, whatever the counters
                    // hold.
                    cacheData.setPageIndex(1);
                    cacheData.setOnLineStatus(allUrl);
                    if (cacheData != null) {
                        long onLineNumber = cacheData.getWorkerOnline();
                        long onFlineNumber = cacheData.getWorkerOffline();
                        mWalletHeader.setMinerCounts(onLineNumber, onFlineNumber);
                    }
                    EventBus.getDefault().post(new MineWorkerDataHolder(cacheData));
                }
            }
        }
        // Modes 102 and 103 map to status "2" and "3" and their own counters. Every other mode,
        // 101 included, sends status "1" with allPage.
        String status = "1";
        int pageIndex = allPage;
        if (allUrl == 102) {
            status = "2";
            pageIndex = onlinePage;
        } else if (allUrl == 103) {
            status = "3";
            pageIndex = offlinePage;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", groupId);
        params.put("subPuid", puid);
        params.put("status", status);
        PoolDataLoader.loadOkexWorkers(params, code, pageIndex, observerLink.coinType, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean dataBean) {
                if (dataBean != null) {
                    final long onLineNumber = dataBean.getWorkerOnline();
                    final long onFlineNumber = dataBean.getWorkerOffline();
                    if (isFinishing()){
                        return;
                    }
                    mWalletHeader.setMinerCounts(onLineNumber, onFlineNumber);
                    // The online and offline counts are saved off the main thread under the same
                    // link and login key.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName,
                                    observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(),
                                    onLineNumber, onFlineNumber);
                        }
                    });

                }
                if (isFinishing()){
                    return;
                }
                dataBean.setLinkName(observerLink.getLinkName());
                if (allUrl == 102) {
                    dataBean.setPageIndex(onlinePage);
                } else if (allUrl == 103) {
                    dataBean.setPageIndex(offlinePage);
                } else if (allUrl == 101) {
                    dataBean.setPageIndex(allPage);
                }
                dataBean.setOnLineStatus(allUrl);
                EventBus.getDefault().post(new MineWorkerDataHolder(dataBean));
                if (dataBean != null) {
                    // A page counter moves forward only when a full page of 30 came back. A
                    // shorter page is taken as the last one, so the next load asks for that same
                    // page again rather than an empty one.
                    if (allUrl == 102) {
                        if (dataBean.getWorkerDetails().size() >= 30)
                            onlinePage++;
                    } else if (allUrl == 103) {
                        if (dataBean.getWorkerDetails().size() >= 30)
                            offlinePage++;
                    } else if (allUrl == 101) {
                        if (dataBean.getWorkerDetails().size() >= 30) {
                            allPage++;
                        }
                    }
                }
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }


    /**
     * Draws the last day of hashrate, cached data first when asked.
     */
    private void loadPowerHistory(String accountName, boolean isCache) {
        if (isCache) {
            String cacheKey = "okex_pool_hashare_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                List<OkexPoolPowerHistoryBean> cacheData = new Gson().fromJson(cacheValue, new TypeToken<ArrayList<OkexPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setOkexPoolData(cacheData);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        long mNowTime = System.currentTimeMillis();
        params.put("t", "" + mNowTime);
        params.put("puid", puid);
        params.put("algorithmType", "" + algorithmType);
        // The window is the 24 hours before now: 24 * 60 * 60 * 1000 = 86,400,000 ms.
        params.put("startTime", DateUtils.formatDashDate(mNowTime - 24 * 60 * 60 * 1000) + "+13");
        params.put("endTime", DateUtils.formatDashDate(mNowTime) + "+13");
        PoolDataLoader.loadOkexPowerHistory(params, accountName, observerLink.coinType, new ResultCallback<List<OkexPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<OkexPoolPowerHistoryBean> dataBean) {
                if (isFinishing()){
                    return;
                }
                powerChart.setOkexPoolData(dataBean);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * The second account flow. viabtcUserId is stored before its four loaders start, and the coin
     * type comes from viabtcCoinType, not the link.
     */
    private void loadViabtcAccount(String accountName, int allUrl, boolean isCache) {
        profitData.setCoinType(viabtcCoinType);
        mWalletHeader.setCoin(viabtcCoinType);
        for (CoinTypeBean coinTypeBean : coinTypeManager.getCoinTypes()) {
            // Unlike the other account flow, this match is exact and case-sensitive.
            if (coinTypeBean.getCoin().equals(viabtcCoinType)) {
                userLinkPic.setText(coinTypeBean.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, coinTypeBean.getResDackground()));
                break;
            }
        }

        if (isCache) {
            String cacheKey = "viabtc_pool_account_cache" + LoginSP.getInstance().getLoginId();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                ViabtcPoolAccountInfoBean cacheData = new Gson().fromJson(cacheValue, ViabtcPoolAccountInfoBean.class);
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ?
                        cacheData.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                        cacheData.getUserName() : observerLink.getReminder());
            }
        }
        PoolDataLoader.loadViabtcAccountInfo(accountName, viabtcCoinType, new ResultCallback<ViabtcPoolAccountInfoBean>() {
            @Override
            public void onSuccess(ViabtcPoolAccountInfoBean dataBean) {
                if (dataBean != null) {
                    if (isFinishing()){
                        return;
                    }
                    viabtcUserId = dataBean.getUserid();
                    loadViabtcPoolStatus(accountName, isCache);
                    loadBtcPoolHashrateHistory(accountName, isCache);
                    loadMineWorkers(accountName, allUrl, isCache);
                    loadMineProfit(accountName, isCache);
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ?
                            dataBean.getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                            dataBean.getUserName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName,
                                    observerLink.coinType,
                                    LoginSP.getInstance().getLoginId(),
                                    dataBean.getUserName());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Loads the ViaBTC pool status (profit, payouts, online and offline miners).
     */
    private void loadViabtcPoolStatus(final String accessKey, boolean useCache) {
        // Cached values are drawn first so the screen is filled at once. The request below always
        // runs afterwards and redraws with fresh data on success.
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            // The cache key is the prefix, coin type and login id joined without a separator.
            // Whatever writes this cache has to build the same string.
            String result = sm.getString("viabtc_pool_status_cache" + observerLink.coinType + LoginSP.getInstance().getLoginId());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                final ViabtcPoolStatusBean data = gson.fromJson(result, ViabtcPoolStatusBean.class);
                mWalletHeader.setData(data);
                if (!TextUtils.isEmpty(data.getPowerUnit())) {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + data.getPowerUnit() + ")");
                }
                profitData.setLinkName(observerLink.linkName);
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                EventBus.getDefault().post(new PoolStatsHolder(data));
                if(data!=null){
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            long minerOnline = data.getMinerOnline();
                            long minerOffline = data.getMinerOffline();
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), minerOnline, minerOffline);
                        }
                    });
                }
            }
        }
        Map<String, String> profitParams = new HashMap<>();
        profitParams.put("access_key", accessKey);
        profitParams.put("user_id", viabtcUserId);
        profitParams.put("coin", viabtcCoinType);
        PoolDataLoader.loadViabtcStatus(profitParams, viabtcCoinType, new ResultCallback<ViabtcPoolStatusBean>() {
            @Override
            public void onSuccess(final ViabtcPoolStatusBean data) {
                if (data != null) {
                    // Responses can land after the activity starts finishing, and returning early
                    // keeps them off its views.
                    if(isFinishing()){
                        return;
                    }
                    if (!TextUtils.isEmpty(data.getPowerUnit())) {
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + data.getPowerUnit() + ")");
                    }
                    mWalletHeader.setData(data);
                    profitData.setLinkName(observerLink.linkName);
                    profitData.setCoinType(viabtcCoinType);
                    profitData.setMinerProfitLastDay(data.getProfitLastDay());
                    profitData.setMinerPayed(data.getPaid());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                    EventBus.getDefault().post(new PoolStatsHolder(data));
                    // Database updates run in the background, not on the callback's thread.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            long minerOnline = data.getMinerOnline();
                            long minerOffline = data.getMinerOffline();
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), minerOnline, minerOffline);
                            //当前算力拿到数据库
                            String substring = data.getRealTimePower().substring(0, data.getRealTimePower().length() - 1);
                            double hashRate = 0d;
                            if (!TextUtils.isEmpty(substring)) {
                                hashRate = MathUtils.round(Double.parseDouble(substring));
                            }
                            String powerUnit = data.getPowerUnit();
                            // Stored as "<rounded value> <unit>", with the value built from a
                            // double, so a whole number still prints with ".0".
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), hashRate + " " + powerUnit);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {
                if(isFinishing()){
                    return;
                }
                // "--" marks the real-time column as unknown after a failed request, in place of a
                // number.
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), "--");
            }
        });
    }

    /**
     * Loads the hashrate history for the power chart.
     */
    private void loadBtcPoolHashrateHistory(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("btc_pool_hashrate_history_cache" + viabtcCoinType + "_" + LoginSP.getInstance().getLoginId());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                // Cached history is stored as BtcPoolPowerHistoryBean and goes to setBtcPoolData.
                // Fresh data arrives as ViabtcPoolPowerHistoryBean and goes to setViabtcPoolData,
                // so the chart gets the cached set first and the fresh set once the request
                // succeeds.
                List<BtcPoolPowerHistoryBean> list = gson.fromJson(result, new TypeToken<ArrayList<BtcPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setBtcPoolData(list);
            }
        }
        Map<String, String> profitParams = new HashMap<>();
        profitParams.put("access_key", accessKey);
        profitParams.put("user_id", viabtcUserId);
        profitParams.put("coin", viabtcCoinType);
        // The chart history is requested at minute interval with UTC times.
        profitParams.put("interval", "min");
        profitParams.put("utc", "true");
        PoolDataLoader.loadViabtcPowerHistory(profitParams, viabtcCoinType, new ResultCallback<List<ViabtcPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<ViabtcPoolPowerHistoryBean> list) {
                if(isFinishing()){
                    return;
                }
                powerChart.setViabtcPoolData(list);
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Posts one page of workers for a status filter: the cached first page when allowed, then the
     * page selected by that status's counter.
     */
    private void loadMineWorkers(final String accessKey, final int onlineStatus, boolean useCache) {
        if (useCache) {
            //取缓存对象
            boolean workerCache = false;
            // Cached workers stand in only while the counter for this status is still on the first
            // page. Once paging has moved on, a cached first page would be mixed into later pages.
            // Status codes other than 101, 102 and 103 always take the cache.
            if (onlineStatus == 101) {
                if (allPage == 1)
                    workerCache = true;
            } else if (onlineStatus == 102) {
                if (onlinePage == 1)
                    workerCache = true;
            } else if (onlineStatus == 103) {
                if (offlinePage == 1)
                    workerCache = true;
            } else
                workerCache = true;

            if (workerCache) {
                SecureCache sm = SecureCache.getInstance();
                String key = "viabtc_pool_work_cache" + viabtcCoinType + "_" + LoginSP.getInstance().getLoginId();
                String result = sm.getString(key);
                if (TextUtils.isEmpty(result)) {
                } else {
                    Gson gson = new Gson();
                    MineWorkerDataBean bean = gson.fromJson(result, MineWorkerDataBean.class);
                    bean.setLinkName(observerLink.getLinkName());
                    // The cache holds one first page per coin and login, shared by all three
                    // status filters, so it is relabelled with page 1 and the caller's status
                    // before posting.
                    bean.setPageIndex(1);
                    bean.setOnLineStatus(onlineStatus);
                    EventBus.getDefault().post(new MineWorkerDataHolder(bean));
                }
            }
        }
        // Status 101 and any unknown code send no status filter and page through allPage. 102 maps
        // to "active" with onlinePage, and 103 to "unactive" with offlinePage.
        String status = "";
        int page = allPage;
        if (onlineStatus == 102) {
            status = "active";
            page = onlinePage;
        } else if (onlineStatus == 103) {
            status = "unactive";
            page = offlinePage;
        }
        Map<String, String> profitParams = new HashMap<>();
        profitParams.put("access_key", accessKey);
        profitParams.put("user_id", viabtcUserId);
        profitParams.put("coin", viabtcCoinType);
        profitParams.put("sort_order", "desc");
        profitParams.put("group_id", "-1");
        profitParams.put("sort_by", "hashrate_10min");
        profitParams.put("utc", "true");
        if (!TextUtils.isEmpty(status)) {
            profitParams.put("status", status);
        }
        PoolDataLoader.loadViabtcWorkers(profitParams, viabtcCoinType, page, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean t) {
                if(isFinishing()){
                    return;
                }
                t.setLinkName(observerLink.getLinkName());
                // The page index is read before the counter is advanced below, so it names the
                // page that was just loaded.
                if (onlineStatus == 102) {
                    t.setPageIndex(onlinePage);
                } else if (onlineStatus == 103) {
                    t.setPageIndex(offlinePage);
                } else if (onlineStatus == 101) {
                    t.setPageIndex(allPage);
                }
                t.setOnLineStatus(onlineStatus);
                EventBus.getDefault().post(new MineWorkerDataHolder(t));
                // A page holding 20 or more workers counts as full, so the counter for that status
                // moves on and the next load fetches the following page. A shorter page leaves the
                // counter alone, so the next load asks for the same page again.
                if (t != null && t.getWorkerDetails().size() >= 20) {
                    if (onlineStatus == 102) {
                      onlinePage++;
                    } else if (onlineStatus == 103) {
                        offlinePage++;
                    } else if (onlineStatus == 101) {
                        allPage++;
                    }
                }
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable t) {
                if(isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Posts one page of per-worker profit, using the same 20-row paging rule as the worker list.
     */
    private void loadMineProfit(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            boolean profitCache = false;
            if (profitPage == 1) {
                profitCache = true;
            }
            if (profitCache) {
                SecureCache sm = SecureCache.getInstance();
                String key = "viabtc_pool_profit_cache" + viabtcCoinType + "_" + LoginSP.getInstance().getLoginId();
                String result = sm.getString(key);
                if (TextUtils.isEmpty(result)) {
                } else {
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setPageIndex(allPage);
                    Gson gson = new Gson();
                    MineWorkerProfitDataBean asd = gson.fromJson(result, MineWorkerProfitDataBean.class);
                    // Only the worker profit rows come from the cache. Link name and page index
                    // are set on the shared bean itself.
                    profitData.setWorkerProfitDetails(asd.getWorkerProfitDetails());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                }
            }
        }
        Map<String, String> profitParams = new HashMap<>();
        profitParams.put("access_key", accessKey);
        profitParams.put("user_id", viabtcUserId);
        profitParams.put("coin", viabtcCoinType);
        // This request alone asks for non-UTC times.
        profitParams.put("utc", "false");
        PoolDataLoader.loadViabtcProfit(profitParams, viabtcCoinType, profitPage, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean t) {
                if(isFinishing()){
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(t.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                // Same rule as the worker list: 20 or more profit rows advance profitPage, and
                // fewer keep it so the same page is fetched again.
                if (t != null && t.getWorkerProfitDetails().size() >= 20) {
                    profitPage += 1;
                }
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable t) {
                if(isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Resolves the Huobi sub-accounts for the link, then starts the earnings, hashrate, history,
     * worker and profit loads.
     */
    private void loadHuobiPoolAccount(final String accessKey, final int onlineStatus, final boolean useCache) {//获取所有的火币账号
        // currency must be set here before the Huobi loaders run, because their cache keys and
        // requests read this field rather than a parameter.
        currency = observerLink.coinType;//拿到算力绑定的币种
        mWalletHeader.setCoin(currency);
        profitData.setCoinType(currency);

        List<CoinTypeBean> coinTypes = coinTypeManager.getCoinTypes();
        for (CoinTypeBean bean : coinTypes) {
            // Only the coin side is upper-cased, so currency must already be upper case to match.
            // With no match, the badge keeps its previous text and background.
            if (bean.getCoin().toUpperCase().equals(currency)) {
                userLinkPic.setText(bean.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(this, bean.getResDackground()));
                break;
            }
        }
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("huobi_pool_account_cache" + LoginSP.getInstance().getLoginId());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                List<HuobiPoolAccountInfoBean> list = gson.fromJson(result, new TypeToken<List<HuobiPoolAccountInfoBean>>() {
                }.getType());
                // A reminder set on the link wins over the pool user name. Otherwise the first
                // account's name is shown.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? list.get(0).getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? list.get(0).getUserName() : observerLink.getReminder());
            }
        }
        Map map = new HashMap();
        // A millisecond timestamp is sent with each Huobi request, alongside the access key as
        // visitor_path.
        map.put("time", "" + System.currentTimeMillis());
        map.put("visitor_path", accessKey);
        PoolDataLoader.fetchHuobiSubAccounts(map, new ResultCallback<List<HuobiPoolAccountInfoBean>>() {
            @Override
            public void onSuccess(final List<HuobiPoolAccountInfoBean> accounts) {
                if (accounts != null) {
                    // The Huobi loaders start only after the sub-account list arrives and before
                    // the finishing check, so their requests go out even while the activity is
                    // finishing. loadHuobiEarnStats, loadHuobiHashrate and loadHuobiPowerHistory
                    // check isFinishing in their own callbacks.
                    loadHuobiEarnStats(accessKey, useCache);
                    loadHuobiHashrate(accessKey, useCache);
                    loadHuobiPowerHistory(accessKey, useCache);
                    loadWorkerSummary(accessKey, onlineStatus);
                    loadProfitList(accessKey, useCache);

                    if(isFinishing()){
                        return;
                    }
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? accounts.get(0).getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? accounts.get(0).getUserName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The database keeps the first account's user name regardless of any
                            // reminder, and the write runs off the main thread.
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), accounts.get(0).getUserName());//更新数据库账户名
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
            }
        });
    }

    private String pendingString;

    private void loadHuobiPowerHistory(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("huobi_pool_hashare_cache" + currency + "_" + LoginSP.getInstance().getLoginId());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                List<HuobiPoolPowerHistoryBean> list = gson.fromJson(result, new TypeToken<ArrayList<HuobiPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setHuobiPoolData(list);
                if (list != null && list.size() > 0) {
                    List<BigDecimal> values = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        values.add(new BigDecimal(list.get(i).getHashrateValue()));
                    }
                    // The largest sample picks one unit for the whole chart title. Only the part
                    // after the first underscore of the formatter result is kept, so "850.0_H/s"
                    // gives " (H/s)". An empty or null list falls back to H/s.
                    String powerUnit = HashRateFormatter.formatHashRateCompact(Collections.max(values), 1);
                    String valueUnit = powerUnit.substring(powerUnit.indexOf("_") + 1);
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + valueUnit + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (H/s)");
                }
            }
        }
        Map map = new HashMap();
        map.put("time", "" + System.currentTimeMillis());
        map.put("visitor_path", accessKey);
        map.put("currency", currency);
        map.put("type", "hourly");
        PoolDataLoader.fetchHuobiPowerHistory(map, currency, new ResultCallback<List<HuobiPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<HuobiPoolPowerHistoryBean> list) {
                if(isFinishing()){
                    return;
                }
                powerChart.setHuobiPoolData(list);
                if (list != null && list.size() > 0) {
                    List<BigDecimal> values = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        values.add(new BigDecimal(list.get(i).getHashrateValue()));
                    }
                    // Same unit rule as the cached path above, applied to fresh data.
                    String powerUnit = HashRateFormatter.formatHashRateCompact(Collections.max(values), 1);
                    String valueUnit = powerUnit.substring(powerUnit.indexOf("_") + 1);
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + valueUnit + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (H/s)");
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    private void loadHuobiHashrate(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("huobi_pool_power_cache" + currency + "_" + LoginSP.getInstance().getLoginId());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                HuobiPoolHashrateBean power = gson.fromJson(result, HuobiPoolHashrateBean.class);
                mWalletHeader.setData(power);
            }
        }
        Map map = new HashMap();
        map.put("time", "" + System.currentTimeMillis());
        map.put("visitor_path", accessKey);
        map.put("currency", currency);
        PoolDataLoader.fetchHuobiHashrate(map, currency, new ResultCallback<HuobiPoolHashrateBean>() {
            @Override
            public void onSuccess(final HuobiPoolHashrateBean hashrateBean) {
                if (hashrateBean != null) {
                    if(isFinishing()){
                        return;
                    }
                    mWalletHeader.setData(hashrateBean);
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            String monitorHashrate = hashrateBean.getRealTimePower();
                            if (!TextUtils.isEmpty(monitorHashrate)) {
                                // The formatter returns "value_unit". The text before the first
                                // underscore is the value and the rest is the unit, and they are
                                // stored joined by a space. An empty hash rate is stored as "0.0
                                // H/s", and a failed request as "--".
                                String hashRateResult = HashRateFormatter.formatHashRateDetailed(new BigDecimal(monitorHashrate), 2);
                                String hashRate = hashRateResult.substring(0, hashRateResult.indexOf("_"));
                                String valueUnit = hashRateResult.substring(hashRateResult.indexOf("_") + 1);
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), hashRate + " " + valueUnit);
                            } else
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), "0.0" + " " + "H/s");
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {
                if(isFinishing()){
                    return;
                }
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), "--");
            }
        });
    }

    private void loadHuobiEarnStats(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("huobi_pool_profit_cache" + currency + "_" + LoginSP.getInstance().getLoginId());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                HuobiPoolEarnStatsBean earn = gson.fromJson(result, HuobiPoolEarnStatsBean.class);
                mWalletHeader.setData(earn);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(earn.getProfitLastDay());
                profitData.setMinerPayed(earn.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        Map map = new HashMap();
        map.put("time", "" + System.currentTimeMillis());
        map.put("visitor_path", accessKey);
        map.put("currency", currency);
        PoolDataLoader.fetchHuobiEarnStats(map, currency, new ResultCallback<HuobiPoolEarnStatsBean>() {
            @Override
            public void onSuccess(HuobiPoolEarnStatsBean bean) {
                if (bean != null) {
                    if(isFinishing()){
                        return;
                    }
                    mWalletHeader.setData(bean);
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setMinerProfitLastDay(bean.getProfitLastDay());
                    profitData.setMinerPayed(bean.getPaid());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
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
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), workerOnline, workerOffline);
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
                        mMaterialRefreshLayout.finishRefreshLoadMore();
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (isFinishing()) {
                            return;
                        }
                        mMaterialRefreshLayout.finishRefresh();
                        mMaterialRefreshLayout.finishRefreshLoadMore();
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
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
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, error.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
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
            String cacheKey = "huobi_pool_profit_list_cache" + currency + "_" + LoginSP.getInstance().getLoginId();
            String profitCacheInfo = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(profitCacheInfo)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(allPage);

                Gson gson = new Gson();
                MineWorkerProfitDataBean profitDataBean = gson.fromJson(profitCacheInfo, MineWorkerProfitDataBean.class);
                // Only the detail list is taken from the cache. The other profitData fields keep
                // the values loadHuobiEarnStats set.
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
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, error.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * 请求用户信息
     *
     * @param userToken 用户名
     * @param isCloud   首次请求是否需要显示缓存的信息
     */
    private void loadBianAccount(final String userToken, final int isOnLine, final boolean isCloud) {

        //展示缓存
        if (isCloud) {
            // The account cache key uses only the login id.
            String cacheKey = "bian_pool_account_cache" + LoginSP.getInstance().getLoginId();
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
                        DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), accountInfo.getUserName());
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
    private void loadBianPoolStatus(final String visitorPathToken, final boolean isCloud) {

        //显示缓存
        if (isCloud) {
            String cacheKey = "bian_pool_status_cache" + LoginSP.getInstance().getLoginId();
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
                                double dvalue = MathUtils.round(Double.parseDouble(status.getRealTimePower()));
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), dvalue + " " + unitShow);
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
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), "--");
            }
        });
    }

    /**
     * 矿池算力历史
     */
    private void loadHashrateHistory(final String visitorPathToken, final boolean isCloud) {

        if (isCloud) {
            String cacheKey = "bian_pool_hashare_cache" + LoginSP.getInstance().getLoginId();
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

        PoolDataLoader.loadBianPoolPowerHistory(combination, new ResultCallback<List<BianPoolPowerHistoryBean>>() {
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
                String cacheKey = "viabtc_pool_work_cache_" + LoginSP.getInstance().getLoginId();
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

        PoolDataLoader.loadMineWorkerData(combination, page, new ResultCallback<MineWorkerDataBean>() {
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
                        DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), onlineCount, offLindCount);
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
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            // Counters are not advanced on error, so the next load asks for the same page again.
            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, error.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Reads the cache only on a refresh while the profit list is still on page 1, so later pages
     * never get the cached first page.
     */
    private void loadProfitPage(String content, boolean isRefreshCache) {
        if (isRefreshCache && profitPage == 1) {
            // Cache keys end with the login id, so accounts on the same device keep separate
            // copies.
            String cacheName = "bian_pool_profit_cache_" + LoginSP.getInstance().getLoginId();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(allPage);
                MineWorkerProfitDataBean profitCacheData = new Gson().fromJson(cacheResponse, MineWorkerProfitDataBean.class);
                profitData.setCoinType(profitCacheData.getCoinType());
                profitData.setWorkerProfitDetails(profitCacheData.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                // Show the coin of the cached data in the header and the link badge
                mWalletHeader.setCoin(profitCacheData.getCoinType());
                for (CoinTypeBean coin : coinTypeManager.getCoinTypes()) {
                    // Coins are compared upper-cased on both sides, and the first registry match
                    // wins.
                    if (coin.getCoin().toUpperCase().equals(profitCacheData.getCoinType().toUpperCase())) {
                        userLinkPic.setText(coin.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(this, coin.getResDackground()));
                        break;
                    }
                }
            }
        }
        Map<String, String> map = new HashMap();
        map.put("observerToken",content);

        // Sends the page number as it stands now. It only moves on in onSuccess, so a failed
        // request repeats the same page.
        PoolDataLoader.loadMineWorkerProfit(map, profitPage, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                // The answer can arrive after the activity has started finishing, so its views are
                // left alone then.
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setCoin(data.getCoinType());
                for (CoinTypeBean coin : coinTypeManager.getCoinTypes()) {
                    if (coin.getCoin().toUpperCase().equals(data.getCoinType().toUpperCase())) {
                        userLinkPic.setText(coin.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, coin.getResDackground()));
                        break;
                    }
                }
                // Database writes run off the calling thread.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Store the coin type reported by the pool on the observer link
                        DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), data.getCoinType().toUpperCase());
                    }
                });
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(data.getCoinType());
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                // Moves on only after a full page of 10 or more entries. A shorter page is taken
                // as the last one, so the next load asks for the same page again.
                if (data != null && data.getWorkerProfitDetails().size() >= 10) {
                    profitPage = profitPage + 1;
                }
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable t) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Requests the account first. Every other section needs its puid, so they are only started
     * once the account arrives.
     */
    private void loadDaxiangAccount(String mToken, int onLineStatus, boolean isRefreshCache) {
        profitData.setCoinType(coinSymbol);
        mWalletHeader.setCoin(coinSymbol);
        for (CoinTypeBean coin : coinTypeManager.getCoinTypes()) {
            // Only the symbol is upper-cased here, so a registry coin matches only if it is stored
            // upper-case.
            if (coin.getCoin().equals(coinSymbol.toUpperCase())) {
                userLinkPic.setText(coin.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(this, coin.getResDackground()));
                break;
            }
        }
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // coinSymbol finds the link; it is stored upper-cased, as the lookups expect.
                DBInterface.updateObserverLinkCoinType(observerLink.linkName, coinSymbol, LoginSP.getInstance().getLoginId(), coinSymbol.toUpperCase());
            }
        });
        if (isRefreshCache) {
            String cacheName = "daxiang_pool_account_cache" + LoginSP.getInstance().getLoginId();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                DaxiangPoolAccountInfoBean data = new Gson().fromJson(cacheResponse, DaxiangPoolAccountInfoBean.class);
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getAccountName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getAccountName() : observerLink.getReminder());
            }
        }
        PoolDataLoader.loadDaxiangAccountInfo(mToken, new ResultCallback<DaxiangPoolAccountInfoBean>() {
            @Override
            public void onSuccess(DaxiangPoolAccountInfoBean accountInfoBean) {
                if (isFinishing()) {
                    return;
                }
                // Without account info only the reminder is shown. No other section is loaded, so
                // they keep what they already show.
                if (ValidationUtils.isNull(accountInfoBean)) {
                    userLinkName.setText(observerLink.getReminder());
                    mWalletHeader.setAccountName(observerLink.getReminder());
                } else {
                    // A reminder set by the user wins over the pool's account name
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? accountInfoBean.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? accountInfoBean.getAccountName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, coinSymbol, LoginSP.getInstance().getLoginId(), accountInfoBean.getAccountName());
                        }
                    });
                    // The remaining requests need the account's puid
                    loadPoolStatus(accountInfoBean.getPuid(), coinSymbol, mToken, isRefreshCache);
                    loadPoolEarn(accountInfoBean.getPuid(), coinSymbol, mToken, isRefreshCache);
                    loadPowerHistory(accountInfoBean.getPuid(), coinSymbol, mToken, isRefreshCache);
                    loadWorkerList(accountInfoBean.getPuid(), coinSymbol, mToken, onLineStatus, isRefreshCache);
                    loadProfitList(accountInfoBean.getPuid(), coinSymbol, mToken, isRefreshCache);
                    // The puid is stored after the loads have started. The wallet list is fetched
                    // only while its popup is showing.
                    accountPuid = accountInfoBean.getPuid();
                    // Returning here only ends this callback.
                    if (walletSwitcher.getPopup() == null || !walletSwitcher.getPopup().isShowing()) {
                        return;
                    }
                    loadWalletList();
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Loads the pool status (power and miner counts), showing the cached copy first when asked to.
     */
    private void loadPoolStatus(String puid, String coinType, String mToken, boolean isRefreshCache) {
        if (isRefreshCache) {
            String cacheName = "daxiang_pool_status_cache" + LoginSP.getInstance().getLoginId();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                final DaxiangPoolStatusBean cacheData = new Gson().fromJson(cacheResponse, DaxiangPoolStatusBean.class);
                mWalletHeader.setData(cacheData);
                // A null cache result posts a null holder, so subscribers get a miner status even
                // then.
                if (!ValidationUtils.isNull(cacheData)) {
                    // With no power unit the title falls back to H/s.
                    if (TextUtils.isEmpty(cacheData.getPowerUnit())) {
                        powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (H/s)");
                    } else {
                        powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + cacheData.getPowerUnit() + ")");
                    }
                    BtcPoolMinerStatusBean workerStatus = new BtcPoolMinerStatusBean();
                    workerStatus.setMinerTotal(cacheData.getMinerTotal());
                    workerStatus.setMinerOnline(cacheData.getMinerOnline());
                    workerStatus.setMinerOffline(cacheData.getMinerOffline());
                    EventBus.getDefault().post(new BtcPoolMinerStatusHolder(workerStatus));
                } else {
                    EventBus.getDefault().post(new BtcPoolMinerStatusHolder(null));
                }
            }
        }
        PoolDataLoader.loadDaxiangPoolStatus(puid, coinSymbol, mToken, new ResultCallback<DaxiangPoolStatusBean>() {
            @Override
            public void onSuccess(DaxiangPoolStatusBean object) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(object);
                if (!ValidationUtils.isNull(object)) {
                    BtcPoolMinerStatusBean workerStatus = new BtcPoolMinerStatusBean();
                    workerStatus.setMinerTotal(object.getMinerTotal());
                    workerStatus.setMinerOnline(object.getMinerOnline());
                    workerStatus.setMinerOffline(object.getMinerOffline());
                    EventBus.getDefault().post(new BtcPoolMinerStatusHolder(workerStatus));
                    if (TextUtils.isEmpty(object.getPowerUnit())) {
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (H/s)");
                    } else {
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + object.getPowerUnit() + ")");
                    }
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Store the real-time power on the observer link
                            if (!TextUtils.isEmpty(object.getRealTimePower())) {
                                // getRealTimePower must be a plain decimal string, or new
                                // BigDecimal throws. Example: "123.456" rounds half-up to 123.46,
                                // "0.00#" formats it as "123.46", and the unit is appended, e.g.
                                // "123.46 TH/s". "5" becomes "5.00".
                                BigDecimal bigDecimal = new BigDecimal(object.getRealTimePower()).setScale(2, BigDecimal.ROUND_HALF_UP);
                                String realTime = new DecimalFormat("0.00#").format(bigDecimal) + " " + object.getPowerUnit();
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, coinSymbol, LoginSP.getInstance().getLoginId(), realTime);
                            }
                            // Store the online and offline miner counts
                            long onLine = object.getMinerOnline();
                            long offLine = object.getMinerOffline();
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, coinSymbol, LoginSP.getInstance().getLoginId(), onLine, offLine);
                        }
                    });
                } else {
                    EventBus.getDefault().post(new BtcPoolMinerStatusHolder(null));
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Loads the pool earnings, showing the cached copy first when asked to.
     */
    private void loadPoolEarn(String content, String coinType, String mToken, boolean isRefreshCache) {
        // The cache is parsed as LinPoolEarnStatsBean, while the network answer is
        // DaxiangPoolEarnBean. Both go to the same header and profit fields.
        if (isRefreshCache) {
            String cacheName = "daxiang_pool_earn_cache" + LoginSP.getInstance().getLoginId();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                LinPoolEarnStatsBean data = new Gson().fromJson(cacheResponse, LinPoolEarnStatsBean.class);
                mWalletHeader.setData(data);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                // Only the cached path sets the coin type. The network path keeps the type
                // loadDaxiangAccount set.
                profitData.setCoinType(coinSymbol);
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadDaxiangPoolEarn(content, coinType, mToken, new ResultCallback<DaxiangPoolEarnBean>() {
            @Override
            public void onSuccess(DaxiangPoolEarnBean data) {
                if (isFinishing()) {
                    return;
                }
                // Only yesterday's profit and the paid amount change here. The profit details
                // already on the shared bean are posted again as they are.
                mWalletHeader.setData(data);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable t) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Loads the power history for the chart, showing the cached copy first when asked to.
     */
    private void loadPowerHistory(String content, String coinType, String mToken, boolean isRefreshCache) {
        if (isRefreshCache) {
            String cacheName = "daxiang_pool_hashare_cache" + LoginSP.getInstance().getLoginId();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                // The TypeToken keeps the element type, so Gson builds DaxiangPoolPowerHistoryBean
                // items and not generic maps.
                List<DaxiangPoolPowerHistoryBean> btcPoolPowerHistorydata = new Gson().fromJson(cacheResponse, new TypeToken<ArrayList<DaxiangPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setDaxiangPoolData(btcPoolPowerHistorydata);
            }
        }
        PoolDataLoader.loadDaxiangPowerHistory(content, coinType, mToken, new ResultCallback<List<DaxiangPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<DaxiangPoolPowerHistoryBean> list) {
                if (isFinishing()) {
                    return;
                }
                powerChart.setDaxiangPoolData(list);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Loads one page of workers; onLineStatus 101 is all, 102 online and 103 offline workers.
     */
    private void loadWorkerList(String content, String coinType, String mToken, int onLineStatus, boolean isRefreshCache) {
        if (isRefreshCache) {
            boolean isLoadCache = false;
            // The cache is shown only while the chosen list is on page 1. Any other status value
            // always shows it.
            if (onLineStatus == 101) {
                isLoadCache = allPage == 1;
            } else if (onLineStatus == 102) {
                isLoadCache = onlinePage == 1;
            } else if (onLineStatus == 103) {
                isLoadCache = offlinePage == 1;
            } else {
                isLoadCache = true;
            }
            if (isLoadCache) {
                // One key for all statuses, so every tab first shows the same cached list.
                // Example: coin "hns" and login id "42" give "daxiang_pool_work_cache_hns_2042".
                String cacheName = "daxiang_pool_work_cache_" + coinType + "_" + 20 + LoginSP.getInstance().getLoginId();
                String cacheResponse = SecureCache.getInstance().getString(cacheName);
                if (!TextUtils.isEmpty(cacheResponse)) {
                    MineWorkerDataBean data = new Gson().fromJson(cacheResponse, MineWorkerDataBean.class);
                    data.setLinkName(observerLink.getLinkName());
                    // Cached data is always shown as page 1, whatever the counter holds.
                    data.setPageIndex(1);
                    data.setOnLineStatus(onLineStatus);
                    EventBus.getDefault().post(new MineWorkerDataHolder(data));
                }
            }
        }
        // Status maps to the request type: 102 sends "1", 103 sends "2", and anything else sends
        // "0" with allPage.
        int pageIndex = allPage;
        String type = "0";
        if (onLineStatus == 102) {
            pageIndex = onlinePage;
            type = "1";
        } else if (onLineStatus == 103) {
            pageIndex = offlinePage;
            type = "2";
        }
        PoolDataLoader.loadDaxiangMineWorkers(pageIndex, content, coinType, mToken, type, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                if (isFinishing()) {
                    return;
                }
                data.setLinkName(observerLink.getLinkName());
                // For a status other than 101 to 103 the page index is never set here, and no
                // counter moves on below.
                if (onLineStatus == 102) {
                    data.setPageIndex(onlinePage);
                } else if (onLineStatus == 103) {
                    data.setPageIndex(offlinePage);
                } else if (onLineStatus == 101) {
                    data.setPageIndex(allPage);
                }
                data.setOnLineStatus(onLineStatus);
                EventBus.getDefault().post(new MineWorkerDataHolder(data));
                // Moves on only after a full page of 20. It runs after the post, so the posted
                // index is the page just loaded.
                if (data != null && data.getWorkerDetails().size() >= 20) {
                    if (onLineStatus == 102) {
                        onlinePage = onlinePage + 1;
                    } else if (onLineStatus == 103) {
                        offlinePage = offlinePage + 1;
                    } else if (onLineStatus == 101) {
                        allPage = allPage + 1;
                    }
                }
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Loads one page of the profit list, showing the cached first page when asked to.
     */
    private void loadProfitList(String content, String coinType, String mToken, boolean isRefreshCache) {
        // Shares profitPage with loadProfitPage, so both walk the same page counter.
        if (isRefreshCache && profitPage == 1) {
            // Example key: coin "hns" and login id "42" give
            // "daxiang_pool_profit_list_cache_hns_1042".
            String cacheName = "daxiang_pool_profit_list_cache_" + coinType + "_" + 10 + LoginSP.getInstance().getLoginId();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(coinSymbol);
                MineWorkerProfitDataBean data = new Gson().fromJson(cacheResponse, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadDaxiangMineProfits(profitPage, content, coinType, mToken, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                if (isFinishing()) {
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(coinSymbol);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
                // Moves on once a page holds 9 or more entries. It runs after the post, so
                // subscribers see the page index that was loaded.
                if (data != null && data.getWorkerProfitDetails().size() >= 9) {
                    profitPage = profitPage + 1;
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }


    private String currentPoolType;// 币种，比如etc, btc

    private String extraInfo;

    private String minerName;

    /**
     * This refreshes the header and coin badge, then finds the pool type for the link's coin. Each
     * loader shows cached data first when fromCache is true, then asks the network.
     */
    private void loadPoolData(final int pageType, boolean fromCache){


        // The link's reminder is shown as the account name. When it is empty, minerName is used.
        mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? minerName : observerLink.getReminder());
        mWalletHeader.setCoin(sparkCurrency);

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
                    mMaterialRefreshLayout.finishRefresh();
                    mMaterialRefreshLayout.finishRefreshLoadMore();
                    return;
                }
                // A link without a coin type cannot be matched to a pool, so a failure toast is
                // shown instead.
                if (TextUtils.isEmpty(observerLink.getCoinType())){
                    ToastUtils.showToast(MainActivity.this,ResourceUtils.getString(MainActivity.this, R.string.load_data_failure));
                    mMaterialRefreshLayout.finishRefresh();
                    mMaterialRefreshLayout.finishRefreshLoadMore();
                    return;
                }
                // Only the first chain whose coin type matches the link is used.
                for (int i = 0; i < result.size(); i++) {
                    if (observerLink.getCoinType().equals(result.get(i).getCoinType())){
                        String mDataString = result.get(i).getPoolType();
                        if (TextUtils.isEmpty(mDataString)) {
                            mMaterialRefreshLayout.finishRefresh();
                            mMaterialRefreshLayout.finishRefreshLoadMore();
                            return;
                        }
                        // These five loads all start with the same pool type and run independently
                        // of each other.
                        currentPoolType = mDataString;
                        loadSparkPoolStatus(mDataString, fromCache);
                        loadPoolEarn(mDataString, fromCache);
                        loadSparkPowerHistory(mDataString, fromCache);
                        loadWorkers(pageType, mDataString, fromCache);
                        loadSparkProfitList(mDataString, fromCache);
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();

            }
        });
    }

    // 基本信息
    private void loadSparkPoolStatus(String mDataString, boolean fromCache) {
        if (fromCache) {
            // The cache key is the prefix, then sparkCurrency, then "_" and the login id. For example,
            // "eth" with login "42" gives "spark_pool_status_cacheeth_42". The worker and
            // profit-list keys add an underscore after "cache".
            String cache = SecureCache.getInstance().getString("spark_pool_status_cache" + sparkCurrency
                    + "_" + LoginSP.getInstance().getLoginId());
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
        map.put("currency", sparkCurrency);
        PoolDataLoader.loadSparkStatus(map, sparkCurrency,new ResultCallback<SparkPoolStatusBean>() {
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

                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, sparkCurrency, LoginSP.getInstance().getLoginId(), valueStr + " " + unitStr);

                            } else {
                                // When no real-time power is reported, the stored text is "0.0
                                // H/s", because 0.0f turns into "0.0" when concatenated.
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, sparkCurrency, LoginSP.getInstance().getLoginId(), 0.0f + " " + "H/s");
                            }

                            long minerOnline = bean.getMinerOnline();
                            long minerOffline = bean.getMinerOffline();
                            // 每次更新在线离线数量
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, sparkCurrency, LoginSP.getInstance().getLoginId(), minerOnline, minerOffline);
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing())
                    return;

                // 跟数据库中矿池信息保持对应
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId(), "--");

            }

        });
    }

    // 每天收益和总收益
    private void loadPoolEarn(String mDataString, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("spark_pool_earn_cache" + sparkCurrency
                    + "_" + LoginSP.getInstance().getLoginId());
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
        map.put("currency", sparkCurrency);
        PoolDataLoader.loadSparkEarn(map, sparkCurrency, new ResultCallback<SparkPoolEarnBean>() {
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
    private void loadSparkPowerHistory(String mDataString, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("spark_pool_hashare_cache" + sparkCurrency
                    + "_" + LoginSP.getInstance().getLoginId());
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
        map.put("currency", sparkCurrency);
        PoolDataLoader.loadSparkPowerHistory(map, sparkCurrency, new ResultCallback<List<SparkPoolPowerHistoryBean>>() {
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
                String cacheKey = "spark_pool_work_cache_" + sparkCurrency
                        + "_" + LoginSP.getInstance().getLoginId();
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
        map.put("currency", sparkCurrency);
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
        PoolDataLoader.loadSparkWorkers(map, page, sparkCurrency, new ResultCallback<MineWorkerDataBean>() {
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
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    // 收益历史
    private void loadSparkProfitList(String mDataString, boolean fromCache) {
        // The profit history cache is used only for the first page. Later pages come from the
        // network alone.
        if (fromCache && profitPage == 1) {
            String cacheKey = "spark_pool_profit_list_cache_" + sparkCurrency
                    + "_" + LoginSP.getInstance().getLoginId();
            String cache = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cache)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(sparkCurrency);

                MineWorkerProfitDataBean bean = new Gson().fromJson(cache, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(bean.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("miner", minerName);
        map.put("pool", mDataString);
        map.put("currency", sparkCurrency);
        // This request names its page "pageNum", while the worker request uses "currentPage".
        map.put("pageNum", "" + profitPage);
        map.put("pageSize", "15");
        PoolDataLoader.loadSparkProfits(map, profitPage, sparkCurrency, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean bean) {
                if (isFinishing())
                    return;

                profitData.setLinkName(observerLink.getLinkName());
                // The page index is stamped before profitPage is advanced below, so the posted
                // holder carries the page just loaded, not the next one.
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(sparkCurrency);
                profitData.setWorkerProfitDetails(bean.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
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
                mMaterialRefreshLayout.finishRefresh();
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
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
        // sparkCurrency.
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
