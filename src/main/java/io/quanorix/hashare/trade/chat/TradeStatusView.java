/*
 * Shows one trade inside a chat screen: the other party's avatar and name, coin amount, price,
 * total, payment method, a coin-lock area and up to three action buttons that depend on the
 * trade's status and the current user's role. The view registers itself on EventBus as soon as it
 * is built. The host must call bind() before any dialog can appear and release() when done. Trade
 * data arrives as TradeEvent type 1, and refreshTrade() then copies it into the shared fields
 * status, role, anonymous, locked and lockCoinEntity before redrawing. Button clicks open
 * confirmation, lock or pay-password dialogs that end in TradeManager requests, and their results
 * come back as TradeEvent or LockEvent to the onEvent handlers, which redraw or refetch.
 */
package io.quanorix.hashare.trade.chat;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.pay.PasswordCallback;
import io.quanorix.hashare.pay.PayPasswordView;
import io.quanorix.hashare.trade.TradeEntity;
import io.quanorix.hashare.trade.TradeEvent;
import io.quanorix.hashare.trade.TradeInfo;
import io.quanorix.hashare.trade.TradeManager;
import io.quanorix.hashare.trade.TradeStatus;
import io.quanorix.hashare.trade.evaluate.EditEvaluateActivity;
import io.quanorix.hashare.trade.lock.LockCoinDialog;
import io.quanorix.hashare.trade.lock.LockCoinEntity;
import io.quanorix.hashare.trade.lock.LockEvent;
import io.quanorix.hashare.trade.lock.LockState;
import io.quanorix.hashare.wallet.BankNames;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ArrayUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewAnimUtils;
import lorraro.uxkit.widget.button.ColorButton;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.CommonDialog;

/**
 * Every click and event handler reads the fields that the last refreshTrade() call wrote, so what
 * a button does depends on the most recently loaded trade.
 */
public final class TradeStatusView extends LinearLayout implements View.OnClickListener {

    /**
     * Marker for status and role before any trade has loaded. With role at -1, neither the role 1
     * nor the role 0 branch in onClick, refreshOperateButtons or confirmCompletion runs.
     */
    private static final int NO_VALUE = -1;

    /**
     * Application context used for strings, colors, toasts, the clipboard and starting activities.
     * Dialogs are built on getActivity() instead.
     */
    private final Context context = Lorraro.getAppContext();

    private BaseImageView ownerHeadImage;
    private TextView ownerNameText;
    private TextView tradeCurrencyText;
    private TextView tradeCoinNumText;
    private TextView tradeCoinUnitText;
    private TextView paymentDetailText;
    private TextView tradePriceText;
    private TextView totalPriceText;
    private View operateBtnContainer;
    private View operateBtnDivider;
    private ColorButton operateBtn1;
    private ColorButton operateBtn2;
    private ColorButton operateBtn3;
    private View lockContainer;
    private ImageView lockCoinBtn;
    private TextView lockTipText;
    /**
     * Held weakly so this view does not keep the activity reachable. getActivity() turns a cleared
     * or dead reference into null.
     */
    private WeakReference<BaseActivity> activityRef;
    private PeerEntity peer;
    private TradeStatusProvider callback;
    private long tradeId;
    /**
     * Id passed in by bind(). It is used as the profile target on avatar click and is sent with
     * every delay and status request.
     */
    private long userId;
    /**
     * When true, refreshOperateButtons hides all three buttons whatever the status.
     */
    private boolean readOnly;
    private LockCoinDialog lockHelper;
    private AlertDialog tradeCodeDialog;
    private TradeInfo tradeInfo;
    private int status = NO_VALUE;
    /**
     * Starts at 1, so an avatar click shows the anonymous-mode toast until a loaded trade sets it
     * to 0.
     */
    private int anonymous = 1;
    // 1: current user is the buyer, 0: the seller
    private int role = NO_VALUE;
    private String coinName;
    private boolean locked;
    private LockCoinEntity lockCoinEntity;
    /**
     * Makes only the first TradeEvent received schedule the delayed onDetach() call.
     */
    private boolean firstLoad = true;
    private final TradeManager tradeManager = TradeManager.getInstance();
    private CommonDialog statusDialog;
    /**
     * Set when the lock dialog reports STATE_SELECT_CURRENCY. requestLockInfo() does nothing while
     * this is empty.
     */
    private String lockCurrency;
    /**
     * Toggled only by onAttach()/onDetach(), not by Android's own window attach callbacks.
     */
    private boolean attached;
    private CommonDialog paymentDialog;
    private PayPasswordView paymentHelper;
    private CommonDialog exitDialog;

    public TradeStatusView(Context context) {
        this(context, null);
    }

    public TradeStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because initViews() runs from every constructor, the view is subscribed before bind();
        // handlers therefore guard on getActivity() before touching dialogs or loading indicators.
        initViews();
    }

    private void initViews() {
        // Stays registered until release() unregisters it, the only place in this class that does.
        AppHelper.registerEventBus(this);
        // Inflates the layout into this LinearLayout itself, so the findViewById calls below
        // search the inflated children.
        inflate(getContext(), R.layout.view_trade_status, this);
        ownerHeadImage = (BaseImageView) findViewById(R.id.owner_head_image);
        ownerHeadImage.setOnClickListener(this);
        ownerNameText = (TextView) findViewById(R.id.owner_name_text);
        // The trade code label only needs a click listener, so no field keeps it.
        findViewById(R.id.trade_code_text).setOnClickListener(this);
        tradeCurrencyText = (TextView) findViewById(R.id.trade_currency_text);
        tradeCoinNumText = (TextView) findViewById(R.id.trade_coin_num_text);
        tradeCoinUnitText = (TextView) findViewById(R.id.trade_coin_unit_text);
        paymentDetailText = (TextView) findViewById(R.id.payment_detail_text);
        tradePriceText = (TextView) findViewById(R.id.trade_price_text);
        operateBtnContainer = findViewById(R.id.operate_btn_container);
        operateBtnDivider = findViewById(R.id.operate_btn_divider);
        operateBtn1 = (ColorButton) findViewById(R.id.operate_btn1);
        operateBtn1.setOnClickListener(this);
        operateBtn2 = (ColorButton) findViewById(R.id.operate_btn2);
        operateBtn2.setOnClickListener(this);
        operateBtn3 = (ColorButton) findViewById(R.id.operate_btn3);
        operateBtn3.setOnClickListener(this);
        lockContainer = findViewById(R.id.lock_container);
        lockCoinBtn = (ImageView) findViewById(R.id.lock_coin_btn);
        lockTipText = (TextView) findViewById(R.id.lock_tip_text);
        totalPriceText = (TextView) findViewById(R.id.total_price_text);
    }

    /**
     * Undoes the constructor's EventBus registration and closes every dialog this view may own. It
     * expects bind() to have run, because callback is only assigned there.
     */
    void release() {
        AppHelper.unregisterEventBus(this);
        dismissLockDialog();
        dismissAlert();
        dismissStatusDialog();
        dismissConfirmDialog();
        dismissPaymentDialog();
        callback.close();
    }

    /**
     * Returns null when bind() has not run, when the reference was cleared, or when ActivityUtils
     * reports the activity as not alive. Every dialog path checks this first.
     */
    private BaseActivity getActivity() {
        return (activityRef != null && ActivityUtils.isActivityAlive(activityRef.get()))
                ? activityRef.get()
                : null;
    }

    /**
     * Only activity and callback are checked for null. peer is stored as given and later handed to
     * EditEvaluateActivity.
     */
    void bind(@NonNull BaseActivity activity, @NonNull PeerEntity peer, @NonNull TradeStatusProvider callback,
              long tradeId, long userId, boolean readOnly) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(callback);

        this.activityRef = new WeakReference<>(activity);
        this.peer = peer;
        this.callback = callback;
        this.tradeId = tradeId;
        this.userId = userId;
        this.readOnly = readOnly;
    }

    /**
     * Does nothing unless tradeInfo and its trade are present. It sets role, anonymous and
     * coinName before any text uses them, and sets status and locked before
     * refreshLockState()/refreshOperateButtons(), which read them. The callback is notified last,
     * with the trade code.
     */
    private void refreshTrade() {
        if (tradeInfo != null && tradeInfo.trade != null) {
            final TradeEntity trade = tradeInfo.trade;
            anonymous = trade.anonymous;
            // Example: if the login id is 42 and buyerId is 42, role is 1. Any other login id,
            // including the seller's, gives 0.
            role = (LoginSP.getInstance().getLoginId() ==
                    trade.buyerId) ? 1 : 0;

            lockCoinEntity = trade.buildLockCoinEntity();

            // An empty coin keeps the previous coinName, which is still null if no earlier trade
            // set it.
            if (!TextUtils.isEmpty(trade.coin)) {
                coinName = trade.coin;
            }

            if (anonymous == 1) {
                ownerHeadImage.setImageId(R.drawable.ic_default_user_portrait);
                ownerNameText.setText("***");
            } else {
                // Inside this branch tradeInfo.trade is non-null, so id is the other party. If the
                // login id equals sellerId the buyer is shown, otherwise the seller.
                long id = tradeInfo != null && tradeInfo.trade != null
                        ? LoginSP.getInstance().getLoginId() == tradeInfo.trade.sellerId
                        ? tradeInfo.trade.buyerId
                        : tradeInfo.trade.sellerId
                        : userId;

                ownerHeadImage.setImageUrl(ContactManager.getUserAvatar(id));
                ownerNameText.setText(ContactManager.getUserName(id));
            }

            String price = BankNames.formatPrice(trade.price);
            tradePriceText.setText(String.format("%s %s / %s", price, trade.currency, coinName));
            // Total is the converted coin amount times price. Example: if toCoinAmount yields 0.5
            // and price is 20000, the text is " ≈ " followed by the formatted 10000.0, with the
            // currency appended directly with no space.
            totalPriceText.setText(" ≈ " + BankNames.format(BankNames.toCoinAmount(trade.amount) * trade.price) + trade.currency);

            // The label flips with the trade kind. For a store trade, role 1 reads Trade_Buy with
            // the fiat currency. Otherwise role 1 reads Trade_Sell with the coin name, and role 0
            // gets the opposite words.
            if (TradeInfo.isStore(tradeInfo)) {
                String tradeType = ResourceUtils.getString(context, role == 1 ? R.string.Trade_Buy : R.string.Trade_Sell);
                tradeCurrencyText.setText(String.format("%s %s", tradeType, trade.currency));
            } else {
                String tradeType = ResourceUtils.getString(context, role == 1 ? R.string.Trade_Sell : R.string.Trade_Buy);
                tradeCurrencyText.setText(String.format("%s %s", tradeType, coinName));
            }

            tradeCoinNumText.setText(BankNames.format(BankNames.toCoinAmount(trade.amount)));
            tradeCoinUnitText.setText(trade.coin);

            // The stored payment detail is mapped to a string resource by name. Only the text
            // before the first '|' is kept and spaces become underscores, so "Bank Transfer|x"
            // looks up a string named "Bank_Transfer". An empty detail leaves the previous text in
            // place.
            if (!TextUtils.isEmpty(trade.paymentDetail)) {
                String paymentDetail = trade.paymentDetail;

                if (paymentDetail.contains("|")) {
                    paymentDetail = paymentDetail.substring(0, paymentDetail.indexOf("|"));
                }
                paymentDetailText.setText(ResourceUtils.getString(context, ResourceUtils.getIdentifier(context,
                        paymentDetail.replace(" ", "_"), "string")));
            }

            status = trade.status;
            // locked is true only when trade.locked is exactly 1.
            locked = trade.locked == 1;

            refreshLockState();
            refreshOperateButtons();

            callback.onTradeLoaded(tradeId, tradeInfo.trade.code);
        }
    }

    /**
     * Locking is offered only when all three hold: a store trade, status 3, and role 1.
     */
    private boolean canLockCoin() {
        return TradeInfo.isStore(tradeInfo) &&
                status == 3 && role == 1;
    }

    /**
     * Picks one of three looks. Not lockable and not locked gives a grey disabled hint with no
     * click. Locked but no longer lockable gives a green summary with no click. Otherwise, even if
     * already locked, it shows the red prompt and this view handles the click.
     */
    private void refreshLockState() {
        if (!canLockCoin() && !locked) {
            lockCoinBtn.setImageResource(R.drawable.lock_unenable);
            lockTipText.setTextColor(ResourceUtils.getColor(context, R.color.color_959595));
            lockTipText.setText(ResourceUtils.getString(context, R.string.Tip_You_can_lock_after_delivery_bitcoin_prices));
            lockContainer.setOnClickListener(null);
        } else if (!canLockCoin() && locked) {
            lockCoinBtn.setImageResource(R.drawable.ic_locked_btn);
            lockTipText.setTextColor(ResourceUtils.getColor(context, R.color.color_60bb76));

            if (lockCoinEntity != null) {
                // Summary text is "label: amount coin money currency", for example "<label>: 0.5
                // BTC 10000 USD".
                lockTipText.setText(String.format("%s: %s %s %s %s",
                        ResourceUtils.getString(context, R.string.Have_Locked_Coin),
                        BankNames.format(lockCoinEntity.lockCoin), coinName,
                        String.valueOf(lockCoinEntity.lockMoney), lockCoinEntity.lockCurrency));
            } else {
                lockTipText.setText(ResourceUtils.getString(context, R.string.Have_Locked_Coin));
            }

            lockContainer.setOnClickListener(null);
        } else {
            lockCoinBtn.setImageResource(R.drawable.lock_enable);
            lockTipText.setTextColor(ResourceUtils.getColor(context, R.color.color_f9181e));
            lockTipText.setText(ResourceUtils.getString(context, R.string.Click_to_Lock_Coin));
            lockContainer.setOnClickListener(this);
        }

        // The whole area is shown only for store trades that are in progress where role is 1. For
        // everyone else even a locked summary stays hidden.
        lockContainer.setVisibility(!TradeInfo.isStore(tradeInfo) ||
                !TradeStatus.isInProgress(status) || role != 1
                ? GONE : VISIBLE);
        // The enabled state follows canLockCoin() regardless of which look was chosen above.
        lockCoinBtn.setEnabled(canLockCoin());
        lockTipText.setEnabled(canLockCoin());
    }

    /**
     * In read-only mode the buttons are hidden, but the container and divider keep whatever
     * visibility they had, because that check lives only in the else branch.
     */
    private void refreshOperateButtons() {
        if (readOnly) {
            hideButton(operateBtn1);
            hideButton(operateBtn2);
            hideButton(operateBtn3);
        } else {
            // Status 0 shows just Review on the third button, for either role.
            if (status == 0) {
                hideButton(operateBtn1);
                hideButton(operateBtn2);
                showButton(operateBtn3,
                        ResourceUtils.getString(context, R.string.Review));
                callback.onTradeStatusChanged();
            } else {
                // setButtonText shows and enables a button, and a later disableAndHide hides it
                // again with its text kept. Example: status 2 with role 0 leaves only Release
                // visible. A role of -1, or a status not listed here (such as 1 or 9), leaves the
                // buttons as they were. Every listed case except 2 also notifies
                // callback.onTradeStatusChanged().
                switch (status) {
                    case 2:
                        if (role == 1) {
                            setButtonText(operateBtn1, R.string.Cancel);
                            setButtonText(operateBtn2, R.string.Delay);
                            setButtonText(operateBtn3, TradeInfo.isStore(tradeInfo) ? R.string.Shipped : R.string.Pay);
                        } else if (role == 0) {
                            hideButton(operateBtn1);
                            setButtonText(operateBtn2, R.string.Release);
                            setButtonText(operateBtn3, R.string.Dispute);
                            disableAndHide(operateBtn3);
                        }
                        break;
                    case 3:
                        if (role == 1) {
                            setButtonText(operateBtn1, R.string.Cancel);
                            setButtonText(operateBtn2, R.string.Delay);
                            setButtonText(operateBtn3, R.string.Dispute);
                            disableAndHide(operateBtn2);
                        } else if (role == 0) {
                            hideButton(operateBtn1);
                            setButtonText(operateBtn2, R.string.Release);
                            setButtonText(operateBtn3, R.string.Dispute);
                        }
                        callback.onTradeStatusChanged();
                        break;
                    case 4:
                    case 5:
                        if (role == 1) {
                            setButtonText(operateBtn1, R.string.Cancel);
                            setButtonText(operateBtn2, R.string.Delay);
                            setButtonText(operateBtn3, R.string.Dispute);
                            disableAndHide(operateBtn2);
                            disableAndHide(operateBtn3);
                        } else if (role == 0) {
                            hideButton(operateBtn1);
                            setButtonText(operateBtn2, R.string.Release);
                            setButtonText(operateBtn3, R.string.Dispute);
                            disableAndHide(operateBtn3);
                        }
                        callback.onTradeStatusChanged();
                        break;
                    case 7:
                    case 8:
                        if (role == 1) {
                            setButtonText(operateBtn1, R.string.Cancel);
                            setButtonText(operateBtn2, R.string.Delay);
                            setButtonText(operateBtn3, TradeInfo.isStore(tradeInfo) ? R.string.Shipped : R.string.Pay);
                            disableAndHide(operateBtn1);
                            disableAndHide(operateBtn2);
                            disableAndHide(operateBtn3);
                        } else if (role == 0) {
                            hideButton(operateBtn1);
                            setButtonText(operateBtn2, R.string.Release);
                            setButtonText(operateBtn3, R.string.Dispute);
                            disableAndHide(operateBtn2);
                            disableAndHide(operateBtn3);
                        }
                        callback.onTradeStatusChanged();
                        break;
                    // Status 6 ignores role: it hides the first two buttons and offers Review on
                    // the third.
                    case 6:
                        hideButton(operateBtn1);
                        hideButton(operateBtn2);
                        setButtonText(operateBtn3, R.string.Review);
                        callback.onTradeStatusChanged();
                }
            }

            // Example: status 7 with role 1 hides all three, so the divider and container collapse
            // to GONE. Any visible button shows both again.
            if (areAllHidden(operateBtn1, operateBtn2, operateBtn3)) {
                operateBtnDivider.setVisibility(GONE);
                operateBtnContainer.setVisibility(GONE);
            } else {
                operateBtnDivider.setVisibility(VISIBLE);
                operateBtnContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * True only when none of the views is VISIBLE, so INVISIBLE and GONE both count as hidden. An
     * empty or null array returns false.
     */
    private static boolean areAllHidden(View... views) {
        if (!ArrayUtils.isEmpty(views)) {
            for (View view : views) {
                if (view.getVisibility() == VISIBLE) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * The disabled flag stays until showButton() re-enables the button on a later redraw.
     */
    private static void disableAndHide(ColorButton btn) {
        if (btn != null) {
            btn.setEnabled(false);
            hideButton(btn);
        }
    }

    private static void enableButton(ColorButton btn) {
        if (btn != null) {
            btn.setEnabled(true);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden buttons still take up their layout space.
     */
    private static void hideButton(ColorButton btn) {
        if (btn != null) {
            btn.setVisibility(INVISIBLE);
        }
    }

    private static void setButtonText(ColorButton btn, int resourceText) {
        showButton(btn, ResourceUtils.getString(Lorraro.getAppContext(), resourceText));
    }

    /**
     * An empty string leaves the button untouched, neither shown nor re-enabled.
     */
    private static void showButton(ColorButton btn, String text) {
        if (btn != null && !TextUtils.isEmpty(text)) {
            btn.setText(text);
            enableButton(btn);
            btn.setVisibility(VISIBLE);
        }
    }

    /**
     * The button actions depend on role and status as they were at the last load, not on the label
     * shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.owner_head_image:
                if (anonymous == 0) {
                    // Opens the profile of the id given to bind(), with 5 as the relation
                    // argument.
                    UserInfoActivity.openWithRelate(context, userId, 5);
                } else {
                    ToastUtils.showToast(context, R.string.Cannot_see_profile_under_ANONYMOUS_mode);
                }
                break;
            case R.id.trade_code_text:
                showTradeCodeDialog();
                break;
            case R.id.lock_container:
                // Puts the lock dialog into currency selection before showing it. showLockDialog
                // only creates the dialog while the activity is alive.
                showLockDialog(LockState.STATE_SELECT_CURRENCY);
                lockHelper.show();
                break;
            case R.id.operate_btn1:
                if (role == 1) {
                    // Only role 1 reacts to the first button, by confirming a change to status 8.
                    confirmStatusChange(8);
                    Analytics.onEvent(getActivity(), "cancel_transation");
                }
                break;
            case R.id.operate_btn2:
                if (role == 1) {
                    confirmDelay();
                    Analytics.onEvent(getActivity(), "delay_transation");
                } else if (role == 0) {
                    // For role 0 this confirms status 6, and confirmStatusChange then asks for the
                    // pay password before submitting.
                    confirmStatusChange(6);
                    Analytics.onEvent(getActivity(), "transation_payment");
                }
                break;
            case R.id.operate_btn3:
                if (role == 1) {
                    // Status 0 or 6 opens the evaluation screen for either role. Otherwise role 1
                    // at status 2 confirms a change to 3, and status 3 confirms completion (4 for
                    // role 1, 5 for role 0). Any other status does nothing.
                    if (status == 0 ||
                            status == 6) {
                        EditEvaluateActivity.start(context, peer, tradeId, tradeInfo.trade, role, coinName);
                    } else {
                        switch (status) {
                            case 2:
                                confirmStatusChange(3);
                                break;
                            case 3:
                                confirmCompletion();
                                break;
                        }
                    }
                } else if (role == 0) {
                    if (status == 0 ||
                            status == 6) {
                        EditEvaluateActivity.start(context, peer, tradeId, tradeInfo.trade, role, coinName);
                    } else if (status == 3) {
                        confirmCompletion();
                    }
                }
                break;
        }
    }

    /**
     * Creates one LockCoinDialog on first use and reuses it until dismissLockDialog() clears it.
     * Its listener reacts to state changes: a timeout re-requests the lock, a successful info
     * fetch closes the dialog and reloads the lock info, and a currency selection stores the
     * currency and requests the lock.
     */
    private void showLockDialog(final LockState state) {
        if (getActivity() != null) {
            if (lockHelper == null) {
                lockHelper = LockCoinDialog.create(getActivity(), new LockCoinDialog.Listener() {
                    @Override
                    public void onStateChange() {
                        // Reads the dialog's current state rather than the state passed in,
                        // because the listener outlives this call.
                        LockState lockState = lockHelper.getState();

                        switch (lockState) {
                            case STATE_OPERATE_TIMEOUT:
                                requestLockInfo();
                                break;
                            case STATE_GETTING_INFO_SUCCESS:
                                dismissLockDialog();
                                requestTrade();
                                break;
                            case STATE_SELECT_CURRENCY:
                                lockCurrency = lockState.getCurrency();
                                requestLockInfo();
                                break;
                        }
                    }
                });
            }

            lockHelper.setState(state);
        }
    }

    private void requestLockInfo() {
        if (!TextUtils.isEmpty(lockCurrency)) {
            // Moves the dialog to STATE_GETTING_INFO before the request. The outcome comes back as
            // a LockEvent.
            lockHelper.setState(LockState.STATE_GETTING_INFO);
            tradeManager.requestLock(tradeId, tradeInfo.trade.code, lockCurrency);
        }
    }

    /**
     * Shows a loading indicator that the LockEvent handler dismisses, then asks TradeManager for
     * lock info on this trade.
     */
    private void requestTrade() {
        if (getActivity() != null) {
            getActivity().showLoadingResIdDefault(R.string.Please_Wait);
        }
        tradeManager.requestLockInfo(tradeId, tradeInfo.trade.code);
    }

    /**
     * lockHelper is cleared only when the dialog is showing and the activity is alive. Otherwise
     * the same instance is reused by the next showLockDialog().
     */
    private void dismissLockDialog() {
        if (getActivity() != null) {
            if (lockHelper != null && lockHelper.isShowing()) {
                lockHelper.dismiss();
                lockHelper = null;
            }
        }
    }

    /**
     * Every LockEvent first dismisses the loading indicator. Type 1 reopens the dialog at the
     * success state with the event's lock info. Type 4 marks the trade locked and redraws the lock
     * area. Types 2, 3, 5 and 6 close the dialog, and 3 and 6 also show a timeout toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockEvent event) {
        if (getActivity() != null) {
            getActivity().dismissLoading();
        }

        if (event == null) {
            return;
        }

        switch (event.type) {
            case 1:
                showLockDialog(LockState.STATE_GETTING_INFO_SUCCESS);
                // Kept so a later LOCK_TIMEOUT event can hand the same lock info back to the
                // dialog.
                lockCoinEntity = event.lockCoinEntity;
                lockHelper.getState().setLockInfo(event.lockCoinEntity);
                break;
            case 2:
                dismissLockDialog();
                break;
            case 3:
                ToastUtils.showToast(context, R.string.Time_out);
                dismissLockDialog();
                break;
            case 4:
                locked = true;
                lockCoinEntity = event.lockCoinEntity;
                refreshLockState();
                dismissLockDialog();
                break;
            case 5:
                dismissLockDialog();
                break;
            case 6:
                ToastUtils.showToast(context, R.string.Time_out);
                dismissLockDialog();
                break;
        }
    }

    /**
     * Only the Integer AppConstants.LOCK_TIMEOUT is handled. The dialog reopens in its timeout
     * state with the last known lock info, and every other integer is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer type) {
        if (type != null && type == AppConstants.LOCK_TIMEOUT) {
            showLockDialog(LockState.STATE_OPERATE_TIMEOUT);
            lockHelper.getState().setLockInfo(lockCoinEntity);
        }
    }

    /**
     * Copies the currency into the dialog's state only while it is selecting a currency. It
     * expects lockHelper to exist when such an event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockCoinEntity event) {
        if (event != null) {
            LockState state = lockHelper.getState();

            if (state == LockState.STATE_SELECT_CURRENCY) {
                state.setCurrency(event.lockCurrency);
            }
        }
    }

    /**
     * Needs a live activity and a non-empty trade code. Each call builds a new AlertDialog and
     * replaces tradeCodeDialog. The copy button shows the success toast even when no
     * ClipboardManager is returned.
     */
    private void showTradeCodeDialog() {
        if (getActivity() != null && tradeInfo != null && tradeInfo.trade != null &&
                !TextUtils.isEmpty(tradeInfo.trade.code)) {
            View dialogView = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_trade_code, null);
            ((TextView) dialogView.findViewById(R.id.trade_code_text)).setText(tradeInfo.trade.code);
            dialogView.findViewById(R.id.copy_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    if (clip != null) {
                        clip.setText(tradeInfo.trade.code);
                    }

                    ToastUtils.showToast(context, R.string.Copy_Success);
                }
            });

            tradeCodeDialog = new AlertDialog.Builder(getActivity())
                    .setView(dialogView)
                    .create();
            tradeCodeDialog.setCanceledOnTouchOutside(true);
            tradeCodeDialog.show();

            final Window window = tradeCodeDialog.getWindow();

            if (window != null) {
                // Sized from ApiConfig's screen dimensions. On a 1080x1920 screen this gives
                // 972x768.
                window.setLayout((int) (ApiConfig.SCREEN_WIDTH * 0.9f), (int) (ApiConfig.SCREEN_HEIGHT * 0.4f));
            }
        }
    }

    /**
     * The dialog is dismissed but the field is not cleared. The next showTradeCodeDialog()
     * replaces it anyway.
     */
    private void dismissAlert() {
        if (getActivity() != null) {
            if (tradeCodeDialog != null && tradeCodeDialog.isShowing()) {
                tradeCodeDialog.dismiss();
            }
        }
    }

    private void dismissStatusDialog() {
        if (getActivity() != null) {
            if (statusDialog != null && statusDialog.isShowing()) {
                statusDialog.dismiss();
                statusDialog = null;
            }
        }
    }

    /**
     * status is the target status. Without a loaded trade or a live activity it posts
     * TradeEvent(5) instead, which this view's own handler treats only as a cue to dismiss
     * loading.
     */
    private void confirmStatusChange(final int status) {
        if (tradeInfo == null || tradeInfo.trade == null || getActivity() == null) {
            AppHelper.postEvent(new TradeEvent(5));
            return;
        }

        String tip = "";

        // A store trade moving to 3 gets the dedicated shipped warning.
        if (status == 3
                && TradeInfo.isStore(tradeInfo)) {
            tip = ResourceUtils.getString(context, R.string.Mark_the_item_as_shipped_only_when_you_have_ACTUALLY_done_so);
        }

        // Otherwise the tip is tips[status], so the array needs an entry at each target index used
        // here (3, 4, 5, 6, 8), and confirmDelay needs index 9.
        if (TextUtils.isEmpty(tip)) {
            String[] tips = ResourceUtils.getStringArray(context, R.array.update_status_tips);

            if (!ArrayUtils.isEmpty(tips)) {
                tip = tips[status];
            }
        }

        // The confirm handler checks the trade again because tradeInfo may have been replaced
        // while the dialog was open.
        statusDialog = DialogFactory.create(getActivity(),
                ResourceUtils.getString(context, R.string.Tip),
                tip,
                ResourceUtils.getString(context, R.string.Confirm),
                ResourceUtils.getString(context, R.string.Cancel),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tradeInfo != null && tradeInfo.trade != null) {
                            // releasing the coins asks for the pay password first
                            if (status == 6) {
                                showPaymentDialog(tradeInfo.trade.code, status);
                            } else {
                                submitStatusUpdate(tradeInfo.trade.code, status, "");
                            }
                        }
                    }
                },
                null);
    }

    /**
     * Nothing is shown when the activity is gone, so the status change is not submitted.
     */
    private void showPaymentDialog(final String tradeCode, final int status) {
        if (getActivity() != null) {
            View contentView = createPaymentView(tradeCode, status);

            paymentDialog = new CommonDialog(getActivity(), contentView);
            paymentDialog.show();
        }
    }

    private void dismissPaymentDialog() {
        if (getActivity() != null) {
            if (paymentDialog != null && paymentDialog.isShowing()) {
                paymentDialog.dismiss();
                paymentDialog = null;
            }
        }
    }

    /**
     * Cancel only closes the dialog. Entering a password closes it first and then submits the
     * status change with that password. paymentHelper is kept so disposePayment() can reach it.
     */
    private View createPaymentView(final String tradeCode, final int status) {
        paymentHelper = new PayPasswordView(
                context,
                getActivity(),
                new PasswordCallback() {
                    @Override
                    public void onCancel() {
                        dismissPaymentDialog();
                    }

                    @Override
                    public void onPasswordInput(String payPassword) {
                        dismissPaymentDialog();
                        submitStatusUpdate(tradeCode, status, payPassword);
                    }
                },
                Long.toString(LoginManager.getCurrentUserId()));
        return paymentHelper.getRootView();
    }

    /**
     * Closes the pay-password view's option dialog if a payment view was ever created.
     */
    private void disposePayment() {
        if (paymentHelper != null) {
            paymentHelper.dismissOptionDialog();
        }
    }

    /**
     * Uses tips[9] as the prompt, or an empty tip when the array is empty. Confirming sends the
     * delay request with the current role, anonymity and currency fields.
     */
    private void confirmDelay() {
        if (getActivity() != null) {
            String[] tips = ResourceUtils.getStringArray(context, R.array.update_status_tips);
            String tip = ArrayUtils.isEmpty(tips) ? "" : tips[9];

            statusDialog = DialogFactory.create(getActivity(),
                    ResourceUtils.getString(context, R.string.Tip),
                    tip,
                    ResourceUtils.getString(context, R.string.Confirm),
                    ResourceUtils.getString(context, R.string.Cancel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tradeInfo != null && tradeInfo.trade != null) {
                                tradeManager.requestDelay(tradeId, tradeInfo.trade.code,
                                        userId, anonymous, role, coinName, tradeInfo.trade.currency);
                            }
                        }
                    },
                    null);
        }
    }

    /**
     * Without a live activity nothing is sent. payPassword is "" for every status change except 6.
     */
    private void submitStatusUpdate(String tradeCode, int status, String payPassword) {
        if (getActivity() != null) {
            getActivity().showLoadingResIdDefault(R.string.Modifying_Trade_Status_Please_Wait);

            if (tradeInfo != null && tradeInfo.trade != null) {
                tradeManager.updateStatus(tradeId, tradeCode,
                        status, userId, payPassword, anonymous, role, coinName, tradeInfo.trade.currency);
            }
        }
    }

    /**
     * Completion targets status 4 for role 1 and 5 for role 0. With role still -1 nothing happens.
     */
    private void confirmCompletion() {
        if (role == 1) {
            confirmStatusChange(4);
        } else if (role == 0) {
            confirmStatusChange(5);
        }
    }

    /**
     * The listener finishes the host activity, leaving the trade screen.
     */
    private void showRequestFailedDialog() {
        if (getActivity() != null) {
            exitDialog = DialogFactory.showAlertDialog(getActivity(),
                    ResourceUtils.getString(context, R.string.Tip),
                    ResourceUtils.getString(context, R.string.Requesting_trade_information_FAILED_tradeconversation_is_NOT_complete_are_you_sure_to_continue),
                    ResourceUtils.getString(context, R.string.Cancel),
                    ResourceUtils.getString(context, R.string.Continue),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
        }
    }

    private void dismissConfirmDialog() {
        if (getActivity() != null) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        }
    }

    /**
     * Dismisses loading for every TradeEvent. Type 1 stores and draws the trade. Type 4 updates
     * locked from the extras and refetches the trade. Types 2 and 3 show the failure dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeEvent event) {
        if (getActivity() != null) {
            getActivity().dismissLoading();
        }

        if (firstLoad) {
            scheduleInitialRefresh();
            firstLoad = false;
        }

        switch (event.type) {
            case 1:
                tradeInfo = event.tradeInfo;
                refreshTrade();
                break;
            case 4:
                if (event.extras != null && event.extras.containsKey("locked")) {
                    // The value is read as a Double, so 1.0 becomes 1 and sets locked. A value of
                    // any other type would fail the cast.
                    locked = (((Double) event.extras.get("locked")).intValue()) == 1;
                }
                // The redraw happens only when a later type 1 event delivers fresh tradeInfo.
                tradeManager.requestTradeInfo(tradeId);
                // Checks the status from the last load, not the trade just requested.
                if (status == 9) {
                    callback.onTradeClosed();
                }
                break;
            case 2:
            case 3:
                showRequestFailedDialog();
                break;
        }
    }

    /**
     * Runs onDetach() 1500 ms later on this view's handler, which clears attached and plays the
     * hide animation.
     */
    private void scheduleInitialRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onDetach();
            }
        }, 1500);
    }

    /**
     * onAttach() and onDetach() pair the attached flag with ViewAnimUtils show/hide, and
     * isAttached() reports the flag to callers.
     */
    void onAttach() {
        attached = true;
        ViewAnimUtils.show(this, null);
    }

    void onDetach() {
        attached = false;
        ViewAnimUtils.hide(this, null);
    }

    boolean isAttached() {
        return attached;
    }
}
