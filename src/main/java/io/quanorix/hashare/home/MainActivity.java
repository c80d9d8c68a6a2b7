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
    }

    // Users with role 1 fetch the maintenance list and cache it locally.
    private void loadMaintenanceInfo() {
        // A missing role reads as -1, so the maintenance list is fetched only for a stored role of
        // exactly 1.
        int roleId = AppPreferences.getInstance().getInt("user_role_id", -1);
        if (roleId == 1) {
            Map params = new HashMap<>();
            params.put("mobile", LoginSP.getInstance().getMobile2());
            params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
            // The login id is turned into a string so every request parameter is a string.
            params.put("touserid", "" + LoginSP.getInstance().getLoginId2());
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
        public void run2() {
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
    private String currency2;
}
