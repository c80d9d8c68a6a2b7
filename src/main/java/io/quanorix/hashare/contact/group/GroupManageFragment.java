/*
 * Settings screen for one chat session: onCreate reads the session key from the host activity's
 * intent and resolves the peer, and createContentView then builds a group layout or a single-chat
 * layout depending on that peer's type. Group chats show the title, owner, a member grid and
 * count, a rename row and a quit button; single chats hide those and keep the shared rows for
 * search, files, clearing history, reporting, and the do-not-disturb and top-session check boxes.
 * Group data is reloaded by pull-to-refresh, by GroupManagerEvent messages that EventBus delivers
 * to onEvent, and after a member invite returns from the chooser to onActivityResult. The peer,
 * group and memberAdapter fields are shared by these paths and replaced as new data arrives. On
 * destroy the screen writes back a changed do-not-disturb choice and removes its handler messages,
 * dialogs and any queued refresh task.
 */
package io.quanorix.hashare.contact.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.ConfigurationSp;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.history.ChatFileActivity;
import io.quanorix.hashare.chat.history.ChatSearchHistoryActivity;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.ChooseFriendFragmentActivity;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.contact.buddy.UserDetailInfo;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.help.ReportQuetionActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class GroupManageFragment extends BaseActivity2 implements OnClickListener {
    /**
     * Preference store for the current user's id, fetched once when the screen object is created;
     * both bind methods skip their work when it is null.
     */
    private final ConfigurationSp configSp = io.quanorix.hashare.cache.preferences.ConfigurationSp.getInstance(LoginManager
            .getCurrentUserId());
    /**
     * Do-not-disturb box state right after binding; saveNoDisturbSetting compares against it, so
     * only a change the user made is sent.
     */
    private boolean initialNoDisturb;
    /**
     * Set only for group chats and kept pointing at the same object as peer; it is replaced after
     * a successful invite or a member deletion.
     */
    private GroupEntity group;

    private TextView groupTitleText;
    private TextView ownerTitleText;
    private CheckBox noDisturbBox;
    private BaseImageView portraitView;
    private TextView memberCountText;
    private GridView memberGrid;
    private MaterialRefreshLayout refreshLayout;
    private GroupMemberAdapter memberAdapter;
    private String sessionKey;
    /**
     * Looked up from sessionKey in onCreate; stays null when the key is empty, which makes both
     * isGroupChat and isSingleChat false.
     */
    private PeerEntity peer;
    private String groupName;
    private final SessionManager sessionManager = SessionManager.getInstance();
    private final ContactManager contactManager = ContactManager.getInstance();

    private AlertDialog2 quitDialog;

    private AlertDialog2 clearHistoryDialog;
    private TaskHolder messageListener;
    private final SocketManager imManager = SocketManager.getInstance();
    private final ContactManager userCache = ContactManager.getInstance();

    private static final int MSG_UPDATE_MEMBER_COUNT = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the screen, so
     * messages posted from callbacks run there. MSG_UPDATE_MEMBER_COUNT refreshes the owner, then
     * counts ids by splitting userIdListStr on commas: "11,12,13" gives 3 and the
     * All_Group_Members string followed by " ( 3 ) ". A list with no comma, such as a single id,
     * leaves the text unchanged.
     */
    @SuppressLint("HandlerLeak")
    private Handler memberHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_MEMBER_COUNT:
                    if (peer instanceof GroupEntity) {
                        updateOwnerInfo();
                        String userList = ((GroupEntity) peer).userIdListStr;
                        if (!TextUtils.isEmpty(userList) && userList.contains(",")) {
                            int count = userList.split(",").length;
                            StringBuilder sb = new StringBuilder(ResourceUtils.getString(context, R.string
                                    .All_Group_Members)).append(" ( ").append(count).append(" ) ");
                            memberCountText.setText(sb.toString());
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public static GroupManageFragment newInstance() {
        return new GroupManageFragment();
    }

    @Override
    public void onVisible() {

    }

    /**
     * peer must be resolved here, before createContentView, because every layout branch and the
     * refresh listener test its type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);

        // Reads the host activity's intent, not fragment arguments, so the launching activity must
        // carry the session key extra.
        Intent args = getActivity().getIntent();
        sessionKey = args.getStringExtra("io.quanorix.hashare.EXTRA_sessionKey");
        if (!TextUtils.isEmpty(sessionKey))
            peer = sessionManager.findPeerEntity(sessionKey);
    }

    /**
     * When peer is null or of neither type, neither branch runs: the quit button and member row
     * get no click handler, keep the layout's default visibility, and no adapter is set.
     */
    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle args) {
        View rootView = inflater.inflate(R.layout.fragment_group_manage, null);
        // init top navigation bar
        TopContentView topContainer = (TopContentView) rootView.findViewById(R
                .id.top_content_view);
        topContainer.setTopBarColor(ResourceUtils.getColor(context, R.color.color_015c72));
        topContainer.reset();
        topContainer.setTitleColor(ResourceUtils.getColor(context, R.color.abs_white));
        topContainer.setTopLeftButton(R.drawable.ic_chat_back_arrow);
        topContainer.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });

        memberGrid = (GridView) rootView.findViewById(R.id.group_manager_grid);
        // A transparent selector keeps grid cells from showing the default highlight when pressed.
        memberGrid.setSelector(new ColorDrawable(0));
        Button quitGroupBtn = (Button) rootView.findViewById(R.id.quit_group_btn);
        memberCountText = (TextView) rootView.findViewById(R.id.show_all_member);
        portraitView = (BaseImageView) rootView.findViewById(R.id.group_manager_portrait);
        ownerTitleText = (TextView) rootView.findViewById(R.id.group_manager_user_title);
        rootView.findViewById(R.id.find_chat_logs_container).setOnClickListener(this);
        rootView.findViewById(R.id.group_manager_name).setOnClickListener(this);
        rootView.findViewById(R.id.chat_file_container).setOnClickListener(this);
        rootView.findViewById(R.id.empty_chat_record_container).setOnClickListener(this);
        rootView.findViewById(R.id.report_container).setOnClickListener(this);
        // 群聊与单聊显示不同的信息
        if (isGroupChat()) {
            // 设置标题栏,所有群聊成员
            topContainer.setTitle(R.string.Group_members);
            quitGroupBtn.setOnClickListener(this);
            rootView.findViewById(R.id.show_all_member_container).setOnClickListener(this);
            group = (GroupEntity) peer;
            if (null != group) {
                // A null main name becomes an empty string, which is also what the rename screen
                // receives as the current name.
                groupName = group.getMainName() == null ? "" : group
                        .getMainName();
                groupTitleText = (TextView) rootView
                        .findViewById(R.id.group_manager_title);
                groupTitleText.setText(groupName);
            }
            rootView.findViewById(R.id.group_info_area).setVisibility(View.VISIBLE);
        } else if (isSingleChat()) {
            // 设置标题栏,详情
            topContainer.setTitle(R.string.Details);
            rootView.findViewById(R.id.show_all_member_container).setVisibility(View.GONE);
            quitGroupBtn.setVisibility(View.GONE);
            if (null != memberCountText) {
                memberCountText.setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.group_manager_name).setVisibility(View.GONE);
            rootView.findViewById(R.id.group_info_area).setVisibility(View.GONE);
            RelativeLayout NoDisturbLayout = (RelativeLayout) rootView.findViewById(R.id
                    .no_disturb_view);
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) NoDisturbLayout
                    .getLayoutParams();
            // Layout param margins are raw pixels, so this is 30 px at any screen density.
            mLayoutParams.topMargin = 30;
            // Single chats fill the grid here; the group branch sets no adapter and leaves that to
            // reloadGroupData.
            updateMemberAdapter();
        }
        noDisturbBox = (CheckBox) rootView
                .findViewById(R.id.NotificationNoDisturbCheckbox);
        CheckBox topMessageBox = (CheckBox) rootView
                .findViewById(R.id.NotificationTopMessageCheckbox);
        // The stored NOTIFICATION value sets the box; the session's current notification state
        // only decides whether clicks are saved, as bindNotificationCheck shows.
        bindNotificationCheck(noDisturbBox, sessionKey,
                ConfigurationSp.CfgDimension.NOTIFICATION,
                SessionManager.isNotificationOn(sessionKey));
        bindTopMessageCheck(topMessageBox, sessionKey);
        // Read after binding so the snapshot matches the stored value rather than the layout
        // default.
        initialNoDisturb = noDisturbBox.isChecked();

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.material_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Only a group chat with a resolved group reloads; any other case just stops the
                // spinner after one second.
                if (isGroupChat() && group != null) {
                    reloadGroupData();
                } else {
                    finishRefreshDelayed();
                }
            }
        });
        refreshLayout.setLoadMore(false);
        // Starts a refresh as the view is built; group chats rely on this path for their first
        // member load, since their branch above sets no adapter.
        refreshLayout.autoRefresh();
        return rootView;
    }

    /**
     * Calls refreshLayout.finishRefresh() one second later, through the view's message queue on the UI thread.
     */
    private void finishRefreshDelayed() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        }, 1000L);
    }

    /**
     * EventBus is unregistered first so no further event touches the views during teardown.
     * Pending count messages are cancelled and the queued refresh task is removed, so neither
     * calls back into this screen after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppHelper.unregisterEventBus(this);
        // The do-not-disturb choice is written here rather than on each click, so a change is sent
        // only when the screen closes.
        saveNoDisturbSetting();
        AppHelper.cancelHandlerCallbacks(memberHandler);

        dismissQuitDialog();
        dismissClearHistoryDialog();
        unregisterMessageListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_manager_name:
                if (null != group) {
                    // Request code 139 is the one onActivityResult matches to take the new name;
                    // the current name and the group id go along.
                    ModifyGroupNameActivity.start(getActivity(), groupName,
                            group.peerId, 139);
                }
                break;
            case R.id.quit_group_btn:
                showQuitDialog();
                break;
            case R.id.find_chat_logs_container:
                ChatSearchHistoryActivity.start(context, sessionKey);
                break;
            case R.id.chat_file_container:
                ChatFileActivity.start(context, sessionKey);
                break;
            case R.id.empty_chat_record_container:
                showClearHistoryDialog(sessionKey);
                break;
            case R.id.show_all_member_container:
                ChooseFriendFragmentActivity.startChooseFriends(getActivity(),
                        peer,
                        false,
                        true);
                break;
            case R.id.report_container:
                // Passes 0 as the id when no peer was resolved.
                ReportQuetionActivity.start(context, true, isGroupChat(),
                        peer == null ? 0L : peer.peerId);
                break;
        }
    }

    /**
     * Type 2 marks a group chat and type 1 a single chat; both checks are false for a null peer.
     */
    private boolean isGroupChat() {
        return peer != null && peer.getType() == 2;
    }

    private boolean isSingleChat() {
        return peer != null && peer.getType() == 1;
    }

    /**
     * Writes one local member-joined notice per invited user on a background thread. For each
     * non-null id it reads the cached user through LoginManager.ensureUser, wraps the nickname
     * (null becomes empty) and id in a UserDetailInfo, stores that as JSON in the message's media,
     * inserts the message and posts ADD_GROUP_MEMBER_MSG_SUCCESS. Null ids are skipped, and an
     * empty or null list does nothing.
     */
    public void sendAddMemberMessages(final List<Long> userIdList, final long peerId) {
        if (!CollectionUtils.isEmpty(userIdList)) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0, len = userIdList.size(); i < len; i++) {
                        Long id = userIdList.get(i);
                        if (id != null) {
                            UserEntity userEntity = LoginManager.ensureUser(contactManager.getUser(id));
                            UserDetail userDetail = new UserDetail();
                            userDetail.nickName = StringUtils.nullToEmpty(userEntity.mainName);
                            userDetail.userId = userEntity.peerId;
                            UserDetailInfo userInfo = new UserDetailInfo();
                            userInfo.userDetail = userDetail;
                            MessageEntity msg = MessageEntity.buildMessage(peerId,
                                    20, 2,
                                    35, 35, "");
                            msg.media = new Gson().toJson(userInfo, UserDetailInfo.class);
                            // Set after buildMessage, so it replaces whatever id that call
                            // assigned.
                            msg.msgId = -1L;
                            DBInterface.insertMessage(msg);
                            AppHelper.postEvent(new MessageEvent(MessageEvent.Event.ADD_GROUP_MEMBER_MSG_SUCCESS, msg));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK
                && data != null) {
            switch (requestCode) {
                case 139:// 修改群名
                    String groupName = data.getStringExtra("io.quanorix.hashare.EXTRA_groupName");
                    // An empty name keeps the current title. The group that an invite saves
                    // takes the new name too.
                    if (!TextUtils.isEmpty(groupName)) {
                        this.groupName = groupName;
                        peer.setMainName(groupName);
                        groupTitleText.setText(groupName);
                    }
                    break;
                case 125:// 邀请成员加入群
                    // The chooser's ids are sent to the server, the packet's sequence is
                    // registered with addPendingKey, and only a response changes local state.
                    // Failure and timeout post ADD_USERS_TO_GROUP_FAILED and leave the group
                    // untouched. An empty selection sends nothing.
                    final GroupEntity group = (GroupEntity) peer;
                    final List<Long> userIdList = (List<Long>) data.getSerializableExtra("io.quanorix.hashare.EXTRA_userIdListChosen");
                    if (!CollectionUtils.isEmpty(userIdList)) {// 邀请了成员
                        GdpPack pack = RequestFactory.inviteGroupMembers(SessionManager.currentUserId(),
                                group.getPeerId(), userIdList);
                        addPendingKey(pack.getSeq());
                        SocketManager.getInstance().send(pack, new TimeoutListener() {
                            @Override
                            public void onResponse(GdpPack pack) {
                                // On response the ids are merged into the group object, which
                                // becomes both group and peer and is saved to the database before
                                // the success event is posted; onEvent answers that event with
                                // reloadGroupData, and the new users then get their join notices.
                                group.addUsersToGroup(userIdList);
                                GroupManageFragment.this.group = group;
                                peer = group;
                                DBInterface.saveGroup(group);
                                memberAdapter = new GroupMemberAdapter(getActivity(), group);
                                AppHelper.postEvent(GroupManagerEvent.ADD_USERS_TO_GROUP_SUCCESS);
                                // The count update goes through memberHandler so the text is set
                                // on that handler's thread, whichever thread delivers this
                                // response.
                                memberHandler.obtainMessage(
                                        MSG_UPDATE_MEMBER_COUNT).sendToTarget();
                                // 发送入群成员通知
                                sendAddMemberMessages(userIdList, group.getPeerId());
                            }

                            @Override
                            public void onFailure(int errCode) {
                                AppHelper.postEvent(GroupManagerEvent.ADD_USERS_TO_GROUP_FAILED);
                            }

                            @Override
                            public void onTimeout() {
                                AppHelper.postEvent(GroupManagerEvent.ADD_USERS_TO_GROUP_FAILED);
                            }
                        });
                    }
            }
        }
    }

    /**
     * Runs on the main thread; every event first stops the refresh spinner, even those that start
     * more work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupManagerEvent event) {
        refreshLayout.finishRefresh();
        switch (event) {
            case ADD_USERS_TO_GROUP_SUCCESS:
                reloadGroupData();
                break;
            case ADD_USERS_TO_GROUP:
                // Opens the chooser with request code 125, whose result comes back to
                // onActivityResult as an invite.
                ChooseFriendFragmentActivity.startChooseFriendsForGroup(this,
                        (GroupEntity) peer,
                        125);
                break;
            case REQUEST_GROUP_MEMBER_SUCCESS:
                // A reply arrived, so any task queued to retry after reconnecting is dropped.
                unregisterMessageListener();
                // peer is read again from the session manager so the new adapter and the owner
                // lookup see the updated member list.
                peer = sessionManager.findPeerEntity(sessionKey);
                updateMemberAdapter();
                updateOwnerInfo();
                break;

            case REQUEST_GROUP_MEMBER_FAIL:
                unregisterMessageListener();
                break;
            case REQUEST_GROUP_MEMBER_TIMEOUT:
                unregisterMessageListener();
                ToastUtils.showToast(context, R.string.Time_out);
                break;

            case DELETE_USER_FROM_GROUP_SUCCESS:
                // Needs group to be non-null: the adapter drops the user, the group is reloaded
                // from the database and becomes peer, and the count is rebuilt from it.
                memberAdapter.removeUser(event.mUserId);
                this.group = DBInterface.getGroup(this.group.peerId);
                peer = group;
                updateMemberCount();
                break;

            default:
                break;
        }
    }

    /**
     * 更新列表
     */
    private void updateMemberAdapter() {
        // Builds a new adapter on each call rather than updating the old one, and does nothing
        // before the grid exists or without a peer. The count update is posted to memberHandler,
        // so it runs after this method returns.
        if (null != memberGrid && null != peer) {
            memberAdapter = new GroupMemberAdapter(getActivity(),
                    peer);
            memberGrid.setAdapter(memberAdapter);
            memberHandler.obtainMessage(MSG_UPDATE_MEMBER_COUNT).sendToTarget();
        }
    }

    /**
     * 查找群主
     */
    private UserEntity findGroupOwner(GroupEntity group) {
        // Looks up each member id in the contact cache and returns the cached user whose id equals
        // the creator id. For members {5, 7} with creator 7 and user 7 cached, user 7 is returned.
        // The result is null when the member set is empty, the creator is not in it, or the
        // creator is not cached.
        UserEntity owner = null;
        Set<Long> userLongList = group.getUserIdListFromString();
        if (!CollectionUtils.isEmpty(userLongList)) {
            long ownerId = group.getCreatorId();
            for (Long userId : userLongList) {
                UserEntity user = userCache.getUser(userId);
                if (user != null) {
                    if (ownerId == user.getPeerId()) {
                        owner = user;
                    }
                }
            }
        }
        return owner;
    }

    /**
     * 退出群聊弹窗
     */
    private void showQuitDialog() {

        // Each call builds a new dialog and overwrites the field, so dismissQuitDialog only
        // reaches the latest one. Confirming asks ContactManager to quit by peer id; cancel has no
        // listener.
        quitDialog = DialogFactory.createDialogWithTwoButtons(getActivity(), ResourceUtils.getString(context, R.string
                        .Delete_and_Leave),
                ResourceUtils.getString(context, R.string.Are_you_sure_to_quit_this_group), ResourceUtils.getString(context, R.string.Confirm), ResourceUtils.getString
                        (context, R.string.Cancel), new
                        OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        contactManager.quitGroup(peer.getPeerId());
                    }
                }, null);
    }

    private void dismissQuitDialog() {
        if (this.quitDialog != null)
            this.quitDialog.dismiss();
    }

    /**
     * 清空聊天记录弹窗
     */
    private void showClearHistoryDialog(final String sessionKey) {
        clearHistoryDialog = DialogFactory.createDialogWithTwoButtons(getActivity(),
                ResourceUtils.getString(context, R.string.Clear_Chat_History),
                ResourceUtils.getString(context, R.string.Warning_Chat_history_deletion_is_unrecoverable),
                ResourceUtils.getString(context, R.string.Confirm),
                ResourceUtils.getString(context, R.string.Cancel),
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Clearing runs on a background thread so the dialog's click does not wait
                        // for the history deletion on the UI thread.
                        AsyncUtils.executeBackground(new Runnable() {

                            @Override
                            public void run() {
                                ChatMessageManager.getInstance().clearSessionHistory(sessionKey);
                            }
                        });
                    }
                },
                null);
    }

    private void dismissClearHistoryDialog() {
        if (this.clearHistoryDialog != null)
            this.clearHistoryDialog.dismiss();
    }

    /**
     * 更新组成员数量组件
     */
    private void updateMemberCount() {
        // Counts the parsed member id set, or 0 when it is null; three members give the
        // All_Group_Members string followed by "(3)". Reads group directly, so group must be
        // non-null.
        final Set<Long> userLongList = group.getUserIdListFromString();

        final StringBuilder sb = new StringBuilder(
                ResourceUtils.getString(context, R.string.All_Group_Members));
        sb.append("(");
        sb.append(userLongList == null ? 0 : userLongList.size());
        sb.append(")");
        memberCountText.setText(sb.toString());
    }

    /**
     * 刷新组信息
     */
    private void reloadGroupData() {
        // Cached data is drawn first so the screen updates even offline, and the one-second
        // finishRefresh is scheduled on every path.
        updateOwnerInfo();
        updateMemberCount();
        updateMemberAdapter();
        finishRefreshDelayed();

        // With no network the spinner stops at once and nothing is requested. When connected,
        // refreshGroupMembers is asked for fresh members and the spinner stops by the one-second
        // timer or when the next GroupManagerEvent reaches onEvent.
        if (!AppHelper.checkNetworkAvailable()) {
            refreshLayout.finishRefresh();
        } else if (!imManager.isConnected()) {
            // Drops any earlier task first, so this screen keeps at most one queued. The new
            // task's run calls this method again.
            unregisterMessageListener();
            this.messageListener = new TaskHolder(new GroupRefreshListener());
            TaskQueue.getInstance().enqueue(messageListener);
            imManager.onConnectionLost();
            refreshLayout.finishRefresh();
        } else
            contactManager.refreshGroupMembers(group.peerId);
    }

    private void updateOwnerInfo() {
        // Works only on group peers. When no owner is found the portrait is hidden, and nothing
        // here makes it visible again.
        if (peer instanceof GroupEntity) {
            final UserEntity groupUser = findGroupOwner((GroupEntity) peer);
            if (groupUser != null) {
                portraitView.setImageUrl(groupUser.getAvatar());
                ownerTitleText.setText(groupUser.getMainName());
            } else
                portraitView.setVisibility(View.GONE);
        }
    }

    private void saveNoDisturbSetting() {
        // Nothing is sent unless the box differs from its state at binding time.
        final boolean noDisturb = noDisturbBox.isChecked();
        if (noDisturb != this.initialNoDisturb) {
            if (isGroupChat()) {
                // Groups store the choice through ContactManager as status 1 for checked and 0 for
                // unchecked, keyed by the peer id taken from the session key.
                contactManager.setContactStatus(SessionManager.peerId(sessionKey),
                        noDisturb ? 1 : 0);
            } else {
                // Other sessions post a ContactEvent that carries the session key and the new
                // flag.
                AppHelper.postEvent(new ContactEvent(
                        24, sessionKey,
                        noDisturb));
                // 更新最近联系人列表
                AppHelper.postEvent(ResultCode.CODE_13);
            }
        }
    }

    private void bindTopMessageCheck(final CheckBox checkBox,
                                     final String sessionKey) {
        if (configSp != null && checkBox != null) {
            // Checked only when the stored top-session set contains this key; a null or empty set
            // means unchecked.
            final HashSet<String> sessionSet = configSp.getTopSessionKeys();
            final boolean gotValue = sessionSet != null && sessionSet.size() > 0 && sessionSet.contains(sessionKey);
            checkBox.setChecked(gotValue);
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Written at once on each click, unlike the do-not-disturb choice, which waits
                    // for onDestroy.
                    configSp.setTopSession(sessionKey, checkBox.isChecked());
                }
            });
        }
    }

    private void bindNotificationCheck(final CheckBox checkBox,
                                       final String sessionKey,
                                       final ConfigurationSp.CfgDimension dimension,
                                       boolean gotValue) {
        // The box shows the stored dimension value. The listener that stores changes is attached
        // only when gotValue is true; otherwise a click changes just the box, which
        // saveNoDisturbSetting still reads on destroy.
        if (configSp != null) {
            checkBox.setChecked(configSp.getConfig(sessionKey, dimension));
            final boolean on = gotValue;
            if (on) {
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        configSp.setConfig(sessionKey, dimension,
                                checkBox.isChecked());
                    }
                });
            }
        }
    }

    private void unregisterMessageListener() {
        // Removes the holder from the queue but keeps the field, so later calls remove the same
        // holder again; a null field means no task was ever queued.
        if (messageListener != null)
            TaskQueue.getInstance().remove(messageListener);
    }

    /**
     * A queued task whose run calls reloadGroupData on this screen.
     */
    private final class GroupRefreshListener extends Task {
        @Override
        public void run() {
            GroupManageFragment.this.reloadGroupData();
        }
    }
}
