/*
 * Lets the user tick friends in a sortable contact list, name a new group and create it on the
 * server, then opens the group's chat. The list is filled from the "friend_list" KeyValueCache
 * entry first. refreshContacts then asks ContactManager for fresh users, and that result comes
 * back as ContactEvent in onEvent. onEvent reloads the users in the background, re-caches them and
 * updates the adapter through the refreshMessage handler path. Confirm collects the selected ids
 * and shows the name dialog, and createGroup sends the request. On reply it builds and persists a
 * GroupEntity, posts events and starts ChatActivity. friendList is only written on the main
 * thread.
 */
package io.quanorix.hashare.contact.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.contact.ContactAdapter;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.sideBar.SortSideBar;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 创建群聊组员选择界面
 */
public class CreateGroupActivity extends BaseActivity {

    /**
     * These view fields are assigned by CreateGroupActivity_ViewBinding and set back to null when
     * it unbinds.
     */
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.contact_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.contact_listview)
    ListView mListView;

    @BindView(R.id.sidebar)
    SortSideBar mSideBar;

    @BindView(R.id.dialog)
    TextView mDialogText;

    private ContactAdapter adapter;

    /**
     * The only Message.what value the handler acts on. Every path that changes friendList ends by
     * sending it.
     */
    private static final int refreshMessage = 1;

    /**
     * Holds the group-name input dialog built in showGroupNameDialog. dismissDialog closes it
     * after a valid name and again in onDestroy.
     */
    private AlertDialog2 progressDialog;

    /**
     * The snapshot handed to the adapter. It is replaced wholesale (clear then addAll) by the
     * cache callback and by the background reload.
     */
    private final List<UserEntity> friendList = new ArrayList<>();

    private final ContactManager contactManager = ContactManager.getInstance();
    private final SocketManager imSender = SocketManager.getInstance();
    private final SessionManager sessionManager = SessionManager.getInstance();
    private final KeyValueCache cacheManager = KeyValueCache.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);

        contactManager.setUserCacheValid(true);

        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group;
    }

    private void setupViews() {
        mTopContentView.setTitle(R.string.Add_Member);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setRightTextColor(getResources().getColor(R.color.color_e8e9f7));
        mTopContentView.setTopBarBackground(R.drawable.ic_chat_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateGroupActivity.this.finish();
            }
        });
        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps only entries whose flag is true. For example {5:true, 7:false, 9:true}
                // yields [5, 9], in the map's iteration order.
                final List<Long> peerIds = new ArrayList<Long>();
                Map<Long, Boolean> selections = adapter.getSelectionMap();
                for (Map.Entry<Long, Boolean> entry : selections.entrySet()) {
                    if (entry.getValue()) {
                        peerIds.add(entry.getKey());
                    }
                }
                // With nothing selected, only a toast is shown and no dialog opens.
                if (peerIds.size() == 0) {
                    ToastUtils.showToast(appContext,
                            R.string.You_have_not_selected_a_group_member_yet);
                } else {
                    //弹出提示，输入群聊名称
                    showGroupNameDialog(peerIds);
                }
            }
        });
        mSideBar.setTextView(mDialogText);
        mSideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row of the touched letter's section. A negative position
                // means that letter has no rows, so the list stays put.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position >= 0) {
                    mListView.setSelection(position);
                }
            }
        });
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshContacts();
            }
        });
        // Only pull-down refresh is enabled; the pull-up load-more gesture is turned off.
        mMaterialRefreshLayout.setLoadMore(false);

        adapter = new ContactAdapter(appContext);
        adapter.setHasHeader(false);
        adapter.setMode(2);
        mListView.setAdapter(adapter);
        // The adapter is also the row click listener, so taps on contacts are handled inside
        // ContactAdapter.
        mListView.setOnItemClickListener(adapter);
        // Shows the last cached friend list straight away, before the network refresh below
        // finishes. Both paths end in refreshMessage, so the list shows whichever result arrived
        // last.
        this.cacheManager.getObjectAsync("friend_list",
                new ResultCallback<Object>() {
                    @Override
                    public void runResultOnMainThread(final Object result) {
                        friendList.clear();
                        friendList.addAll((List<UserEntity>) result);

                        // Routed through the handler so that stopping the refresh spinner and
                        // updating the adapter happen in one place.
                        handler.sendEmptyMessage(refreshMessage);
                    }
                });
        refreshContacts();
    }

    private void refreshContacts() {
        // When offline no request is made and only mMaterialRefreshLayout.finishRefresh() is called.
        if (AppHelper.checkNetworkAvailable()) {
            // The result comes back later as a ContactEvent handled in onEvent, which also stops
            // the spinner.
            contactManager.refreshUsers();
        } else {
            mMaterialRefreshLayout.finishRefresh();
        }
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
    public void onDestroy() {
        // Pending refresh messages are dropped and the event subscription removed before teardown,
        // so no queued update reaches the adapter after destroy.
        AppHelper.cancelHandlerCallbacks(handler);
        AppHelper.unregisterEventBus(this);

        // Closes the name dialog if it is still open, since a dialog left showing past onDestroy
        // leaks its window.
        dismissDialog();
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The spinner is stopped for every message, before what is even checked.
            mMaterialRefreshLayout.finishRefresh();
            switch (msg.what) {
                case refreshMessage:
                    // An empty list clears the adapter rather than passing it an empty list
                    // through setContacts.
                    if (friendList.isEmpty()) {
                        adapter.clearContacts();
                    } else {
                        adapter.setContacts(friendList);
                    }
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {

        // Every event stops the spinner, including types the switch below ignores.
        mMaterialRefreshLayout.finishRefresh();

        switch (event.type) {
            // Types 1 and 10 both trigger a reload. If the event is flagged empty, the list is
            // cleared directly. Otherwise the users are read and cached off the main thread.
            case 1:
            case 10:
                if (event.empty) {
                    friendList.clear();
                    handler.sendEmptyMessage(refreshMessage);
                } else {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Copying into a new ArrayList gives a Serializable list for the cache
                            // that is independent of the collection getAllUsers returns.
                            final List<UserEntity> users =
                                    new ArrayList<UserEntity>(contactManager.getAllUsers());
                            // Storing the list under "friend_list" lets the next opening of this
                            // screen show it before its own refresh.
                            cacheManager.putSerializable("friend_list",
                                    (Serializable) users);
                            // Posts back to the handler's thread before touching friendList, which
                            // the adapter reads on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    friendList.clear();
                                    friendList.addAll(users);
                                    handler.sendEmptyMessage(refreshMessage);
                                }
                            });
                        }
                    });
                }
                break;
            // Failure (2) and timeout (3) only show a toast and leave the current list as it is.
            case 2:
                ToastUtils.showToast(appContext, R.string.Failure);
                break;
            case 3:
                ToastUtils.showToast(appContext, R.string.Time_out);
                break;
        }
    }

    private void showGroupNameDialog(final List<Long> peerIds) {
        LayoutInflater layoutInflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.groud_name_layout, null);
        final EditText et = (EditText) contentView.findViewById(R.id.group_name_et);
        final View line = contentView.findViewById(R.id.group_name_et_line);
        // The underline below the field takes the primary colour while the field has focus and the
        // grey one otherwise.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                line.setBackgroundColor(ResourceUtils.getColor(appContext, hasFocus ?
                        R.color.color_primary : R.color.color_ccd9df));
            }
        });

        progressDialog = DialogFactory.createDialogWithCustomView(this, ResourceUtils.getString(appContext, R.string.contact_group_name), "",
                ResourceUtils.getString(appContext, R.string.Confirm), ResourceUtils.getString(appContext, R.string.Cancel),
                contentView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String groupName = et.getText().toString();
                        // Rejects empty and whitespace-only names: "   " trims to "", so a toast
                        // shows and the dialog stays open. A valid name is passed on untrimmed.
                        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(groupName.trim())) {
                            ToastUtils.showToast(appContext,
                                    ResourceUtils.getString(appContext, R.string.Group_name_is_required));
                        } else {
                            // The dialog is closed before the request starts, so a second tap
                            // cannot send a second create request.
                            dismissDialog();
                            createGroup(groupName, peerIds);
                        }
                    }
                }, null);
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void createGroup(final String groupName, final List<Long> memberIds) {
        // When the network is unavailable, nothing is sent and no message is shown.
        if (AppHelper.checkNetworkAvailable()) {
            GdpPack pack = RequestFactory.createGroup(SessionManager.currentUserId(), groupName, memberIds);
            showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
            queueShortCode(pack.getSeq());
            imSender.send(pack, new TimeoutListener() {
                @Override
                public void onResponse(GdpPack pack) {
                    dismissLoading();
                    // The new group's id is read from the "groupId" field of the response body. It
                    // becomes the group's peer id and its chat key.
                    final long peerId = GdpPack.BodyReader.getLong("groupId", pack);
                    final UserEntity user = LoginManager.getCurrentUser();
                    // Falls back to -1 when there is no logged-in user. That value is then used as
                    // creator and added to the member list.
                    long currentId = -1;
                    if (user != null) {
                        currentId = user.peerId;
                    }
                    final GroupEntity group = new GroupEntity();
                    group.setPeerId(peerId);
                    group.setCreateBy(currentId);
                    group.setMainName(groupName);
                    // Mutates the caller's list to include the creator, so the member count is one
                    // more than the number selected. Picking 2 friends gives userNum 3.
                    memberIds.add(currentId);
                    group.addUsersToGroup(memberIds);
                    group.setUserNum(memberIds.size());
                    group.setCreatorId(currentId);
                    // The database and cache writes run in the background. Only the session update
                    // and the chat launch are sent back to the UI thread.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // A local message for the new group is inserted first. The session is
                            // then updated from that message on the UI thread.
                            final MessageEntity message = MessageEntity.buildMessage(peerId,
                                    28, 2, 43, 43, "");
                            DBInterface.insertMessage(message);
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sessionManager.updateSession(message, 0);
                                    AppHelper.postEvent(new ContactEvent(4));
                                }
                            });
                            // The group is stored in the database and in ContactManager's
                            // in-memory group cache, keyed by its peer id.
                            DBInterface.saveGroup(group);
                            contactManager.getGroupCache().put(group.getPeerId(), group);
                            AppHelper.postEvent(Integer.valueOf(11));
                            GroupPrefs groupPrefs = new GroupPrefs(LoginManager.getCurrentUserId());
                            groupPrefs.markGroup(peerId);
                            Analytics.onEvent(CreateGroupActivity.this, "create_group");
                            // Runs only after all the saves above, so the chat opens with the
                            // group already stored. The creation screen then closes.
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ChatActivity.startChat(appContext, SessionManager.buildKey(peerId, 2));
                                    finish();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure(int code) {
                    dismissLoading();
                }

                @Override
                public void onTimeout() {
                    dismissLoading();
                    ToastUtils.showToast(CreateGroupActivity.this.appContext,
                            R.string.Time_out);
                }
            });
        }
    }

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, CreateGroupActivity.class));
    }
}
