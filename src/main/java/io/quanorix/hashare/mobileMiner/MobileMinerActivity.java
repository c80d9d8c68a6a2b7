/*
 * Runs a screen that starts and stops the shared Monero miner for a wallet address the user
 * enters, and shows the hash rate, status text and CPU temperature. A start click opens
 * MinerDialog for the address, and startMining then switches the UI to its running state and
 * starts XmrMiner. Status and hash-rate updates arrive as MinerEvent over the event bus, and
 * setting changes arrive as TemperatureEvent and ScreenEvent. onDestroy saves coin index, hash
 * rate, status and wallet to MinerPrefs but does not stop the miner, so setUpViews restores those
 * values when the miner is still running on a later visit. While mining, a background thread
 * refreshes the temperature label once a second until the volatile stopped flag is set.
 */
package io.quanorix.hashare.mobileMiner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.ThreadUtils;
import lorraro.miner.monero.XmrMiner;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MobileMinerActivity extends BaseActivity {

    /**
     * The wallet address is appended straight onto this base to form the profit page opened by the
     * look-profit button.
     */
    private static final String MINER_URL = "https://mining-pool.example/miner/";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.pop_layer)
    View mPopLayer;
    @BindView(R.id.mobile_miner_coin_text)
    TextView mCoinText;
    @BindView(R.id.mobile_miner_speed_text)
    TextSwitcher mSpeedText;
    @BindView(R.id.mobile_miner_status_text)
    TextView mStatusText;
    @BindView(R.id.btn_mobile_miner)
    ImageView mMinerBtn;
    @BindView(R.id.mobile_miner_circle_image)
    View mMinerCircle;
    @BindView(R.id.mobile_miner_cpu_temperature_text)
    TextView mCPUTemperatureText;
    @BindView(R.id.look_profit_btn)
    Button mLookProfitBtn;

    @BindColor(R.color.color_277cd9)
    int mTopBarColor;
    @BindColor(R.color.abs_white)
    int mTopTextColor;

    /**
     * Singleton from XmrMiner.instance(), so its running state outlives this screen; setUpViews
     * asks it isMining() to decide whether to restore saved UI state.
     */
    private final XmrMiner miner = XmrMiner.instance();
    private MobileMinerSwitcher coinSwitcher;
    private CoinPopup coinPopup;
    /**
     * False while mining and true once stopped or the screen is destroyed. The temperature thread
     * checks it on each loop to decide when to exit.
     */
    private volatile boolean stopped;
    /**
     * Index into the coin list built in setUpViews, where index 0 is the only entry; it is saved
     * in onDestroy and read back on restore.
     */
    private int selectedCoin;
    private String walletAddr;
    /**
     * Last value parsed from a type 1 MinerEvent; 0 means none has arrived, and the restore path
     * then leaves the speed placeholder in place.
     */
    private double hashRate;
    /**
     * Last status text from a type 0 MinerEvent, persisted in onDestroy and shown again on restore
     * when not empty.
     */
    private String status;

    /**
     * Created on the first start click and reused for later clicks; dismissed and cleared in
     * onDestroy if showing.
     */
    private MinerDialog dialog;
    private PowerManager.WakeLock wakeLock;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_miner;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_277cd9, false);
        // Registered before the views are set up so miner and settings events reach the subscriber
        // methods below; onDestroy unregisters it.
        AppHelper.registerEventBus(this);
        setUpViews();
    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        keepScreenAwake(false);
        // Ends the temperature thread loop after its current sleep; the miner itself keeps
        // running.
        stopped = true;
        // These four values are what setUpViews reads back when it finds the miner still mining.
        MinerPrefs.saveCoinIndex(selectedCoin);
        MinerPrefs.saveHashRate(hashRate);
        MinerPrefs.saveStatus(status);
        MinerPrefs.saveWalletAddr(walletAddr);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void setUpViews() {

        // One-entry list shared by the switcher and the item-click listener, which looks up the
        // clicked position in it.
        final List<MobileMinerSwitcherBean> coins = new ArrayList<>();
        MobileMinerSwitcherBean bean = new MobileMinerSwitcherBean();
        bean.coin = "Monero (XMR)";
        bean.icon = R.drawable.ic_mobile_miner_xmr;
        coins.add(bean);

        mTopContentView.setTopBarColor(mTopBarColor);
        mTopContentView.reset();
        mTopContentView.setTitleColor(mTopTextColor);
        mTopContentView.setTitle(R.string.Home_Panel_Label7);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back_white);
        mTopContentView.setLeftTextColor(mTopTextColor);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightButton(R.drawable.ic_setting);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MobileMinerSettingActivity.class);
                ActivityUtils.startActivity(mContext, intent);
            }
        });
        coinSwitcher = new MobileMinerSwitcher(this);
        coinSwitcher.setData(coins);
        coinSwitcher.setSwitcherListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing any coin, even the one already selected, hides the profit button,
                // circle and temperature and stops mining.
                selectedCoin = position;
                mCoinText.setText(coins.get(position).coin);

                if (null != coinPopup) coinPopup.dismiss();
                if (mLookProfitBtn.getVisibility() == View.VISIBLE)
                    ViewUtils.fadeOut(mLookProfitBtn, 150);

                if (mMinerCircle.getVisibility() == View.VISIBLE)
                    ViewUtils.fadeOut(mMinerCircle, 150);

                mCPUTemperatureText.setVisibility(View.INVISIBLE);
                stopMining();
            }
        });
        coinPopup = CoinPopup.getInstance();

        // The tag is the mining flag: false here, set to true by onMiningStarted and back to false
        // by onMiningStopped; the click handler reads it to pick start or stop.
        mMinerBtn.setTag(false);

        // The TextSwitcher needs this factory before any setText call; each made view starts with
        // the "- - H/s" placeholder.
        mSpeedText.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(MobileMinerActivity.this);
                myText.setTextSize(24);
                myText.setTextColor(Color.WHITE);
                myText.setGravity(Gravity.CENTER);
                myText.getPaint().setFakeBoldText(true);
                myText.setText("- - H/s");
                return myText;
            }
        });

        if (MinerPrefs.isKeepScreenOn()) {
            keepScreenAwake(true);
        }

        // The saved limit is applied before any start, so both a fresh start and a restored
        // session use it.
        miner.setMaxTemperature(MinerPrefs.getMaxTemperature());

        // Restore path: when the miner is still running from an earlier visit, saved values fill
        // the UI at once instead of waiting for new events, and onMiningStarted shows the running
        // state and starts a new temperature thread.
        if (miner.isMining()) {
            selectedCoin = MinerPrefs.getCoinIndex();
            mCoinText.setText(coins.get(selectedCoin).coin);
            hashRate = MinerPrefs.getHashRate();
            walletAddr = MinerPrefs.getWalletAddr();
            if (hashRate != 0)
                mSpeedText.setText(hashRate + " H/s");
            status = MinerPrefs.getStatus();
            if (!TextUtils.isEmpty(status))
                mStatusText.setText(status);
            onMiningStarted();
        }

    }

    @OnClick({R.id.mobile_miner_coin_text, R.id.btn_mobile_miner, R.id.look_profit_btn})
    void onCoinSwitchClick(View view) {
        // One handler serves all three bound views and branches on the clicked view's id.
        switch (view.getId()) {
            case R.id.btn_mobile_miner:
                Object o = view.getTag();
                // A missing or non-Boolean tag makes the click do nothing.
                if (null == o || !(o instanceof Boolean)) return;
                boolean isMining = (boolean) o;

                if (!isMining) {
                    if (null == dialog) {
                        // The callback stores the entered address before startMining, which passes
                        // walletAddr to the miner.
                        dialog = new MinerDialog(MobileMinerActivity.this, selectedCoin, new AddressCallback() {
                            @Override
                            public void onAddressSet(String address) {
                                walletAddr = address;
                                startMining();
                            }
                        });
                    }
                    dialog.show();
                } else {
                    stopMining();
                }
                break;
            case R.id.mobile_miner_coin_text:
                coinPopup.show(mContext, coinSwitcher, view, mPopLayer);
                break;

            case R.id.look_profit_btn:
                WebViewActivity.start(mContext, MINER_URL + walletAddr);
                break;
        }
    }

    private void startMining() {
        // The UI switches to running first; the application object must be a Lorraro, since it is
        // cast to one to observe miner state.
        onMiningStarted();
        miner
            .init(mContext)
            .setStateObserver((Lorraro) getApplication())
            .setWalletAddr(walletAddr)
            .startMine();
    }

    private void stopMining() {
        // The UI resets and stopped is set before the miner is told to stop.
        onMiningStopped();
        miner.stopMine();
    }

    private void onMiningStarted() {
        if (mMinerCircle.getVisibility() != View.VISIBLE)
            ViewUtils.fadeIn(mMinerCircle, 250);

        if (mLookProfitBtn.getVisibility() != View.VISIBLE)
            ViewUtils.fadeIn(mLookProfitBtn, 500);

        mMinerBtn.setImageResource(R.drawable.btn_stop_mobile_miner);
        mMinerBtn.setTag(true);

        // Cleared before the thread starts; if it were still true, the new loop would exit at
        // once.
        stopped = false;
        // Polls the CPU temperature once a second until mining stops
        ThreadUtils.newThread(mContext, new Runnable() {
            @Override
            public void run() {
                // The flag is checked only between one-second sleeps, so the thread can run up to
                // about a second after stopped is set; an interrupt is logged and the loop goes
                // on.
                while(!stopped) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LogUtils.logException(e);
                    }
                    // While the activity is not alive the update is skipped, but the loop keeps
                    // running until stopped is true.
                    if (ActivityUtils.isActivityAlive(MobileMinerActivity.this)) {
                        ActivityUtils.runOnUiThread(MobileMinerActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                if (mCPUTemperatureText.getVisibility() != View.VISIBLE) {
                                    ViewUtils.fadeIn(mCPUTemperatureText, 500);
                                }
                                // The temperature is cut to an int before formatting, so a reading
                                // of 41.7 shows as 41.
                                mCPUTemperatureText.setText(String.format(ResourceUtils.getString(MobileMinerActivity.this.mContext, R.string.CPU_Temperature), (int)miner.getCurrentTemperature()));
                            }
                        });
                    }
                }
            }
        }, "_temperature").start();
    }

    private void onMiningStopped() {
        mMinerBtn.setImageResource(R.drawable.btn_start_mobile_miner);
        mSpeedText.setText("- - H/s");
        mStatusText.setText("");
        mMinerBtn.setTag(false);

        stopped = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MinerEvent event) {
        // Type 0 carries a status text and type 1 a hash rate as a string; any other type changes
        // nothing.
        if (event == null) return;
        if (!ActivityUtils.isActivityAlive(this)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.type) {
                    case 0: {
                        status = event.status;
                        mStatusText.setText(status);
                        break;
                    }
                    case 1: {
                        // For example a value of "12.5" parses to 12.5 and is shown as "12.5 H/s".
                        hashRate = NumberUtils.parseDouble(event.value);
                        mSpeedText.setText(hashRate + " H/s");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Applies the new limit; when mining, stops the miner first and starts again with the current
     * walletAddr.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MinerPrefs.TemperatureEvent event) {
        if (event == null) return;
        // Read before stopMining so the restart decision reflects whether mining was on when the
        // event came in.
        boolean wasMining = miner.isMining();
        if (wasMining) stopMining();
        miner.setMaxTemperature(event.maxTemperature);
        if (wasMining) startMining();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MinerPrefs.ScreenEvent event) {
        if (event == null) return;
        // Acquires or releases the shared screen lock to match the new setting.
        keepScreenAwake(event.keepScreenOn);
    }

    /**
     * Uses one non-reference-counted lock, created on first call. When acquired, it is held until
     * released, at the latest in onDestroy.
     */
    private void keepScreenAwake(boolean keepScreenOn) {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A dim-screen wake lock keeps the screen on at low brightness and the CPU running
            // while held.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
            wakeLock.setReferenceCounted(false);
        }
        // acquire() has no timeout, so the lock stays held until a release call.
        if (keepScreenOn)
            wakeLock.acquire();
        else
            wakeLock.release();
    }
}
