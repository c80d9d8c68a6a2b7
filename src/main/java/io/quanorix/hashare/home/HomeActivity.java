/*
 * Runs the home screen for one selected coin wallet. It shows that wallet's header, a balance
 * distribution graph, panel sections and a list of at most ten records. The screen starts on the
 * BTC wallet, and the drop switcher (onSwitch) or the coin picker result can replace it; every
 * path then calls WalletManager.refreshWallets. Results come back as WalletEvent messages on the
 * main thread through the event bus, and they end the pull-to-refresh, update the views, toggle
 * the no-wallet layout and reload the record list. The activity registers with the bus in onCreate
 * and unregisters in onDestroy, and isPaused limits the unread and miner refreshes to returns from
 * a pause.
 */
package io.quanorix.hashare.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.qrcode.AddressValidator;
import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.cache.db.entity.WalletRecord;
import io.quanorix.hashare.chat.MsgReceivedEvent;
import io.quanorix.hashare.chat.bonus.BonusEvent;
import io.quanorix.hashare.home.panel.PanelSection;
import io.quanorix.hashare.home.panel.PanelSectionLayout;
import io.quanorix.hashare.home.panel.PanelSectionProvider;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.pay.PayResultEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.setting.SettingEvent;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.CoinTypeSelectActivity;
import io.quanorix.hashare.wallet.WalletEvent;
import io.quanorix.hashare.wallet.WalletHeader;
import io.quanorix.hashare.wallet.WalletManager;
import io.quanorix.hashare.wallet.WalletQRCodeActivity;
import io.quanorix.hashare.wallet.WalletRecordAdapter;
import io.quanorix.hashare.wallet.distribution.WalletDistributionGraph;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcher;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBean;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBeans;
import io.quanorix.hashare.wallet.switcher.WalletPopController;
import io.quanorix.hashare.wallet.switcher.WalletSwitcherListener;
import io.quanorix.hashare.wallet.transfer.TransactionDetailActivity;
import io.quanorix.hashare.wallet.transfer.WalletTransferActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.im.manager.SocketManager;
import lorraro.miner.monero.XmrMiner;
import lorraro.uxkit.qrcode.CaptureActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Implements WalletSwitcherListener so that the drop switcher built in onCreate reports the chosen
 * item through onSwitch.
 */
public class HomeActivity extends BaseActivity implements WalletSwitcherListener {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.no_wallet_layout)
    LinearLayout mNoWalletLayout;
    @BindView(R.id.create_wallet)
    TextView mCreateWalletButton;
    @BindView(R.id.wallet_header)
    WalletHeader mWalletHeader;
    @BindView(R.id.pop_layer)
    View mPopLayer;
    @BindView(R.id.home_panel_section_layout)
    PanelSectionLayout mPanelSectionLayout;
    @BindView(R.id.wallet_distribution_graph)
    WalletDistributionGraph mWalletDistributionGraph;
    @BindView(R.id.homepage_transaction_data_list_view)
    ListView mTransactionDataListView;
    @BindView(R.id.select_coin_textview)
    TextView mSelectCoinTypeText;

    /**
     * The three managers are process-wide singletons, so refreshes started elsewhere in the app
     * also reach this screen as bus events.
     */
    private final SocketManager mSocketManager = SocketManager.getInstance();
    private final WalletManager mWalletManager = WalletManager.getInstance();
    private final SessionManager mSessionManager = SessionManager.getInstance();
    private WalletRecordAdapter mWalletRecordAdapter;
    private WalletPopController mPopController;

    private AddressValidator mQRCodeHandler;
    /**
     * The wallet being shown. It is assigned in initView before any listener can fire, and many
     * handlers read mWallet.getCoin(), so it has to stay non-null from then on.
     */
    private BaseWallet mWallet;

    private WalletDropSwitcher mWalletDropSwitcher;
    /**
     * Set in onPause and read in onResume, so the per-resume refresh is skipped on the first
     * resume after onCreate.
     */
    private boolean isPaused = false;

    @BindColor(R.color.abs_white)
    int mTopBarColor;

    @BindColor(R.color.color_015c72)
    int mTopTitleColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before initView because initView may call refreshWallets, and the
        // resulting WalletEvent must find this subscriber.
        AppHelper.registerEventBus((Object) this);
        List<WalletDropSwitcherBean> beans = WalletDropSwitcherBeans.getSwitcherBeans();
        mWalletDropSwitcher = new WalletDropSwitcher(this);
        // Passing this activity as listener routes the switcher's selections to onSwitch.
        mWalletDropSwitcher.setData(beans, this);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume that follows a pause recomputes the wallet unread count and the miner
        // icon, because initView already set up the first display.
        if (isPaused) {
            isPaused = false;
            setupWalletUnread();
            setupMobileMinerState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus callbacks from touching views while the activity is torn
        // down.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        mPopController.dismiss();
        // The handler stays null until the first successful scan result, so the check avoids a
        // null dereference when no scan was made.
        if (mQRCodeHandler != null) {
            mQRCodeHandler.close();
        }
    }

    private void initView() {

        mTopContentView.setTopBarColor(mTopBarColor);
        mTopContentView.setTitleColor(mTopTitleColor);
        mTopContentView.setTitle(R.string.app_name);
        mTopContentView.setTitleSize(25.0F);
        mTopContentView.setTopRightButton(R.drawable.ic_home_qrcode);
        mTopContentView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                // The request code 127 is matched in onActivityResult to pass the scanned text to
                // an AddressValidator.
                ActivityUtils.startActivityForResult(HomeActivity.this, intent, 127);
            }
        });

        mSelectCoinTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current coin goes to the picker, and the result arrives in onActivityResult
                // under request code 1025.
                CoinTypeSelectActivity.start(HomeActivity.this, mWallet.getCoin(), true, 1025);
            }
        });

        mCreateWalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onEvent(WalletEvent) calls dismissLoading when CREATE_WALLET_SUCCESS or
                // CREATE_WALLET_FAILED arrives.
                mWalletHeader.runWithLoading();
            }
        });

        mTransactionDataListView.setHeaderDividersEnabled(false);
        mTransactionDataListView.setFooterDividersEnabled(false);
        mTransactionDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TransactionDetailActivity.start(mContext, (WalletRecord) mWalletRecordAdapter.getItem(position));
            }
        });
        mWalletRecordAdapter = new WalletRecordAdapter(this);
        mWalletRecordAdapter.setMode(1);
        mTransactionDataListView.setAdapter(mWalletRecordAdapter);

        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // With no socket connection nothing would ever end the refresh, so the spinner is
                // stopped at once. Otherwise any WalletEvent ends it in onEvent.
                if (mSocketManager.isConnected()) {
                    mWalletManager.refreshWallets(false);
                } else {
                    mMaterialRefreshLayout.finishRefresh();
                }
            }
        });
        // Only pull-down refresh is used; the list shows a fixed maximum of records, so there is
        // nothing further to page in.
        mMaterialRefreshLayout.setLoadMore(false);
        mPanelSectionLayout.setData(PanelSectionProvider.createSections());
        // BTC is the default wallet until the user picks another coin.
        mWallet = mWalletManager.getWallet("BTC");
        mWalletHeader.bindActivity(this, mWallet, false);
        mWalletHeader.hideQrButton();
        mWalletDistributionGraph.refresh();


        // Created after the switcher and the bound content view exist. onDestroy, onSwitch and the
        // hide-pop-layer event call dismiss on it without a null check.
        mPopController = WalletPopController.create(mWalletDropSwitcher, mContentView);

        // The first refresh runs only while connected. Otherwise a later login, settings or
        // refresh event starts it.
        if (mSocketManager.isConnected()) {
            mWalletManager.refreshWallets(false);
        }
    }

    private void setupWalletUnread() {
        // The unread count comes straight from WalletManager and needs no background thread here.
        mPanelSectionLayout.setWalletSectionUnread(mWalletManager.getUnreadCount());
    }

    private void setupTradeUnread() {
        // Waits 1000 ms, reads the trade unread count on a background thread, then posts the
        // result back to the UI thread, because views may only be changed there.
        mPanelSectionLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        final int tradeCount = mSessionManager.getTradeUnreadCount();
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPanelSectionLayout.setTradeSectionUnread(tradeCount);
                            }
                        });
                    }
                });
            }
        }, 1000);
    }

    private void setupMobileMinerState() {
        // Section 0 carries the mining state icon, and its fields are changed in place.
        PanelSection section = mPanelSectionLayout.getSection(0);
        if (XmrMiner.instance().isMining()) {
            section.stateIcon = R.drawable.ic_pannel_mining;
            section.useStateIconAnim = true;
        } else {
            // A zero icon clears the indicator; useStateIconAnim keeps whatever value it had
            // before.
            section.stateIcon = 0;
        }
        // A redraw is needed because the section fields were changed directly and the layout is
        // not notified otherwise.
        mPanelSectionLayout.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for both request codes.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }

        // 127: QR code scan, 1025: coin type selection
        if (requestCode == 127) {
            // Closes any earlier validator before it is replaced, so at most one stays open and
            // onDestroy only has to close the last one.
            if (mQRCodeHandler != null) {
                mQRCodeHandler.close();
                mQRCodeHandler = null;
            }
            mQRCodeHandler = AddressValidator.create();
            String result = data.getStringExtra("io.hashare.qrcode.EXTRA_scanResult");
            mQRCodeHandler.handle(HomeActivity.this, result);
        } else if (requestCode == 1025) {
            String symbol = data.getStringExtra("select_coin");
            // A result without a coin symbol leaves the current wallet unchanged.
            if (symbol == null) {
                return;
            }

            mWallet = mWalletManager.getWallet(symbol);
            mWalletHeader.setWallet(mWallet);
            mSelectCoinTypeText.setText(mWallet.getCoin());
            mWalletManager.refreshWallets(true);
            // Section 1's bundle is updated so that opening that section uses the newly chosen
            // wallet.
            setPanelWalletBundle(mWallet, 1);
        }

    }


    @Override
    public void onSwitch(int index, String itemTag) {
        // The popup is dismissed before the switch so it does not stay over the refreshed header.
        mPopController.dismiss();
        // A null tag falls back to the BTC wallet, the same default that initView uses.
        if (itemTag == null) {
            mWallet = mWalletManager.getWallet("BTC");
        } else {
            mWallet = mWalletManager.getWallet(itemTag);
        }
        mWalletHeader.setWallet(mWallet);
        mSelectCoinTypeText.setText(mWallet.getCoin());
        mWalletManager.refreshWallets(true);
        setPanelWalletBundle(mWallet, 1);

    }

    private void setPanelWalletBundle(BaseWallet wallet, int index) {
        PanelSection section = mPanelSectionLayout.getSection(index);
        // The bundle is created once and reused, so later calls overwrite the same two keys
        // instead of adding new ones.
        if (section.bundle == null) {
            section.bundle = new Bundle();
        }
        section.bundle.putSerializable("io.quanorix.hashare.EXTRA__wallet", wallet);
        section.bundle.putBoolean("io.quanorix.hashare.EXTRA__enable_switch", true);
    }

    private void loadWalletRecord() {
        // Records are read off the main thread, and the adapter is only changed inside
        // runOnUiThread.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<HotWalletRecord> records = mWalletManager.getWalletRecords(mWallet.getCoin());
                // With no records the adapter is cleared, so the previous coin's list does not
                // stay on screen.
                if (CollectionUtils.isEmpty(records)) {
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWalletRecordAdapter.clear();
                        }
                    });
                } else {
                    HomeActivity.this.getRecordWithOffset(0);
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!CollectionUtils.isEmpty(records)) {
                                List<HotWalletRecord> showRecords;
                                // The list is capped at ten entries. For example, with 25 records
                                // subList(0, 10) shows indices 0 to 9, and the view stays backed
                                // by the fetched list.
                                if (records.size() > 10) {
                                    showRecords = records.subList(0, 10);
                                } else {
                                    showRecords = records;
                                }
                                for (HotWalletRecord record : showRecords) {
                                }
                                mWalletRecordAdapter.setData(showRecords);
                            }
                        }
                    });
                }

            }
        });
    }

    private List<HotWalletRecord> getRecordWithOffset(int offset) {
        return mWalletManager.getRecords(offset, mWallet.getCoin(), -1);
    }


    private void noWalletViewShowState() {
        // A status of 2 shows the no-wallet layout in place of the refreshable content; every
        // other status shows the content.
        if (mWalletManager.getWalletStatus(mWallet.getCoin()) == 2L) {
            mNoWalletLayout.setVisibility(View.VISIBLE);
            mMaterialRefreshLayout.setVisibility(View.GONE);
        } else {
            mNoWalletLayout.setVisibility(View.GONE);
            mMaterialRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletEvent eventMsg) {
        // Every WalletEvent ends the refresh animation, including events that no pull started.
        mMaterialRefreshLayout.finishRefresh();
        switch (eventMsg.event) {
            case REQ_ADDRESS_SUCCESS:
            case REQ_WALLET_BALANCE_SUCCESS:
            case REQ_LATEST_PRICE_SUCCESS:
                mWalletHeader.refreshViews();
                mWalletDistributionGraph.refresh();
                noWalletViewShowState();
                break;
            case REQ_WALLET_RECORDS_SUCCESS:
                // The record page for the current coin is reset to 0 before the list is reloaded
                // from its start.
                mWalletManager.resetRecordPage(mWallet.getCoin(), 0);
                loadWalletRecord();
                break;
            case CREATE_WALLET_SUCCESS:
                dismissLoading();
                noWalletViewShowState();
                mWalletHeader.refreshViews();
                break;
            case REQ_ADDRESS_FAILED:
                noWalletViewShowState();
                break;
            case CREATE_WALLET_FAILED:
                dismissLoading();
                break;
            case ON_RECEIVED_WALLET_MSG:
                mWalletHeader.refreshViews();
                mWalletDistributionGraph.refresh();
                setupWalletUnread();
                noWalletViewShowState();
                break;
            case ON_SWITCH_WALLET:
                // The event value is handed to the drop switcher so that its selection follows a
                // switch made elsewhere.
                mWalletDropSwitcher.selectItem(eventMsg.value);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent eventMsg) {
        if (eventMsg != null) {
            dismissLoading();
            // A status of 1 triggers a full wallet refresh; any non-null event still dismisses the
            // loading indicator.
            if (eventMsg.status == 1) {
                mWalletManager.refreshWallets(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgReceivedEvent eventMsg) {
        if (eventMsg == null) {
            return;
        }
        switch (eventMsg.type) {
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BonusEvent event) {
        if (event == null) {
            return;
        }
        // Only a status of 1 refreshes the wallets; other statuses are ignored.
        if (event.getStatus() == 1) {
            mWalletManager.refreshWallets(false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case LOGIN_SUCCESS:
                mWalletManager.refreshWallets(false);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingEvent event) {
        if (event == null) {
            return;
        }

        // Any non-null settings event refreshes the wallets, whatever its value.
        mWalletManager.refreshWallets(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer eventMsg) {
        if (eventMsg == null) {
            return;
        }
        // Integer events are compared with several constants in turn, and the first match wins.
        if (eventMsg == WalletDropSwitcher.DEFAULT_ID) {
            CoinTypeSelectActivity.start(this, mWallet.getCoin(), true, 1025);
        } else if (eventMsg == AppConstants.EVENT_SHOW_POP_LAYER) {
            mPopLayer.setVisibility(View.VISIBLE);
        } else if (eventMsg == AppConstants.EVENT_HIDE_POP_LAYER) {
            mPopLayer.setVisibility(View.GONE);
            // Hiding the pop layer also dismisses the switcher popup, so the two stay in step.
            mPopController.dismiss();
        } else if (eventMsg == AppConstants.EVENT_REFRESH_WALLET) {
            mWalletManager.refreshWallets(false);
        }
    }

    @OnClick({R.id.wallet_pending_deposit, R.id.wallet_pending_withdraw})
    public void onViewClicked(View view) {
        // Both buttons open a screen for the current wallet with switching enabled, using the same
        // two extras that setPanelWalletBundle writes into section 1.
        switch (view.getId()) {
            case R.id.wallet_pending_deposit:
                Intent intent = new Intent(this, WalletQRCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("io.quanorix.hashare.EXTRA__wallet", mWallet);
                bundle.putBoolean("io.quanorix.hashare.EXTRA__enable_switch", true);
                intent.putExtras(bundle);
                ActivityUtils.startActivity(HomeActivity.this, intent);
                break;
            case R.id.wallet_pending_withdraw:
                intent = new Intent(this, WalletTransferActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("io.quanorix.hashare.EXTRA__wallet", mWallet);
                bundle.putBoolean("io.quanorix.hashare.EXTRA__enable_switch", true);
                intent.putExtras(bundle);
                ActivityUtils.startActivity(HomeActivity.this, intent);
                break;
        }
    }
}
