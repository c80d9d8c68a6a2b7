/*
 * Shows a pull-to-refresh, searchable list of maintenance entries for the logged-in user. On its
 * first call only, fetchMaintenanceList reads a JSON copy from SecureCache. It then asks
 * WalletRemote for a fresh list using a role-dependent user id parameter. Either source replaces
 * maintenanceList, is handed to ContactManager and triggers MSG_REFRESH_LIST. On the main thread,
 * the handler pushes the list to the adapter and starts two background follow-ups, a contact sync
 * and a socket lookup of user details by mobile; each one asks for a redraw with MSG_NOTIFY_DATA.
 * The search button filters the current list, and clearing the field shows it all again.
 */
package io.quanorix.hashare.contact.buddy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.phonebook.PhoneBook;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.home.SecureCache;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletRemote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.EmptyListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class MaintenancePersonActivity extends BaseActivity {
    public static final String EXTRA_MSG_ID = "io.quanorix.hashare.EXTRA_msgId";

    private List<PhoneBook> phoneBookList;

    @BindView(R.id.top_content_view)
    TopContentView topContentView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.search_text)
    EditText searchText;
    @BindView(R.id.maintenance_friend_list)
    ListView mNewFriendListView;
    private MaintenanceInfoAdapter adapter;
    /**
     * Full list shown when not searching. The cache load and each non-empty network result replace
     * it wholesale, and the handler, the search and the text watcher read it.
     */
    private List<MaintenanceInfoEntity> maintenanceList = new ArrayList<>();
    /**
     * Reused buffer for search matches; each search clears it first and then hands it to the
     * adapter.
     */
    private List<MaintenanceInfoEntity> searchResults = new ArrayList<>();

    private final ContactManager contactManager = ContactManager.getInstance();

    /**
     * True until the first fetch, so the local cache is read once and pull-to-refresh goes to the
     * network only.
     */
    private boolean firstLoad = true;

    /**
     * Message codes handled by the handler below: 3 reloads the adapter from maintenanceList and
     * starts the follow-up syncs, while 4 only redraws.
     */
    private static final int MSG_REFRESH_LIST = 3;
    private static final int MSG_NOTIFY_DATA = 4;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:

                    // 结束刷新
                    mMaterialRefreshLayout.finishRefresh();
                    // Both branches show the list; only a non-empty list goes on to the contact
                    // sync and the detail lookup.
                    if (maintenanceList.isEmpty()) {
                        adapter.setItems(maintenanceList);
                    } else {
                        adapter.setItems(maintenanceList);
                        AsyncUtils.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                // A redraw is requested only when the sync reports true.
                                if (contactManager.syncMaintenanceContacts(maintenanceList)) {
                                    handler.sendEmptyMessage(MSG_NOTIFY_DATA);
                                }
                            }
                        });
                        syncUserDetails(maintenanceList);
                    }
                    break;
                case MSG_NOTIFY_DATA:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The work hops threads three times. Phones are collected in the background, the socket
     * request is built and sent on the UI thread, and the response is parsed in the background
     * before a MSG_NOTIFY_DATA redraw. An empty or null list skips all of this and only dismisses
     * the loading indicator.
     */
    private void syncUserDetails(final List<MaintenanceInfoEntity> entities) {
        if (!CollectionUtils.isEmpty(entities)) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    List<String> phoneList = ContactManager.getMaintenancePhones(entities);
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final GdpPack gdpRequest = RequestFactory.findUsersByMobile(SessionManager.currentUserId(), phoneList);
                            queueShortCode(gdpRequest.getSeq());
                            SocketManager.getInstance().send(gdpRequest, new EmptyListener() {
                                @Override
                                public void onResponse(GdpPack responseGdp) {

                                    AsyncUtils.executeBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            String bodyData = responseGdp.getBodyBuffer();

                                            UserDetailInfoList userDetailInfoList = new UserDetailInfoList(bodyData);
                                            // Nothing happens when the body yields no detail list;
                                            // otherwise the list is redrawn whatever
                                            // updatePhoneBook returns.
                                            if (userDetailInfoList.userDetailList != null) {
                                                if (contactManager.updatePhoneBook(userDetailInfoList.userDetailList)) {
                                                    handler.sendEmptyMessage(MSG_NOTIFY_DATA);
                                                } else {
                                                    handler.sendEmptyMessage(MSG_NOTIFY_DATA);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        } else {
            dismissLoading();
        }
    }

    /**
     * 初始化信息列表的适配器
     */
    private void initAdapter() {
        adapter = new MaintenanceInfoAdapter(appContext);
        mNewFriendListView.setAdapter(adapter);
        adapter.setListener(new MaintenanceInfoAdapter.OnInfoActionListener() {
            @Override
            public void onInfoAction(int action, MaintenanceInfoEntity info) {
                // Action 0 sends an invite SMS, 1 and 2 both open the user's info page by peer id,
                // and other codes are ignored.
                switch (action) {
                    case 0:
                        // 发送邀请短信
                        String phoneNum = info.getMobile();
                        // The text is three string resources joined by single spaces, with a
                        // trailing space; the smsto: URI addresses it to the entry's mobile
                        // number.
                        StringBuilder stringBuilder = new StringBuilder(ResourceUtils.getString(appContext, R.string.Come_to_use)).append(" ").append(ResourceUtils.getString(appContext, R.string.Lorraro)).append(" ").append(ResourceUtils.getString(appContext, R.string.messenger_app_Earn_and_trade_bitcoin_worldwide_Send_gift_to_your_family_and_friends_instantly_Website)).append(" ");
                        ActivityUtils.sendSms(appContext, Uri.parse("smsto:" + phoneNum), stringBuilder.toString());
                        break;
                    case 1:
                    case 2:
                        // Only a stored role id of 1 passes true; a missing value falls back to -1
                        // and so passes false.
                        if (AppPreferences.getInstance().getInt("user_role_id", -1) == 1) {
                            UserInfoActivity.openWithPhone(appContext, info.peerId, true);
                        } else {
                            UserInfoActivity.openWithPhone(appContext, info.peerId, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MaintenancePersonActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAdapter must run before loadData, because a cache hit queues MSG_REFRESH_LIST, and
        // handling that message calls adapter.setItems.
        initTopBar();
        initAdapter();
        loadData();
        searchText.addTextChangedListener(new SearchTextWatcher(searchText));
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
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTopBar() {
        // The role fallback here is -2, so with no stored role the worker title is shown.
        if (AppPreferences.getInstance().getInt("user_role_id", -2) == 1) {
            topContentView.setTitle(R.string.maintenance);
        } else {
            topContentView.setTitle(R.string.worker);
        }
        topContentView.setTopBarBackground(R.drawable.ic_chat_bg);
        topContentView.setTitleColor(ResourceUtils.getColor(this, R.color.abs_white));
        topContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-to-refresh reruns the fetch; since firstLoad is already false by then, only the
        // network is queried.
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // 从网络加载最新的数据
                fetchMaintenanceList();
            }
        });

        // 只实现下拉刷新的功能，关闭上拉加载功能
        mMaterialRefreshLayout.setLoadMore(false);
    }

    /**
     * 打开信息详情页面
     */
    private void openUserInfo(int position) {
        UserInfoActivity.open(appContext, maintenanceList.get(position).userId);
    }

    private void loadData() {
        fetchMaintenanceList();
    }

    /**
     * 从网络上加载好友列表 并集成到对应的适配器
     */
    private void fetchMaintenanceList() {
        // 第一次读取，先从本地缓存加载列表
        if (firstLoad) {
            firstLoad = false;
            // The cache key is per login id, so each account keeps its own copy.
            String key = "maintenance_cache_" + LoginSP.getInstance().getLoginId();
            SecureCache secureCache = SecureCache.getInstance();
            try {
                String cacheData = secureCache.getString(key);
                // An empty cache string or an empty parsed list leaves the list untouched. Any
                // exception from reading or parsing is caught and dropped, so the network fetch
                // below still runs.
                if (!TextUtils.isEmpty(cacheData)) {
                    List<MaintenanceInfoEntity> infoList = new Gson()
                            .fromJson(cacheData, new TypeToken<ArrayList<MaintenanceInfoEntity>>() {
                            }.getType());
                    if (infoList.size() > 0) {
                        maintenanceList = infoList;
                        contactManager.setMaintenanceInfos(infoList);
                        handler.sendEmptyMessage(MSG_REFRESH_LIST);
                    }
                }
            } catch (Exception e) {

            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", LoginSP.getInstance().getMobile());
        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        // Unlike the other role checks, the fallback here is 1, so with no stored role the request
        // sends touserid; any other role sends fromuserid instead. Both carry the login id as a
        // string.
        if (AppPreferences.getInstance().getInt("user_role_id", 1) == 1) {
            params.put("touserid", "" + LoginSP.getInstance().getLoginId());
        } else {
            params.put("fromuserid", "" + LoginSP.getInstance().getLoginId());
        }
        WalletRemote.loadMaintenanceList(params, new ResultCallback<List<MaintenanceInfoEntity>>() {
            @Override
            public void onSuccess(final List<MaintenanceInfoEntity> infos) {
                // Only a non-empty result replaces the list; an empty one leaves the current list
                // as it is.
                if (infos.size() > 0) {
                    // 在后台保存数据并刷新列表
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The list is written to the database only for role id 1, with -1 as
                            // the fallback.
                            if (AppPreferences.getInstance().getInt("user_role_id", -1) == 1) {
                                DBInterface.saveMaintenanceInfoList(infos);
                            }
                            maintenanceList = infos;
                            contactManager.setMaintenanceInfos(maintenanceList);
                            handler.sendEmptyMessage(MSG_REFRESH_LIST);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stopping the refresh spinner is posted to the handler so it runs on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMaterialRefreshLayout.finishRefresh();
                    }
                });
            }
        });
    }



    @OnClick(R.id.search_btn)
    public void onViewClicked() {
        // An empty key does nothing and keeps whatever list is showing. Otherwise matching is a
        // case-insensitive substring test on name, mobile or remark, e.g. key "AB" matches a
        // remark "cab".
        String searchKey = searchText.getText().toString();
        if (!TextUtils.isEmpty(searchKey)) {
            searchResults.clear();
            for (MaintenanceInfoEntity info : maintenanceList) {
                if (info.getMainName().toLowerCase().contains(searchKey.toLowerCase()) || info.getMobile().toLowerCase().contains(searchKey.toLowerCase()) || info.getRemark().toLowerCase().contains(searchKey.toLowerCase())) {
                    searchResults.add(info);
                }
            }
            adapter.setItems(searchResults);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_friend;
    }

    /**
     * Switches the field to 12sp while it is empty and to 15sp once it has text. When the field is
     * cleared, it restores the full list and undoes any search.
     */
    class SearchTextWatcher implements TextWatcher {
        EditText editText;

        SearchTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editText != null && s != null) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, s.length() == 0 ? 12 : 15);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(searchText.getText().toString())) {
                adapter.setItems(maintenanceList);
            }
        }
    }
}
