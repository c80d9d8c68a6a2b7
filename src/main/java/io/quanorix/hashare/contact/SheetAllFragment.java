/*
 * Shows all work sheets in a pull-to-refresh list. The stored user_role_id picks both the endpoint
 * and the row layout: 1 takes the ordinary path, and any other value, including a missing one,
 * takes the maintenance path. initViews wires the list and calls fetchData directly, while
 * pull-to-refresh goes through requestData, which resets to page 1 and sets the mLoading guard.
 * fetchData first shows a cached JSON copy of page 1 under a role-specific key, then asks
 * WalletRemote for the page. The callbacks replace or append rows, toggle the empty placeholder
 * and clear the guard through finishLoading. Tapping a row opens that sheet's detail screen.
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

public class SheetAllFragment extends BaseHomeFragment {

    /**
     * Mode tags passed to requestData; they are only compared for equality.
     */
    private static final int MODE_REFRESH = 0x15;
    private static final int MODE_LOAD_MORE = 0x16;
    /**
     * Sent as the page size to both endpoints and also part of the cache key.
     */
    private static final int PAGE_SIZE = 30;
    private static final int NO_LIMIT = 0x7fffffff;
    private long mLastId = 0x7fffffff;
    /**
     * 1-based page number; page 1 means cache read plus replace, any other page means append.
     */
    private int mPage = 1;

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;
    private WorkSheetAdapter mAdapter;
    /**
     * Request-in-flight guard: requestData sets it and only finishLoading clears it.
     */
    private boolean mLoading;

    public static SheetAllFragment newInstance() {
        final Bundle args = new Bundle();
        final SheetAllFragment fragment = new SheetAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so onEvent stops receiving
        // events once the fragment is destroyed.
        AppHelper.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    @Override
    protected void initViews() {
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            // pull to refresh
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestData(MODE_REFRESH);
                // The pull spinner hides immediately; finishLoading calls finishRefresh again when
                // the response arrives.
                mMaterialRefreshLayout.finishRefresh();
            }

            // load more
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);

        mAdapter = new WorkSheetAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code adds no header views, so the click position maps directly onto the
                // adapter index.
                WorkSheetBean bean = mAdapter.getItem(position);
                WorkSheetDetailActivity.start(getActivity(), bean);
            }
        });

        // The first load skips requestData, so mLoading stays false and mPage keeps its starting
        // value of 1.
        fetchData();
    }

    private void requestData(int mode) {
        // While a request is running, further pulls are dropped, so responses cannot interleave
        // setItems and addItems.
        if (mLoading) {
            return;
        }
        mLoading = true;

        if (mode == MODE_REFRESH) {
            mPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            mPage = mAdapter.getCount();
        }

        // The placeholder is hidden up front; the callbacks decide whether to show it again.
        mNoDataLayout.setVisibility(View.GONE);

        fetchData();
    }

    private void fetchData() {
        // Only page 1 reads the cache, so a later page never replaces the list with cached
        // first-page rows.
        boolean refresh = mPage == 1;

        if (refresh) {
            // show cached data first while the request is running
            String cacheKey;
            // Roles cache under separate keys, which keeps the two lists apart; for example, role
            // 1, page 1, size 30 and login 42 give all_sheet_cache_1_3042, while any other role
            // gets the all_sheet_maintenance_cache_ prefix.
            if(AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
                cacheKey = "all_sheet_maintenance_cache_" + mPage + "_" + PAGE_SIZE + LoginSP.getInstance().getLoginId();
            }else{
                cacheKey = "all_sheet_cache_" + mPage + "_" + PAGE_SIZE + LoginSP.getInstance().getLoginId();
            }

            SecureCache cache = SecureCache.getInstance();
            String json = cache.getString(cacheKey);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                List<WorkSheetBean> sheets = gson.fromJson(json, new TypeToken<ArrayList<WorkSheetBean>>() {
                }.getType());
                // A cached empty array changes nothing; a non-empty one fills the list before the
                // network answers.
                if (sheets.size() > 0) {
                    mAdapter.setItems(sheets);
                    if (mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                    List<WorkSheetBean> mHandleList = new ArrayList<>();
                    for (WorkSheetBean bean : sheets) {
                        if ("0".equals(bean.getProcessStatus())) {
                            mHandleList.add(bean);
                        }
                    }
                }
            }
        }

        // This is the same role test as for the cache key, so fresh rows come from the same kind
        // of list that the cache showed; both endpoints are asked for the all filter.
        if (AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
            WalletRemote.loadMaintenanceWorkSheets(mPage,
                    PAGE_SIZE, "all", new ResultCallback<List<WorkSheetBean>>() {
                        @Override
                        public void onSuccess(final List<WorkSheetBean> beans) {
                            // Once the hosting activity is gone, the callback returns before
                            // touching any views.
                            if (!ActivityUtils.isActivityAlive(getActivity())) {
                                return;
                            }
                            finishLoading();
                            // finishLoading has just run on this same thread, so mPage still holds
                            // the requested page: page 1 replaces the rows and any other page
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

                            if (beans.size() > 0) {
                                List<WorkSheetBean> mHandleList = new ArrayList<>();
                                for (WorkSheetBean bean : beans) {
                                    if ("0".equals(bean.getProcessStatus())) {
                                        mHandleList.add(bean);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!ActivityUtils.isActivityAlive(getActivity())) {
                                return;
                            }
                            finishLoading();
                            // On failure the rows already shown stay; the placeholder appears only
                            // when a first-page load leaves the list empty.
                            if (mPage == 1 && mAdapter.getCount() == 0) {
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            // The role id is exactly 1: load the ordinary sheet list with the same page, size and
            // filter.
            WalletRemote.loadWorkSheets(mPage,
                    PAGE_SIZE, "all", new ResultCallback<List<WorkSheetBean>>() {
                        @Override
                        public void onSuccess(final List<WorkSheetBean> beans) {
                            if (!ActivityUtils.isActivityAlive(getActivity())) {
                                return;
                            }
                            finishLoading();
                            // The same replace-or-append rule as the maintenance branch, keyed on
                            // the page that was requested.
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

                            if (beans.size() > 0) {
                                List<WorkSheetBean> mHandleList = new ArrayList<>();
                                for (WorkSheetBean bean : beans) {
                                    if ("0".equals(bean.getProcessStatus())) {
                                        mHandleList.add(bean);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!ActivityUtils.isActivityAlive(getActivity())) {
                                return;
                            }
                            finishLoading();
                            // As on the maintenance path, a failed first page shows the
                            // placeholder only if no rows are displayed.
                            if (mPage == 1 && mAdapter.getCount() == 0) {
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Runs on the main thread. UPDATE_RELATIVE_INFO_SUCCESS reloads the current mPage through
     * fetchData, without the guard or the page reset that requestData applies; any other event
     * only dismisses the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VerifycodeEvent event) {
        dismissLoading();
        switch (event) {
            case UPDATE_RELATIVE_INFO_SUCCESS:
                fetchData();
                break;
            default:
                break;
        }
    }

    /**
     * The one place that clears the request guard and stops both refresh indicators; each
     * completed request reaches it through a callback.
     */
    private void finishLoading() {
        mLoading = false;
        mMaterialRefreshLayout.finishRefreshLoadMore();
        mMaterialRefreshLayout.finishRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onVisible() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_refresh_layout;
    }

    /**
     * A static nested class, so it keeps its own Context for resources instead of reaching the
     * fragment.
     */
    private static final class WorkSheetAdapter extends ViewHolderAdapter<WorkSheetBean> {

        private Context mContext;

        WorkSheetAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected View bindView(int pos, View convertView, ViewHolder vh) {
            WorkSheetBean sheetBean = getItem(pos);
            // A null item returns the view unbound, so it keeps whatever the recycled row showed
            // last.
            if (ValidationUtils.isNull(sheetBean)) {
                return convertView;
            }

            TextView status = (TextView) vh.findView(R.id.work_sheet_status);
            TextView index = (TextView) vh.findView(R.id.work_sheet_process_num);
            TextView serialNum = (TextView) vh.findView(R.id.work_sheet_num);
            TextView classify = (TextView) vh.findView(R.id.work_sheet_classify);
            TextView desc = (TextView) vh.findView(R.id.question_desc_text);
            TextView releaseTime = (TextView) vh.findView(R.id.release_time_text);

            LinearLayout processTimeLayout = (LinearLayout) vh.findView(R.id.process_time_layout);
            RelativeLayout handleLayout = (RelativeLayout) vh.findView(R.id.maintenance_handle_layout);
            RelativeLayout handleArea = (RelativeLayout) vh.findView(R.id.handle_area);
            TextView processTime = (TextView) vh.findView(R.id.process_time_text);
            TextView releaser = (TextView) vh.findView(R.id.releaser_text);
            LinearLayout handlerLayout = (LinearLayout) vh.findView(R.id.handler_layout);
            TextView handlerName = (TextView) vh.findView(R.id.handler_text);

            // The default here is -2, while fetchData uses -1; both differ from 1, so a missing
            // role renders maintenance rows, matching the maintenance endpoint.
            if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
                // For maintenance roles, status 1 reads as handled, 0 as processing and 2 as
                // processed; any other status leaves the recycled row's previous text, colour and
                // background.
                if ("1".equals(sheetBean.getProcessStatus())) {
                    status.setText(mContext.getResources().getString(R.string.work_sheet_handled));
                    status.setTextColor(ResourceUtils.getColor(mContext,R.color.color_5bb98e));
                    status.setBackground(ResourceUtils.getDrawable(mContext,R.drawable.account_process));
                } else if ("0".equals(sheetBean.getProcessStatus())) {
                    status.setText(mContext.getResources().getString(R.string.work_sheet_processing));
                    status.setTextColor(ResourceUtils.getColor(mContext,R.color.color_015c72));
                    status.setBackground(ResourceUtils.getDrawable(mContext,R.drawable.account_processing));
                } else if ("2".equals(sheetBean.getProcessStatus())) {
                    status.setText(mContext.getResources().getString(R.string.work_sheet_processed));
                    status.setTextColor(ResourceUtils.getColor(mContext,R.color.color_9f9f9f));
                    status.setBackground(ResourceUtils.getDrawable(mContext,R.drawable.account_processed));
                }
                // Maintenance rows hide the process time and show the releaser. The handler line
                // appears only when the bean names a handler, so it is set again on every bind.
                processTimeLayout.setVisibility(View.GONE);
                handleArea.setVisibility(View.VISIBLE);
                handleLayout.setVisibility(View.VISIBLE);
                releaser.setText(sheetBean.getReleaser());
                if (TextUtils.isEmpty(sheetBean.getHandler())) {
                    handlerLayout.setVisibility(View.GONE);
                } else {
                    handlerLayout.setVisibility(View.VISIBLE);
                    handlerName.setText(sheetBean.getHandler());
                }
            } else {
                // For role 1 the maintenance block is hidden. Status 1 shows the pre-process label
                // and no time or handle area, while 0 and 2 show the update time formatted with
                // slashes.
                handleLayout.setVisibility(View.GONE);
                if ("1".equals(sheetBean.getProcessStatus())) {
                    processTimeLayout.setVisibility(View.GONE);
                    handleArea.setVisibility(View.GONE);
                    status.setText(mContext.getResources().getString(R.string.work_sheet_pre_process));
                    status.setTextColor(ResourceUtils.getColor(mContext,R.color.color_5bb98e));
                    status.setBackground(ResourceUtils.getDrawable(mContext,R.drawable.account_process));
                } else if ("0".equals(sheetBean.getProcessStatus())) {
                    processTimeLayout.setVisibility(View.VISIBLE);
                    handleArea.setVisibility(View.VISIBLE);
                    processTime.setText(DateUtils.formatSlashDateTime(sheetBean.getUpdateTime()));
                    status.setText(mContext.getResources().getString(R.string.work_sheet_processing));
                    status.setTextColor(ResourceUtils.getColor(mContext,R.color.color_015c72));
                    status.setBackground(ResourceUtils.getDrawable(mContext,R.drawable.account_processing));
                } else if ("2".equals(sheetBean.getProcessStatus())) {
                    processTimeLayout.setVisibility(View.VISIBLE);
                    handleArea.setVisibility(View.VISIBLE);
                    processTime.setText(DateUtils.formatSlashDateTime(sheetBean.getUpdateTime()));
                    status.setText(mContext.getResources().getString(R.string.work_sheet_processed));
                    status.setTextColor(ResourceUtils.getColor(mContext,R.color.color_9f9f9f));
                    status.setBackground(ResourceUtils.getDrawable(mContext,R.drawable.account_processed));
                }
            }
            // Serial number, description and release time are set for every row, whatever its
            // status or role.
            serialNum.setText(sheetBean.getWorkSheetIndex());
            desc.setText(sheetBean.getDesc());
            releaseTime.setText(DateUtils.formatSlashDateTime(sheetBean.getReleaseTime()));

            // Classify codes 1, 2, 3 and 0 map to their labels; any other code keeps the label of
            // the recycled row.
            if ("1".equals(sheetBean.getClassify())) {
                classify.setText(mContext.getResources().getString(R.string.work_offline));
            } else if ("2".equals(sheetBean.getClassify())) {
                classify.setText(mContext.getResources().getString(R.string.low_power));
            } else if ("3".equals(sheetBean.getClassify())) {
                classify.setText(mContext.getResources().getString(R.string.work_sheet_problem));
            } else if ("0".equals(sheetBean.getClassify())) {
                classify.setText(mContext.getResources().getString(R.string.work_sheet_other));
            }

            return convertView;
        }

        @Override
        protected int ensureItems() {
            return R.layout.item_work_sheet;
        }
    }
}
