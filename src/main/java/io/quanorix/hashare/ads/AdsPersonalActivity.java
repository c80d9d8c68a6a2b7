package io.quanorix.hashare.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.foldingcell.FoldingCell;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.corepack.AccountPackFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.ArrayList;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Lists the ads of the peer user passed in the intent. Ads are loaded through the refresh layout's
 * listener.
 */
public class AdsPersonalActivity extends BaseActivity {

    private final LoginManager loginManager = LoginManager.getInstance();
    private final SocketManager imManager = SocketManager.getInstance();
    private final ScrollHelper scrollToTopHelper = ScrollHelper.create();

    private static final int MSG_LOADED = 1;
    private static final int MSG_FAILURE = 2;
    private static final int MSG_TIMEOUT = 3;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.ads_refresh_layout)
    MaterialRefreshLayout mRefreshLayout;
    @BindView(R.id.ads_listview)
    ListView mListView;

    private UserEntity peerEntity;
    private ArrayList<AdsEntity> adsList;
    private AdsAdapter adapter;

    /**
     * All view updates go through this handler. The send callbacks only post messages here and
     * never touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRefreshLayout.finishRefresh();
            switch (msg.what) {
                case MSG_LOADED:
                    // adsList is assigned by the send callback before MSG_LOADED is posted. A null
                    // or empty list clears the adapter instead of keeping stale rows.
                    if (!CollectionUtils.isEmpty(adsList)) {
                        adapter.setData(adsList);
                    } else {
                        adapter.clear();
                    }
                    break;
                case MSG_FAILURE:
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                case MSG_TIMEOUT:
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ads_personal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The peer extra is required. Without it, or if it deserializes to null, the activity
        // closes before any view is set up, so initViews can rely on peerEntity.
        if (intent == null || !intent.hasExtra("io.quanorix.hashare.EXTRA_peerEntity")) {
            finish();
            return;
        }
        peerEntity = (UserEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_peerEntity");
        if (peerEntity == null) {
            finish();
            return;
        }
        initViews();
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

    private void initViews() {
        mTopContentView.setTitle(peerEntity.getMainName());
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadAds();
            }
        });
        mRefreshLayout.setLoadMore(false);
        mRefreshLayout.autoRefresh();

        mListView.setDivider(null);
        mListView.setDividerHeight(25);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        adapter = new AdsAdapter(this);
        adapter.setExpandable(true);
        mListView.setAdapter(adapter);
        adapter.attachTo(mListView);
        adapter.setOnCellClickListener(new AdsAdapter.OnCellClickListener() {
            @Override
            public void onCellClick(int position, View view) {
                ((FoldingCell) view).toggle(false);
                adapter.registerToggle(position);
            }
        });

        View scrollView = findViewById(R.id.listview_scroll_to_top_view);
        scrollToTopHelper.attach(mListView, scrollView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the handler and scroll helper that were set up for this screen.
        AppHelper.cancelHandlerCallbacks(handler);
        scrollToTopHelper.release();
    }

    private void loadAds() {
        // With no network, nothing is sent and no message is shown.
        if (!AppHelper.isNetworkAvailable()) {
            mRefreshLayout.finishRefresh();
            return;
        }

        // A missing logged-in user is reported as a failure, without sending.
        if (loginManager.getCurrentUser() == null) {
            handler.sendEmptyMessage(MSG_FAILURE);
            return;
        }
        GdpPack gdpPack = AccountPackFactory.buildPersonalAdsPack(SessionManager.currentUserId(), peerEntity.getPeerId());
        queueShortCode(gdpPack.getSeq());

        imManager.send(gdpPack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack gdpPack) {
                // An empty body counts as a failure. A non-empty body that fails to parse yields
                // an empty list, which is shown as loaded and clears the adapter.
                String adPack = gdpPack.getBodyBuffer();
                if (!TextUtils.isEmpty(adPack)) {
                    AdsListEntity entity = new AdsListEntity(adPack);
                    adsList = entity.adList;
                    handler.sendEmptyMessage(MSG_LOADED);
                } else {
                    handler.sendEmptyMessage(MSG_FAILURE);
                }
            }

            @Override
            public void onFailure(int i) {
                handler.sendEmptyMessage(MSG_FAILURE);
            }

            @Override
            public void onTimeout() {
                handler.sendEmptyMessage(MSG_TIMEOUT);
            }
        });
    }

    /**
     * The extra key must match the one read in onCreate. The user is passed as a Serializable
     * extra.
     */
    public static void start(Context ctx, UserEntity peerEntity) {
        Intent intent = new Intent(ctx, AdsPersonalActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_peerEntity", peerEntity);
        ActivityUtils.startActivity(ctx, intent);
    }
}
