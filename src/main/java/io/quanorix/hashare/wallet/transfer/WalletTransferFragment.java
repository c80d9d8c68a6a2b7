/*
 * Runs the wallet transfer screen: it takes the coin from the launching intent or from the first
 * stored wallet, builds the form, validates the destination address and passes a confirmed
 * transfer to the wallet manager. Address text goes through validAddress, whether it is typed,
 * scanned or passed in. The validator callback either fills in the address and turns fee mode on
 * with a minimum fee, turns fee mode off, or reports the address as invalid. Fee mode, the fee
 * field and the amount field feed setupArriveAmountText and prepareTransfer, and both take the fee
 * out of the amount when the balance left after the amount cannot cover it. Results arrive on the
 * main thread through EventBus subscribers registered in onCreate and unregistered in onDestroy,
 * and a coin change from the drop switcher or the coin picker resets the whole form.
 */
package io.quanorix.hashare.wallet.transfer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.pay.PayResultEvent;
import io.quanorix.hashare.qrcode.AddressValidateCallback;
import io.quanorix.hashare.qrcode.AddressValidator;
import io.quanorix.hashare.wallet.BankNames;
import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.CoinTypeSelectActivity;
import io.quanorix.hashare.wallet.WalletManager;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcher;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBean;
import io.quanorix.hashare.wallet.switcher.WalletPopController;
import io.quanorix.hashare.wallet.switcher.WalletSwitcherListener;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBeans;
import io.quanorix.hashare.wallet.valid.AddressValidationEvent;
import io.quanorix.hashare.wallet.valid.ValidCoinAddress;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.qrcode.CaptureActivity;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Also serves as the drop switcher's listener, so onSwitch is called when the user picks a coin in
 * that switcher.
 */
public final class WalletTransferFragment extends BaseTransferFragment implements WalletSwitcherListener {
    /**
     * Set by customCheck and then used by the confirm dialog, recordAddress and doPay; it does not
     * follow the edit text between those calls.
     */
    protected String mAddress;
    private EditText mAddressEdit;
    private PopupWindow mFeePopupWindow;
    private EditText mFeeEdit;
    private View mFeeNoticeView;
    private ImageView mFeeWarnIcon;
    /**
     * Minimum fee taken from the first entry of a fee-address validation and cast to int;
     * BankNames.toAmount turns it into the value shown in the fee field and compared in
     * prepareTransfer.
     */
    private int mMinFee;
    /**
     * True only after onFeeAddressValid accepts an address; it decides whether prepareTransfer
     * checks and shows the fee and the arrived amount. A coin change, a plain wallet address or a
     * scanned invalid address sets it back to false.
     */
    private boolean isFeeMode;
    private TextView mArrivedAmountText;
    private TextView mFeeTitle;
    private ImageView mPaymentScanQrcode;

    private TextView mPaymentTitle;
    private EditText mPaymentEdit;
    private String mPaymentId;
    private EditText mPaymentIdEdit;
    private TextView mPaymentTip;
    private TextView mWithdrawTipsText;
    /**
     * Loaded only when onCreate falls back to the stored wallets; when it is non-empty it also
     * sets the button text, the top title and the pop layer.
     */
    protected List<BaseWallet> mAllWallets;
    private WalletDropSwitcher mWalletDropSwitcher;
    private WalletPopController mPopController;
    /**
     * Scan result from the launching intent; it prefills the address field, and that fires
     * validation through the address watcher.
     */
    private String mScanResult;
    private AddressValidator mQRCodeHandler;
    /**
     * Set to false just before the validator callback writes the cleaned address into the field,
     * so the watcher skips validating that text once instead of looping; the watcher then sets it
     * back to true.
     */
    private boolean isValidAfterInput = true;
    /**
     * Prefill values from the intent; an amount of 0 or an empty remark means nothing is
     * prefilled.
     */
    private double mInitAmount;
    private String mInitRemark;
    /**
     * When true, onCreate ignores the coin extra and falls back to the first stored wallet.
     */
    private boolean enableSwitch;
    private TextView mCoinSelectType;
    private View mPopLayer;

    public WalletTransferFragment() {
    }

    public static WalletTransferFragment newInstance() {
        return new WalletTransferFragment();
    }

    /**
     * Resolves mCoin before any view exists, because initContentView reads it straight away. A
     * wallet extra wins. Otherwise, when there is no coin extra or switching is enabled, the first
     * stored wallet is used, and an empty wallet list finishes the activity and returns before the
     * switcher is built. Example: a coin extra with the switch flag false keeps that coin and
     * leaves mAllWallets null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers below receive events
        // for the fragment's whole lifetime.
        AppHelper.registerEventBus(this);
        Intent intent = getActivity().getIntent();
        BaseWallet baseWallet = null;
        if (null != intent) {
            mScanResult = intent.getStringExtra("io.hashare.qrcode.EXTRA_scanResult");
            mInitAmount = intent.getDoubleExtra("io.quanorix.hashare.EXTRA_amount", 0);
            mInitRemark = intent.getStringExtra("io.quanorix.hashare.EXTRA_remark");
            mCoin = intent.getStringExtra("io.quanorix.hashare.EXTRA_coin");
            if (intent.hasExtra("io.quanorix.hashare.EXTRA__wallet")) {
                baseWallet = (BaseWallet) intent.getSerializableExtra("io.quanorix.hashare.EXTRA__wallet");
            }
            enableSwitch = intent.getBooleanExtra("io.quanorix.hashare.EXTRA__enable_switch", false);
        }
        if (null != baseWallet) {
            mCoin = baseWallet.getCoin();
        } else if (TextUtils.isEmpty(mCoin) || enableSwitch) {

            mAllWallets = WalletManager.getInstance().getWallets();
            if (CollectionUtils.isEmpty(mAllWallets)) {
                getActivity().finish();
                return;
            }
            if (null == baseWallet) {
                baseWallet = mAllWallets.get(0);
            }
            mCoin = baseWallet.getCoin();
        }

        // The switcher gets every bean and, when a wallet is known, checks that wallet's coin;
        // this fragment receives its onSwitch calls.
        List<WalletDropSwitcherBean> beans = WalletDropSwitcherBeans.getSwitcherBeans();
        mWalletDropSwitcher = new WalletDropSwitcher(mContext);
        mWalletDropSwitcher.setData(beans, this);
        if (null != baseWallet) {
            mWalletDropSwitcher.setChecked(baseWallet.getCoin());
        }

        // A wallet with status 2 is reported as missing and the activity is finished; the method
        // still runs to its end.
        if (baseWallet != null && baseWallet.status == 2) {
            ToastUtils.showToast(mContext, R.string.Wallet_does_not_exist);
            getActivity().finish();
        }
    }

    @Override
    public void lazyLoadData() {

    }

    /**
     * Dismisses the switcher popup together with the view, because the popup controller is bound
     * to the content view built in initContentView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPopController.dismiss();
    }

    /**
     * After unregistering from the event bus, closes the address validator left over from the last
     * validation, if there is one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
        if (null != mQRCodeHandler) {
            mQRCodeHandler.close();
        }
    }

    /**
     * The fee widgets are looked up before the address watcher is added, because that watcher
     * hides them when the address is cleared. The prefills come last so that the watchers they
     * fire already exist.
     */
    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_wallet_transfer, null);
        mWithdrawTipsText = contentView.findViewById(R.id.withdraw_tips_text);
        mPaymentTitle = contentView.findViewById(R.id.payment_id_label);
        mPaymentTip = contentView.findViewById(R.id.payment_tip);
        mPaymentEdit = contentView.findViewById(R.id.payment_id);
        mPaymentScanQrcode = contentView.findViewById(R.id.scan_qrcode_image2);
        if (!CollectionUtils.isEmpty(mAllWallets)) {
            mBtnText = ResourceUtils.getString(mContext, R.string.Home_Panel_Label2);
            mPopLayer = contentView.findViewById(R.id.pop_layer);

        }
        // The payment ID label, tip, field and scan button are shown only when the coin name
        // contains xmr, ignoring case; onSwitch and the coin picker result repeat this check.
        mPaymentTitle.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
        mPaymentTip.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
        mPaymentEdit.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
        mPaymentScanQrcode.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
        View viewById = contentView.findViewById(R.id.scan_qrcode_image);
        viewById.setVisibility(View.VISIBLE);
        // Request code 127 marks an address scan; onActivityResult passes its result to
        // validAddress with isScan true.
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivityForResult(WalletTransferFragment.this,
                        new Intent(mContext, CaptureActivity.class), 127);
            }
        });

        // Request code 128 marks a payment ID scan; its result is written into the payment ID
        // field without any check.
        contentView.findViewById(R.id.scan_qrcode_image2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivityForResult(WalletTransferFragment.this,
                        new Intent(mContext, CaptureActivity.class), 128);
            }
        });
        setupWithdrawText(mCoin);
        View contentView2 = contentView.findViewById(R.id.content_view);
        // The popup controller shows the drop switcher over the inner content view; onDestroyView,
        // onSwitch and the hide-pop-layer event dismiss it.
        mPopController = WalletPopController.create(mWalletDropSwitcher, contentView2);
        initCommonView(contentView);
        setupTopTitle();
        mFeeTitle = contentView.findViewById(R.id.fee_et_label);
        mFeeWarnIcon = contentView.findViewById(R.id.fee_notice_image);
        mArrivedAmountText = contentView.findViewById(R.id.arrived_amount_text);
        mFeeEdit = contentView.findViewById(R.id.fee_et);
        mFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied fee field is refilled with the minimum fee, so it never stays empty.
                // That setText fires this watcher again with non-empty text, which then updates
                // the arrived amount. Example: clearing the field puts the formatted mMinFee back
                // and moves the cursor to the end.
                if (s == null || s.length() == 0) {
                    mFeeEdit.setText(BankNames.formatAmount(BankNames.toAmount(mMinFee)));
                    mFeeEdit.setSelection(mFeeEdit.getText()
                            .length());
                } else {
                    setupArriveAmountText(s.toString());
                }

            }
        });
        mFeeNoticeView = contentView.findViewById(R.id.fee_notice_image);
        mFeeNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only one fee notice popup exists at a time: one that is showing is dismissed
                // before a new one is built.
                if (null != mFeePopupWindow && mFeePopupWindow.isShowing()) {
                    mFeePopupWindow.dismiss();
                }
                View contentView = LayoutInflater.from(mContext)
                        .inflate(R.layout.single_notice_layout, null);
                TextView textView = (TextView) contentView.findViewById(R.id.notice_text);
                textView.setText(R.string.Transfer_fee_notice);
                textView.setTextSize(14f);
                textView.setTextColor(Color.WHITE);
                // The popup is focusable, has a background drawable and is shown 10 by 5 pixels
                // off the warning icon.
                mFeePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mFeePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mFeePopupWindow.update();
                mFeePopupWindow.setTouchable(true);
                mFeePopupWindow.setFocusable(true);
                contentView.setFocusableInTouchMode(true);
                mFeePopupWindow.showAsDropDown(mFeeNoticeView, 10, 5);
            }
        });

        mAddressEdit = contentView.findViewById(R.id.address_et);
        mPaymentIdEdit = contentView.findViewById(R.id.payment_id);
        mAddressEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty address hides the fee row and the arrived amount but leaves isFeeMode
                // and the fee text as they were.
                if (s == null || s.length() == 0) {
                    mFeeEdit.setVisibility(View.GONE);
                    mFeeTitle.setVisibility(View.GONE);
                    mFeeWarnIcon.setVisibility(View.GONE);
                    mArrivedAmountText.setVisibility(View.GONE);
                } else {
                    // Non-empty text is validated as typed input with isScan false, so an invalid
                    // typed address stays in the field without a message.
                    if (isValidAfterInput) {
                        validAddress(s.toString(), false);
                    }
                    isValidAfterInput = true;
                }
            }
        });
        // Setting the scanned text fires the address watcher, which validates it like typed input.
        if (!TextUtils.isEmpty(mScanResult)) {
            mAddressEdit.setText(mScanResult);
            this.mAddressEdit.setSelection(this.mAddressEdit.getText().length());
        }
        if (!TextUtils.isEmpty(mInitRemark)) {
            mRemarksEdit.setText(mInitRemark);
            this.mRemarksEdit.setSelection(this.mRemarksEdit.getText().length());
        }
        // String.valueOf on the double gives text such as 1.5 for 1.5, or 2.0 for 2.
        if (mInitAmount != 0) {
            mAmountEdit.setText(String.valueOf(mInitAmount));
            this.mAmountEdit.setSelection(this.mAmountEdit.getText().length());
        }
        mCoinSelectType = contentView.findViewById(R.id.select_coin_type);
        mCoinSelectType.setText(mCoin);
        // Request code 1025 opens the coin picker with the current coin; the picked coin comes
        // back as select_coin.
        mCoinSelectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到币种选择
                Intent intent = new Intent(mContext, CoinTypeSelectActivity.class);
                intent.putExtra("current_coin", mCoin);
                ActivityUtils.startActivityForResult(WalletTransferFragment.this, intent, 1025);
            }
        });
        return contentView;
    }

    /**
     * Sets the top bar title only when the wallet list was loaded and the host is a
     * SingleFragmentActivity; a null top view leaves the title as it was.
     */
    private void setupTopTitle() {
        if (!CollectionUtils.isEmpty(mAllWallets)) {
            FragmentActivity activity = getActivity();
            if (activity instanceof SingleFragmentActivity) {
                TopContentView topContentView = ((SingleFragmentActivity) activity).getTopContentView();
                if (null == topContentView) {
                    return;
                }
                topContentView.setTitle(R.string.Home_Panel_Label2);
            }
        }
    }

    /**
     * Shows the minimum withdrawal amount for the coin, followed by the coin name; when the coin
     * has no wallet, the tip's text and visibility stay as they were.
     */
    private void setupWithdrawText(String coin) {
        BaseWallet wallet = mWalletManager.getWallet(coin);
        if (null != wallet) {
            if (mWithdrawTipsText.getVisibility() != View.VISIBLE) {
                mWithdrawTipsText.setVisibility(View.VISIBLE);
            }
            mWithdrawTipsText.setText(String.format(ResourceUtils.getString(mContext,
                    R.string.The_Minimum_Withdrawal_Amount), BankNames.format(wallet.withdraw_limit) + " " + coin));
        }
    }

    /**
     * The arrived amount is the amount itself when the balance left after it covers the fee, and
     * the amount minus the fee otherwise. Example: balance 10, amount 9.5 and fee 1 give a diff of
     * 0.5, so 8.5 is shown; with amount 5 the diff is 5, so 5 is shown.
     */
    private void setupArriveAmountText(String text) {
        //获取手续费
        if (text == null || text.length() == 0) {
            mArrivedAmountText.setVisibility(View.GONE);
        } else {
            double fee = NumberUtils.parseDouble(text);
            double amount = NumberUtils.parseDouble(mAmountEdit.getText()
                    .toString());
            double balance = mWalletManager.getBalance(mCoin);
            double diff = balance - amount;
            // the fee is taken from the amount when the remaining balance cannot cover it
            if (!(diff >= fee)) {
                amount = amount - fee;
            }
            // convertToEqualsTransferAccount is inherited and writes the value, with its label,
            // into the arrived amount text.
            convertToEqualsTransferAccount(mArrivedAmountText, amount, R.string.Arrived_Amount);
        }
    }

    /**
     * Applies a coin picked in the drop switcher: it hides the pop layer and the popup, then
     * resets the form the same way the coin picker result does. Clearing the address hides the fee
     * row through its watcher, and clearing the fee refills it with the last minimum fee through
     * the fee watcher.
     */
    @Override
    public void onSwitch(int position, String coin) {
        mPopLayer.setVisibility(View.GONE);
        mPopController.dismiss();
        this.mCoin = coin;
        mPaymentTitle.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
        mPaymentTip.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
        mPaymentEdit.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
        mPaymentScanQrcode.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
        mAddressEdit.setText("");
        mAmountEdit.setText("");
        mPaymentIdEdit.setText("");
        mFeeEdit.setText("");
        this.isFeeMode = false;
        setupWithdrawText(mCoin);
        mCoinSelectType.setText(mCoin);
        // setData is inherited and runs once mCoin and the form have been reset.
        setData();
    }

    /**
     * Keeps the arrived amount in step with the amount field, using the current fee text.
     */
    @Override
    protected void onAmountChanged() {
        super.onAmountChanged();
        setupArriveAmountText(mFeeEdit.getText().toString());
    }

    /**
     * Captures the address and payment ID for the later steps; only an empty address fails, with a
     * toast, and the payment ID may be empty.
     */
    @Override
    protected boolean customCheck() {
        mAddress = mAddressEdit.getText()
                .toString();
        mPaymentId = mPaymentIdEdit.getText()
                .toString();
        if (TextUtils.isEmpty(mAddress)) {
            ToastUtils.showToast(mContext, R.string.Address_or_the_amount_cannot_be_empty);
            return false;
        }
        return true;
    }

    /**
     * In fee mode, checks the fee rules first. It then shows a confirm dialog listing the address,
     * the payment ID if there is one, the amount and, in fee mode, the fee and the arrived amount.
     * Outside fee mode, toAmount is 0 and no fee lines are shown.
     */
    @Override
    protected void prepareTransfer() {

        double balance = mWalletManager.getBalance(mCoin);
        double amount = NumberUtils.parseDouble(mAmountEdit.getText()
                .toString());
        double fee = NumberUtils.parseDouble(mFeeEdit.getText()
                .toString());
        double toAmount = amount;
        if (isFeeMode) {
            // A fee below the minimum is rejected, with the minimum and the coin in the message.
            if (fee < NumberUtils.parseDouble(BankNames.toAmount(mMinFee))) {
                String feeString = String.format(ResourceUtils.getString(mContext, R.string.Transfer_withdraw_min_fee_error), BankNames.formatAmount(BankNames.toAmount(mMinFee)));
                ToastUtils.showToast(mContext, new StringBuilder(feeString).append(" ").append(mCoin).toString());
                return;
            }
            double diff = balance - amount;
            // Rejected only when neither the balance left over nor the amount itself can cover the
            // fee. Example: balance 1, amount 0.8 and fee 1 give a diff of 0.2 and an amount of
            // 0.8, both below 1, so it stops here; balance 10, amount 9.5 and fee 1 pass, and the
            // arrived amount later becomes 8.5.
            if (diff < fee && amount < fee) {
                ToastUtils.showToast(mContext, R.string.The_Fee_Is_Higher_Than_The_Balance);
                return;
            }

            // Same rule as setupArriveAmountText, so the confirm dialog matches the arrived amount
            // shown in the form.
            if (!(diff >= fee)) {
                toAmount = amount - fee;
            }
            BaseWallet wallet = mWalletManager.getWallet(mCoin);
            if (null != wallet) {
                // The arrived amount, after any fee is taken out, must reach the wallet's withdraw
                // limit; without a wallet this check is skipped.
                if (toAmount < wallet.withdraw_limit) {
                    ToastUtils.showToast(mContext, R.string.The_Arrived_Amount_Can_Not_Be_Less_Than_The_Minimum_Cash_Withdrawal_Amount);
                    return;
                }
            }
        } else {
            toAmount = 0;
        }

        StringBuilder contentBuilder = new StringBuilder(mAddress);
        contentBuilder.append("\n\n");


        if (!TextUtils.isEmpty(mPaymentId)) {
            contentBuilder.append(ResourceUtils.getString(mContext, R.string.Payment_ID));
            contentBuilder.append(": ");
            contentBuilder.append(mPaymentId);
            contentBuilder.append("\n\n");
        }

        contentBuilder.append(ResourceUtils.getString(mContext, R.string.Amount));
        contentBuilder.append(": ");
        // mAmount is the inherited amount string, shown without the number formatting applied to
        // the fee and the arrived amount.
        contentBuilder.append(mAmount);
        contentBuilder.append(" ");
        contentBuilder.append(mCoin);

        if (isFeeMode) {
            contentBuilder.append("\n\n");
            contentBuilder.append(ResourceUtils.getString(mContext, R.string.Fee));
            contentBuilder.append(": ");
            contentBuilder.append(NumberUtils.formatNumber(fee));
            contentBuilder.append(" ");
            contentBuilder.append(mCoin);

            contentBuilder.append("\n\n");
            contentBuilder.append(ResourceUtils.getString(mContext, R.string.Arrived_Amount));
            contentBuilder.append(": ");
            contentBuilder.append(NumberUtils.formatNumber(toAmount));
            contentBuilder.append(" ");
            contentBuilder.append(mCoin);
        }

        // Only the confirm button has a listener, which records the address for the coin and shows
        // the wait text; cancel passes null.
        DialogFactory.showDialog(getActivity(), ResourceUtils.getString(mContext, R.string.Wallet_transfer_confirm_info),
                contentBuilder.toString(),
                Gravity.START,
                ResourceUtils.getString(mContext, R.string.Confirm),
                ResourceUtils.getString(mContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mWalletManager.recordAddress(mAddress, mCoin);
                        showLoadingText(ResourceUtils.getString(mContext, R.string.Please_Wait), false);

                    }
                }, null);
    }


    /**
     * Submits the transfer for the logged-in user. The payment ID is sent only for coins whose
     * name contains xmr, and an empty string otherwise; the fee is parsed from the fee field as it
     * stands.
     */
    @Override
    protected void doPay(double amount, String passwordCipher, String walletCipher) {
        mWalletManager.submitTransfer(LoginManager.getInstance()
                        .getUserId(), mAddress,
                mCoin.toLowerCase().contains("xmr") ? mPaymentId : "",
                amount, walletCipher, passwordCipher, mCoin,
                NumberUtils.parseDouble(mFeeEdit.getText()
                        .toString()));
    }

    /**
     * The null check is needed because comparing the Integer with the int constant unboxes it,
     * which would throw on null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer event) {
        if (event == null) {
            return;
        }
        if (event == AppConstants.EVENT_HIDE_POP_LAYER) {
            if (mPopLayer != null) {
                mPopLayer.setVisibility(View.GONE);
                mPopController.dismiss();
            }

        }
    }

    /**
     * Status 1 shows success, writes the remaining balance with the coin, logs the analytics event
     * and finishes the activity. Status 3 shows a timeout, and any other status only dismisses
     * loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent event) {
        if (null == event) {
            return;
        }
        dismissLoading();
        switch (event.status) {
            case 1:
                ToastUtils.showToast(mContext, R.string.Success);
                mRemainAmountText.setText(String.format("%s %s", BankNames.format(event.remainAmount), mCoin));
                Analytics.onEvent(getActivity(), "wallet_transfer_accounts");
                getActivity().finish();
                break;
            case 3:
                ToastUtils.showToast(mContext, R.string.Time_out);
                break;
        }
    }

    /**
     * A valid address with a non-empty amount opens the payment keyboard for that amount; an
     * invalid one shows a message naming the coin. Status 3 shows a timeout, and other statuses
     * only dismiss loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddressValidationEvent event) {
        if (null == event) {
            return;
        }
        dismissLoading();
        switch (event.status) {
            case 1:
                if (!event.valid) {
                    ToastUtils.showToast(mContext, String.format(ResourceUtils.getString(mContext, R.string.Invalid_Which_wallet_address), mCoin));
                    return;
                }
                if (!TextUtils.isEmpty(mAmount)) {
                    showPayKeyBroad(mAmount);
                }
                break;
            case 3:
                ToastUtils.showToast(mContext, R.string.Time_out);
                break;
        }
    }

    /**
     * A cancelled or empty result is ignored. Request code 1025 applies the picked coin the same
     * way onSwitch does, 127 validates a scanned address with isScan true, and 128 puts a scanned
     * payment ID straight into its field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String coin;
        switch (requestCode) {
            case 1025:
                if (data != null) {
                    coin = data.getStringExtra("select_coin");
                    this.mCoin = coin;
                    mPaymentTitle.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
                    mPaymentTip.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
                    mPaymentEdit.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
                    mPaymentScanQrcode.setVisibility(mCoin.toLowerCase().contains("xmr") ? View.VISIBLE : View.GONE);
                    mAddressEdit.setText("");
                    mAmountEdit.setText("");
                    mPaymentIdEdit.setText("");
                    mFeeEdit.setText("");
                    this.isFeeMode = false;
                    // This branch passes the local coin to setupWithdrawText and the label; it
                    // equals mCoin at this point.
                    setupWithdrawText(coin);
                    mCoinSelectType.setText(coin);
                    setData();
                }
                break;
            case 127:
                String mScanResult = data.getStringExtra("io.hashare.qrcode.EXTRA_scanResult");
                validAddress(mScanResult, true);
                break;
            case 128:
                String result = data.getStringExtra("io.hashare.qrcode.EXTRA_scanResult");
                validPaymentId(result, true);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the given text into the payment ID field with no check.
     */
    private void validPaymentId(String paymentIds, boolean isScan) {
        mPaymentIdEdit.setText(paymentIds);
    }

    /**
     * Runs one validation at a time: any earlier validator is closed first, then a new one checks
     * the text against the current coin and reports through the callback below. isScan changes
     * only how failures are handled.
     */
    private void validAddress(String scanResult, final boolean isScan) {
        if (null != mQRCodeHandler) {
            mQRCodeHandler.close();
            mQRCodeHandler = null;
        }
        // The wallet is looked up before the callback runs, so failure tips use the coin that was
        // current at the time of the call.
        final BaseWallet wallet = mWalletManager.getWallet(mCoin);
        mQRCodeHandler = AddressValidator.create();
        mQRCodeHandler.validate(getActivity(),
                scanResult,
                new AddressValidateCallback(getActivity()) {
                    @Override
                    public void onWalletAddressValid(List<ValidCoinAddress> addresses) {

                        // Only the first result is checked; any coin other than the current one is
                        // treated as a mismatch.
                        if (!addresses.get(0).coin.equals(mCoin)) {
                            onCoinMismatch(addresses.get(0).address);
                            return;
                        }
                        // Writing the address back fires the watcher, and this flag makes it skip
                        // revalidation; the amount is then cleared, the fee row is hidden and fee
                        // mode is turned off.
                        isValidAfterInput = false;
                        mAddressEdit.setText(addresses.get(0).address);
                        WalletTransferFragment.this.mAddressEdit.setSelection(WalletTransferFragment.this.mAddressEdit.getText().length());
                        mAmountEdit.setText("");
                        mFeeEdit.setVisibility(View.GONE);
                        mFeeTitle.setVisibility(View.GONE);
                        mFeeWarnIcon.setVisibility(View.GONE);
                        mArrivedAmountText.setVisibility(View.GONE);
                        mFeeEdit.setText("");
                        isFeeMode = false;

                    }

                    @Override
                    public void onFeeAddressValid(List<ValidCoinAddress> addresses) {
                        // Accepted when any entry matches the current coin, but the address and
                        // the minimum fee are taken from the first entry.
                        boolean finded = false;
                        for (ValidCoinAddress address : addresses) {
                            if (address.coin.equals(mCoin)) {
                                finded = true;
                                break;
                            }
                        }
                        if (!finded) {
                            onCoinMismatch(addresses.get(0).address);
                            return;
                        }

                        isValidAfterInput = false;
                        mAddressEdit.setText(addresses.get(0).address);
                        WalletTransferFragment.this.mAddressEdit.setSelection(WalletTransferFragment.this.mAddressEdit.getText().length());
                        mAmountEdit.setText("");
                        mFeeEdit.setVisibility(View.VISIBLE);
                        mFeeTitle.setVisibility(View.VISIBLE);
                        mFeeWarnIcon.setVisibility(View.VISIBLE);
                        mArrivedAmountText.setVisibility(View.VISIBLE);
                        // Filling the fee field with the minimum fee also fires the fee watcher,
                        // which computes the arrived amount.
                        mMinFee = (int) addresses.get(0).fee;
                        isFeeMode = true;
                        mFeeEdit.setText(BankNames.formatAmount(BankNames.toAmount(mMinFee)));
                        mFeeEdit.setSelection(mFeeEdit.getText()
                                .length());
                    }

                    @Override
                    public void onInvalidAddress(String address) {
                        notifyInvalid();
                    }

                    @Override
                    public void onUnsupportedAddress(String address) {
                        notifyInvalid();
                    }

                    @Override
                    public void onValidateFailed(String address) {
                        notifyInvalid();
                    }

                    @Override
                    public void onCoinMismatch(String address) {
                        notifyInvalid();
                    }

                    // On failure, typed input is left as it is. For a scan, the wallet's
                    // invalid-address tip is shown when the wallet exists, and the address and fee
                    // are cleared, which ends fee mode.
                    private void notifyInvalid() {
                        if (isScan) {
                            if (null != wallet) {
                                ToastUtils.showToast(WalletTransferFragment.this.mContext, wallet.getInvalidAddressTips());
                            }
                            mAddressEdit.setText("");
                            mFeeEdit.setText("");
                            isFeeMode = false;
                        }
                    }

                    // Both loading hooks are empty, so this callback shows no loading dialog
                    // during validation.
                    @Override
                    public void hideLoadingDialog() {
                    }

                    @Override
                    public void showLoadingDialog(int messageId, boolean cancelable) {
                    }
                }, mCoin, false);
    }
}
