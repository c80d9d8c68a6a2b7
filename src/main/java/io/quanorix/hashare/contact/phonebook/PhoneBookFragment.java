/*
 * Screen listing the device's phone contacts with a pull-to-refresh, a letter side bar and per-row
 * invite, add or chat actions. A refresh asks for contacts permission, and the host activity then
 * loads contacts into onPhoneBooksLoaded. That method sorts the list, stores it in ContactManager
 * and the cache on a background thread, then posts MSG_REFRESH_LIST. The handler fills the
 * adapter, starts a background user sync and uploads the numbers to the server. Sync results and
 * server responses post MSG_NOTIFY_DATA, which only redraws. At start a cached list may be shown
 * first. The phoneBooks field is shared between background threads and the handler.
 */
package io.quanorix.hashare.contact.phonebook;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.contact.AddContactRequestActivity;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.UserDetailInfoList;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.PermissionHelper;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.EmptyListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.sideBar.SortSideBar;

/**
 * 电话簿主页面
 */
public final class PhoneBookFragment extends BaseActivity2 implements PhoneBookView {
    /**
     * Key of the serialized sorted list. onPhoneBooksLoaded writes it, loadCachedPhoneBooks reads
     * it, and the handler removes it when the loaded list is empty.
     */
    public static final String CACHE_KEY_PHONE_BOOKS = "phone_book_list";

    private MaterialRefreshLayout refreshLayout;
    private final ScrollHelper scrollToTopHelper = ScrollHelper.create();
    private PhoneBookAdapter adapter;
    private SortSideBar sideBar;
    /**
     * Null until the cache or a load supplies a list. It is assigned on a background thread in
     * onPhoneBooksLoaded and on the main thread in the cache callback.
     */
    private List<PhoneBook> phoneBooks;
    private final ContactManager contactHelper = ContactManager.getInstance();
    private final KeyValueCache cacheManager = KeyValueCache.getInstance();

    /**
     * Code 1 rebuilds the rows and starts sync and upload; code 2 only redraws the current rows.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int MSG_NOTIFY_DATA = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST: {
                    // Stops the refresh spinner first, so it also stops when the list turns out
                    // empty.
                    refreshLayout.finishRefresh();
                    // An empty list clears the rows, hides the side bar and drops the cache, so
                    // the next open does not show an old list.
                    if (phoneBooks.isEmpty()) {
                        if (adapter != null)
                            adapter.clearItems();
                        sideBar.setVisibility(View.GONE);
                        cacheManager.removeAsync(CACHE_KEY_PHONE_BOOKS);
                        return;
                    }
                    sideBar.setVisibility(View.VISIBLE);
                    adapter.setItems(phoneBooks);

                    // The user sync runs off the handler's thread. Only a true result asks for a
                    // redraw, and it does so by message rather than touching the adapter here.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (contactHelper.syncPhoneBookUsers(phoneBooks)) {
                                handler.sendEmptyMessage(MSG_NOTIFY_DATA);
                            }
                        }
                    });

                    // Runs on every list refresh, including one fed from the cache.
                    uploadPhoneBooks(phoneBooks);
                    break;
                }
                case MSG_NOTIFY_DATA:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public static PhoneBookFragment newInstance() {
          return new PhoneBookFragment();
    }

    public static CharSequence getTitle() {
        return ResourceUtils.getString(Lorraro.getAppContext(),R.string.Mobile_Contact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        // Marks the cache valid; createContentView loads the cached list only while this flag is
        // set.
        contactHelper.setMaintenanceCacheValid(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_phonebook, null);
        refreshLayout = (MaterialRefreshLayout) root.findViewById(R.id.phonebook_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestContactSync();
            }
        });
        refreshLayout.setLoadMore(false);
        final ListView listView = (ListView) root.findViewById(R.id.phonebook_listview);

        adapter = new PhoneBookAdapter(context, 0);
        listView.setAdapter(adapter);
        adapter.setOperationListener(new PhoneBookAdapter.OperationListener() {
            @Override
            public void onOperationClick(int operationType, PhoneBook item) {
                switch (operationType) {
                    case PhoneBookPrefs.STATE_INVITE: {         //邀请
                        String phoneNumber = item.getPhoneNumber();
                        StringBuilder msg = new StringBuilder(ResourceUtils.getString(context, R.string.Come_to_use))
                                .append(" ").append(ResourceUtils.getString(context, R.string.Lorraro)).append(" ")
                                .append(ResourceUtils.getString(context, R.string.messenger_app_Earn_and_trade_bitcoin_worldwide_Send_gift_to_your_family_and_friends_instantly_Website));
                        // An smsto: URI with the number opens an SMS to that contact, prefilled
                        // with the invite text.
                        ActivityUtils.sendSms(context, Uri.parse("smsto:" + phoneNumber), msg.toString());
                        break;
                    }
                    case PhoneBookPrefs.STATE_ADD:           // 添加
                        AddContactRequestActivity.start(context, item.getUserId(), 0);
                        break;
                    case PhoneBookPrefs.STATE_CHATS: {       //聊天
                        ChatActivity.startChat(context, SessionManager.buildKey(item.getUserId(), 1));
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        View scrollToTopView = root.findViewById(R.id.listview_scroll_to_top_view);
        scrollToTopHelper.attach(listView, scrollToTopView);

        sideBar = (SortSideBar) root.findViewById(R.id.sidebar);
        TextView dialog = (TextView) root.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position >= 0)
                    listView.setSelection(position);
            }
        });
        // 加载数据逻辑：
        // 若缓存有效，加载本机缓存，若网络可用，自动同步
        if (contactHelper.isMaintenanceCacheValid()) {
            // 加载本机电话簿
            loadCachedPhoneBooks();
            // Without network only the cached list shows and the flag stays set. With network a
            // sync is requested and the flag is cleared.
            if (AppHelper.checkNetworkAvailable()) {
                requestContactSync();
                contactHelper.setMaintenanceCacheValid(false);
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollToTopHelper.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so the handler does not touch views after the screen is
        // gone.
        AppHelper.cancelHandlerCallbacks(handler);
        AppHelper.unregisterEventBus(this);
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onPhoneBooksLoaded(final List<? extends Serializable> phoneBookItems) {
        // Sorting, storing and the cache write run in the background. refreshList then moves the
        // view work onto the handler. The cast assumes each item is a PhoneBook.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                phoneBooks = (List<PhoneBook>) phoneBookItems;
                phoneBooks = ContactManager.sortPhoneBooks(phoneBooks);
                contactHelper.setLocalPhoneBooks(phoneBooks);
                // Saving the sorted list lets the next open show it before any sync finishes.
                cacheManager.putSerializable(CACHE_KEY_PHONE_BOOKS, (Serializable) phoneBooks);
                refreshList();
            }
        });
    }

    @Override
    public void refresh() {
        refreshList();
    }

    /**
     * 从本地缓存加载电话簿
     */
    private void loadCachedPhoneBooks() {
        // A null or empty cached result, or one arriving after the contacts were loaded, is
        // ignored and leaves the list unchanged.
        cacheManager.getObjectAsync(CACHE_KEY_PHONE_BOOKS, new ResultCallback<Object>() {
            @Override
            public void runResultOnMainThread(Object result) {
                // Unchecked cast; the cache is expected to hold only the list written in
                // onPhoneBooksLoaded.
                List<PhoneBook> cached = (List<PhoneBook>) result;
                if (cached != null && !cached.isEmpty() && phoneBooks == null) {
                    phoneBooks = cached;
                    refreshList();
                }
            }
        });
    }

    private void requestContactSync() {
        // Request code 1 matches the @PermissionRequest(1) method in PhonebookActivity, which
        // loads the contacts back into this screen.
        PermissionHelper.requestContactsPermission(getActivity(), 1);
    }

    private void uploadPhoneBooks(final List<PhoneBook> books) {
        // Nothing is sent for a null or empty list.
        if (CollectionUtils.isEmpty(books)) {
            return;
        }
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<String> phoneNumbers = ContactManager.getPhoneNumbers(books);
                // Numbers are gathered in the background, the request is built and sent on the UI
                // thread, and the response is parsed in the background again. A redraw is posted
                // only if updatePhoneBook reports a change.
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GdpPack pack = RequestFactory.findUsersByMobile(SessionManager.currentUserId(), phoneNumbers);
                        addPendingKey(pack.getSeq());
                        SocketManager.getInstance().send(pack, new EmptyListener() {
                            @Override
                            public void onResponse(final GdpPack pack) {
                                AsyncUtils.executeBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        String body = pack.getBodyBuffer();
                                        UserDetailInfoList userDetailInfoList = new UserDetailInfoList(body);
                                        if (userDetailInfoList.userDetailList != null && contactHelper.updatePhoneBook(userDetailInfoList.userDetailList)) {
                                            handler.sendEmptyMessage(MSG_NOTIFY_DATA);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 刷新用户列表
     **/
    private void refreshList() {
        // Every list update goes through the handler, so setItems and clearItems run on its
        // thread.
        handler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        // Each contact event clears the loading state. Types 7 and 12 start a sync, 8 and 9 show a
        // failure toast, and other types only clear the loading state.
        dismissLoading();
        switch (event.type) {
            case 7:
                requestContactSync();
                break;

            case 8:
            case 9:
                ToastUtils.showToast(context, R.string.Failure);
                break;

            case 12:
                requestContactSync();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer resultCode) {
        // The null check comes before the comparison, which unboxes resultCode and would throw on
        // null.
        if (resultCode != null && resultCode == ResultCode.REQUEST_CONTACT_SYNC) {
            requestContactSync();
        }
    }

    /**
     * 登出系统，需要清空所有记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Logout clears only the visible rows. The phoneBooks field and the cache are not touched
        // here.
        switch (event) {
            case LOG_OUT:
                if (adapter != null) {
                    adapter.clearItems();
                }
                break;
            default:
                break;
        }
    }
}
