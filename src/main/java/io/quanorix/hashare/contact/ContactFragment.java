/*
 * Shows the signed-in user's friends in a pull-to-refresh ListView with a search header and a
 * letter side bar, and matches the device phone book against server users. Friends are first read
 * from a key-value cache, and later taken from the contact manager when a ContactEvent of type 1
 * or 10 reports a non-empty result and are written back to the cache. Both paths end in a
 * MSG_LOAD_LIST message, so the adapter is updated through uiHandler. Phone books load in the
 * background and report back through onPhoneBooksLoaded, which triggers MSG_SORT_LIST: a local
 * change check plus a socket request whose reply decides whether a recommendation event is posted.
 * While the socket is disconnected, start and refresh work is queued as tasks that rerun the same
 * methods, and event-bus handlers drive most later refreshes and clears.
 */
package io.quanorix.hashare.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.blacklist.BlacklistEvent;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.contact.buddy.UserDetailInfoList;
import io.quanorix.hashare.contact.phonebook.PhoneBook;
import io.quanorix.hashare.contact.phonebook.PhoneBookPrefs;
import io.quanorix.hashare.contact.phonebook.PhoneBookView;
import io.quanorix.hashare.contact.search.SearchActivity;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.sideBar.SortSideBar;

public final class ContactFragment extends BaseActivity2 implements PhoneBookView,
        SortSideBar.OnTouchingLetterChangedListener {

    /**
     * This cache key for the serialized friend list is shared by the cache read at start, the
     * write after a server fetch, and the removal in clearFriends.
     */
    public static final String FRIEND_LIST_KEY = "friend_list";
    /**
     * Cache key for the last phone-number match result, which handleMatchResponse compares with
     * each new result.
     */
    public static final String USER_INFO_LIST_KEY = "user_info_list";
    /**
     * These are the message codes for uiHandler; handleMessage maps each one to a single action.
     */
    private static final int MSG_LOAD_LIST = 1;
    private static final int MSG_SORT_LIST = 2;
    private static final int MSG_UPDATE_SECTIONS = 3;

    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private SortSideBar sideBar;
    private TextView dialogText;
    private View emptyView;
    private ContactAdapter adapter;
    /**
     * Holds the sorted entries from the last onPhoneBooksLoaded. It stays null until then, and
     * while it is null syncPhoneBook does nothing.
     */
    private List<PhoneBook> phoneBooks;
    /**
     * Tasks queued while the socket is disconnected. Each is created once and then reused, so
     * unregisterListeners removes the same instance that was enqueued.
     */
    private TaskHolder loginCallback;
    private TaskHolder refreshCallback;
    /**
     * This field is replaced wholesale by background fetches and cache reads. The adapter copies
     * its entries in setContacts.
     */
    private List<UserEntity> friends = new ArrayList<>();
    private final ContactManager contactManager = ContactManager.getInstance();
    private final ScrollHelper scrollToTopHelper = ScrollHelper
            .create();

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    public static CharSequence getTitle() {
        Context context = Lorraro.getAppContext();
        return ResourceUtils.getString(context, R.string.Friends);
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_LIST:
                    updateFriendList();
                    break;
                case MSG_SORT_LIST:
                    syncPhoneBook();
                    break;
                case MSG_UPDATE_SECTIONS:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void updateFriendList() {
        // An empty list clears the adapter, removes the cached list and posts a count of zero. A
        // non-empty list posts its own size as the count.
        if (friends.isEmpty()) {
            clearFriends();
        } else {
            adapter.setContacts(friends);
            AppHelper.postEvent(new IntHolder(friends.size()));
        }
    }

    private void syncPhoneBook() {
        // Runs only once phone books have been loaded. The change check goes to a background
        // thread, while the match request is sent right away.
        if (!CollectionUtils.isEmpty(phoneBooks)) {
            checkPhoneBookChanged();
            sendPhoneBookMatch(phoneBooks);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        // Marks the user cache valid, so the first loadOnStart reads the cached list and contacts
        // the server.
        ContactManager.getInstance().setUserCacheValid(true);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initViews(inflater);
        loadOnStart();
        return rootView;
    }

    @NonNull
    private View initViews(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_friends, null);
        sideBar = (SortSideBar) rootView.findViewById(R.id.sidebar);
        TextView dialog = (TextView) rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(this);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.friends_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshFriends();
            }
        });
        // Load-more is turned off, so only pull-down refresh is used.
        refreshLayout.setLoadMore(false);

        listView = (ListView) rootView.findViewById(R.id.friend_list);
        // The list starts hidden and is faded in over 500 ms.
        listView.setVisibility(View.GONE);
        ViewUtils.fadeIn(listView, 500L);

        // 搜索好友 header
        View header = LayoutInflater.from(context).inflate(R.layout.header_contact, null);
        TextView txtSearch = (TextView) header.findViewById(R.id.search_text);
        txtSearch.setText(R.string.Search_Friend);
        // 搜索框
        header.findViewById(R.id.search_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(v.getContext(), "io.quanorix.hashare.EXTRA_searchLocal");
            }
        });
        // The header occupies list position 0, so every adapter row sits one position later.
        // ContactAdapter's default hasHeader and the +1 in onTouchingLetterChanged account for
        // that.
        listView.addHeaderView(header);
        adapter = new ContactAdapter(context);
        adapter.setMode(ContactAdapter.MODE_BROWSE);
        listView.setAdapter(adapter);
        // The adapter handles row clicks itself; in MODE_BROWSE a click opens the user's info
        // screen.
        listView.setOnItemClickListener(adapter);

        View scrollToTopView = rootView.findViewById(R.id.listview_scroll_to_top_view);
        scrollToTopHelper.attach(listView, scrollToTopView);

        postNewFriendCount();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView.clearAnimation();
        scrollToTopHelper.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages, event-bus delivery and queued tasks are all dropped, so none
        // of them reach this fragment afterwards.
        AppHelper.cancelHandlerCallbacks(uiHandler);
        AppHelper.unregisterEventBus(this);
        unregisterListeners();
    }

    private void loadOnStart() {

        // Does nothing unless the user cache is flagged valid. The flag is cleared only after the
        // full sequence below runs, so an offline or disconnected start leaves it set. A later
        // LoginCallback or LOGIN_SUCCESS rerun then repeats everything, including the cache read.
        if (contactManager.isUserCacheValid()) {
            // load friends
            loadCachedFriends();

            // load phone book
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }

            // Without a connection, queues the login task to rerun this method later and tells the
            // socket manager the connection is lost. The server refresh and the phone book load
            // wait until that rerun.
            if (!SocketManager.getInstance().isConnected()) {
                if (loginCallback == null) {
                    loginCallback = new TaskHolder(new LoginCallback());
                }
                TaskQueue.getInstance().enqueue(loginCallback);
                SocketManager.getInstance().onConnectionLost();
                return;
            }
            // Starts a server refresh and the phone book load, then clears the flag so later calls
            // do nothing until something sets it again.
            contactManager.refreshUsers();
            syncFriendsInBackground();
            contactManager.setUserCacheValid(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        // Event types are grouped by effect. Types 1 and 10 end a refresh, then clear or refetch
        // friends depending on event.empty. Types 2 and 3 end a refresh and republish the current
        // row count. Type 20 republishes the new-request count and redraws. Type 21 refreshes
        // users and reruns the phone book sync. Both refresh-ending groups first remove any queued
        // login and refresh tasks.
        switch (event.type) {
            case 1:
            case 10:
                unregisterListeners();
                refreshLayout.finishRefresh();
                if (event.empty) {
                    // 清除好友
                    clearFriends();
                } else {
                    fetchFriendsFromServer();
                    sideBar.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
            case 3:
                unregisterListeners();
                refreshLayout.finishRefresh();
                AppHelper.postEvent(new IntHolder(adapter.getCount()));
                break;
            case 20:
                postNewFriendCount();
                adapter.notifyDataSetChanged();
                break;
            case 21:
                // 拉取好友列表
                contactManager.refreshUsers();
                syncFriendsInBackground();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlacklistEvent event) {
        if (event == null) {
            return;
        }
        // Either blacklist change refreshes users and reruns the phone book load and match.
        switch (event) {
            case ADD_TO_BLACKLIST_SUCCESS:
            case REMOVE_FROM_BLACKLIST_SUCCESS:
                refreshFriends();
                syncFriendsInBackground();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case LOG_OUT:
                if (adapter != null) {
                    adapter.clearContacts();
                }
                break;
            case LOGIN_SUCCESS:
                // Runs loadOnStart 300 ms later on the refresh layout's message queue rather than
                // immediately.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOnStart();
                    }
                }, 300L);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer code) {
        if (code == null) {
            return;
        }
        // FRIENDS_EMPTY only reveals the empty view if one is set. FRIENDS_CHANGED refreshes users
        // and reruns the phone book sync. Any other code is ignored.
        if (code == ResultCode.FRIENDS_EMPTY) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (code == ResultCode.FRIENDS_CHANGED) {
            refreshFriends();
            syncFriendsInBackground();
        }
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Uses the first character of the side bar's letter as the section key. Adapter positions
        // exclude the list header, so one is added before selecting: a match at adapter row 3
        // selects list row 4. A result of -1 leaves the list where it is.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position >= 0) {
            listView.setSelection(position + 1);
        }
    }

    public void refreshFriends() {
        // When disconnected, queues a task that reruns this method, signals the lost connection
        // and stops the spinner at once. When connected, the spinner keeps running until a
        // ContactEvent of type 1, 10, 2 or 3 calls finishRefresh.
        if (!SocketManager.getInstance().isConnected()) {
            if (refreshCallback == null) {
                refreshCallback = new TaskHolder(new RefreshCallback());
            }
            TaskQueue.getInstance().enqueue(refreshCallback);
            SocketManager.getInstance().onConnectionLost();
            refreshLayout.finishRefresh();
            return;
        }
        contactManager.refreshUsers();
    }

    private void fetchFriendsFromServer() {
        // Replaces the friends field from a background thread. The list reaches the adapter only
        // later, when handleMessage runs MSG_LOAD_LIST.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                friends = ContactManager.getInstance().getAllUsers();
                KeyValueCache.getInstance().putSerializable(
                        FRIEND_LIST_KEY, (Serializable) friends);
                scheduleListUpdate();
            }
        });
    }

    private void loadCachedFriends() {
        // The callback runs on the main thread. The result is also pushed into the contact
        // manager's user cache before the update is scheduled. If the result is null, friends
        // becomes null and scheduleListUpdate returns without posting anything.
        KeyValueCache.getInstance().getObjectAsync(
                FRIEND_LIST_KEY, new ResultCallback<Object>() {
                    @Override
                    public void runResultOnMainThread(Object result) {
                        friends = (List<UserEntity>) result;
                        contactManager.cacheUsers(friends);
                        scheduleListUpdate();
                    }
                });
    }

    private void scheduleListUpdate() {
        // Null or empty lists are never posted, so this path never clears the adapter; clearing
        // goes through clearFriends.
        if (friends == null || friends.isEmpty()) {
            return;
        }
        uiHandler.sendEmptyMessage(MSG_LOAD_LIST);
    }

    private void syncFriendsInBackground() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // Loads phone books on a background thread and passes this fragment as the view,
                // which receives the result in onPhoneBooksLoaded.
                ContactManager.loadPhoneContacts(ContactFragment.this);
            }
        });
    }

    private void clearFriends() {
        if (adapter != null) {
            adapter.clearContacts();
        }
        // Removes the cached list as well, so the next start does not restore the cleared friends.
        KeyValueCache.getInstance().removeAsync(FRIEND_LIST_KEY);
        AppHelper.postEvent(new IntHolder(0));
    }

    private int getNewFriendRequestCount() {
        // The new-request counter is stored per user id, so each account reads its own value, or 0
        // if none is stored.
        return AppPreferences.getInstance().getInt(
                "newFriendsReq_" + LoginManager.getInstance().getUserId(), 0);
    }

    private void postNewFriendCount() {
        AppHelper.postEvent(
                new FriendCategory(getNewFriendRequestCount(), "new_friend"));
    }

    @Override
    public void onPhoneBooksLoaded(List<? extends Serializable> phoneBooks) {
        // Sorts the entries, stores them in the contact manager as the local phone book, and
        // caches them. The matching step goes through uiHandler so that syncPhoneBook runs on the
        // handler's looper.
        this.phoneBooks = (List<PhoneBook>) phoneBooks;
        this.phoneBooks = ContactManager.sortPhoneBooks(this.phoneBooks);

        contactManager.setLocalPhoneBooks(this.phoneBooks);
        uiHandler.sendEmptyMessage(MSG_SORT_LIST);
        KeyValueCache.getInstance().putSerializable(
                "phone_book_list", (Serializable) this.phoneBooks);
    }

    @Override
    public void refresh() {
        uiHandler.sendEmptyMessage(MSG_SORT_LIST);
    }

    private void checkPhoneBookChanged() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // Rows are redrawn only when the background comparison reports that phone book
                // users changed.
                if (contactManager.syncPhoneBookUsers(phoneBooks)) {
                    uiHandler.sendEmptyMessage(MSG_UPDATE_SECTIONS);
                }
            }
        });
    }

    private void sendPhoneBookMatch(List<PhoneBook> phoneBooks) {
        if (phoneBooks == null || phoneBooks.isEmpty()) {
            return;
        }
        // Every number goes into a single request, and its sequence number is passed to
        // addPendingKey before sending. Responses are parsed off the main thread. Timeouts and
        // failures do nothing, which leaves the previous match in place.
        List<String> numbers = ContactManager.getPhoneNumbers(phoneBooks);

        GdpPack request = RequestFactory.findUsersByMobile(
                LoginManager.getInstance().getSessionId(), numbers);

        addPendingKey(request.getSeq());
        SocketManager.getInstance().send(request, new TimeoutListener() {
            @Override
            public void onResponse(final GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        handleMatchResponse(response);
                    }
                });
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onFailure(int errCode) {

            }
        });
    }

    private void handleMatchResponse(GdpPack response) {
        String data = response.getBodyBuffer();
        UserDetailInfoList userInfos = new UserDetailInfoList(data);
        if (userInfos.userDetailList != null) {
            // Decides whether to recommend by comparing the new match list with the cached one.
            // With no cached list, it recommends. With fewer matches than before (say 2 against 3
            // cached), it recommends only if a matched number has no stored state. The else-if is
            // reached only when both sizes are equal, and then compares mobiles by index. With
            // more matches than before (3 against 2), neither branch runs and it recommends.
            boolean needRecommend = true;
            List<UserDetail> cachedInfoList = (List<UserDetail>)
                    KeyValueCache.getInstance().getObject(USER_INFO_LIST_KEY);
            if (cachedInfoList != null && !cachedInfoList.isEmpty()) {
                if (userInfos.userDetailList.size() < cachedInfoList.size()) {
                    PhoneBookPrefs prefs = new PhoneBookPrefs(context);
                    int size = userInfos.userDetailList.size();
                    // recommend only if some matched number has no stored state yet
                    needRecommend = false;
                    for (int i = 0; i < size; ++i) {
                        if (!prefs.hasState(StringUtils.normalizePhone(userInfos.userDetailList.get(i).mobile))) {
                            needRecommend = true;
                            break;
                        }
                    }
                } else if (userInfos.userDetailList.size() <= cachedInfoList.size()) {
                    int size = cachedInfoList.size();
                    // recommend only if some cached mobile differs from the new result
                    needRecommend = false;
                    for (int i = 0; i < size; ++i) {
                        if (!TextUtils.isEmpty(cachedInfoList.get(i).mobile)
                                && !cachedInfoList.get(i).mobile.equals(userInfos.userDetailList.get(i).mobile)) {
                            needRecommend = true;
                            break;
                        }
                    }
                }
            }
            // The new result replaces the cached one before the decision is applied, so the next
            // response is compared with this one.
            KeyValueCache.getInstance().putSerializable(
                    USER_INFO_LIST_KEY, (ArrayList<UserDetail>)userInfos.userDetailList);
            if (contactManager.updatePhoneBook(userInfos.userDetailList)) {
                uiHandler.sendEmptyMessage(MSG_UPDATE_SECTIONS);
            }

            if (!needRecommend) {
                return;
            }

            // The recommendation event is posted on the UI thread, and only while the manager
            // still holds phone book entries.
            if (!contactManager.getPhoneBooks().isEmpty()) {
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.postEvent(
                                new FriendCategory("recommend_friend"));
                    }
                });

            }
        } else {
            // A response without a user list empties the manager's phone book list in place.
            if (contactManager.getPhoneBooks() != null) {
                contactManager.getPhoneBooks().clear();
            }
        }
    }

    /**
     * Removes both queued tasks. This runs when a ContactEvent ends a refresh and when the
     * fragment is destroyed.
     */
    public void unregisterListeners() {
        unregisterLoginListener();
        unregisterRefreshListener();
    }

    private void unregisterLoginListener() {
        if (loginCallback != null) {
            TaskQueue.getInstance().remove(loginCallback);
        }
    }

    private void unregisterRefreshListener() {
        if (refreshCallback != null) {
            TaskQueue.getInstance().remove(refreshCallback);
        }
    }

    /**
     * Queued while disconnected; it reruns loadOnStart, which only does work while the cache flag
     * is still set.
     */
    private final class LoginCallback extends Task {
        @Override
        public void run() {
            loadOnStart();
        }
    }

    /**
     * Queued by refreshFriends while disconnected. Rerunning it can queue the same instance again
     * if the socket is still down.
     */
    private final class RefreshCallback extends Task {
        @Override
        public void run() {
            refreshFriends();
        }
    }
}
