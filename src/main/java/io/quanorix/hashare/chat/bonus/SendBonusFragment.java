/*
 * Builds the screen where a user sends a group red packet or, when the crowdfunding flag is set,
 * starts a crowdfunding packet, paid in a coin the user can change. onCreate reads the arguments
 * that newInstance packed. initContentView then inflates the matching layout, wires the inputs and
 * asks the server for the coin's price. Each amount edit refreshes the echoed total and its fiat
 * estimate, and each count or amount edit toggles the send button. Tapping send checks the count
 * and opens a pay-password dialog; the entered password makes ChatMessageManager send a message
 * plus a SendBonusEntity, and the result returns as a BonusEvent on the main thread.
 */
package io.quanorix.hashare.chat.bonus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseFragment;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.pay.PasswordCallback;
import io.quanorix.hashare.pay.PayPasswordView;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.CoinTypeSelectActivity;
import io.quanorix.hashare.wallet.WalletManager;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcher;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBean;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBeans;
import io.quanorix.hashare.wallet.switcher.WalletPopController;
import io.quanorix.hashare.wallet.switcher.WalletSwitcherListener;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewAnimUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.EmptyListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.SimpleTextWatcher;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.CommonDialog;

/**
 * Implements WalletSwitcherListener so the drop switcher built in onCreate can report a coin
 * choice through onSwitch.
 */
public final class SendBonusFragment extends BaseFragment implements WalletSwitcherListener {

    /**
     * Upper bound checked in checkInputCount; a count above it clears the count field instead of
     * sending.
     */
    private static final int MAX_BONUS_COUNT = 100;

    /**
     * Lower bound checked in checkInputCount and quoted in putMoneyInBonus's message for a count
     * of exactly one.
     */
    private static final int MIN_BONUS_COUNT = 3;

    /**
     * When true, the crowdfunding layout and labels are shown and requestSendBonus builds the
     * message with the crowdfunding type.
     */
    private boolean isCrow;

    private TextView mAccountUnitText;

    private TextView mFinalAccountUnitText;

    private View mCurView;

    private EditText mRedPacketCountEdit;

    private EditText mAccountMoneyEdit;

    private TextView mFinalAccountText;

    private TextView mCurrencyAccountText;

    // chat fields
    private GroupEntity mGroupEntity;

    private PeerEntity mPeerEntity;

    private EditText mMessageEdit;

    private Button mPutMoneyBtn;

    private PayPasswordView mPayPasswordView;

    private CommonDialog mDialogWidget;

    private View mTopTipsView;

    private TextView mTopTipsText;

    /**
     * Code of the coin being sent; onCreate sets it to "BTC", and only onActivityResult and
     * onSwitch change it afterwards.
     */
    private String mCoin;

    private TextView mSelectCoinType;

    /**
     * Fiat price of mCoin in the user's currency; zero means not yet known, so an amount edit
     * fetches the price instead of computing an estimate.
     */
    private double mCurrentPrice;

    /**
     * BTC display unit from LoginManager, read in initView; when it is not "BTC", entered BTC
     * amounts are divided by 1000 before use.
     */
    private String mBtcUnit;

    // coin type change
    private WalletDropSwitcher mWalletDropSwitcher;

    private WalletPopController mPopController;

    private final LoginManager mLoginManager = LoginManager.getInstance();

    private final SocketManager mSocketManager = SocketManager.getInstance();

    private final WalletManager mWalletManager = WalletManager.getInstance();

    private final ChatMessageManager mChatManager = ChatMessageManager.getInstance();

    public SendBonusFragment() {

    }

    /**
     * Stores the peer and the crowdfunding flag in the arguments bundle, so onCreate restores them
     * if the fragment is recreated.
     */
    public static SendBonusFragment newInstance(PeerEntity peerEntity, boolean isCrow) {
        Bundle bundle = new Bundle();
        SendBonusFragment sendRedPacketFragment = new SendBonusFragment();
        bundle.putSerializable("io.quanorix.hashare.EXTRA_peerEntity", peerEntity);
        bundle.putBoolean("io.quanorix.hashare.EXTRA_isCrow", isCrow);
        sendRedPacketFragment.setArguments(bundle);
        return sendRedPacketFragment;
    }

    /**
     * Like the two-argument factory, but also stores the given coin code under its own extra.
     */
    public static SendBonusFragment newInstance(PeerEntity peerEntity, boolean isCrow, String coinCode) {
        Bundle bundle = new Bundle();
        SendBonusFragment sendRedPacketFragment = new SendBonusFragment();
        bundle.putSerializable("io.quanorix.hashare.EXTRA_peerEntity", peerEntity);
        bundle.putBoolean("io.quanorix.hashare.EXTRA_isCrow", isCrow);
        bundle.putString("io.quanorix.hashare.EXTRA_coin", coinCode);
        sendRedPacketFragment.setArguments(bundle);
        return sendRedPacketFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argumentsBundle = getArguments();
        // getArguments is used without a null check; both factories always set the bundle.
        mPeerEntity = (PeerEntity) argumentsBundle.getSerializable("io.quanorix.hashare.EXTRA_peerEntity");
        if (mPeerEntity != null) {
            // The peer is treated as a group, because initView reads its member list from
            // mGroupEntity.
            mGroupEntity = (GroupEntity) mPeerEntity;
        }
        mCoin = "BTC";
        isCrow = argumentsBundle.getBoolean("io.quanorix.hashare.EXTRA_isCrow");
        // Registration lets onEvent receive BonusEvent; onDestroy removes it.
        AppHelper.registerEventBus(this);

        // The switcher is built before the view because initView calls setChecked on it and hands
        // it to WalletPopController.create.
        List<WalletDropSwitcherBean> switcherBeans = WalletDropSwitcherBeans.getSwitcherBeans();
        mWalletDropSwitcher = new WalletDropSwitcher(mContext);
        mWalletDropSwitcher.setData(switcherBeans, this);
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The crowdfunding flag picks one of two layouts; both must contain every view id that
        // initView looks up.
        int layoutId = isCrow ? R.layout.fragment_send_normal_bonus_layout : R.layout.fragment_send_red_packet_layout;
        mCurView = inflater.inflate(layoutId, null);
        // Order matters: initView assigns mPutMoneyBtn, which initCrowView relabels, and
        // mCurrencyAccountText, which the price reply writes to.
        initView();
        initCrowView();
        requestCurrencyPrice();
        return mCurView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog and password view are released after unregistering, so no late BonusEvent
        // reaches a destroyed fragment.
        AppHelper.unregisterEventBus(this);
        releaseDialog();
        dimissPayPaddwordView();
    }

    @Override
    public void lazyLoadData() {
    }

    private void initView() {
        mTopTipsView = mCurView.findViewById(R.id.layer_view);
        mTopTipsText = (TextView) mCurView.findViewById(R.id.layer_text);
        mRedPacketCountEdit = ((EditText) mCurView.findViewById(R.id.red_packet_count_et));
        mAccountMoneyEdit = ((EditText) mCurView.findViewById(R.id.amount_of_money_et));
        mFinalAccountText = ((TextView) mCurView.findViewById(R.id.final_account_text));
        mMessageEdit = (EditText) mCurView.findViewById(R.id.red_packet_message_et);
        mCurrencyAccountText = ((TextView) mCurView.findViewById(R.id.currency_bonus_account_text));
        mSelectCoinType = (TextView) mCurView.findViewById(R.id.coin_type);
        mPutMoneyBtn = (Button) mCurView.findViewById(R.id.put_money_in_red_packets_btn);
        mPutMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putMoneyInBonus();
            }
        });

        // Shows the group's member count, or 0 when the member set is null.
        Set<Long> users = mGroupEntity.getUserIdListFromString();
        ((TextView) mCurView.findViewById(R.id.a_total_of_people_in_this_group_text))
                .setText(String.format("%s %s %s", ResourceUtils.getString(mContext, R.string.The_Group_Total),
                        users != null ? users.size() : 0,
                        ResourceUtils.getString(mContext, R.string.members)));
        mAccountUnitText = (TextView) mCurView.findViewById(R.id.account_unit);
        mFinalAccountUnitText = (TextView) mCurView.findViewById(R.id.final_account_unit);
        // mBtcUnit must be set here before any amount edit, since getFinalAccountCoin calls equals
        // on it.
        mBtcUnit = mLoginManager.getBtcUnit();
        mAccountUnitText.setText(isBTCUnit() ? mBtcUnit : mCoin);
        mFinalAccountUnitText.setText(isBTCUnit() ? mBtcUnit : mCoin);
        // Count edits only re-evaluate the send button; the count range is checked later, on tap.
        mRedPacketCountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                notifyPutMoneyBtn();
            }
        });
        mAccountMoneyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                notifyUserInputAccount();
            }
        });

        // Opens the coin picker with the current coin; the request code 1025 must match the one
        // onActivityResult checks.
        mSelectCoinType.setOnClickListener((v) -> {
            Intent intent = new Intent(mContext, CoinTypeSelectActivity.class);
            intent.putExtra("current_coin", mCoin);
            intent.putExtra("is_show_point", false);
            ActivityUtils.startActivityForResult(SendBonusFragment.this, intent, 1025);
        });
        mWalletDropSwitcher.setChecked("BTC");

        // The popup controller anchors the coin switcher to the content view; releaseDialog and
        // onSwitch dismiss it.
        View contentView = mCurView.findViewById(R.id.content_view);
        mPopController = WalletPopController.create(mWalletDropSwitcher, contentView);
    }

    private void initCrowView() {
        if (isCrow) {
            // The crowdfunding layout hides the refund hint and relabels the count and amount rows
            // and the send button.
            mCurView.findViewById(R.id.refund_tip_text).setVisibility(View.GONE);
            ((TextView) mCurView.findViewById(R.id.first_tv)).setText(ResourceUtils.getString(mContext, R.string.Participants));
            ((TextView) mCurView.findViewById(R.id.second_tv)).setText(ResourceUtils.getString(mContext, R.string.Per_input));
            mPutMoneyBtn.setText(ResourceUtils.getString(mContext, R.string.Initiate_crowdfunding));
        }
    }

    private boolean isBTCUnit() {
        return "BTC".equals(mCoin);
    }

    /**
     * An empty amount shows "0.00". If the price is still zero, the edit asks for a price instead
     * of computing an estimate.
     */
    private void notifyUserInputAccount() {
        mFinalAccountText.setText(TextUtils.isEmpty(mAccountMoneyEdit.getText().toString()) ?
                "0.00" : mAccountMoneyEdit.getText().toString());
        if (mCurrentPrice != 0) {
            notifyCurrencyAccount();
        } else {
            requestCurrencyPrice();
        }
        notifyPutMoneyBtn();
    }

    /**
     * Enabled only when the count is non-empty and the amount parses to a non-zero number.
     */
    private void notifyPutMoneyBtn() {
        if (TextUtils.isEmpty(mRedPacketCountEdit.getText().toString())
                || TextUtils.isEmpty(mAccountMoneyEdit.getText().toString())
                || NumberUtils.parseDouble(mAccountMoneyEdit.getText().toString()) == 0) {
            disablePutMoneyBtn();
        } else {
            enablePutMoneyBtn();
        }
    }

    /**
     * Does nothing for empty text or missing views. Otherwise fades the tip in over 200 ms and
     * hides it 2000 ms later.
     */
    private void showLayerView(String text) {
        if (mTopTipsView != null && mTopTipsText != null && !TextUtils.isEmpty(text)) {
            mTopTipsText.setText(text);
            ViewAnimUtils.show(mTopTipsView, 200L);
            mTopTipsText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopTipsView.setVisibility(View.GONE);
                }
            }, 2000L);
        }
    }

    /**
     * Example: 0.5 BTC at a price of 40000 gives 20000. It is rounded by NumberUtils.round and
     * shown in parentheses with the user's currency code.
     */
    private void notifyCurrencyAccount() {
        double currencyAccount = getFinalAccountCoin() * mCurrentPrice;
        double result = NumberUtils.round(currencyAccount);
        mCurrencyAccountText
                .setText(String.format("( ≈ %s %s)", new BigDecimal("" + result).toString(),
                        mLoginManager.getCurrency()));
    }

    /**
     * Example: with a display unit other than "BTC" and coin BTC, an input of 250 returns 0.25;
     * every other coin returns the input unchanged.
     */
    private double getFinalAccountCoin() {
        double finalAccount = NumberUtils.parseDouble(mAccountMoneyEdit.getText().toString());
        // when BTC is shown in a smaller unit, convert the input back to BTC
        return !mBtcUnit.equals("BTC") && isBTCUnit() ? finalAccount / 1000 : finalAccount;
    }

    /**
     * The packet's sequence number is registered as pending before sending. The reply's price is
     * looked up for whatever mCoin holds when the reply arrives.
     */
    private void requestCurrencyPrice() {
        GdpPack gdpPack = RequestFactory.queryCurrencyRate(SessionManager.currentUserId(),
                mLoginManager.getCurrency());
        mChatManager.addPendingRequest(gdpPack.getSeq());
        mSocketManager.send(gdpPack, new EmptyListener() {
            @Override
            public void onResponse(GdpPack gdpPack) {
                mCurrentPrice = mWalletManager.getCoinPrice(mCoin, gdpPack);
                notifyCurrencyAccount();
            }
        });
    }

    private void disablePutMoneyBtn() {
        mPutMoneyBtn.setEnabled(false);
    }

    private void enablePutMoneyBtn() {
        mPutMoneyBtn.setEnabled(true);
    }

    /**
     * isClickAllowed throttles repeated taps. A count of "1" gets its own message; any other count
     * is checked by checkInputCount before the password dialog opens.
     */
    private void putMoneyInBonus() {
        if (AppHelper.isClickAllowed()) {
            if (mRedPacketCountEdit.getText().toString().equals("1")) {
                showLayerView(new StringBuilder(ResourceUtils.getString(mContext, R.string.At_least)).append(" ").append(MIN_BONUS_COUNT).append(" ")
                        .append(ResourceUtils.getString(mContext, R.string.red_packets)).toString());
                mRedPacketCountEdit.setText("");
                disablePutMoneyBtn();
                return;
            }
            if (!checkInputCount()) {
                disablePutMoneyBtn();
                return;
            }
            showPayKeyBroad();
        }
    }

    /**
     * Creates a new dialog on every tap and replaces the field, so releaseDialog always dismisses
     * the latest one.
     */
    private void showPayKeyBroad() {
        mDialogWidget = new CommonDialog(getActivity(), getPayPasswordView());
        mDialogWidget.show();
    }

    /**
     * On cancel, the dialog closes. On password input, it closes, a loading message appears and
     * the send starts. The current user id is passed as a string.
     */
    private View getPayPasswordView() {
        mPayPasswordView = new PayPasswordView(mContext, getActivity(), new PasswordCallback() {
            @Override
            public void onCancel() {
                releaseDialog();
            }

            @Override
            public void onPasswordInput(String payPassword) {
                releaseDialog();
                showLoadingMessage(ResourceUtils.getString(mContext, R.string.Sending));
                requestSendBonus(payPassword);
            }
        }, Long.toString(mLoginManager.getUserId()));
        return mPayPasswordView.getRootView();
    }

    private void dimissPayPaddwordView() {
        if (mPayPasswordView != null) {
            mPayPasswordView.dismissOptionDialog();
        }
    }

    /**
     * Only a showing dialog is dismissed and cleared. The coin popup is dismissed as well, since
     * the password callbacks also end here.
     */
    private void releaseDialog() {
        if (mDialogWidget != null && mDialogWidget.isShowing()) {
            mDialogWidget.dismiss();
            mDialogWidget = null;
        }
        if (mPopController != null) {
            mPopController.dismiss();
        }

    }

    /**
     * Builds a chat message and pairs it with a SendBonusEntity that carries the count, amount,
     * password, coin and remark.
     */
    private void requestSendBonus(String payPassword) {
        MessageEntity messageEntity;
        // message types: 152 for crowdfunding, 12 / 58 for red packets
        if (isCrow) {
            messageEntity = MessageEntity.buildMessage(mPeerEntity, mWalletManager.getCrowdfundingContent(mCoin), 152,
                    152);
        } else {
            messageEntity = MessageEntity.buildMessage(mPeerEntity, mWalletManager.getBonusContent(mCoin), 12,
                    58);
        }
        int packetCount = NumberUtils.parseInt(mRedPacketCountEdit.getText().toString());
        // The amount goes through getFinalAccountCoin, so a BTC amount in a smaller display unit
        // is sent converted to BTC.
        String packetAmount = String.valueOf(getFinalAccountCoin());
        // An empty message field falls back to the localized best-wishes text.
        String packetMessage = TextUtils.isEmpty(mMessageEdit.getText().toString()) ?
                ResourceUtils.getString(mContext, R.string.Best_wishes) : mMessageEdit.getText().toString();
        SendBonusEntity bonusEntity = new SendBonusEntity(packetCount, packetAmount, payPassword, mCoin)
                .setRemark(packetMessage);
        mChatManager.sendBonus(messageEntity, bonusEntity);
    }

    /**
     * Example: a count of 2 shows an "at least 3" tip and 101 shows a "send up to 100" tip; both
     * clear the field and return false.
     */
    private boolean checkInputCount() {
        int count = NumberUtils.parseInt(mRedPacketCountEdit.getText().toString());
        if (count < MIN_BONUS_COUNT) {
            showLayerView(new StringBuilder(ResourceUtils.getString(mContext, R.string.At_least)).append(" ").append(MIN_BONUS_COUNT).append(" ")
                    .append(ResourceUtils.getString(mContext, R.string.Count)).append(" ")
                    .append(ResourceUtils.getString(mContext, isCrow ? R.string.Crowdfunding_red_package : R.string.Red_Packet)).toString());
            mRedPacketCountEdit.setText("");
            return false;
        }
        if (count > MAX_BONUS_COUNT) {
            showLayerView(new StringBuilder(ResourceUtils.getString(mContext, R.string.Send_up_to)).append(" ").append(MAX_BONUS_COUNT).append(" ")
                    .append(ResourceUtils.getString(mContext, R.string.Count)).append(" ")
                    .append(ResourceUtils.getString(mContext, isCrow ? R.string.Crowdfunding_red_package : R.string.Red_Packet)).toString());
            mRedPacketCountEdit.setText("");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results that were cancelled or carry no intent data.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // 0x401 equals 1025, the request code used when starting the coin picker.
        if (requestCode == 0x401 && data != null) {
            mCoin = data.getStringExtra("select_coin");
            mAccountUnitText.setText(isBTCUnit() ? mBtcUnit : mCoin);
            mFinalAccountUnitText.setText(isBTCUnit() ? mBtcUnit : mCoin);
            mSelectCoinType.setText(mCoin);
            // Zeroing the price makes the estimate wait for the new coin's price instead of
            // reusing the old coin's price.
            mCurrentPrice = 0;
            requestCurrencyPrice();
        }
    }

    /**
     * Loading is always dismissed. Status 1 finishes the host activity, status 3 shows a timeout
     * toast, and any other status does nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BonusEvent event) {
        dismissLoading();
        if (event != null) {
            switch (event.getStatus()) {
                case 1:
                    getActivity().finish();
                    break;
                case 3:
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
            }
        }
    }

    /**
     * An empty coin keeps the current mCoin, but the labels below still use the coin exactly as
     * passed.
     */
    @Override
    public void onSwitch(int i, String coin) {
        if (!TextUtils.isEmpty(coin)) {
            mCoin = coin;
        }
        mPopController.dismiss();

        mAccountUnitText.setText("BTC".equals(coin) ? mBtcUnit : coin);
        mFinalAccountUnitText.setText("BTC".equals(coin) ? mBtcUnit : coin);
        mSelectCoinType.setText(coin);
        // The price is reset and fetched again, as in onActivityResult, so the estimate follows
        // the new coin.
        mCurrentPrice = 0;
        requestCurrencyPrice();
        // Tells other subscribers the coin choice changed.
        AppHelper.postEvent(AppConstants.EVENT_COIN_SWITCHED);
    }
}
