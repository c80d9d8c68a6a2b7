/*
 * Runs the contact search screen. Typing shows a user row and a group row that echo the text.
 * Tapping a row either filters cached friend or group lists locally or asks the server for users
 * over the socket. Every outcome reaches the views only by posting a MSG_* code to one Handler,
 * which ends the loading state, swaps which list or empty view is visible, and hides the choice
 * rows. The method read from the Intent in onCreate picks the branch and decides whether the group
 * row is shown; a key in the Intent triggers a search when the view is built.
 */
package io.quanorix.hashare.contact.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.contact.group.GroupFactory;
import io.quanorix.hashare.contact.group.GroupListAdapter;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 搜索Fragment.
 */
public final class SearchFragment extends BaseActivity2 {

    /**
     * Message codes for the handler; msg.obj carries a result list only for MSG_SHOW_GROUPS and
     * MSG_SHOW_USERS.
     */
    private static final int MSG_SHOW_GROUPS = 0x01;
    private static final int MSG_NO_RESULT_VIEW = 0x02;
    private static final int MSG_SHOW_USERS = 0x03;
    private static final int MSG_NOT_FOUND = 0x04;
    private static final int MSG_TIMEOUT = 0x05;

    private View searchKindLayout;
    private TextView userNameText;
    private TextView groupNameText;
    private ListView userListView;
    private ListView groupListView;
    private View noResultLayout;

    private SearchUserAdapter userAdapter;
    private GroupListAdapter groupAdapter;

    /**
     * Loaded lazily from KeyValueCache on the first local search and reused afterwards; once set,
     * they are never reloaded from the cache by this fragment.
     */
    private List<UserEntity> friendList;
    private List<GroupEntity> groupList;

    private String searchMethod;
    private String searchKey;
    private final KeyValueCache cacheManager
            = KeyValueCache.getInstance();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * socket and background callbacks post here to reach the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends the loading state, including the not-found and timeout toasts.
            dismissLoading();
            switch (msg.what) {
                case MSG_NO_RESULT_VIEW:
                    noResultLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_NOT_FOUND:
                    ToastUtils.showToast(context,R.string.search_no_result);
                    break;
                case MSG_SHOW_GROUPS: {
                    noResultLayout.setVisibility(View.GONE);
                    userListView.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
                    List<GroupEntity> results = (List<GroupEntity>) msg.obj;
                    groupAdapter.setItems(results);
                    break;
                }
                case MSG_TIMEOUT:
                    ToastUtils.showToast(context, R.string.Time_out);
                    break;
                case MSG_SHOW_USERS: {
                    noResultLayout.setVisibility(View.GONE);
                    userListView.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.GONE);
                    List<UserEntity> results = (List<UserEntity>) msg.obj;
                    userAdapter.setUsers(results);
                    break;
                }
                default:
                    break;
            }
            // After any message the search-kind rows are hidden; the next edit in the text box
            // shows them again.
            searchKindLayout.setVisibility(View.GONE);
        }
    };

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras come from the hosting activity's Intent, where SearchActivity.start puts them,
        // not from fragment arguments.
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            getActivity().finish();
            return;
        }
        searchMethod = intent
                .getStringExtra(SearchActivity.METHOD_EXTRA);
        // searchKey stays null when no key was passed.
        if (intent.hasExtra(SearchActivity.KEY_EXTRA)) {
            searchKey = intent
                    .getStringExtra(SearchActivity.KEY_EXTRA);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search, null);
        getSearchActivity();
        EditText editText = (EditText) layout
                .findViewById(R.id.chat_title_search);
        userListView = (ListView) layout
                .findViewById(R.id.userSearchResultListView);
        groupListView = (ListView) layout
                .findViewById(R.id.groupSearchResultListView);
        noResultLayout = layout.findViewById(R.id.layout_no_search_result);
        searchKindLayout = layout.findViewById(R.id.layout_search_kind);
        userNameText = (TextView) layout.findViewById(R.id.search_user_name);
        groupNameText = (TextView) layout.findViewById(R.id.search_group_name);
        View layout2 = layout.findViewById(R.id.search_group_layout);
        TextView tv = (TextView) layout.findViewById(R.id.search_user_tips);
        tv.setText(R.string.Find_Friend);
        tv = (TextView) layout.findViewById(R.id.search_group_tips);
        tv.setText(R.string.Find_Group);
        boolean isOnline;
        // Any method other than ONLINE_EXTRA is treated as local here.
        switch (searchMethod) {
            case SearchActivity.ONLINE_EXTRA:
                isOnline = true;
                break;
            case SearchActivity.LOCAL_EXTRA:
                isOnline = false;
                break;
            default:
                isOnline = false;
                break;
        }
        // 在线搜索不支持群组搜索
        if (isOnline) {
            layout2.setVisibility(View.GONE);
        }
        layout.findViewById(R.id.search_user_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The user row searches with the text echoed into userNameText, which
                        // mirrors the edit box.
                        searchByMethod(userNameText.getText().toString());
                    }
                });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group row always goes through searchGroupLocal, which acts only for the
                // local method; in online mode the row is hidden.
                searchGroupLocal(groupNameText.getText().toString());
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each edit clears the shown results; the kind rows appear only while the box has
                // text, and both rows echo it.
                userListView.setVisibility(View.GONE);
                groupListView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                if (s.toString().equals("")) {
                    searchKindLayout.setVisibility(View.GONE);
                } else {
                    searchKindLayout.setVisibility(View.VISIBLE);
                    userNameText.setText(s.toString());
                    groupNameText.setText(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.requestFocus();
        // An initial key runs its search before setupAdapters, but local results are posted to the
        // handler and handled after this method returns, when the adapters already exist.
        if (!TextUtils.isEmpty(searchKey)) {
            searchByMethod(searchKey);
        }
        setupAdapters();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.cancelHandlerCallbacks(handler);
    }

    private SingleFragmentActivity getSearchActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof SingleFragmentActivity) {
            return (SingleFragmentActivity) activity;
        }
        return null;
    }

    /**
     * 按照搜索法则进行相应搜索.
     *
     * @param key 搜索key.
     */
    private void searchByMethod(String key) {
        LocaleInputUtils.hideSoftInput(context, searchKindLayout);
        String method = searchMethod;
        // Only LOCAL_EXTRA and ONLINE_EXTRA trigger a search; any other method does nothing.
        switch (method) {
            case SearchActivity.LOCAL_EXTRA:
                searchFriendsLocal(key);
                break;
            case SearchActivity.ONLINE_EXTRA:
                searchOnline(key);
                break;
            default:
                break;
        }
    }

    /**
     * 按照搜索法则进行相应群组搜索.
     *
     * @param key 搜索key.
     */
    private void searchGroupLocal(String key) {
        LocaleInputUtils.hideSoftInput(context, searchKindLayout);
        String method = searchMethod;
        // Groups are searched only under LOCAL_EXTRA; any other method does nothing.
        switch (method) {
            case SearchActivity.LOCAL_EXTRA:
                searchGroupsLocal(key);
                break;
            default:
                break;
        }
    }

    private void setupAdapters() {
        userAdapter = new SearchUserAdapter(getActivity());
        userListView.setAdapter(userAdapter);
        userListView.setOnItemClickListener(userAdapter);

        groupAdapter = new GroupListAdapter(context);
        groupListView.setAdapter(groupAdapter);
        // Tapping a group opens its chat, using a session key built from the group's peer id and
        // the value 2, and then posts a GroupFactory event.
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupEntity groupEntity = groupAdapter.getItem(position);
                ChatActivity.startChat(context, SessionManager.buildKey(groupEntity.getPeerId(), 2));
                AppHelper.postEvent(GroupFactory.create());
            }
        });
    }

    private void searchOnline(String key) {
        // With no network it returns without showing the loading text.
        if (!AppHelper.checkNetworkAvailable()) {
            return;
        }
        showLoadingText(ResourceUtils.getString(context, R.string.Searching), false);
        final GdpPack internetRequestPackage = RequestFactory
                .searchUser(SessionManager.currentUserId(), key);
        // addPendingKey records the request's sequence number before the send.
        addPendingKey(internetRequestPackage.getSeq());
        SocketManager.getInstance().send(internetRequestPackage,
                new TimeoutListener() {
                    @Override
                    public void onResponse(final GdpPack response) {
                        final List<UserEntity> users =
                                MessageParser.parseSearchResult(response);
                        // An empty or null result list shows the no-result view and skips saving.
                        if (CollectionUtils.isEmpty(users)) {
                            handler.sendEmptyMessage(MSG_NO_RESULT_VIEW);
                            return;
                        }
                        // Non-empty results are saved one at a time on a background thread. The
                        // response is then parsed again, and that list is shown through
                        // runOnUiThread and the handler.
                        AsyncUtils.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                for (UserEntity user : users) {
                                    DBInterface.saveUser(user);
                                }
                                final List<UserEntity> userList =
                                        MessageParser.parseSearchResult
                                                (response);
                                ActivityUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showUsers(userList);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int reason) {
                        // The failure reason is not used. Failure and timeout only show a toast,
                        // and any earlier result list stays visible.
                        handler.sendEmptyMessage(MSG_NOT_FOUND);
                    }

                    @Override
                    public void onTimeout() {
                        handler.sendEmptyMessage(MSG_TIMEOUT);
                    }
                });
    }

    private void searchFriendsLocal(String key) {
        // The first call loads the cached "friend_list"; if it is missing, friendList stays null
        // and the next search retries the cache.
        if (friendList == null) {
            Object value = cacheManager.getObject("friend_list");
            if (value != null) {
                friendList = (List<UserEntity>) value;
            }
        }
        // Null and empty lists both lead to the no-result view.
        if (friendList == null) {
            handler.sendEmptyMessage(MSG_NO_RESULT_VIEW);
            return;
        }
        if (friendList.isEmpty()) {
            handler.sendEmptyMessage(MSG_NO_RESULT_VIEW);
            return;
        }
        // Matches keep the cache order. For example, key "an" matches mainName "Anna" because both
        // sides are lowercased.
        List<UserEntity> searchResult = new ArrayList<>();
        for (UserEntity user : friendList) {
            if (matchUser(key, user)) {
                searchResult.add(user);
            }
        }
        if (!searchResult.isEmpty()) {
            showUsers(searchResult);
        } else {
            handler.sendEmptyMessage(MSG_NO_RESULT_VIEW);
        }
    }

    /**
     * Case-insensitive substring test using the default locale. Users with an empty mainName never
     * match, and an empty key matches every named user.
     */
    private boolean matchUser(String key, UserEntity user) {
        return !TextUtils.isEmpty(user.mainName) && (user.mainName.toLowerCase().equals
                (key.toLowerCase()) || user.mainName.toLowerCase().contains(key.toLowerCase()));
    }

    /**
     * Same lazy load as for friends, but it reads "group_list" through a fresh getInstance() call
     * instead of the cacheManager field.
     */
    private void searchGroupsLocal(String key) {
        if (groupList == null) {
            Object value = KeyValueCache.getInstance().getObject("group_list");
            if (value != null) {
                groupList = (List<GroupEntity>) value;
            }
        }
        if (groupList == null) {
            handler.sendEmptyMessage(MSG_NO_RESULT_VIEW);
            return;
        }
        if (groupList.isEmpty()) {
            handler.sendEmptyMessage(MSG_NO_RESULT_VIEW);
            return;
        }
        List<GroupEntity> searchGroups = new ArrayList<>();
        for (GroupEntity group : groupList) {
            if (matchGroup(key, group)) {
                searchGroups.add(group);
            }
        }
        if (!searchGroups.isEmpty()) {
            // Matching groups travel in msg.obj, while users go through showUsers.
            handler.sendMessage(handler.obtainMessage(MSG_SHOW_GROUPS,
                    searchGroups));
        } else {
            handler.sendEmptyMessage(MSG_NO_RESULT_VIEW);
        }
    }

    /**
     * Same rule as matchUser, applied to the group's mainName.
     */
    private boolean matchGroup(String key, GroupEntity entity) {
        return !TextUtils.isEmpty(entity.mainName) && (entity.mainName.toLowerCase().equals
                (key.toLowerCase()) || entity.mainName.toLowerCase().contains(key.toLowerCase()));
    }

    /**
     * Local and online user results both take this path into MSG_SHOW_USERS.
     */
    private void showUsers(List<UserEntity> result) {
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_USERS, result));
    }

    /**
     * Nothing happens when the fragment becomes visible.
     */
    @Override
    public void onVisible() {

    }
}
