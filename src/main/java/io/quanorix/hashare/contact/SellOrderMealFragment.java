/*
 * Shows the logged-in user's sell orders in a pull-to-refresh list. Each row shows an order index,
 * a sold amount, a creation time and an image, and tapping a row opens a detail screen. initViews
 * wires the refresh layout and the adapter, and requestData resets the page and blocks overlapping
 * loads with mLoading. fetchData first fills the list from a cached JSON copy stored under a
 * per-page, per-user key, then asks WalletService for fresh rows under that same key. The request
 * callbacks (when the activity is alive) and the GET_DATA_INFO_ERROR event clear mLoading through
 * finishLoading; until then, requestData ignores every new refresh.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.BaseHomeFragment;
import io.quanorix.hashare.home.SecureCache;
import io.quanorix.hashare.home.SellOrderDetailActivity;
import io.quanorix.hashare.home.bean.MinerBuyBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public class SellOrderMealFragment extends BaseHomeFragment {

    /**
     * Mode tags passed to requestData; they are only compared for equality.
     */
    private static final int MODE_REFRESH = 0x15;
    private static final int MODE_LOAD_MORE = 0x16;
    /**
     * In this class the page size appears only in the cache key; the request map below does not
     * carry it.
     */
    private static final int PAGE_SIZE = 30;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.buy_meal_select)
    TextView mMealSelect;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;
    private MealAdapter mAdapter;
    /**
     * 1-based page number; the value 1 means a full refresh, which fetchData and the success
     * callback use to choose between replacing and appending rows.
     */
    private int mPage = 1;
    /**
     * Request-in-flight guard: requestData sets it and only finishLoading clears it.
     */
    private boolean mLoading;

    public static SellOrderMealFragment newInstance() {
        Bundle args = new Bundle();
        SellOrderMealFragment fragment = new SellOrderMealFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registration here is paired with the unregister in onDestroy, so onEvent stops receiving
     * events once the fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    @Override
    protected void initViews() {
        // The shared layout's package selector is not used by this list, so it is hidden.
        mMealSelect.setVisibility(View.GONE);
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            // pull to refresh
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // finishRefresh runs at once, so the pull spinner hides before the result arrives;
                // finishLoading hides it again when the callback runs.
                requestData(MODE_REFRESH);
                mMaterialRefreshLayout.finishRefresh();
            }

            // load more
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);

        mAdapter = new MealAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code adds no header views, so the click position is used directly as the
                // adapter index.
                MinerBuyBean bean = mAdapter.getItem(position);
                SellOrderDetailActivity.launch(getActivity(), bean);
            }
        });

        // The first load goes through requestData with MODE_REFRESH, so mPage is 1 and any cached
        // rows appear at once.
        requestData(MODE_REFRESH);
    }

    private void requestData(int mode) {
        // While a request is running, further pulls or events are dropped, so setItems and
        // addItems from two responses cannot interleave.
        if (mLoading) {
            return;
        }
        mLoading = true;

        if (mode == MODE_REFRESH) {
            mPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            mPage = mAdapter.getCount();
        }

        // The empty placeholder is hidden up front; the callbacks decide whether to show it again.
        mNoDataLayout.setVisibility(View.GONE);

        fetchData();
    }

    private void fetchData() {
        // Only page 1 reads the cache, so a later page never replaces the list with cached
        // first-page rows.
        boolean refresh = mPage == 1;
        // The key joins page, page size and login id with no separator between size and id; for
        // example, page 1, size 30 and id 42 give miner_sell_order_cache_1_3042. The same key is
        // passed to loadMinerBuys, so the read here and the service must agree on it.
        String cacheKey = "miner_sell_order_cache_" + mPage + "_" + PAGE_SIZE + LoginSP.getInstance().getLoginId();
        if (refresh) {
            // show cached data first while the request is running
            SecureCache cache = SecureCache.getInstance();
            String json = cache.getString(cacheKey);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                List<MinerBuyBean> betMiners = gson.fromJson(json, new TypeToken<ArrayList<MinerBuyBean>>() {
                }.getType());
                // A cached empty array changes nothing; a non-empty one replaces the adapter
                // contents before the network answers.
                if (betMiners.size() > 0) {
                    mAdapter.setItems(betMiners);
                    if (mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The request identifies the user by mobile, stored session key and login id; a missing
        // session key is put into the map as null.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", LoginSP.getInstance().getMobile());
        map.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        map.put("fromuserid", LoginSP.getInstance().getLoginId() + "");
        WalletService.getInstance().loadMinerBuys(map, cacheKey,
                new ResultCallback<List<MinerBuyBean>>() {
                    @Override
                    public void onSuccess(final List<MinerBuyBean> beans) {
                        // Once the hosting activity is gone, the callback returns before touching
                        // any views.
                        if (!ActivityUtils.isActivityAlive(getActivity())) {
                            return;
                        }
                        finishLoading();
                        // finishLoading has just run on this same thread, so mPage still holds the
                        // page that was requested: page 1 replaces the rows and any other page
                        // appends.
                        if (mPage == 1) {
                            mAdapter.setItems(beans);
                        } else {
                            mAdapter.addItems(beans);
                        }
                        if (mAdapter.getCount() == 0) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!ActivityUtils.isActivityAlive(getActivity())) {
                            return;
                        }
                        finishLoading();
                        // On failure the rows already shown (cached or earlier) stay; the
                        // placeholder appears only when a first-page load leaves the list empty.
                        if (mPage == 1 && mAdapter.getCount() == 0) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Runs on the main thread, so it can touch views directly. UPDATE_RELATIVE_INFO_SUCCESS
     * reloads from page 1, GET_DATA_INFO_ERROR releases the request guard, and any other event
     * only dismisses the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent (final VerifycodeEvent event) {
        dismissLoading();
        switch (event) {
            case UPDATE_RELATIVE_INFO_SUCCESS:
                requestData(MODE_REFRESH);
                break;
            case GET_DATA_INFO_ERROR:
                finishLoading();
                break;
            default:
                break;
        }
    }

    /**
     * The one place that clears the request guard and stops both refresh indicators; each path
     * that ends a request has to come through here.
     */
    private void finishLoading() {
        mLoading = false;
        mMaterialRefreshLayout.finishRefreshLoadMore();
        mMaterialRefreshLayout.finishRefresh();
    }

    @Override
    public void onVisible() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_buy_refresh_layout;
    }

    /**
     * An inner, non-static class, so rows can use the fragment's getActivity() for string lookups.
     */
    private final class MealAdapter extends ViewHolderAdapter<MinerBuyBean> {

        MealAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected View bindView(int pos, View convertView, ViewHolder vh) {
            MinerBuyBean data = getItem(pos);
            // A null item returns the view unbound, so it keeps whatever the recycled row showed
            // last.
            if (ValidationUtils.isNull(data)) {
                return convertView;
            }
            RoundedImagView imageView = (RoundedImagView) vh.findView(R.id.meal_pic);
            TextView sellNum = (TextView) vh.findView(R.id.sell_miner_num);
            TextView time = (TextView) vh.findView(R.id.sell_miner_time);
            TextView index = (TextView) vh.findView(R.id.sell_miner_order_index);
            // Index and amount are appended directly after their label strings with no separator.
            index.setText(ResourceUtils.getString(getActivity(), R.string.order_index)+data.getOrderIndex());
            sellNum.setText(ResourceUtils.getString(getActivity(), R.string.sell_num)+data.getPayNum());
            // transaction_time is a format string that receives the creation time, formatted with
            // slashes.
            time.setText(String.format(ResourceUtils.getString(getActivity(), R.string.transaction_time),DateUtils.formatSlashDateTime(data.getCreateat())));
            // The image address is a fixed base followed by the bean's relative path, with
            // ic_photo_no_bgd passed as the default drawable.
            ImageLoader2.getInstance().displayImage(imageView, "https://pictures.example/"+data.getImageUrl(), R.drawable.ic_photo_no_bgd);
            return convertView;
        }

        @Override
        protected int ensureItems() {
            return R.layout.item_sell_history;
        }
    }
}
