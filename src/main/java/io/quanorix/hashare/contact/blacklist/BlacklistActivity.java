/*
 * The activity shows the current user's blacklist as a sorted, letter-indexed contact list. It
 * first shows the copy stored in KeyValueCache, then pull-to-refresh asks ContactManager to load
 * the blacklist, but only while the network is up and the IM socket is connected. If the socket is
 * down, it queues a ReconnectListener in TaskQueue to try again. The outcome arrives as a
 * BlacklistEvent on the main thread. Success, add and remove events run this activity as a
 * background Runnable, which rebuilds the list from the per-user BlacklistStore, pushes it to the
 * adapter on the UI thread and writes it back to the cache.
 */
package io.quanorix.hashare.contact.blacklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.ContactAdapter;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.startup.StartupActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.im.manager.SocketManager;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.sideBar.SortSideBar;
import lorraro.uxkit.widget.topBar.TopContentView;

public class BlacklistActivity extends BaseActivity implements Runnable {

    /**
     * This cache key holds the last resolved list of UserEntity objects. setupViews reads it, and
     * run() writes it or removes it.
     */
    private static final String PERSONAL_BLACKLIST_KEY = "personal_blacklist";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.blacklist_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.blacklist_listview)
    ListView mBlackListView;
    @BindView(R.id.blacklist_no_data)
    LinearLayout mNoDataLayout;
    @BindView(R.id.sidebar)
    SortSideBar mSortSideBar;
    @BindView(R.id.dialog)
    TextView mDialogText;
    @BindString(R.string.Blacklist)
    String mBarTitle;
    @BindString(R.string.Back)
    String mBarBack;

    /**
     * run() clears and refills this list on a background thread. The same list object is passed to
     * adapter.setContacts and to the cache.
     */
    private final List<UserEntity> blacklistEntities = new ArrayList<>();
    private final KeyValueCache cacheStore = KeyValueCache.getInstance();
    private final TaskQueue imListenerRegistry = TaskQueue.getInstance();
    private final SocketManager imConnectionManager = SocketManager.getInstance();
    private final ContactManager contactRepository = ContactManager.getInstance();
    private ContactAdapter adapter;
    /**
     * This holds the reconnect task currently queued by refreshBlacklist. It is null until the
     * first refresh made while the socket is disconnected.
     */
    private TaskHolder statusListener;

    public static void start(Context context) {
        Intent intent = new Intent(context, BlacklistActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Jump extras are forwarded to the startup screen instead of showing the blacklist
        if (intent != null) {
            String tiaozhuan_type = intent.getStringExtra("tiaozhuan_type");
            if (!TextUtils.isEmpty(tiaozhuan_type)) {
                String tiaozhuan_link = intent.getStringExtra("tiaozhuan_link");
                String tiaozhuan_coin = intent.getStringExtra("tiaozhuan_coin");
                Log.e("devlog", "blacklist: link: " + tiaozhuan_link + " coin: " + tiaozhuan_coin);
                Intent intent1 = new Intent(this, StartupActivity.class);
                intent1.putExtra("tiaozhuan_type", tiaozhuan_type);
                intent1.putExtra("tiaozhuan_link", tiaozhuan_link);
                intent1.putExtra("tiaozhuan_coin", tiaozhuan_coin);
                ActivityUtils.startActivity(this, intent1);
                // Because of finish and the return below, the status bar, the EventBus
                // registration and setupViews are all skipped for this instance.
                finish();
                return;
            }
        }
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        AppHelper.registerEventBus(this);
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance forwards jump extras in the same way as onCreate. An intent without a
        // jump type is ignored, and the current list stays on screen.
        if (intent != null) {
            String tiaozhuan_type = intent.getStringExtra("tiaozhuan_type");
            if (!TextUtils.isEmpty(tiaozhuan_type)) {
                String tiaozhuan_link = intent.getStringExtra("tiaozhuan_link");
                String tiaozhuan_coin = intent.getStringExtra("tiaozhuan_coin");

                Intent intent1 = new Intent(this, StartupActivity.class);
                intent1.putExtra("tiaozhuan_type", tiaozhuan_type);
                intent1.putExtra("tiaozhuan_link", tiaozhuan_link);
                intent1.putExtra("tiaozhuan_coin", tiaozhuan_coin);
                ActivityUtils.startActivity(this, intent1);
                finish();
            }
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
        super.onDestroy();
        // This also removes a queued ReconnectListener, so it cannot call refreshBlacklist after
        // the screen is gone.
        unregisterImListener();
    }

    private void setupViews() {
        mTopContentView.setTitle(mBarTitle);
        mTopContentView.setTopBarColor(getResources().getColor(R.color.color_015c72));
        mTopContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSortSideBar.setTextView(mDialogText);
        // adapter is assigned further down in this method. The listener only reads it when the bar
        // is touched, which happens after setup, and a negative position is ignored.
        mSortSideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position >= 0)
                    mBlackListView.setSelection(position);
            }
        });

        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshBlacklist();
            }
        });
        mMaterialRefreshLayout.setLoadMore(false);
        // autoRefresh fires the listener above, so a load starts as soon as the screen opens.
        mMaterialRefreshLayout.autoRefresh();

        adapter = new ContactAdapter(appContext);
        mBlackListView.setAdapter(adapter);
        adapter.setHasHeader(false);
        adapter.setMode(5);
        mBlackListView.setOnItemClickListener(adapter);
        // The cached list appears immediately while the network load runs. If the cached list is
        // empty, the no-data layout is shown instead.
        cacheStore.getObjectAsync(PERSONAL_BLACKLIST_KEY, new ResultCallback<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void runResultOnMainThread(Object var) {
                List<UserEntity> result = (List<UserEntity>) var;
                if (CollectionUtils.isEmpty(result)) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLayout.setVisibility(View.GONE);
                }
                adapter.setContacts(result);
            }
        });
    }

    /**
     * There are three outcomes. Without a network, the spinner stops. With a network but no
     * socket, a retry task is queued and the spinner stops. When connected, loadBlacklist is
     * called and onEvent stops the spinner when a result event arrives.
     */
    public void refreshBlacklist() {
        if (AppHelper.checkNetworkAvailable()) {
            if (!imConnectionManager.isConnected()) {
                // Retry once the IM connection is back
                unregisterImListener();
                statusListener = new TaskHolder(new ReconnectListener());
                imListenerRegistry.enqueue(statusListener);
                imConnectionManager.onConnectionLost();
                mMaterialRefreshLayout.finishRefresh();
                return;
            }
            contactRepository.loadBlacklist();
        } else {
            mMaterialRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            UserEntity userEntity = LoginManager.getCurrentUser();
            if (userEntity != null) {
                // The ids come from the local per-user store, not from the event, and nothing
                // happens when no user is logged in.
                List<Long> blacklists = new BlacklistStore(appContext, userEntity.getPeerId()).getAllIds();
                if (CollectionUtils.isEmpty(blacklists)) {
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clearContacts();
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    // The cached copy is dropped so that the next time the screen opens it does
                    // not show entries that are now gone.
                    cacheStore.remove(PERSONAL_BLACKLIST_KEY);
                } else {
                    blacklistEntities.clear();
                    for (Long peerId : blacklists) {
                        UserEntity user = contactRepository.getUser(peerId);
                        // The pinyin element is set on every user before sortUsers orders the
                        // list.
                        user.setPinYinElement();
                        blacklistEntities.add(user);
                    }

                    contactRepository.sortUsers(blacklistEntities);
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The side bar is shown only once a non-empty list arrives, and it is
                            // never hidden again here.
                            mSortSideBar.setVisibility(View.VISIBLE);
                            adapter.setContacts(blacklistEntities);
                            mNoDataLayout.setVisibility(View.GONE);
                        }
                    });

                    // The cast holds because the field is an ArrayList. setupViews reads this
                    // stored list back on the next visit.
                    cacheStore.putSerializable(PERSONAL_BLACKLIST_KEY, (Serializable) blacklistEntities);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BlacklistEvent event) {
        mMaterialRefreshLayout.finishRefresh();
        switch (event) {
            case GET_BLACKLIST_SUCCESS:
                unregisterImListener();
                AsyncUtils.executeBackground(this);
                break;

            case GET_BLACKLIST_FAILED:
                unregisterImListener();
                ToastUtils.showToast(appContext, R.string.Failure);
                // If a previously shown list exists, a failed load does not replace it with the
                // empty view.
                if (adapter.getCount() > 0) {
                    mNoDataLayout.setVisibility(View.GONE);
                } else {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
                break;

            case GET_BLACKLIST_TIMEOUT:
                unregisterImListener();
                ToastUtils.showToast(appContext, R.string.Time_out);
                if (adapter.getCount() > 0) {
                    mNoDataLayout.setVisibility(View.GONE);
                } else {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
                break;

            // After adding or removing an entry, the list is rebuilt from the store without a
            // network request.
            case ADD_TO_BLACKLIST_SUCCESS:
            case REMOVE_FROM_BLACKLIST_SUCCESS:
                AsyncUtils.executeBackground(this);
                break;
            default:
                break;
        }
    }

    /**
     * The field keeps its reference after removal, so later calls pass the same holder to remove
     * again.
     */
    private void unregisterImListener() {
        if (statusListener != null) {
            imListenerRegistry.remove(statusListener);
        }
    }

    /**
     * TaskQueue runs this queued task. It repeats refreshBlacklist, which either loads the list or
     * queues a new listener if the socket is still down.
     */
    private final class ReconnectListener extends Task {

        @Override
        public void run() {
            refreshBlacklist();
        }
    }
}
