/*
 * Shows the logged-in user's friends in a sorted, pull-to-refresh list. The list has a header of
 * shortcut entries and a letter side bar for jumping. Friends come first from the key-value cache,
 * then from ContactManager once the socket is connected; when it is not connected, a queued task
 * reruns the load after reconnection. EventBus events drive the next steps: contact events end the
 * refresh and reload users on a background thread, and the result reaches the list through the
 * handler. In parallel the device phone book is read, cached, and its numbers sent to the server,
 * and the reply decides whether the recommendation dot appears.
 */
package io.quanorix.hashare.contact;

import android.annotation.SuppressLint;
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
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.blacklist.BlacklistEvent;
import io.quanorix.hashare.contact.buddy.MaintenancePersonActivity;
import io.quanorix.hashare.contact.buddy.NewFriendActivity;
import io.quanorix.hashare.contact.buddy.RecommendFriendsActivity;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.contact.buddy.UserDetailInfoList;
import io.quanorix.hashare.contact.group.GroupActivity;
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
import lorraro.uxkit.widget.imageView.RoundedImagView;
import lorraro.uxkit.widget.sideBar.SortSideBar;

public final class FriendsFragment extends BaseActivity2 implements PhoneBookView, SortSideBar.OnTouchingLetterChangedListener {


    private MaterialRefreshLayout refreshLayout;
    private ListView friendListView;
    private ContactAdapter adapter;
    private List<PhoneBook> phoneBooks;
    private SortSideBar sideBar;

    /**
     * Queued tasks that rerun connectAndLoad or refreshFriends after reconnection. Each is created
     * once, kept for reuse, and taken off TaskQueue when a contact event arrives or the fragment
     * is destroyed.
     */
    private TaskHolder loadListener;
    private TaskHolder refreshListener;
    private TextView newFriendsDot;
    private TextView maintenanceDot;
    private View recommendDot;

    /**
     * Current friend list, replaced wholesale by the cache callback or a background fetch. It
     * starts empty, so updateFriendList has a list to check before any load finishes.
     */
    private List<UserEntity> friends = new ArrayList<>();

    private final ContactManager contactManager = ContactManager.getInstance();
    private final ScrollHelper scrollToTopHelper = ScrollHelper.create();

    private static final int MSG_SHOW_FRIENDS = 1;
    private static final int MSG_SYNC_PHONE_BOOK = 2;
    private static final int MSG_CHECK_PHONE_BOOK = 3;

    /**
     * Moves work onto the thread whose looper created this handler, which is the thread that
     * constructed the fragment. Background loads post MSG_SHOW_FRIENDS to fill the adapter, and
     * phone-book callbacks post MSG_SYNC_PHONE_BOOK; messages of other kinds pass through without
     * action.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_FRIENDS:
                    updateFriendList();
                    break;
                case MSG_SYNC_PHONE_BOOK:
                    syncPhoneBook();
                    break;
            }
        }
    };

    /**
     * An empty list clears the adapter and drops the cached copy; otherwise the adapter receives
     * the whole list.
     */
    private void updateFriendList() {
        if (friends.isEmpty()) {
            clearFriends();
        } else {
            adapter.setContacts(friends);
        }
    }

    /**
     * Runs only once a phone book has been loaded. The change check is started on a background
     * thread while the upload is sent right away, so neither waits for the other.
     */
    private void syncPhoneBook() {
        if (!CollectionUtils.isEmpty(phoneBooks)) {
            checkPhoneBookChanged();
            uploadPhoneBook(phoneBooks);
        }
    }


    public static final String FRIEND_LIST_KEY = "friend_list";
    public static final String USER_INFO_LIST_KEY = "user_info_list";


    public static FriendsFragment newInstance() {
        return new FriendsFragment();
    }

    public static CharSequence getTitle() {
        return ResourceUtils.getString(Lorraro.getAppContext(), R.string.Friends);
    }

    /**
     * Setting the cache-valid flag here is what lets the first connectAndLoad proceed. That method
     * clears the flag once a connected load has started, so later calls reload only if something
     * sets the flag again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        ContactManager.getInstance().setUserCacheValid(true);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built before loading starts, so the adapter and refresh layout exist when
        // cache or event callbacks arrive.
        View view = createContentView(inflater);
        connectAndLoad();
        return view;
    }

    @NonNull
    private View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_friends, null);

        sideBar = (SortSideBar) view.findViewById(R.id.sidebar);
        TextView dialogView = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialogView);
        sideBar.setOnTouchingLetterChangedListener(this);

        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.friends_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshFriends();
            }
        });
        refreshLayout.setLoadMore(false);

        friendListView = (ListView) view.findViewById(R.id.friend_list);
        // The list starts hidden and is faded in over 500 ms.
        friendListView.setVisibility(View.GONE);
        ViewUtils.fadeIn(friendListView, 500L);

        {

            View headerView = LayoutInflater.from(context).inflate(R.layout.header_contact, null);

            headerView.findViewById(R.id.new_friends_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFriendActivity.start(context);
                    // The new-friend request count is stored per user id. Opening the page resets
                    // it to 0, so the following badge update hides the dot.
                    AppPreferences.getInstance().putInt("newFriendsReq_" + LoginManager.getInstance().getUserId(), 0);
                    updateNewFriendsDot();
                }
            });
            RoundedImagView newFriendsImage = (RoundedImagView) headerView.findViewById(R.id.new_friends_image);
            newFriendsImage.setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.drawable.ic_new_friend));


            headerView.findViewById(R.id.maintenance_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaintenancePersonActivity.start(context);
                    maintenanceDot.setVisibility(View.GONE);
                }
            });
            RoundedImagView maintenanceImage = (RoundedImagView) headerView.findViewById(R.id.maintenance_image);
            maintenanceImage.setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.drawable.ic_maintain));
            TextView tv_title = (TextView) headerView.findViewById(R.id.maintenance_title);
            // Role id 1 keeps the layout's default title. Any other stored role, including the -1
            // default when none is saved, switches the title to the worker label.
            if (AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
                tv_title.setText(ResourceUtils.getString(getActivity(), R.string.worker));
            }
            maintenanceImage.setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.drawable.ic_maintain));

            View recommendView = headerView.findViewById(R.id.recommend_friends_view);
            recommendDot = headerView.findViewById(R.id.new_dot_recommend_tips);
            recommendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recommendDot.setVisibility(View.GONE);
                    RecommendFriendsActivity.start(context);
                }
            });
            RoundedImagView recommendImage = (RoundedImagView) headerView.findViewById(R.id.recommend_image);
            recommendImage.setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.drawable.ic_recommend_friends));

            View groupView = headerView.findViewById(R.id.group_view);
            RoundedImagView groupImage = (RoundedImagView) headerView.findViewById(R.id.group_image);
            groupImage.setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.drawable.ic_group));
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupActivity.start(context);
                }
            });
            TextView searchText = (TextView) headerView.findViewById(R.id.search_text);
            searchText.setText(R.string.Search_Friend);
            headerView.findViewById(R.id.search_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity.start(v.getContext(), "io.quanorix.hashare.EXTRA_searchLocal");
                }
            });
            // Adding the header makes it row 0 of the list, which is why letter jumps add one to
            // the adapter position.
            friendListView.addHeaderView(headerView);

            // These dot views are assigned after the click listeners are set. The listeners read
            // them only when clicked, and by then the fields hold the views.
            newFriendsDot = (TextView) headerView.findViewById(R.id.new_dot_tips);
            maintenanceDot = (TextView) headerView.findViewById(R.id.new_dot_maintenance_tips);
        }

        adapter = new ContactAdapter(context);
        adapter.setMode(4);
        friendListView.setAdapter(adapter);
        friendListView.setOnItemClickListener(adapter);

        View scrollToTopView = view.findViewById(R.id.listview_scroll_to_top_view);
        scrollToTopHelper.attach(friendListView, scrollToTopView);

        // Badge counts are read from preferences as soon as the header exists.
        updateNewFriendsDot();
        updateMaintenanceDot();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        friendListView.clearAnimation();
        scrollToTopHelper.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling pending messages and removing queued tasks keeps queued work from calling
        // back into this fragment after it is destroyed.
        AppHelper.cancelHandlerCallbacks(handler);
        AppHelper.unregisterEventBus(this);
        removeListeners();
    }

    /**
     * Does nothing unless the user cache is marked valid. The cached list is always requested
     * first, and with no network the method stops there. Without a socket connection it queues
     * LoadCallback, which calls this method again, and reports the lost connection to
     * SocketManager. With a connection it asks ContactManager to refresh, starts the phone-book
     * read, and clears the valid flag so the sequence is not repeated.
     */
    private void connectAndLoad() {
        if (contactManager.isUserCacheValid()) {
            loadFriendsFromCache();
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            if (!SocketManager.getInstance().isConnected()) {
                // The holder is created once and kept in a field, so removeLoadListener can later
                // take the same task off the queue.
                if (loadListener == null) {
                    loadListener = new TaskHolder(new LoadCallback());
                }
                TaskQueue.getInstance().enqueue(loadListener);
                SocketManager.getInstance().onConnectionLost();
            } else {
                contactManager.refreshUsers();
                syncContacts();
                contactManager.setUserCacheValid(false);
            }
        }
    }


    /**
     * Types 2 and 3 only end the refresh and drop queued retries. Types 1 and 10 do the same, then
     * clear the list when the event reports no users, or else reload users in the background and
     * show the side bar. Type 20 updates the new-friend badge and redraws the rows; type 21
     * refreshes users and rereads the phone book.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        switch (event.type) {
            case 2:
                removeListeners();
                refreshLayout.finishRefresh();
                break;
            case 3:
                removeListeners();
                refreshLayout.finishRefresh();
                break;
            case 1:
            case 10:
                removeListeners();
                refreshLayout.finishRefresh();
                if (event.empty) {
                    clearFriends();
                } else {
                    fetchFriendsInBackground();
                    sideBar.setVisibility(View.VISIBLE);
                }
                break;
            case 20:
                updateNewFriendsDot();
                adapter.notifyDataSetChanged();
                break;
            case 21:
                contactManager.refreshUsers();
                syncContacts();
                break;
        }
    }

    /**
     * A successful blacklist add or remove reloads friends and rereads the phone book; other
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlacklistEvent event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case ADD_TO_BLACKLIST_SUCCESS:
            case REMOVE_FROM_BLACKLIST_SUCCESS:
                refreshFriends();
                syncContacts();
                break;
        }
    }

    /**
     * After login the load waits 300 ms and then runs on the UI thread through the refresh layout.
     * Logout empties the adapter once the views exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case LOGIN_SUCCESS:
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectAndLoad();
                    }
                }, 300);
                break;
            case LOG_OUT:
                if (adapter != null) {
                    adapter.clearContacts();
                }
                break;
        }
    }

    /**
     * Integer events carry ResultCode values: one shows the recommendation dot, and another forces
     * a friend reload and a phone-book reread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer event) {
        if (event == null) {
            return;
        }
        if (event == ResultCode.NEW_RECOMMEND_FRIENDS) {
            recommendDot.setVisibility(View.VISIBLE);
        } else if (event == ResultCode.REFRESH_CONTACTS) {
            refreshFriends();
            syncContacts();
        }
    }

    @Override
    public void onVisible() {
    }

    private final class LoadCallback extends Task {
        @Override
        public void run() {
            connectAndLoad();
        }
    }

    private final class RefreshCallback extends Task {
        @Override
        public void run() {
            refreshFriends();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        // A negative position means no contact starts with that letter, so the list stays where it
        // is. Otherwise one is added to skip the header row; for example, adapter position 5
        // becomes list row 6.
        if (position >= 0) {
            friendListView.setSelection(position + 1);
        }
    }

    /**
     * Without a socket connection it queues RefreshCallback to retry after reconnecting and ends
     * the refresh animation at once. When connected, the animation ends later, when the resulting
     * ContactEvent arrives.
     */
    public void refreshFriends() {
        if (!SocketManager.getInstance().isConnected()) {
            if (refreshListener == null) {
                refreshListener = new TaskHolder(new RefreshCallback());
            }
            TaskQueue.getInstance().enqueue(refreshListener);
            SocketManager.getInstance().onConnectionLost();
            refreshLayout.finishRefresh();
        } else {
            contactManager.refreshUsers();
        }
    }

    /**
     * Reads all users and writes them to the cache off the main thread, then hands off through the
     * handler so the adapter is only touched on the handler's thread. The friends field is
     * replaced from the background thread.
     */
    private void fetchFriendsInBackground() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                friends = contactManager.getAllUsers();
                KeyValueCache.getInstance().putSerializable(FRIEND_LIST_KEY, (Serializable) friends);
                notifyFriendsLoaded();
            }
        });
    }


    /**
     * The cached object is cast to a user list and is null when nothing is cached.
     * notifyFriendsLoaded skips null and empty lists, so a missing cache leaves the current rows
     * unchanged.
     */
    private void loadFriendsFromCache() {
        KeyValueCache.getInstance().getObjectAsync(FRIEND_LIST_KEY, new ResultCallback<Object>() {
            @Override
            public void runResultOnMainThread(Object result) {
                friends = (List<UserEntity>) result;
                contactManager.cacheUsers(friends);
                notifyFriendsLoaded();
            }
        });
    }

    /**
     * Only a non-empty list triggers a display; an empty result leaves the current rows as they
     * are.
     */
    private void notifyFriendsLoaded() {
        if (friends != null && !friends.isEmpty()) {
            handler.sendEmptyMessage(MSG_SHOW_FRIENDS);
        }
    }

    /**
     * The phone-book read runs in the background, and its results come back through
     * onPhoneBooksLoaded.
     */
    private void syncContacts() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                ContactManager.loadPhoneContacts(FriendsFragment.this);
            }
        });
    }


    private void clearFriends() {
        if (adapter != null) {
            adapter.clearContacts();
        }
        KeyValueCache.getInstance().removeAsync(FRIEND_LIST_KEY);
    }

    private int getNewFriendsCount() {
        return AppPreferences.getInstance().getInt("newFriendsReq_" + LoginManager.getInstance().getUserId(), 0);
    }

    private void updateNewFriendsDot() {
        if (newFriendsDot == null) {
            return;
        }
        // Shows the stored count as text, so 3 pending requests display "3"; a count of 0 hides
        // the dot. The method returns early when the header has not been built yet.
        if (getNewFriendsCount() != 0) {
            newFriendsDot.setVisibility(View.VISIBLE);
            newFriendsDot.setText(String.valueOf(getNewFriendsCount()));
        } else {
            newFriendsDot.setVisibility(View.GONE);
        }
    }


    private int getMaintenanceCount() {
        return AppPreferences.getInstance().getInt("maintenanceReq_" + LoginManager.getInstance().getUserId(), 0);
    }

    private void updateMaintenanceDot() {
        if (maintenanceDot == null) {
            return;
        }
        // Same rule as the new-friend badge, using the per-user maintenance request count.
        if (getMaintenanceCount() != 0) {
            maintenanceDot.setVisibility(View.VISIBLE);
            maintenanceDot.setText(String.valueOf(getMaintenanceCount()));
        } else {
            maintenanceDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhoneBooksLoaded(List<? extends Serializable> phoneBooks) {
        // The loaded list is cast to PhoneBook entries and sorted. It is then shared with
        // ContactManager and cached, while the sync is posted through the handler so syncPhoneBook
        // runs on the handler's thread.
        this.phoneBooks = (List<PhoneBook>) phoneBooks;
        this.phoneBooks = ContactManager.sortPhoneBooks(this.phoneBooks);
        contactManager.setLocalPhoneBooks(this.phoneBooks);
        handler.sendEmptyMessage(MSG_SYNC_PHONE_BOOK);

        KeyValueCache.getInstance().putSerializableAsync("phone_book_list", (Serializable) this.phoneBooks);
    }

    @Override
    public void refresh() {
        // A refresh request repeats the phone-book sync with the entries already loaded.
        handler.sendEmptyMessage(MSG_SYNC_PHONE_BOOK);
    }

    private void checkPhoneBookChanged() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // ContactManager compares the phone book with its users on this background thread,
                // and a reported change posts MSG_CHECK_PHONE_BOOK.
                boolean bookChanged = contactManager.syncPhoneBookUsers(phoneBooks);
                if (bookChanged) {
                    handler.sendEmptyMessage(MSG_CHECK_PHONE_BOOK);
                }
            }
        });
    }


    /**
     * Sends every phone number in one lookup request, keyed by the session id. The request's
     * sequence number is registered through addPendingKey before sending. Only a response is acted
     * on, and it is parsed on a background thread.
     */
    private void uploadPhoneBook(List<PhoneBook> phoneBooks) {
        if (phoneBooks == null || phoneBooks.isEmpty()) {
            return;
        }
        List<String> mobiles = ContactManager.getPhoneNumbers(phoneBooks);
        String sessionKey = LoginManager.getInstance().getSessionId();
        GdpPack pack = RequestFactory.findUsersByMobile(sessionKey, mobiles);
        addPendingKey(pack.getSeq());

        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(final GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        handleUserDetailPack(response);
                    }
                });

            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
    }

    /**
     * Decides whether the server's matches differ from the last stored list before overwriting it.
     * No stored list, or more matches than before, counts as different. Fewer matches count as
     * different only if some returned number, after normalization, has no saved state in
     * PhoneBookPrefs. Equal counts compare mobiles position by position, skipping empty stored
     * ones: stored [A, B] against returned [A, C] is different, while [A, B] against [A, B] is
     * not.
     */
    private void handleUserDetailPack(GdpPack response) {
        String result = response.getBodyBuffer();
        UserDetailInfoList detailList = new UserDetailInfoList(result);
        if (detailList.userDetailList != null) {
            List<UserDetail> localUserDetailList = (List<UserDetail>) KeyValueCache.getInstance().getObject(USER_INFO_LIST_KEY);
            boolean isDifferent = false;
            if (localUserDetailList != null && !localUserDetailList.isEmpty()) {
                if (detailList.userDetailList.size() < localUserDetailList.size()) {
                    PhoneBookPrefs phoneBookPrefs = new PhoneBookPrefs(context);
                    for (int i = 0, size = detailList.userDetailList.size(); i < size; i++) {
                        if (!phoneBookPrefs.hasState(StringUtils.normalizePhone(detailList.userDetailList.get(i).mobile))) {
                            isDifferent = true;
                            break;
                        }
                    }
                } else if (detailList.userDetailList.size() > localUserDetailList.size()) {
                    isDifferent = true;
                } else {
                    for (int i = 0, size = localUserDetailList.size(); i < size; i++) {
                        if (!TextUtils.isEmpty(localUserDetailList.get(i).mobile)
                                && !localUserDetailList.get(i).mobile.equals(detailList.userDetailList.get(i).mobile)) {
                            isDifferent = true;
                            break;
                        }
                    }
                }
            } else {
                isDifferent = true;
            }
            // The new list is stored and handed to ContactManager whatever the comparison found.
            KeyValueCache.getInstance().putSerializable(USER_INFO_LIST_KEY, (ArrayList<UserDetail>) detailList.userDetailList);
            boolean phoneBookChanged = contactManager.updatePhoneBook(detailList.userDetailList);
            if (phoneBookChanged) {
                handler.sendEmptyMessage(MSG_CHECK_PHONE_BOOK);
            }

            // Only a difference, combined with a non-empty phone book, posts the recommendation
            // event, and it is posted from the UI thread.
            if (!isDifferent) {
                return;
            }

            if (!contactManager.getPhoneBooks().isEmpty()) {
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.postEvent(ResultCode.NEW_RECOMMEND_FRIENDS);
                    }
                });
            }
        } else {
            // A reply without a user list empties ContactManager's phone-book list when one
            // exists.
            if (contactManager.getPhoneBooks() != null) {
                contactManager.getPhoneBooks().clear();
            }
        }
    }

    /**
     * Takes both retry tasks off the queue. The holders stay in their fields, so the same tasks
     * can be enqueued again.
     */
    public void removeListeners() {
        removeLoadListener();
        removeRefreshListener();
    }

    private void removeLoadListener() {
        if (loadListener != null) {
            TaskQueue.getInstance().remove(loadListener);
        }
    }

    private void removeRefreshListener() {
        if (refreshListener != null) {
            TaskQueue.getInstance().remove(refreshListener);
        }
    }
}
