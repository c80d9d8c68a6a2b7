/*
 * Shows a pull-to-refresh list of work sheets whose process status is "1", filled first from a
 * cached JSON page and then from the server. loadSheets is the single loading path. On page 1 it
 * decodes the cached list from SecureCache, then it requests a page through WalletRemote, picking
 * the maintenance request or the general request by the stored user_role_id. Callbacks filter by
 * status, replace or append adapter items, toggle the empty view and call finishRefresh, which
 * clears the loading flag that loadData sets. Loads start from initViews, from pull-to-refresh and
 * from an UPDATE_RELATIVE_INFO_SUCCESS event.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import io.quanorix.hashare.home.WorkSheetDetailActivity;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletRemote;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * Describe：处理状态为 "1" 的工单列表
 **/

public class SheetNoProcessFragment extends BaseHomeFragment {

    /**
     * Modes that loadData uses to decide how to set pageIndex before loading.
     */
    private static final int REFRESH_MODE = 0x15;
    private static final int LOAD_MORE_MODE = 0x16;
    /**
     * Page size sent with each request; it is also part of the cache key.
     */
    private static final int PAGE_SIZE = 30;
    private static final int NO_LIMIT = Integer.MAX_VALUE;

    private WorkSheetAdapter adapter;
    /**
     * 1-based page index. loadSheets treats 1 as a fresh list, reading the cache and replacing
     * adapter items, and any other value as an append. Callbacks read it when they run, not when
     * the request was sent.
     */
    private int pageIndex = 1;
    /**
     * Set by loadData and cleared only in finishRefresh, so a second pull-to-refresh is ignored
     * until the pending request answers. Loads started by initViews or by the event neither check
     * nor set it.
     */
    private boolean loading;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.single_refresh_layout;
    }


    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads the
     * arguments.
     */
    public static SheetNoProcessFragment newInstance() {
        Bundle args = new Bundle();
        SheetNoProcessFragment fragment = new SheetNoProcessFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so VerifycodeEvent posts reach the
        // fragment for as long as it exists; the two calls must stay paired.
        AppHelper.registerEventBus(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifycodeEvent event) {
        // Any event hides the loading dialog, but only UPDATE_RELATIVE_INFO_SUCCESS reloads, using
        // the current pageIndex and leaving the loading flag alone.
        dismissLoading();
        switch (event) {
            case UPDATE_RELATIVE_INFO_SUCCESS:
                loadSheets();
                break;

            default:
                break;
        }
    }


    @Override
    protected void initViews() {
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            // 下拉刷新
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadData(REFRESH_MODE);
                // The spinner is closed right after the request is sent, before any data arrives;
                // the loading flag still blocks repeats until a callback runs.
                mMaterialRefreshLayout.finishRefresh();
            }

            // 上拉加载更多
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more only closes its indicator; no further page is requested from here.
                materialRefreshLayout.finishRefreshLoadMore();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);

        adapter = new WorkSheetAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkSheetBean item = adapter.getItem(position);
                WorkSheetDetailActivity.start(getActivity(), item);
            }
        });

        // First load runs with pageIndex 1, so cached sheets can show before the server answers.
        loadSheets();
    }


    private void loadData(int key) {

        // Drops new requests while one started through loadData is still pending.
        if (loading) {
            return;
        }

        loading = true;
        if (key == REFRESH_MODE) {
            pageIndex = 1;
        } else if (key == LOAD_MORE_MODE) {
            pageIndex = adapter.getCount();
        }
        // Hides the empty view while loading; the callbacks show it again if the list stays empty.
        mNoDataLayout.setVisibility(View.GONE);

        loadSheets();
    }

    /*获取工单信息*/
    private void loadSheets() {
        boolean refresh = pageIndex == 1;
        if (refresh) {
            String cacheKey;
            // A missing role (-1) is not 1, so it takes the maintenance key. With pageIndex 1 and
            // login id <id> the key is all_sheet_maintenance_cache_1_30<id> or
            // all_sheet_cache_1_30<id>; the id follows PAGE_SIZE with no separator.
            if (AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
                cacheKey = "all_sheet_maintenance_cache" + "_" + pageIndex
                        + "_" + PAGE_SIZE + LoginSP.getInstance().getLoginId();
            } else {
                cacheKey = "all_sheet" + "_cache_" + pageIndex
                        + "_" + PAGE_SIZE + LoginSP.getInstance().getLoginId();
            }
            String cache = SecureCache.getInstance().getString(cacheKey);
            // The cache is only read here. An empty cached list leaves the adapter and empty view
            // untouched, while a non-empty one with no status "1" entries clears the adapter and
            // shows the empty view.
            if (!TextUtils.isEmpty(cache)) {
                List<WorkSheetBean> beans = new Gson().fromJson(cache,
                        new TypeToken<ArrayList<WorkSheetBean>>() {
                        }.getType());
                if (beans.size() > 0) {
                    List<WorkSheetBean> sheetBeans = new ArrayList<>();
                    for (WorkSheetBean bean : beans) {
                        if ("1".equals(bean.getProcessStatus())) {
                            sheetBeans.add(bean);
                        }
                    }
                    adapter.setItems(sheetBeans);
                    if (adapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Same role test as the cache key; both branches handle results the same way and differ
        // only in the request.
        if (AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
            WalletRemote.loadMaintenanceWorkSheets(pageIndex, PAGE_SIZE, "all",
                    new ResultCallback<List<WorkSheetBean>>() {
                        @Override
                        public void onSuccess(List<WorkSheetBean> list) {
                            // If the host activity is gone, all UI work is skipped, including
                            // finishRefresh, so loading stays true.
                            if (ActivityUtils.isActivityAlive(getActivity())) {
                                finishRefresh();
                                // An empty page changes nothing except showing the empty view on
                                // page 1 when no items are shown. A non-empty page is filtered to
                                // status "1" first, so a page 1 holding only other statuses clears
                                // the cached items.
                                if (list.size() > 0) {
                                    List<WorkSheetBean> sheetBeans = new ArrayList<>();
                                    for (WorkSheetBean bean : list) {
                                        if ("1".equals(bean.getProcessStatus())) {
                                            sheetBeans.add(bean);
                                        }
                                    }
                                    // Page 1 replaces whatever the cache showed; later pages are
                                    // appended.
                                    if (pageIndex == 1) {
                                        adapter.setItems(sheetBeans);
                                    } else {
                                        adapter.addItems(sheetBeans);
                                    }
                                    if (adapter.getCount() == 0) {
                                        mNoDataLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoDataLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (pageIndex == 1 && adapter.getCount() == 0) {
                                        mNoDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (ActivityUtils.isActivityAlive(getActivity())) {
                                finishRefresh();
                                // On failure, items from the cache stay visible; the empty view
                                // appears only if page 1 has nothing to show.
                                if (pageIndex == 1 && adapter.getCount() == 0) {
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        } else {
            // General work-sheet request for role 1, handled exactly like the maintenance branch
            // above.
            WalletRemote.loadWorkSheets(pageIndex, PAGE_SIZE, "all",
                    new ResultCallback<List<WorkSheetBean>>() {
                        @Override
                        public void onSuccess(List<WorkSheetBean> list) {
                            if (ActivityUtils.isActivityAlive(getActivity())) {
                                finishRefresh();
                                if (list.size() > 0) {
                                    List<WorkSheetBean> sheetBeans = new ArrayList<>();
                                    for (WorkSheetBean bean : list) {
                                        if ("1".equals(bean.getProcessStatus())) {
                                            sheetBeans.add(bean);
                                        }
                                    }
                                    if (pageIndex == 1) {
                                        adapter.setItems(sheetBeans);
                                    } else {
                                        adapter.addItems(sheetBeans);
                                    }
                                    if (adapter.getCount() == 0) {
                                        mNoDataLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoDataLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (pageIndex == 1 && adapter.getCount() == 0) {
                                        mNoDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (ActivityUtils.isActivityAlive(getActivity())) {
                                finishRefresh();
                                if (pageIndex == 1 && adapter.getCount() == 0) {
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Called by every callback that reaches UI work. It clears loading so loadData accepts the
     * next request, and closes both indicators, whichever one is showing.
     */
    private void finishRefresh() {
        loading = false;
        mMaterialRefreshLayout.finishRefreshLoadMore();
        mMaterialRefreshLayout.finishRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Empty, so becoming visible triggers no reload.
     */
    @Override
    public void onVisible() {
    }

    /**
     * Binds one WorkSheetBean per row into item_work_sheet, choosing status text and sections by
     * the stored role.
     */
    private static final class WorkSheetAdapter extends ViewHolderAdapter<WorkSheetBean> {
        private Context context;

        WorkSheetAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Returns the layout resource used for each row.
         */
        @Override
        protected int ensureItems() {
            return R.layout.item_work_sheet;
        }

        @Override
        protected View bindView(int i, View view, ViewHolder holder) {
            WorkSheetBean sheetBean = getItem(i);
            // A null item leaves the view exactly as it came in.
            if (ValidationUtils.isNull(sheetBean)) {
                return view;
            }
            TextView statusText = (TextView) holder.findView(R.id.work_sheet_status);
            TextView workSheetProNum = (TextView) holder.findView(R.id.work_sheet_process_num);
            TextView workSheetNumText = (TextView) holder.findView(R.id.work_sheet_num);
            TextView dealScheme = (TextView) holder.findView(R.id.work_sheet_classify);
            TextView descText = (TextView) holder.findView(R.id.question_desc_text);
            TextView releaseTime = (TextView) holder.findView(R.id.release_time_text);
            LinearLayout processTime = (LinearLayout) holder.findView(R.id.process_time_layout);
            RelativeLayout handerLayout = (RelativeLayout) holder.findView(R.id.maintenance_handle_layout);
            RelativeLayout handleLayout = (RelativeLayout) holder.findView(R.id.handle_area);
            TextView processTimeText = (TextView) holder.findView(R.id.process_time_text);
            TextView releaser = (TextView) holder.findView(R.id.releaser_text);
            LinearLayout hander = (LinearLayout) holder.findView(R.id.handler_layout);
            TextView handerText = (TextView) holder.findView(R.id.handler_text);

            // The default -2 differs from the fragment's -1, but either way a missing role is not
            // 1, so it gets the handled status with releaser and handler details.
            if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
                statusText.setText(context.getResources().getString(R.string.work_sheet_handled));
                statusText.setTextColor(ResourceUtils.getColor(context, R.color.color_5bb98e));
                statusText.setBackground(ResourceUtils.getDrawable(context, R.drawable.account_process));
                processTime.setVisibility(View.GONE);
                handerLayout.setVisibility(View.VISIBLE);
                // The handler row is hidden when the name is null or empty.
                if (TextUtils.isEmpty(sheetBean.getHandler())) {
                    hander.setVisibility(View.GONE);
                } else {
                    hander.setVisibility(View.VISIBLE);
                    handerText.setText(sheetBean.getHandler());
                }
                releaser.setText(sheetBean.getReleaser());
            } else {
                // Role 1 gets the pre-process status and no handler, handle-area or process-time
                // sections.
                handleLayout.setVisibility(View.GONE);
                handerLayout.setVisibility(View.GONE);
                processTime.setVisibility(View.GONE);
                statusText.setText(context.getResources().getString(R.string.work_sheet_pre_process));
                statusText.setTextColor(ResourceUtils.getColor(context, R.color.color_5bb98e));
                statusText.setBackground(ResourceUtils.getDrawable(context, R.drawable.account_process));
            }
            workSheetNumText.setText(sheetBean.getWorkSheetIndex());
            descText.setText(sheetBean.getDesc());
            releaseTime.setText(DateUtils.parseEnglishToDateTimeMinute(sheetBean.getReleaseTime()));

            // Classify codes map to labels: 1 offline, 2 low power, 3 problem, 0 other. Any other
            // code sets no text on this view.
            if ("1".equals(sheetBean.getClassify())) {
                dealScheme.setText(context.getResources().getString(R.string.work_offline));
            } else if ("2".equals(sheetBean.getClassify())) {
                dealScheme.setText(context.getResources().getString(R.string.low_power));
            } else if ("3".equals(sheetBean.getClassify())) {
                dealScheme.setText(context.getResources().getString(R.string.work_sheet_problem));
            } else if ("0".equals(sheetBean.getClassify())) {
                dealScheme.setText(context.getResources().getString(R.string.work_sheet_other));
            }
            return view;
        }
    }

}
