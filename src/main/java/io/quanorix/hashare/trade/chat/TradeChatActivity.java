/*
 * Runs the chat screen for a single trade session, either live or as a read-only history view
 * opened from a stored message. onCreate reads the session key from the intent, builds the top
 * bar, trade status view, chat component and action panels, and then asks TradeManager for the
 * trade info. That info comes back as a TradeEvent of type 1. The handler fills in role, currency,
 * owner and status, refreshes the title, saves the session entity in the background and rebinds
 * the action builders so they carry the new role. Background work runs through AsyncUtils, and UI
 * changes are posted back only while the activity is still alive.
 */
package io.quanorix.hashare.trade.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.chat.BaseChatActivity;
import io.quanorix.hashare.chat.ChatMessageHandler;
import io.quanorix.hashare.chat.action.AccountAction;
import io.quanorix.hashare.chat.action.ActionBuilder;
import io.quanorix.hashare.chat.action.BankAction;
import io.quanorix.hashare.chat.action.ChatComponentAction;
import io.quanorix.hashare.chat.action.ImageAction;
import io.quanorix.hashare.chat.action.LocationAction;
import io.quanorix.hashare.chat.action.VideoAction;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.session.SessionEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;
import io.quanorix.hashare.trade.TradeEvent;
import io.quanorix.hashare.trade.TradeInfo;
import io.quanorix.hashare.trade.TradeManager;
import io.quanorix.hashare.trade.TradeStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionGranted;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ArrayUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class TradeChatActivity extends BaseChatActivity implements ImageObserver.TradeActionListener {
    /**
     * Intent extra key. When it is true, readIntent switches to history mode and expects a
     * serialized MessageEntity instead of a session key.
     */
    public static final String extraIsTradeChatHistory = "io.quanorix.hashare.EXTRA_isTradeChatHistory";
    /**
     * Prefix of the watermark text stamped on camera photos in onActivityResult.
     */
    private static final String tradeCodePrefix = " TRADE_CODE:";
    private static final String lorraroMention = "@LORRARO ";
    /**
     * Marks tradeStatus, userRole and sessionRole as not yet known, until a type 1 TradeEvent
     * supplies the trade.
     */
    private static final int noValue = -1;
    /**
     * Derived from the session key in readIntent, and used for every trade request and message
     * sent from this screen.
     */
    private long tradeId;
    /**
     * The peer's id: taken from the intent extra or from SessionManager.peerId(sessionKey). It is
     * compared with the trade's sellerId to work out the roles.
     */
    private long userId;
    private int sessionType;
    /**
     * Set only in history mode. It is passed to ChatMessageHandler as the message to start from,
     * and stays 0 in live mode.
     */
    private long historyMsgId;
    private boolean historyMode;
    private String coin;
    private TopContentView topBar;
    private TradeStatusView tradeStatusView;

    private final TradeManager tradeManager = TradeManager.getInstance();
    private ImageObserver imageObserver;

    private int tradeStatus = noValue;
    private int userRole = noValue;
    private int sessionRole = noValue;
    private String currency;
    /**
     * Boxed so that it can stay null until trade info arrives. It is written into the session
     * entity as is.
     */
    private Long ownerId;

    private TextView shieldView;
    private ImageAction imageAction;
    private VideoAction videoAction;
    private LocationAction locationAction;
    private BankAction bankAction;
    private AccountAction accountAction;

    private TradeInfo tradeInfo;

    /**
     * Reports true only when the activity on top is an instance of this class.
     */
    public static boolean isTradeChatOnTop() {
        Activity top = getTopActivity();
        return (top != null && ActivityUtils.isActivityOf(top, TradeChatActivity.class));
    }

    /**
     * ************************  life cycle *****************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. readIntent must fill sessionKey before the check below, and
        // initViews creates the message handler, so it must run before loadMessages.
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_277cd9, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        AppHelper.registerEventBus(this);
        readIntent();
        if (TextUtils.isEmpty(sessionKey)) {
            finish();
            return;
        }

        // The peer type is parsed from the session key. Only type 3 is accepted as a trade
        // session, and any other type throws below.
        sessionType = SessionManager.peerType(sessionKey);
        if (!historyMode) {
            // A history view shows stored messages only. Note that userRole is still noValue at
            // this point, because trade info has not arrived yet.
            fetchMessages();
        }
        SessionEntity session = sessionManager.findSession(sessionKey);
        // Defaults to "BTC" when no stored session exists. A coin in the trade info later replaces
        // it.
        coin = (session != null) ? session.getCoin() : "BTC";
        if (sessionType != 3) {
            throw new RuntimeException("SessionType != Trade");
        }
        peer = contactManager.getUser(Long.valueOf(userId));
        initViews();
        handler.loadMessages();
        requestTradeInfo();
        clearUnreadCount();
        // The observer is registered in onResume and unregistered in onPause. It therefore watches
        // external images only while the screen is in the foreground, and reports back through
        // onTradeClick.
        imageObserver = new ImageObserver();
        imageObserver.setListener(this);
        PermissionHelper.showStoragePermissionDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        // Notifications are requested for the image collection URI only, not for its descendants.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, imageObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        getContentResolver().unregisterContentObserver(imageObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
        // messageController is null when onCreate finished early because the session key was
        // empty. In that case the views were never built, so saving and releasing must be skipped.
        if (messageController == null) {
            return;
        }
        persistLastMessage();
        // Called after persistLastMessage, which still reads the adapter.
        tradeStatusView.release();
    }

    @PermissionGranted(requestCode = 4)
    public void onVideoPermissionGranted() {
        videoAction.initView();
    }

    @PermissionGranted(requestCode = 1675526)
    public void onImagePermissionGranted() {
        imageAction.initView();
    }

    @PermissionGranted(requestCode = 2)
    public void onChatPermissionGranted() {
        chatComponent.requestVoicePermission();
    }

    /**
     * History mode takes sessionKey and the message id from the serialized MessageEntity and
     * takes userId from SessionManager's user id for the key. Live mode falls back to it when
     * the extra is missing or not positive.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            historyMode = intent.getBooleanExtra(extraIsTradeChatHistory, false);
            if (historyMode) {
                MessageEntity messageEntity = (MessageEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_messageEntity");
                if (messageEntity != null) {
                    sessionKey = messageEntity.sessionKey;
                    historyMsgId = messageEntity.msgId;
                    // The peer id is always derived from the key here, because history intents
                    // carry no user id extra.
                    userId = SessionManager.peerId(sessionKey);
                }
            } else {
                sessionKey = intent.getStringExtra("io.quanorix.hashare.EXTRA_sessionKey");
                userId = intent.getLongExtra("io.quanorix.hashare.EXTRA_UserId", -1);
                // A missing extra gives -1. Any value of 0 or below falls back to the id encoded
                // in the session key.
                userId = (userId <= 0) ? SessionManager.peerId(sessionKey) : userId;
            }
            if (!TextUtils.isEmpty(sessionKey)) {
                // Left at 0 when the session key is empty. onCreate finishes in that case.
                tradeId = SessionManager.getTradeId(sessionKey);
            }
        }
    }

    private void refreshUnreadBadge() {
        // The unread total is read off the main thread, and the top bar is then updated on the UI
        // thread.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final int count = sessionManager.getUnreadCount();
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(TradeChatActivity.this)) {
                            // With a count of 0, the badge is hidden and "Back" is restored. A
                            // count of 5 shows "+ (5)" and 150 shows "+ (99+)", and the "Back"
                            // label is cleared so the badge replaces it.
                            if (count == 0) {
                                topBar.hideLeftBtnText();
                                resetLeftText();
                            } else {
                                topBar.setLeftBtnText("+ (" + ((count > 99) ? "99+" : count) + ")");
                                topBar.setLeftText("");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * ************************  UI relation  *****************************
     */
    private void initViews() {
        topBar = (TopContentView) findViewById(R.id.top_content_view);
        int leftColor = ResourceUtils.getColor(mContext, R.color.abs_white);
        int midColor = ResourceUtils.getColor(mContext, R.color.color_277cd9);
        topBar.reset();
        topBar.setTopBarColor(midColor);
        topBar.setTitleColor(leftColor);
        topBar.setLeftTextColor(leftColor);
        topBar.setRightTextColor(leftColor);
        topBar.setLeftButton(R.drawable.ic_nav_back_white);
        resetLeftText();
        refreshUnreadBadge();
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLeftText();
                finish();
            }
        });

        topBar.setRightButton(R.drawable.ic_nav_trade_status);
        // The listener is set on the whole top bar, not only on the right button. Any tap on the
        // bar toggles the trade status panel.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tradeStatusView.isAttached()) {
                    tradeStatusView.onDetach();
                } else {
                    tradeStatusView.onAttach();
                }
            }
        });
        TradeStatusProvider provider = TradeStatusProvider.create(topBar, userId);
        tradeStatusView = (TradeStatusView) findViewById(R.id.trade_status_view);
        // historyMode is passed on so the status view knows this is a read-only view.
        tradeStatusView.bind(this, peer, provider, tradeId, userId, historyMode);

        // recycler view
        chatComponent = (ChatComponentAction) findViewById(R.id.chat_component_action);
        chatComponent.bindSession(peer, sessionKey, sessionType, userId);
        // The adapter serves as the message controller. persistLastMessage, onDestroy and the type
        // 1 TradeEvent all read its last message.
        messageController = chatComponent.getAdapter();
        messageController.setActivity(this);
        if (!historyMode) {
            chatComponent.showInputPanel();
        } else {
            // History views allow loading more messages, since they open at a stored message
            // rather than the latest one.
            chatComponent.getRefreshLayout().setLoadMore(true);
        }
        // The handler must exist before bindActionBuilders, because each builder captures it.
        handler = new ChatMessageHandler(chatComponent.getRefreshLayout(), chatComponent.getRecyclerView(), messageController, chatComponent, sessionKey, sessionType, historyMsgId, false);
        // action panels
        View stub = chatComponent.inflatePanel(R.layout.stub_trade_chat_action_panels);
        // image action
        imageAction = (ImageAction) stub.findViewById(R.id.image_action);
        imageAction.setInput(chatComponent.getInputEdit());
        // Photos are taken from the camera only. onActivityResult watermarks them with the trade
        // code.
        imageAction.setOnlySupportCamera(true);
        // video action
        videoAction = (VideoAction) stub.findViewById(R.id.video_action);
        videoAction.setInput(chatComponent.getInputEdit());
        videoAction.setOnlySupportCamera(true);
        // location action
        locationAction = (LocationAction) stub.findViewById(R.id.location_action);
        locationAction.setInput(chatComponent.getInputEdit());
        // bank info action
        bankAction = (BankAction) stub.findViewById(R.id.bank_action);
        bankAction.setInput(chatComponent.getInputEdit());
        // account info action
        accountAction = (AccountAction) stub.findViewById(R.id.account_action);
        accountAction.setInput(chatComponent.getInputEdit());
        // shield view
        shieldView = (TextView) findViewById(R.id.shield_container);
        // The shield covers the chat with "Initializing" until a TradeEvent hides it. History mode
        // hides it straight away and also hides the input.
        showShieldMessage(ResourceUtils.getString(mContext, R.string.Initializing));

        if (historyMode) {
            chatComponent.hideInputPanel();
            hideShieldMessage();
        }
        // Binds once with userRole still noValue. The type 1 TradeEvent rebinds after the role is
        // known.
        bindActionBuilders();
    }

    private void bindActionBuilders() {
        // A single builder is shared by the chat component and all five action panels, so every
        // one of them sends with the same trade id, peer and role.
        ActionBuilder builder = createActionBuilder();
        chatComponent.setBuilder(builder);
        imageAction.setBuilder(builder);
        videoAction.setBuilder(builder);
        locationAction.setBuilder(builder);
        bankAction.setBuilder(builder);
        accountAction.setBuilder(builder);
    }

    private void resetLeftText() {
        topBar.setLeftText(R.string.Back);
    }

    private ActionBuilder createActionBuilder() {
        ActionBuilder builder = new ActionBuilder();
        builder.setActivity(this)
                .setHandler(handler)
                .setMessageType(1)
                .setPeer(peer)
                .setTradeId(tradeId)
                .setTradeType(userRole);
        return builder;
    }


    private void saveSessionEntity() {
        AsyncUtils.executeBackground(new Runnable() {
            public void run() {
                // A new SessionEntity is created when none is stored, and is then filled in and
                // saved.
                SessionEntity session = sessionManager.findSession(sessionKey);
                session = (session == null) ? new SessionEntity() : session;
                if (tradeInfo != null && tradeInfo.trade != null) {
                    // When the logged-in user is the seller, the peer is the buyer, and otherwise
                    // the seller. Without a trade, the peer falls back to userId.
                    session.setPeerId((LoginSP.getInstance().getLoginId() == tradeInfo.trade.sellerId) ? tradeInfo.trade.buyerId : tradeInfo.trade.sellerId);
                } else {
                    session.setPeerId(userId);
                }
                session.setTalkId(userId);
                session.setPeerType(SessionManager.peerType(sessionKey));
                session.setUnreadNum(0);
                session.setTradeId(tradeId);
                session.setTradeState(tradeInfo == null ? -1 : tradeInfo.trade.status);
                session.setLatestMsgData("");
                if (tradeInfo != null && tradeInfo.trade != null) {
                    // Role 1 is stored when the logged-in user is the seller, otherwise 0. Without
                    // a trade, sessionRole from the last trade event is used.
                    session.setRole((LoginSP.getInstance().getLoginId() == tradeInfo.trade.sellerId) ? 1 : 0);
                } else {
                    session.setRole(sessionRole);
                }

                session.setCurrency(currency);
                session.setOwnerId(ownerId);
                // The key is rebuilt from the fields set above, so it must run after all of them.
                session.buildSessionKey();
                session.setCoin(coin);
                sessionManager.updateSession(session);
                if (tradeInfo != null && tradeInfo.trade != null) {
                    // refresh is false because refreshTradeTitle was already called on the UI
                    // thread by the caller.
                    updateTradeState(false, tradeInfo.trade.status);
                }
                // Tells session list screens, and this activity's own badge, to reload.
                AppHelper.postEvent(SessionEvent.TRADE_SESSION_LIST_UPDATE);
            }
        });
    }

    private void clearUnreadCount() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                SessionEntity session = sessionManager.findSession(sessionKey);
                if (session != null) {
                    // The session is written only when it actually has unread messages. The list
                    // update event is posted whenever the session exists.
                    if (session.getUnreadNum() > 0) {
                        session.setUnreadNum(0);
                        session.setUpdateTime(System.currentTimeMillis());
                        SessionManager.getInstance().updateSession(session);
                    }
                    AppHelper.postEvent(SessionEvent.TRADE_SESSION_LIST_UPDATE);
                }
            }
        });
    }

    private void persistLastMessage() {
        // No last message means the chat is empty. The stored session is then deleted in the
        // background instead of being updated.
        if (messageController.getLastMessage() == null) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    sessionManager.deleteSession(sessionKey);
                    AppHelper.postEvent(SessionEvent.TRADE_SESSION_LIST_UPDATE);
                }
            });
        } else {
            MessageEntity message = messageController.getLastMessage();
            SessionEntity session = sessionManager.findSession(sessionKey);
            // The session is updated from the last message only when no session is stored yet, or
            // when that message's id equals the session's latest message id.
            if (session == null || (message.id != null && message.id.longValue() == session.getLatestMsgId())) {
                message.coin = coin;
                sessionManager.updateSession(message, 0);
            }
        }
    }

    private void updateTradeState(final boolean refresh, final int payload) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final int tradeState = payload;
                SessionEntity session = sessionManager.findSession(sessionKey);
                // Nothing happens if the session is gone or its stored key no longer matches this
                // screen's key.
                if (session == null || !session.getSessionKey().equals(sessionKey)) {
                    return;
                }
                if (refresh) {
                    // A title refresh is posted only when refresh is true, as it is for
                    // status-change events. The state is then saved off the main thread.
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.isActivityAlive(TradeChatActivity.this)) {
                                refreshTradeTitle();
                            }
                        }
                    });
                }
                session.setTradeState(tradeState);
                sessionManager.updateSession(session);
            }
        });
    }

    private void requestTradeInfo() {
        // The loading indicator stays up until the answer arrives as a TradeEvent.
        showLoadingResIdDefault(R.string.Requesting_Trade_Information_Please_Wait);
        tradeManager.requestTradeInfo(tradeId);
    }

    private void fetchMessages() {
        // Requests this trade's messages for the peer, together with the current role.
        chatPresenter.requestTradeMessages(tradeId, userRole, userId);
    }

    private void sendTradeCode(String code) {
        tradeManager.sendTradeCode(tradeId, code);
    }

    private void refreshTradeTitle() {
        // The title is left alone until a status is known.
        if (tradeStatus != noValue) {
            SessionEntity session = sessionManager.findSession(sessionKey);
            // Only currency codes longer than three characters, for example four letters, get the
            // shipping titles for statuses 2 and 3. All other cases use the status array text.
            if (session != null && !TextUtils.isEmpty(session.getCurrency()) && session.getCurrency().length() > 3) {
                if (tradeStatus == 2) {
                    topBar.setTitle(R.string.Waiting_for_shipping);
                } else if (tradeStatus == 3) {
                    topBar.setTitle(ResourceUtils.getString(mContext, R.string.Shipped));
                } else {
                    topBar.setTitle(getStatusText());
                }
            } else {
                topBar.setTitle(getStatusText());
            }
        }
        // A closed trade hides the input and covers the chat with a notice. This also happens when
        // tradeStatus is still noValue, if TradeStatus treats that as closed.
        if (TradeStatus.isTradeClosed(tradeStatus)) {
            chatComponent.hideInputPanel();
            showTipResource(R.string.Chat_is_not_allowed_in_a_CLOSED_trade);
        }
    }

    private String getStatusText() {
        String[] statuses = ResourceUtils.getStringArray(mContext, R.array.trade_status);
        // The status value is used directly as the index into the trade_status string array. An
        // empty array gives an empty title.
        return ArrayUtils.isEmpty(statuses) ? "" : statuses[tradeStatus];
    }

    /**
     * ************************  UI details ******************************
     */

    private void showTipResource(int resourceId) {
        showShieldMessage(ResourceUtils.getString(mContext, resourceId));
    }

    private void showShieldMessage(String message) {
        shieldView.setText(message);
        shieldView.setVisibility(View.VISIBLE);
        // The keyboard and panels are hidden so that nothing sits above the shield.
        chatComponent.hideKeyboardAndPanels();
    }

    private void hideShieldMessage() {
        shieldView.setVisibility(View.GONE);
    }

    /**
     * ************************  interaction  *****************************
     */

    @Override
    public void onBackPressed() {
        // Back presses are handled in this order: the chat component first (for example, an open
        // panel), then the trade status panel, and only then the activity itself.
        if (chatComponent.handleBackPressed()) {
            return;
        }
        if (tradeStatusView.isAttached()) {
            tradeStatusView.onDetach();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                if (data == null) {
                    data = new Intent();
                }
                // watermark taken photos with the trade code
                data.putExtra("lorraro.uxkit_album_EXTRA_water_text", tradeCodePrefix + getTradeCode() + lorraroMention);
                imageAction.onActivityResult(requestCode, data);
                break;
            case 103:
                chatComponent.onActivityResult(requestCode, data);
                break;
            case 104:
                videoAction.onActivityResult(requestCode, data);
                break;
            case 108:
                locationAction.onActivityResult(requestCode, data);
                break;
            default:
                break;
        }
    }

    private String getTradeCode() {
        return resolveTradeCode("");
    }

    /**
     * Returns the trade's code when it is non-empty, otherwise defaultCode, and "" if defaultCode
     * is null.
     */
    private String resolveTradeCode(String defaultCode) {
        String code = "";
        if ((tradeInfo != null) && tradeInfo.trade != null) {
            code = tradeInfo.trade.code;
        }
        code = code.equals("") ? (defaultCode == null ? "" : defaultCode) : code;
        return code;
    }


    /**
     * ************************  event bus  *****************************
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SessionEvent event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case TRADE_SESSION_LIST_UPDATE:
                // On a session list update, the badge is refreshed on the UI thread, but only
                // while this activity is alive.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        sessionManager.findSession(sessionKey);
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityAlive(TradeChatActivity.this)) {
                                    refreshUnreadBadge();
                                }
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatActionEvent payload) {
        // Only action type 7 is handled, and it sends the account info through the account panel.
        if ((payload == null) || payload.type != 7) {
            return;
        }
        accountAction.sendAccountInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeEvent payload) {
        if (payload == null) {
            return;
        }
        switch (payload.type) {
            case 1:
                hideShieldMessage();
                // The trade info is handed to the bank and account panels even when it is null, so
                // they always hold the latest answer.
                tradeInfo = payload.tradeInfo;
                bankAction.setTradeInfo(tradeInfo);
                accountAction.setTradeInfo(tradeInfo);
                // refresh ui
                if (tradeInfo == null || tradeInfo.trade == null) {
                    showTipResource(R.string.Failure);
                } else {
                    if (!TextUtils.isEmpty(tradeInfo.trade.coin)) {
                        coin = tradeInfo.trade.coin;
                    }
                    currency = tradeInfo.trade.currency;
                    // The userRole is 0 when the peer is the seller, otherwise 1. The sessionRole
                    // is the opposite value: 1 when the peer is the seller.
                    userRole = (userId == tradeInfo.trade.sellerId) ? 0 : 1;
                    sessionRole = (userId == tradeInfo.trade.sellerId) ? 1 : 0;
                    ownerId = tradeInfo.trade.ownerId;
                    tradeStatus = tradeInfo.trade.status;
                    refreshTradeTitle();
                    saveSessionEntity();
                    // The account panel is shown only when userRole is 0.
                    accountAction.setVisibility((userRole == 1) ? View.GONE : View.VISIBLE);
                    bindActionBuilders();
                }
                // An empty chat gets "Hello" prefilled in the input, with the keyboard kept
                // closed.
                if (messageController.getLastMessage() == null) {
                    chatComponent.getInputEdit().setText(ResourceUtils.getString(mContext, R.string.Hello));
                    chatComponent.hideKeyboardAndPanels();
                }
                break;
            case 2:
            case 3:
                showTipResource(R.string.Failure);
                break;
            case 4:
                // Status changes for other sessions are ignored.
                if (!TextUtils.isEmpty(payload.sessionKey) && payload.sessionKey.equals(sessionKey)) {
                    tradeStatus = payload.tradeStatus;
                    // refresh is true, so the title is redrawn on the UI thread after the stored
                    // session is checked. The trade code is then sent again.
                    updateTradeState(true, payload.tradeStatus);
                    if (tradeInfo != null && tradeInfo.trade != null) {
                        sendTradeCode(tradeInfo.trade.code);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleOutgoingMessage(MessageEntity entity) {
        if (entity != null) {
            // Every outgoing message from this screen is tagged with chat mode 2.
            entity.chatMode = 2;
        }
    }

    @Override
    protected void handleMessage(MessageEntity messageEntity) {
        // Any incoming message triggers a fresh fetch of trade messages, but only once the peer is
        // known.
        if (peer != null) {
            fetchMessages();
        }
    }

    protected void onReload() {
        requestTradeInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_chat;
    }

    @Override
    public void onTradeClick() {
        // Nothing is sent once the trade is cancelled or completed.
        if (!TradeStatus.isTradeCancelled(tradeStatus) && !TradeStatus.isTradeCompleted(tradeStatus)) {
            MessageEntity entity = MessageEntity.buildTradeMessage(userId, 27, 3, 13, 27, "", tradeId, userRole);
            chatPresenter.sendScreenshotMessage(entity);
        }
    }

    /**
     * Without a user id extra, readIntent takes the peer id from the session key.
     */
    public static void start(Context context, String sessionKey) {
        Intent intent = new Intent(context, TradeChatActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);
        ActivityUtils.startActivity(context, intent);
    }

    public static void startWithUser(Context context, String sessionKey, long userId) {
        Intent intent = new Intent(context, TradeChatActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);
        intent.putExtra("io.quanorix.hashare.EXTRA_UserId", userId);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Opens the read-only history view. The session key and message id come from the serialized
     * entity.
     */
    public static void startFromMessage(Context context, MessageEntity payload) {
        Intent intent = new Intent(context, TradeChatActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_messageEntity", payload);
        intent.putExtra(extraIsTradeChatHistory, true);
        ActivityUtils.startActivity(context, intent);
    }
}
