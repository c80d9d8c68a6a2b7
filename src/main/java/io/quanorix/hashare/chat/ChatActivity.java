package io.quanorix.hashare.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.chat.action.ActionBuilder;
import io.quanorix.hashare.chat.action.CardAction;
import io.quanorix.hashare.chat.action.ImageAction;
import io.quanorix.hashare.chat.action.LocationAction;
import io.quanorix.hashare.chat.action.VideoAction;
import io.quanorix.hashare.contact.group.GroupManagerEvent;
import io.quanorix.hashare.contact.group.GroupManagermentFragmentActivity;
import io.quanorix.hashare.contact.group.GroupMode;
import io.quanorix.hashare.session.SessionEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.PermissionHelper;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.media.ImageScanner;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class ChatActivity extends BaseChatActivity implements View.OnClickListener {
    private static final int MAX_TITLE_LENGTH = 8;
    public static final String EXTRA_MSG_ID = "io.quanorix.hashare.EXTRA_msgId";

    private TopContentView topBar;
    private ImageAction imageAction;
    private VideoAction videoAction;
    private CardAction cardAction;
    private LocationAction locationAction;
    private Long msgId;

    public static boolean isChatActivityOnTop() {
        Activity top = getTopActivity();
        return top != null && ActivityUtils.isActivityOf(top, ChatActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        AppHelper.registerEventBus(this);
        Intent intent = getIntent();
        if (intent != null) {
            sessionKey = intent.getStringExtra("io.quanorix.hashare.EXTRA_sessionKey");
            msgId = intent.getLongExtra(EXTRA_MSG_ID, -1L);
        }
        if (TextUtils.isEmpty(sessionKey)) {
            finish();
            return;
        }
        sendMode = SessionManager.peerType(sessionKey);
        sessionId = SessionManager.peerId(sessionKey);
        switch (sendMode) {
            case 1: // 对某人聊天
                peer = contactManager.getUser(sessionId);
                break;
            case 2: // 圈子
                peer = contactManager.getGroup(sessionId);
                break;
        }
        initViews();
        handler.loadMessages();
        markSessionRead();

        PermissionHelper.showStoragePermissionDialog(this);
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

        chatComponent.hideKeyboardAndPanels();
    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();

        if (!isDestroyed) {
            clearDraft();
            markSessionRead();
        }

        chatComponent.releaseKeyboardWatcher();
    }

    private void clearDraft() {
        if (!TextUtils.isEmpty(sessionKey)) {
            sessionManager.clearDraft(sessionKey);
        }
    }

    private void markSessionRead() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                SessionEntity sessionEntity =
                        sessionManager.findSession(sessionKey);
                if (sessionEntity != null && sessionEntity.getUnreadNum() > 0) {
                    sessionEntity.setUnreadNum(0);
                    sessionManager.updateSession(sessionEntity);
                    AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
                }
                ImageScanner.getInstance(ChatActivity.this).scanImages();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatComponent.handleBackPressed()) {
                return true;
            } else if (isLoading()) {
                dismissLoading();
                chatPresenter.cancelPendingRequests();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 100:
                imageAction.onActivityResult(requestCode, intent);
                break;
            case 101:
                imageAction.onActivityResult(requestCode, intent);
                break;
            case 103:
                chatComponent.onActivityResult(requestCode, intent);
                break;
            case 104:
                videoAction.onActivityResult(requestCode, intent);
                break;
            case 106:
                cardAction.onActivityResult(requestCode, intent);
                break;
            case 108:
                locationAction.onActivityResult(requestCode, intent);
                break;
            case 146:
                videoAction.onActivityResult(requestCode, intent);
                break;
        }
    }

    @PermissionRequest(2)
    public void onStopEventTwo() {
        chatComponent.requestVoicePermission();
    }

    @PermissionRequest(1675526)
    public void onImageEventShow() {
        imageAction.initView();
    }

    @PermissionRequest(1675525)
    public void onImageEventHide() {
        imageAction.openCamera();
    }

    @PermissionRequest(4)
    public void onVideoEventShow() {
        videoAction.initView();
    }

    @PermissionRequest(3)
    public void onVideoEventHide() {
        videoAction.removeVideoEntity();
    }

    private boolean isOfficialSession() {
        return (sendMode == 2 && sessionId == 85L)
                || (sendMode == 1 && sessionId == 18L);
    }

    private void updateUnreadBadge() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final int unreadCount = sessionManager.getTotalUnreadCount();
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(ChatActivity.this)) {
                            if (unreadCount == 0) {
                                topBar.hideLeftBtnText();
                                doNothing();
                            } else {
                                topBar.setLeftBtnText("+ (" + (unreadCount > 99 ? "99+" : unreadCount) + ")");
                                topBar.setLeftText("");
                            }
                        }
                    }
                });
            }
        });
    }

    private void updateTitle() {
        if (peer == null || TextUtils.isEmpty(peer.getMainName())) return;

        String title = peer.getMainName();
        if (peer.getType() == 2) {
            StringBuffer titleBuffer = null;
            // Truncate long names to 8 characters
            if (title.length() > MAX_TITLE_LENGTH) {
                title = title.substring(0, MAX_TITLE_LENGTH);
                titleBuffer = new StringBuffer(title);
                titleBuffer.append("...");
            }
            if (!isOfficialSession())  {
                titleBuffer = titleBuffer != null ? titleBuffer : new StringBuffer(title);
                titleBuffer.append("(").append(DBInterface.getGroupMemberCount(sessionId)).append(")");
                topBar.setTitle(titleBuffer.toString());
            } else {
                topBar.setTitle(title);
            }
        } else {
            topBar.setTitle(title);
        }

        updateNoDisturbIcon();

    }

    private void updateNoDisturbIcon() {
        topBar.setTitleCompoundDrawables(null, null, SessionManager.isNotificationOn(sessionKey) ?
                ResourceUtils.getDrawable(appContext, R.drawable.ic_no_disturb_image) : null, null);
    }

    protected void initViews() {
        topBar = findViewById(R.id.top_content_view);
        updateTitle();
        topBar.setLeftButton(R.drawable.ic_chat_back_arrow);
        final int color = getResources().getColor(R.color.abs_white);
        getResources().getColor(R.color.color_015c72);
        topBar.setTitleColor(color);
        topBar.setTopBarBackground(R.drawable.ic_chat_bg);
        topBar.setLeftTextColor(color);
        if (msgId == -1L) {
            // 右上角按钮
            switch (sendMode) {
                case 2:
                    topBar.setRightButton(R.drawable.ic_chat_more);
                    topBar.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupManagermentFragmentActivity.start(appContext, sessionKey);
                        }
                    });
                    break;
                case 1:
                    topBar.setRightButton(R.drawable.ic_chat_more);
                    topBar.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupManagermentFragmentActivity.start(appContext, sessionKey);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        updateUnreadBadge();
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNothing();
                finish();
            }
        });
        // 聊天窗口
        chatComponent = findViewById(R.id.chat_component_action);
        chatComponent.bindSession(peer, sessionKey, sendMode, sessionId);
        if (msgId == -1L) {
            chatComponent.showInputPanel();
        }
        if (isOfficialSession() || msgId != -1L) {
            chatComponent.hideInputPanel();
            chatComponent.getRecyclerView().setPadding(0,0,0,80);
            topBar.hideRightButton();
        }
        messageController = chatComponent.getAdapter();
        messageController.setActivity(this);
        handler = new ChatMessageHandler(chatComponent.getRefreshLayout(), chatComponent.getRecyclerView(), messageController,
                                         chatComponent, sessionKey, sendMode, msgId, isOfficialSession());
        // 面板
        final View flPanelView = chatComponent.inflatePanel(R.layout.stub_chat_action_panels);
        imageAction = flPanelView.findViewById(R.id.image_action);
        imageAction.setInput(chatComponent.getInputEdit());

        videoAction = flPanelView.findViewById(R.id.video_action);
        videoAction.setInput(chatComponent.getInputEdit());

        cardAction = flPanelView.findViewById(R.id.card_action);
        cardAction.setInput(chatComponent.getInputEdit());
        locationAction = flPanelView.findViewById(R.id.location_action);
        locationAction.setInput(chatComponent.getInputEdit());

        ActionBuilder chatActionBuilder = createActionBuilder();

        chatComponent.setBuilder(chatActionBuilder);
        imageAction.setBuilder(chatActionBuilder);
        videoAction.setBuilder(chatActionBuilder);
        cardAction.setBuilder(chatActionBuilder);
        locationAction.setBuilder(chatActionBuilder);

        imageAction.setOnClickListener(this);
        videoAction.setOnClickListener(this);
        locationAction.setOnClickListener(this);
        cardAction.setOnClickListener(this);
    }

    public void pauseChatList() {
        chatComponent.showPhotoSelector();
    }

    public void resumeChatList() {
        chatComponent.showVideoSelector();
    }

    private ActionBuilder createActionBuilder() {
        ActionBuilder builder = new ActionBuilder();
        builder.setActivity(this)
               .setHandler(handler)
               .setMessageType(1)
               .setPeer(peer);
        return builder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SessionEvent event) {
        if (event == null) return;
        switch (event) {
            case SESSION_LIST_UPDATE:
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        sessionManager.findSession(sessionKey);
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityAlive(ChatActivity.this)) {
                                    updateUnreadBadge();
                                }
                            }
                        });
                    }
                });
                break;
            default: break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final GroupManagerEvent event) {
        if (event == null) return;
        switch (event) {
            case CHANGE_GROUP_NAME_SUCCESS:
                if (sessionKey.equals(event.mSessionKey)) {
                    peer.setMainName(StringUtils.nullToEmpty(event.mGroupName));
                }
            case ADD_USERS_TO_GROUP_SUCCESS:
            case DELETE_USER_FROM_GROUP_SUCCESS:
            case REQUEST_GROUP_MEMBER_SUCCESS:
                if (sessionKey.equals(event.mSessionKey) || sessionId == event.mGroupId) {
                    updateTitle();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(Integer code) {
        if (code != null && code == ResultCode.CODE_13) {
            updateNoDisturbIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SessionEvent event) {
        if (event == null) return;
        switch (event) {
            case EMPTY_CHAT_RECORD:
                messageController.clear();
                break;
            case PANEL_VIEW_RESET:
                resetPanelStates();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DestroyMsgEvent event) {
        switch (event.event) {
            case DESTROY_MSG:
                if (event.message == null) {
                    break;
                }
                Gson gson = new Gson();
                Map<String, String> map = gson.fromJson(event.message.getMedia(), Map.class);
                if (map == null) {
                    break;
                }
                String msgId1 = StringUtils.getString(map, "msgId");
                if (!TextUtils.isEmpty(msgId1) && messageController != null) {
                    messageController.removeMessage(NumberUtils.parseLong(msgId1), event.message.getSessionKey());
                }
                break;
            case DESTROY_MSG_SUCCESS:
                messageController.updateMessage(event.message);
                clearDraft();
                ToastUtils.showToast(this, R.string.Withdraw_Message_Success);
                break;
            case DESTROY_MSG_FAILED:
                ToastUtils.showToast(this, R.string.Withdraw_failed);
                break;
            default: break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final GroupMode event) {
        if (event == null) return;
        switch (event.mode) {
            case 2:
                finish();
                break;
            default: break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LongHolder holder) {
        chatComponent.insertAtFriend(holder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void handleOutgoingMessage(final MessageEntity message) {
        if (message != null) {
            message.chatMode = 1;
        }
    }

    @Override
    protected void handleMessage(final MessageEntity message) {
        if (peer != null && message != null) {
            switch (peer.getType()) {
                case 1:
                    if (message.isSendMsgReadConfirm()) {
                        sessionManager.markRead(sessionKey);

                    }
                    break;
                case 2:
                    corepackManager.checkMentionOfMe(message, false);
                    break;
                default:
                    break;
            }
        }
    }

    public static void startChat(Context context, String sessionKey) {
        startChatWithMsg(context, sessionKey, null);
    }

    public static void startChatWithMsg(Context context, String sessionKey, Long msgId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        ActivityUtils.startActivity(context, intent);
    }

    private void doNothing() {
    }

    @Override
    public void onClick(View v) {
        if (v == imageAction) {
            imageAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_photo_select), null, null);
            videoAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_video_normal), null, null);
            locationAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_location_normal), null, null);
            cardAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_card_normal), null, null);
            imageAction.setBackground(getDrawable(R.drawable.corner_chat_photo_select_bgd));
            videoAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            locationAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            cardAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            imageAction.setTextColor(getResources().getColor(R.color.color_015c72));
            videoAction.setTextColor(getResources().getColor(R.color.color_808080));
            locationAction.setTextColor(getResources().getColor(R.color.color_808080));
            cardAction.setTextColor(getResources().getColor(R.color.color_808080));
            imageAction.onTrigger();
        } else if (v == videoAction) {
            videoAction.setBackground(getDrawable(R.drawable.corner_chat_photo_select_bgd));
            imageAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            locationAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            cardAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            videoAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_video_select), null, null);
            imageAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_photo_normal), null, null);
            locationAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_location_normal), null, null);
            cardAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_card_normal), null, null);
            videoAction.setTextColor(getResources().getColor(R.color.color_015c72));
            imageAction.setTextColor(getResources().getColor(R.color.color_808080));
            locationAction.setTextColor(getResources().getColor(R.color.color_808080));
            cardAction.setTextColor(getResources().getColor(R.color.color_808080));
            videoAction.onTrigger();
        } else if (v == locationAction) {
            locationAction.setBackground(getDrawable(R.drawable.corner_chat_photo_select_bgd));
            videoAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            imageAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            cardAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            locationAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_location_select), null, null);
            imageAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_photo_normal), null, null);
            videoAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_video_normal), null, null);
            cardAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_card_normal), null, null);
            locationAction.setTextColor(getResources().getColor(R.color.color_015c72));
            imageAction.setTextColor(getResources().getColor(R.color.color_808080));
            videoAction.setTextColor(getResources().getColor(R.color.color_808080));
            cardAction.setTextColor(getResources().getColor(R.color.color_808080));
            locationAction.onTrigger();
        } else if (v == cardAction) {
            cardAction.setBackground(getDrawable(R.drawable.corner_chat_photo_select_bgd));
            imageAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            locationAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            videoAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
            cardAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_card_select), null, null);
            imageAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_photo_normal), null, null);
            videoAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_video_normal), null, null);
            locationAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_location_normal), null, null);
            cardAction.setTextColor(getResources().getColor(R.color.color_015c72));
            imageAction.setTextColor(getResources().getColor(R.color.color_808080));
            videoAction.setTextColor(getResources().getColor(R.color.color_808080));
            locationAction.setTextColor(getResources().getColor(R.color.color_808080));
            cardAction.onTrigger();
        }
    }

    public void resetPanelStates() {
        imageAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
        locationAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
        cardAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
        videoAction.setBackground(getDrawable(R.drawable.corner_chat_photo_normal_bgd));
        imageAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_photo_normal), null, null);
        videoAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_video_normal), null, null);
        locationAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_location_normal), null, null);
        cardAction.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_chat_card_normal), null, null);
        imageAction.setTextColor(getResources().getColor(R.color.color_808080));
        videoAction.setTextColor(getResources().getColor(R.color.color_808080));
        locationAction.setTextColor(getResources().getColor(R.color.color_808080));
        cardAction.setTextColor(getResources().getColor(R.color.color_808080));
    }

    public void onImagesSelected(List<ImageBean> result) {
        imageAction.onImagesSelected(result);
    }


    public void onVideoSelected(String path) {
        videoAction.confirmSendVideo(path);
    }
}
