/*
 * Lists the miners the logged-in user has sold, in a pull-to-refresh ListView with an empty-state
 * view. A refresh resets the page to 1. loadData then shows any cached copy for that user straight
 * away and asks WalletService for fresh data, passing the same cache key. The loading flag blocks
 * overlapping requests until onLoadFinished clears it in either callback. Each row shows an image,
 * a localized name, the quantity and the price, and its detail button opens
 * SellMinerProductDetailActivity.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.MinerSellBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;
import lorraro.uxkit.widget.imageView.RoundedImagView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MySellMinerActivity extends BaseActivity {

    /**
     * Request codes for loadPage. REQUEST_REFRESH resets page to 1; REQUEST_LOAD_MORE sets page
     * from the adapter's current item count.
     */
    private static final int REQUEST_REFRESH = 23;
    private static final int REQUEST_LOAD_MORE = 24;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;
    private static final int PAGE_SIZE = 30;

    /**
     * True while a request is in flight. loadPage sets it, and only onLoadFinished clears it.
     */
    private boolean loading;
    private MinerAdapter adapter;
    /**
     * A value of 1 means the next result replaces the list; any other value makes onSuccess
     * append.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate. initViews expects the bound fields
        // to be set once super.onCreate returns.
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        /**
         * 头部
         */
        mTopContentView.setTitle(R.string.my_sell_miner);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // The pull gesture is ended right away, before the request returns. onLoadFinished
                // calls finishRefresh again when the callback arrives.
                loadPage(REQUEST_REFRESH);
                mMaterialRefreshLayout.finishRefresh();
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);
        adapter = new MinerAdapter(MySellMinerActivity.this);
        mListView.setAdapter(adapter);
        loadPage(REQUEST_REFRESH);

    }

    private void loadPage(int requestCode) {
        // A request made while another is running is dropped, not queued. For example, a refresh
        // event that arrives mid-request has no effect.
        if (loading) {
            return;
        }
        loading = true;

        if (requestCode == REQUEST_REFRESH) {
            page = 1;
        } else if (requestCode == REQUEST_LOAD_MORE) {
            page = adapter.getCount();
        }
        // Hides the empty-state view while loading; the callbacks show it again if the list ends
        // up empty.
        mNoDataLayout.setVisibility(View.GONE);

        loadData();
    }

    private void loadData() {

        // Only the first page reads the cache, so cached rows appear before the network answers.
        boolean inCache = page == 1;

        SecureCache secureCache = SecureCache.getInstance();
        // The key includes the login id, so each user reads a separate cached list.
        String cacheKey = "my_sell_miner_cache_" + LoginSP.getInstance().getLoginId();
        if (inCache) {
            String cacheData = secureCache.getString(cacheKey);
            if (!TextUtils.isEmpty(cacheData)) {
                Gson gson = new Gson();
                MinerSellBean mYMinerSellBean = gson.fromJson(cacheData, MinerSellBean.class);
                if (!ValidationUtils.isNull(mYMinerSellBean)) {
                    List<MinerSellBean.GoodBean> mListBeans = mYMinerSellBean.getGood();
                    // A cached list is applied only when it has items; an empty cached list leaves
                    // the current rows alone. For example, 3 cached goods fill the list and hide
                    // the empty view, and the network result later replaces them.
                    if (mListBeans.size() > 0) {
                        adapter.setItems(mListBeans);
                        if (adapter.getCount() == 0) {
                            //暂无数据
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataLayout.setVisibility(View.GONE);

                        }
                    }

                }
            }
        }
        Map<String, String> model = new HashMap<>();
        // The user id is sent as a string, and the cache key is passed along with it to the
        // service call.
        model.put("userid", "" + LoginSP.getInstance().getLoginId());
        WalletService.getInstance().loadMinerSell(model, cacheKey, new ResultCallback<MinerSellBean>() {
            @Override
            public void onSuccess(MinerSellBean result) {
                // Callbacks are ignored once ActivityUtils reports the activity as no longer
                // alive, so no views are touched after it closes.
                if (ActivityUtils.isActivityAlive(MySellMinerActivity.this)) {

                    onLoadFinished();
                    if (!ValidationUtils.isNull(result)) {
                        List<MinerSellBean.GoodBean> mListBeans = result.getGood();

                        // Page 1 replaces whatever the cache filled in; any later page is
                        // appended.
                        if (page == 1) {
                            adapter.setItems(mListBeans);
                        } else {
                            //加载更多
                            adapter.addItems(mListBeans);
                        }

                        if (adapter.getCount() == 0) {

                            //暂无数据
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataLayout.setVisibility(View.GONE);

                        }
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                if (ActivityUtils.isActivityAlive(MySellMinerActivity.this)) {
                    onLoadFinished();
                    // On failure the empty view appears only for the first page when nothing is
                    // shown, so rows filled from the cache stay visible.
                    if (page == 1 && adapter.getCount() == 0) {
                        //暂无数据
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Clears the in-flight flag and stops both refresh indicators, whichever one was running.
     */
    private void onLoadFinished() {
        loading = false;
        mMaterialRefreshLayout.finishRefreshLoadMore();
        mMaterialRefreshLayout.finishRefresh();
    }

    /**
     * Runs on the main thread. UPDATE_RELATIVE_INFO_SUCCESS, which MyOrderActivity posts on each
     * tab change, starts a refresh. GET_DATA_INFO_ERROR clears the loading state so later requests
     * are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifycodeEvent event) {
        dismissLoading();
        switch (event) {
            case UPDATE_RELATIVE_INFO_SUCCESS:
                loadPage(REQUEST_REFRESH);
                break;
            case GET_DATA_INFO_ERROR:
                dismissLoading();
                onLoadFinished();
                break;
            default:
                break;
        }
    }

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, MySellMinerActivity.class));
    }

    /**
     * Returns this screen's layout resource to BaseActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_sell_miner;
    }

    /**
     * Row adapter over MinerSellBean.GoodBean items. Rows are inflated from item_my_sell_miner,
     * and their views are fetched through the ViewHolder.
     */
    private final class MinerAdapter extends ViewHolderAdapter<MinerSellBean.GoodBean> {

        private Context context;

        MinerAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int ensureItems() {
            return R.layout.item_my_sell_miner;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {

            final MinerSellBean.GoodBean item = getItem(position);
            // A null item leaves the row view as it is and skips binding.
            if (ValidationUtils.isNull(item)) {
                return convertView;
            }
            RoundedImagView mImageView = (RoundedImagView) holder.findView(R.id.my_sell_miner_pic);
            TextView mTextViewName = (TextView) holder.findView(R.id.my_sell_miner_name);
            TextView mTextViewQuantity = (TextView) holder.findView(R.id.my_sell_miner_num);
            TextView mTextViewPrice = (TextView) holder.findView(R.id.my_sell_miner_money);
            TextView mTextViewDetail = (TextView) holder.findView(R.id.my_sell_miner_detail_btn);

            // The item's image path is appended to a fixed base address, and ic_photo_no_bgd is
            // passed as the fallback drawable. The quantity text is built as label + number + unit
            // strings.
            ImageLoader2.getInstance().displayImage(mImageView, "https://media-pic.example/" + item.getImage(), R.drawable.ic_photo_no_bgd);
            //数量
            mTextViewQuantity.setText(ResourceUtils.getString(context, R.string.Quantity) + item.getNumber() + ResourceUtils.getString(context, R.string.per));
            //总价
            mTextViewPrice.setText("$" + item.getMinerprice());
            // The "language_" preference, which defaults to the device language, selects name_zh
            // only when it is exactly "zh"; any other value falls back to name_en.
            String language = AppPreferences.getInstance().getString("language_", Locale.getDefault().getLanguage());
            if ("zh".equals(language)) {
                mTextViewName.setText(item.getName_zh());
            } else {
                mTextViewName.setText(item.getName_en());
            }
            //查看按钮
            mTextViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set on every bind, so a recycled row opens the item it
                    // currently shows. item is final so the listener can capture it.
                    SellMinerProductDetailActivity.launch(MySellMinerActivity.this, item);
                }
            });

            return convertView;
        }

    }

}
