/*
 * Shows the signed-in user's payment accounts in a pull-to-refresh list, loaded over the socket
 * connection and cached as the raw response body. Launch extras set the mode: a delivered account
 * to mark as checked, a bank name that picks how new accounts are added, public mode that enables
 * a long-press Delete menu, and hiding the select option. Network callbacks never touch views.
 * They post message codes to the handler, which ends the refresh spinner and updates the adapter
 * on the main thread. When the socket is down, a queued task retries the load. As a picker, the
 * screen returns the chosen account or a bare RESULT_OK.
 */
package io.quanorix.hashare.ads.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.publish.SelectRegionPaymentActivity;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.corepack.AccountPackFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 广告收款账号管理
 */
public class AccountManageActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {

    /**
     * Carries an AccountInfo both ways: in from the caller as the account to mark as checked, and
     * back out in the result as the account the user selected.
     */
    public static final String EXTRA_DELIVER_ADS_ACCOUNT = "io.quanorix.hashare.EXTRA_deliver_ads_account_entity"; /* 外部传过来的，底部选中的用于包装为选中收款方式的信息 */
    /**
     * Key under which each Delete menu item's intent holds its AccountInfo, read back in
     * deleteAccount.
     */
    public static final String EXTRA_ACCOUNT_INFO = "io.quanorix.hashare.EXTRA_accountInfo"; /* 账户信息 */
    public static final String EXTRA_IS_PUBLIC = "io.quanorix.hashare.EXTRA_isPublic";  /* 是不是公开的，是的话可以删除 */
    public static final String EXTRA_HIDE_SELECT_ACCOUNT = "io.quanorix.hashare.EXTRA_hide_select_account"; /* 隐藏选择账户 */

    /**
     * Message codes for the handler; the load codes 1 to 3 also drop the waiting connection task,
     * while the delete codes 4 to 6 do not.
     */
    private static final int MSG_LOAD_SUCCESS = 0x01;
    private static final int MSG_LOAD_FAILURE = 0x02;
    private static final int MSG_LOAD_TIMEOUT = 0x03;
    private static final int MSG_DELETE_SUCCESS = 0x04;
    private static final int MSG_DELETE_FAILURE = 0x05;
    private static final int MSG_DELETE_TIMEOUT = 0x06;

    private static final int ACTION_SELECT = 0x01; /* 选择这个账户 */
    /**
     * Used as the item id of the context-menu Delete entry.
     */
    private static final int ACTION_DELETE = 0x02; /* 删除这个账户 */

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.account_refresh_layout)
    MaterialRefreshLayout mRefreshLayout;
    @BindView(R.id.account_listview)
    ListView mListView;

    /**
     * Holds the last successful list response body exactly as received, written in loadAccounts
     * and read back before reloading on an account change event.
     */
    public static final String ACCOUNT_LIST_CACHE_KEY = "person_account_list"; /* 用户收款方式列表 */

    private boolean publicMode; /* 公开的模式，可以删除收款方式 */
    private boolean hideSelectAccount; /* 隐藏选择账户选项 */
    private String bankName; /* 选中银行的名称 */
    private AccountListAdapter adapter;
    private final SocketManager imManager = SocketManager.getInstance();
    private final KeyValueCache cacheManager = KeyValueCache.getInstance();
    private final TaskQueue connectionManager = TaskQueue.getInstance();
    /**
     * The task now waiting in the shared TaskQueue for a connection, or null if none was queued
     * yet; replaced on each reconnect attempt.
     */
    private TaskHolder connectionListener;
    private AccountInfoList accountInfoList;
    private AccountInfo deliveredAccount; /* 收款方式，外部传递过来，主要用于标记是否选中 */
    /**
     * Set true only when the checked row's id equals deliveredAccount's id; both the toolbar back
     * button and the key handler then return RESULT_OK with an empty intent.
     */
    private boolean accountChanged; /* 勾选的账户是否为外部传递过来的账户，返回时据此设置结果 */

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRefreshLayout.finishRefresh();
            dismissLoading();
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // A load outcome ends the current attempt, so the queued reconnect task is
                    // removed to keep it from firing another load later.
                    unregisterConnectionListener();
                    //set adapter data
                    if (accountInfoList != null && !CollectionUtils.isEmpty(accountInfoList.accountInfos)) {
                        adapter.setAccounts(accountInfoList.accountInfos);
                    } else {
                        adapter.clearItems();
                    }
                    break;
                case MSG_LOAD_FAILURE:
                    unregisterConnectionListener();
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                case MSG_LOAD_TIMEOUT:
                    unregisterConnectionListener();
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                case MSG_DELETE_SUCCESS:
                    // The account id arrives boxed in msg.obj, as set by deleteAccount's success
                    // callback.
                    long accountId = (long) msg.obj;
                    //delete account and notify adapter
                    removeAccount(accountId);
                    break;
                case MSG_DELETE_FAILURE:
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                case MSG_DELETE_TIMEOUT:
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        Intent intent = getIntent();
        if (intent != null) {

            // Left null when absent, so the adapter gets no account to mark as checked.
            if (intent.getSerializableExtra(EXTRA_DELIVER_ADS_ACCOUNT) != null) {
                deliveredAccount = (AccountInfo) intent.getSerializableExtra(EXTRA_DELIVER_ADS_ACCOUNT);
            }

            // bankName stays null unless a start method put a non-empty name, which makes the add
            // button take the cash-deposit path.
            if (intent.hasExtra("io.quanorix.hashare.EXTRA_bankName")) {
                bankName = intent.getStringExtra("io.quanorix.hashare.EXTRA_bankName");
            }

            publicMode = intent.getBooleanExtra(EXTRA_IS_PUBLIC, false);
            hideSelectAccount = intent.getBooleanExtra(EXTRA_HIDE_SELECT_ACCOUNT, false);
        }
        // Extras are read first because setupViews hands hideSelectAccount and deliveredAccount to
        // the adapter and checks publicMode.
        setupViews();
    }

    private void setupViews() {

        mTopContentView.setTitle(R.string.Account);

        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown, so the toolbar back and the hardware back key return the same
                // result.
                if (accountChanged) {
                    setResult(RESULT_OK, new Intent());
                }
                finish();
            }
        });

        mTopContentView.setRightButton(R.drawable.ic_nav_add_chat);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the select option hidden, adding starts from region and payment selection;
                // otherwise the add screen opens for the known bank name.
                if (hideSelectAccount) {
                    SelectRegionPaymentActivity.start(mContext);
                } else {
                    // True for a missing name or one starting with any of the three listed
                    // prefixes: null gives true, "Online Transfer X" gives true, "Some Bank" gives
                    // false.
                    boolean cashDeposit = TextUtils.isEmpty(bankName) || bankName.startsWith("Cash Deposit") || bankName.startsWith("Counter Transfer") || bankName.startsWith("Online Transfer");
                    AdsPublishAccountActivity.startWithBankName(mContext, bankName, cashDeposit);
                }
            }
        });

        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadAccounts();
            }
        });
        mRefreshLayout.setLoadMore(false);
        // Starts a refresh right away, so the list loads on open through the listener above.
        mRefreshLayout.autoRefresh();
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        adapter = new AccountListAdapter(mContext);
        adapter.setHideSelectAccount(hideSelectAccount);
        adapter.setOnAccountActionListener(new AccountListAdapter.OnAccountActionListener() {
            @Override
            public void onAccountSelected(int whichAccount) {
                if (accountInfoList != null && !CollectionUtils.isEmpty(accountInfoList.accountInfos)) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DELIVER_ADS_ACCOUNT, accountInfoList.accountInfos.get(whichAccount));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onDeliveredAccountChecked(int whichAccount) {
                // Example: deliveredAccount has id 7; checking the row with id 7 sets
                // accountChanged true, and checking id 9 sets it false again. Does nothing when
                // there is no delivered account.
                if (accountInfoList != null && !CollectionUtils.isEmpty(accountInfoList.accountInfos) && deliveredAccount != null) {
                    accountChanged = accountInfoList.accountInfos.get(whichAccount).id == deliveredAccount.id;
                }
            }

        });
        adapter.setDeliveredAccount(deliveredAccount);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the account screen for that row; select and check actions come
                // through the adapter listener instead.
                AdsPublishAccountActivity.start(mContext, adapter.getItem(position));
            }
        });
        // Long-press Delete exists only in public mode; onDestroy unregisters under the same
        // condition.
        if (publicMode) {
            registerForContextMenu(mListView);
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
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        if (publicMode) {
            unregisterForContextMenu(mListView);
        }
        super.onDestroy();
        // Removes pending messages so handleMessage does not run against views after destruction,
        // then drops any waiting reconnect task.
        AppHelper.cancelHandlerCallbacks(handler);
        unregisterConnectionListener();
        handler = null;
    }

    /**
     * Removes the first entry with a matching id and refreshes the list; an id that is not found
     * leaves everything as is. Expects accountInfoList to have been set by an earlier load.
     */
    private void removeAccount(long accountId) {
        if (accountInfoList.accountInfos != null) {
            for (int i = 0, len = accountInfoList.accountInfos.size(); i < len; i++) {
                if (accountInfoList.accountInfos.get(i).id == accountId) {
                    accountInfoList.accountInfos.remove(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // menuInfo carries the long-pressed row position, which is used to fetch the AccountInfo
        // the Delete item acts on.
        if (adapter != null && menu != null && menuInfo != null) {
            AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            AccountInfo account = adapter.getItem(adapterContextMenuInfo.position);
            addDeleteMenuItem(menu, account, this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return deleteAccount(item);
    }

    /**
     * Static and given a listener, so it adds the Delete entry to any context menu. The account
     * rides in the item's intent, so the click handler can recover it without the row position. A
     * null account adds nothing.
     */
    public static void addDeleteMenuItem(ContextMenu menu, AccountInfo accountInfo, MenuItem.OnMenuItemClickListener listener) {
        if (menu != null && accountInfo != null) {
            MenuItem menuItem = menu.add(0, ACTION_DELETE, 0, R.string.Delete);
            menuItem.setOnMenuItemClickListener(listener);
            menuItem.setIntent(new Intent().putExtra(EXTRA_ACCOUNT_INFO, accountInfo));
        }
    }

    /**
     * Returns true once a delete request is sent, consuming the click, and false when the item has
     * no account attached. The row is removed only after the server succeeds, via
     * MSG_DELETE_SUCCESS, and an AccountDeletedEvent is posted on the event bus.
     */
    private boolean deleteAccount(MenuItem item) {
        Intent intent = item.getIntent();
        if (intent != null) {
            final AccountInfo account = (AccountInfo) intent.getSerializableExtra(EXTRA_ACCOUNT_INFO);
            if (account != null) {
                //loading
               showLoadingMessage(ResourceUtils.getString(mContext, R.string.Please_Wait), false);
                GdpPack pack = AccountPackFactory.buildDeleteAccountPack(SessionManager.currentUserId(), account.id);
                queueShortCode(pack.getSeq());
                imManager.send(pack, new SendCallback() {
                    @Override
                    public void onSuccess(GdpPack response) {
                        //delete
                        Message message = handler.obtainMessage();
                        message.obj = account.id;
                        message.what = MSG_DELETE_SUCCESS;
                        handler.sendMessage(message);

                        AppHelper.postEvent(new AccountDeletedEvent(account.id));
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        handler.sendEmptyMessage(MSG_DELETE_FAILURE);
                    }

                    @Override
                    public void onTimeout() {
                        handler.sendEmptyMessage(MSG_DELETE_TIMEOUT);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result before super handles the key, so it is already in place when back
        // handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && accountChanged) {
            setResult(RESULT_OK, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manage;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangeEvent event) {
        // Only event types 1 and 4 reload the list; other types are ignored.
        if (event.type == 1 || event.type == 4) {
            //先缓冲, 再加载: the load starts once the cached list is shown, so its reply comes after
            cacheManager.getStringAsync(ACCOUNT_LIST_CACHE_KEY, new ResultCallback() {
                @Override
                public void runResultOnMainThread(Object result) {
                    // The cached body is shown first through MSG_LOAD_SUCCESS, then replaced by
                    // the fresh network result.
                    setAccountList((String) result);
                    loadAccounts();
                }

                @Override
                public void runFailOnMainThread() {
                    // No cached list, so the load goes straight to the network.
                    loadAccounts();
                }

                public void setAccountList(String result) {
                    accountInfoList = new AccountInfoList(result);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                }
            });
        }
    }

    private void loadAccounts() {
        // No network: the spinner and dialog are stopped here, the failure toast comes through the
        // handler, and no reconnect is queued.
        if (!AppHelper.isNetworkAvailable()) {
            dismissLoading();
            mRefreshLayout.finishRefresh();
            handler.sendEmptyMessage(MSG_LOAD_FAILURE);
            return;
        }
        // Not connected: any earlier waiting task is removed before a new one is queued, so this
        // screen keeps a single waiting task. The method returns, and the task calls loadAccounts
        // again when the queue runs it.
        if (!imManager.isConnected()) {
            unregisterConnectionListener();
            connectionListener = new TaskHolder(new ConnectionListener());
            connectionManager.enqueue(connectionListener);
            imManager.connect();
            return;
        }

        GdpPack pack = AccountPackFactory.buildAccountListPack(SessionManager.currentUserId());
        queueShortCode(pack.getSeq());
        imManager.send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                // The same raw body that builds accountInfoList is cached, so an account change
                // event can show it before reloading.
                if (response != null) {
                    final String content = response.getBodyBuffer();
                    accountInfoList = new AccountInfoList(content);
                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                    cacheManager.putString(ACCOUNT_LIST_CACHE_KEY, content);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                handler.sendEmptyMessage(MSG_LOAD_FAILURE);
            }

            @Override
            public void onTimeout() {
                handler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
            }
        });
    }

    /**
     * Queued while the socket is down. Running it retries loadAccounts, which sends the list
     * request if the connection is now up or queues again if not.
     */
    private final class ConnectionListener extends Task {
        @Override
        public void run() {
            loadAccounts();
        }
    }

    /**
     * Removes the waiting task from the shared queue; the field keeps its reference, so later
     * calls just remove it again.
     */
    private void unregisterConnectionListener() {
        if (connectionListener != null) {
            connectionManager.remove(connectionListener);
        }
    }

    /**
     * Plain launch with no delivered account or bank name, so nothing is preselected and add takes
     * the cash-deposit path unless hideSelectAccount is set.
     */
    public static void start(Context context, boolean isPublic, boolean hideSelectAccount) {
        Intent intent = new Intent(Lorraro.getAppContext(), AccountManageActivity.class);
        intent.putExtra(EXTRA_IS_PUBLIC, isPublic);
        intent.putExtra(EXTRA_HIDE_SELECT_ACCOUNT, hideSelectAccount);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * The fragment and activity variants build the same intent. Extras are put only when present,
     * so onCreate keeps its defaults otherwise.
     */
    public static void startForResultFromFragment(Fragment fragment, AccountInfo accountInfo, String bankName, boolean isPublic, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), AccountManageActivity.class);
        if (accountInfo != null) {
            intent.putExtra(EXTRA_DELIVER_ADS_ACCOUNT, accountInfo);
        }
        if (!TextUtils.isEmpty(bankName)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_bankName", bankName);
        }
        intent.putExtra(EXTRA_IS_PUBLIC, isPublic);
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }

    public static void startForResultFromActivity(Activity activity, AccountInfo accountInfo, String bankName, boolean isPublic, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), AccountManageActivity.class);
        if (accountInfo != null) {
            intent.putExtra(EXTRA_DELIVER_ADS_ACCOUNT, accountInfo);
        }
        if (!TextUtils.isEmpty(bankName)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_bankName", bankName);
        }
        intent.putExtra(EXTRA_IS_PUBLIC, isPublic);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Leaves out public mode and bank name, so the list has no Delete menu and adding goes through
     * the cash-deposit path.
     */
    public static void startForResultFromActivityWithAccount(Activity activity, AccountInfo accountInfo, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), AccountManageActivity.class);
        if(accountInfo != null){
            intent.putExtra(EXTRA_DELIVER_ADS_ACCOUNT, accountInfo);
        }
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }
}
