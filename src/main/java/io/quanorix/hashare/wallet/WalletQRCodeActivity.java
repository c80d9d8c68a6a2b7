/*
 * Shows one wallet's deposit address as text and as a QR code, with a copy button and a note on
 * the deposit threshold. onCreate takes the wallet from the intent extra, or the first wallet from
 * WalletManager when none is passed, and sets up a WalletDropSwitcher. initViews sizes the QR
 * image, and updateData draws everything for mWallet. The coin can change through the switcher's
 * onSwitch or through CoinTypeSelectActivity's result. Both paths reassign mWallet and call
 * updateData again.
 */
package io.quanorix.hashare.wallet;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcher;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBean;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBeans;
import io.quanorix.hashare.wallet.switcher.WalletPopController;
import io.quanorix.hashare.wallet.switcher.WalletSwitcherListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.qrcode.codec.QrCodeRenderer;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 钱包二维码
 */
public class WalletQRCodeActivity extends BaseActivity implements WalletSwitcherListener {


    private final WalletManager mWalletManager = WalletManager.getInstance();
    /**
     * Loaded only when no wallet was passed or switching is enabled. When non-empty, it also adds
     * the switch button to the top bar.
     */
    private List<BaseWallet> mAllWallets;
    private WalletPopController mPopController;
    /**
     * Set in initViews before the first updateData. Both QR render calls use it for width and
     * height.
     */
    private int mSizeOfQRcode;
    @BindString(R.string.Wallet_Address)
    String mWalletAddress;
    private BaseWallet mWallet;
    //二维码
    @BindView(R.id.wallet_qrcode_image)
    ImageView mWalletQRCodeImage;
    //钱包地址
    @BindView(R.id.wallet_qrcode_address_text)
    TextView mWalletAddressText;
    @BindView(R.id.coin_address_tips)
    TextView mCoinAddressTipsText;
    @BindView(R.id.select_coin_text)
    TextView mSelectCoinTypeText;
    @BindView(R.id.coin_image)
    ImageView mCoinImage;
    @BindView(R.id.recharge_tips_text)
    TextView mRechargeTipsText;
    @BindView(R.id.pop_layer)
    View mPopLayer;
    @BindView(R.id.content_view)
    View mContentView;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    //是否允许切换币种
    private boolean enableSwitch;
    private WalletDropSwitcher mWalletDropSwitcher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_qrcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72,false);
        // Registered here and unregistered in onDestroy.
        AppHelper.registerEventBus(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("io.quanorix.hashare.EXTRA__wallet")) {
                mWallet = (BaseWallet) intent.getSerializableExtra("io.quanorix.hashare.EXTRA__wallet");
            }
            enableSwitch = intent.getBooleanExtra("io.quanorix.hashare.EXTRA__enable_switch", false);
        }

        // With no wallets to choose from the screen finishes and returns early. That avoids
        // calling get(0) on an empty list and skips initViews.
        if (mWallet == null || enableSwitch) {
            //所有币种列表
            mAllWallets = WalletManager.getInstance().getWallets();
            if (CollectionUtils.isEmpty(mAllWallets)) {
                //无币种可选，退出页面
                finish();
                return;
            }
            if (mWallet == null) {
                mWallet = mAllWallets.get(0);
            }
        }

        // The switcher is built from the shared bean list in every case. If a wallet is known, its
        // coin is marked as checked.
        List<WalletDropSwitcherBean> all = WalletDropSwitcherBeans.getSwitcherBeans();
        mWalletDropSwitcher = new WalletDropSwitcher(mContext);
        mWalletDropSwitcher.setData(all, this);

        if (mWallet != null) {
            mWalletDropSwitcher.setChecked(mWallet.getCoin());

        }


        //钱包不存在
        if (mWallet != null && mWallet.status == 2) {
            ToastUtils.showToast(mContext, R.string.Wallet_does_not_exist);
            finish();
        }

        this.initViews();

    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        // mPopController is null when onCreate returned before initViews, so it is dismissed only
        // if it was created.
        if (mPopController != null) {
            mPopController.dismiss();
        }
        ActivityCleanupUtils.cleanup(this);
        super.onDestroy();
    }


    private void initViews() {
        // Created before updateData and before any click handler that calls dismiss on it.
        mPopController = WalletPopController.create(mWalletDropSwitcher, mContentView);

        mTopContentView.setTitle(R.string.QR_Code);
        mTopContentView.setLeftButton(R.drawable.wallet_back_arrow);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftTextColor(getResources().getColor(R.color.color_4f4f4f));
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The wallet list is non-empty only when it was loaded in onCreate, so the title change
        // and switch button appear only then.
        if (!CollectionUtils.isEmpty(mAllWallets)) {
            mTopContentView.setTitle(R.string.Home_Panel_Label1);
            mTopContentView.setRightButton(R.drawable.wallet_switch_icon);
            mTopContentView.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the image and text, then after 100 ms renders the same mWallet again.
                    // The QR payload is "wallet_" plus the coin, a colon and the address, for
                    // example "wallet_BTC:" followed by the address.
                    mWalletQRCodeImage.setImageDrawable(null);
                    mWalletAddressText.setText("");

                    mWalletAddressText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QrCodeRenderer.renderQrCode(mWalletQRCodeImage, "wallet_"
                                    + mWallet.getCoin() + ":" + mWallet.address, mSizeOfQRcode, mSizeOfQRcode);
                            mWalletAddressText.setText(mWallet.address);
                        }
                    }, 100);
                }
            });
        }


        // The image is made square at the dimension size before updateData renders the QR code at
        // that same size.
        ViewGroup.LayoutParams mWalletQRCodeImageLp = mWalletQRCodeImage.getLayoutParams();
        mSizeOfQRcode = (int) getResources().getDimension(R.dimen.wallet_qrcode_size);

        mWalletQRCodeImageLp.height = mWalletQRCodeImageLp.width = mSizeOfQRcode;

        updateData();

    }

    @Override
    public void onSwitch(int id, String item) {

        // Closes the popup and its layer first. A null item falls back to the BTC wallet.
        mPopController.dismiss();
        mPopLayer.setVisibility(View.GONE);

        if (item == null) {
            mWallet = mWalletManager.getWallet("BTC");
        } else {
            mWallet = mWalletManager.getWallet(item);
        }

        updateData();
    }

    private void updateData() {
        mSelectCoinTypeText.setText(mWallet.getCoin());
        mCoinImage.setImageResource(mWallet.getWalletIcon());
        mCoinAddressTipsText.setText(String.format("%s %s", mWallet.getCoin(), mWalletAddress));
        // The localized template receives the formatted deposit limit, a space and the coin
        // symbol.
        mRechargeTipsText.setText(String.format(ResourceUtils.getString(mContext, R.string.When_The_Deposit_Amount_Reaches_Will_Be_Transferred_To_The_Wallet_Balance)
                , BankNames.format(mWallet.deposit_limit) + " " + mWallet.getCoin()));

        // With no address the QR image becomes INVISIBLE, keeping its space, the copy button is
        // hidden, and the create-wallet tip is shown in place of the address.
        if (TextUtils.isEmpty(mWallet.address)) {
            mWalletQRCodeImage.setVisibility(View.INVISIBLE);
            findViewById(R.id.wallet_address_copy_btn).setVisibility(View.GONE);
            mWalletAddressText.setText(getResources().getString(R.string.create_wallet_tip));
        } else {
            mWalletQRCodeImage.setVisibility(View.VISIBLE);
            findViewById(R.id.wallet_address_copy_btn).setVisibility(View.VISIBLE);
            QrCodeRenderer.renderQrCode(mWalletQRCodeImage, "wallet_"
                    + mWallet.getCoin() + ":" + mWallet.address, mSizeOfQRcode, mSizeOfQRcode);
            mWalletAddressText.setText(mWallet.address);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer what) {
        // Every Integer posted on the bus arrives here. Only HIDE_WALLET_SWITCHER hides the layer
        // and dismisses the popup.
        if (what != null && what == AppConstants.HIDE_WALLET_SWITCHER) {
            if (mPopLayer != null) {
                mPopLayer.setVisibility(View.GONE);
                mPopController.dismiss();
            }
        }
    }

    @OnClick({R.id.select_coin_text, R.id.wallet_address_copy_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.select_coin_text:
                // Request code 1025 is the one onActivityResult checks for the chosen coin.
                CoinTypeSelectActivity.start(this, mWallet.getCoin(), true,
                        1025);
                break;
            case R.id.wallet_address_copy_btn:
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The current wallet address is put on the system clipboard, followed by a
                // confirmation toast.
                cmb.setText(mWallet.address);
                ToastUtils.showToast(mContext, R.string.Address_has_been_copied);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request 1025 are handled. A missing intent or missing
        // "select_coin" extra falls back to the BTC wallet.
        if (requestCode != 1025 || resultCode != RESULT_OK) {
            return;
        }
        String coin = null;
        if (data != null) {
            coin = data.getStringExtra("select_coin");
        }
        if (coin == null) {
            mWallet = mWalletManager.getWallet("BTC");
        } else {
            mWallet = mWalletManager.getWallet(coin);
        }
        updateData();
    }

    /**
     * 打开页面
     */
    public static void openWalletQRCodeActivity(BaseWallet wallet) {
        // A null wallet opens nothing. Otherwise the screen is started from the application
        // context with the wallet as an extra.
        if (wallet == null)
            return;
        Context context = Lorraro.getAppContext();
        Intent intent = new Intent(context, WalletQRCodeActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA__wallet", wallet);
        ActivityUtils.startActivity(context, intent);
    }


}
