/*
 * Shows the user's processed work sheets in a pull-to-refresh list, keeping only entries whose
 * process status is "2". loadData first fills the list from a per-user cache when on page one,
 * then asks the server, and either replaces or appends rows depending on mPage. The role stored
 * under "user_role_id" picks both the cache key and the remote call. mIsLoading is set by
 * refreshData and cleared by finishRefresh, so pull gestures do not start overlapping requests. A
 * VerifycodeEvent success reloads page one, and tapping a row opens its detail screen.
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
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.home.BaseHomeFragment;
import io.quanorix.hashare.home.SecureCache;
import io.quanorix.hashare.home.WorkSheetDetailActivity;
import io.quanorix.hashare.login.LoginSP;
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
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;
import lorraro.uxkit.baseui.adapter.ViewHolder;

public class SheetFinishFragment extends BaseHomeFragment {
    private static final int NO_LIMIT = Integer.MAX_VALUE;

    /**
     * Rows asked for per request; it is also part of the cache key, so changing it makes pages
     * cached under the old size unreachable.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Codes passed to refreshData: refresh restarts at page one, while the other value takes the
     * page from the adapter's current row count.
     */
    private static final int REFRESH_MODE = 21;
    private static final int LOAD_MORE_MODE = 22;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;

    private WorkSheetAdapter mAdapter;
    private long mLastId = NO_LIMIT;
    /**
     * A value of 1 marks the first page: only then is the cache read, and only then do server
     * results replace the list instead of being appended.
     */
    private int mPage = 1;
    /**
     * Stays true from refreshData until finishRefresh runs in a response callback, and while it is
     * set further pull gestures are ignored.
     */
    private boolean mIsLoading;

    /**
     * The bundle is empty; the fragment reads no arguments.
     */
    public static SheetFinishFragment newInstance() {
        Bundle bundle = new Bundle();

        SheetFinishFragment fragment =  new SheetFinishFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the fragment stops receiving events
        // once it is destroyed.
        AppHelper.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifycodeEvent event) {
        // Every event ends the loading indicator, but only UPDATE_RELATIVE_INFO_SUCCESS also
        // reloads from page one, which re-reads the cache before querying the server.
        dismissLoading();
        switch (event) {
            case UPDATE_RELATIVE_INFO_SUCCESS:
                mPage = 1;
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_refresh_layout;
    }

    @Override
    protected void initViews() {
        // The header animation is stopped right after the request starts, without waiting for the
        // response.
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                refreshData(REFRESH_MODE);
                mMaterialRefreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // Pulling up only ends the footer animation; no further page is requested here.
                materialRefreshLayout.finishRefreshLoadMore();
            }
        });
        // Enables the pull-up footer gesture handled by onRefreshLoadMore.
        mMaterialRefreshLayout.setLoadMore(true);
        mAdapter = new WorkSheetAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long id) {
                WorkSheetBean bean = mAdapter.getItem(position);
                WorkSheetDetailActivity.start(getActivity(), bean);
            }
        });
        // mPage is still 1 here, so cached rows can appear before the server answers.
        loadData();
    }

    /**
     * Returns at once while a request is in flight, so repeated pulls cannot reset mPage under a
     * pending response.
     */
    private void refreshData(int mode) {
        if (mIsLoading) {
            return;
        }

        mIsLoading = true;
        if (mode == REFRESH_MODE) {
            mPage = 1;
        } else if (mode == LOAD_MORE_MODE) {
            mPage = mAdapter.getCount();
        }
        // Hides the empty-state view so it does not cover the list while the new request runs.
        mNoDataLayout.setVisibility(View.GONE);
        loadData();
    }

    private void loadData() {
        boolean isCacheExist = mPage == 1;
        // On the first page, show cached processed sheets before requesting fresh ones
        if (isCacheExist) {
            // Role 1 reads the "all_sheet_cache_" key, and any other role, including a missing
            // value read as -1, reads the maintenance key. With mPage 1, PAGE_SIZE 30 and a login
            // id of 42, the maintenance key is "all_sheet_maintenance_cache_1_3042", because the
            // size and the id are joined with no separator.
            String json = SecureCache.getInstance().getString(
                    AppPreferences.getInstance().getInt("user_role_id", -1) != 1 ?
                            "all_sheet_maintenance_cache_" + mPage + ("_" +
                                    PAGE_SIZE) + LoginSP.getInstance().getLoginId() :
                            "all_sheet_cache_" + mPage + ("_" + PAGE_SIZE)
                                    + LoginSP.getInstance().getLoginId());
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds WorkSheetBean
                // objects rather than generic maps.
                java.lang.reflect.Type listType = new TypeToken<ArrayList<WorkSheetBean>>() {}
                        .getType();
                List<WorkSheetBean> cachedList = (List<WorkSheetBean>) gson.fromJson(json, listType);

                // An empty cached list leaves the adapter as it was.
                if (cachedList.size() > 0) {
                    List<WorkSheetBean> beanList = new ArrayList<>();
                    for (WorkSheetBean bean : cachedList) {
                        // Only status "2" is kept, which matches the processed label every row
                        // gets in bindView.
                        if ("2".equals(bean.getProcessStatus())) {
                            beanList.add(bean);
                        }
                    }
                    mAdapter.setItems(beanList);
                    if (mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        }


        // Same role test as the cache key; the two branches differ only in which WalletRemote
        // method they call, and their callbacks handle results the same way.
        if (AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
            WalletRemote.loadMaintenanceWorkSheets(mPage, PAGE_SIZE, "all", new ResultCallback<List<WorkSheetBean>>() {
                @Override
                public void onSuccess(List<WorkSheetBean> list) {
                    // If the activity is gone, the response is dropped before any view is touched.
                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    finishRefresh();
                    // Filtering happens after the response, so a page of 30 can give fewer rows or
                    // none. On page one, a page with no status "2" entries clears the list, cached
                    // rows included, and shows the empty view.
                    if (list.size() > 0) {
                        List<WorkSheetBean> beanList = new ArrayList<>();
                        for (WorkSheetBean bean : list) {
                            if ("2".equals(bean.getProcessStatus())) {
                                beanList.add(bean);
                            }
                        }
                        if (mPage == 1) {
                            mAdapter.setItems(beanList);
                        } else {
                            mAdapter.addItems(beanList);
                        }
                        if (mAdapter.getCount() == 0) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty response keeps any cached rows, and the empty view appears only
                        // when nothing is listed.
                        if (mPage == 1 && mAdapter.getCount() == 0) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    finishRefresh();
                    // On failure, cached page-one rows stay visible; the empty view shows only if
                    // the list has no rows.
                    if (mPage == 1 && mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Role 1 path, handled exactly like the branch above.
            WalletRemote.loadWorkSheets(mPage, PAGE_SIZE, "all", new ResultCallback<List<WorkSheetBean>>() {
                @Override
                public void onSuccess(List<WorkSheetBean> list) {
                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    finishRefresh();
                    if (list.size() > 0) {
                        List<WorkSheetBean> beanList = new ArrayList<>();
                        for (WorkSheetBean bean : list) {
                            if ("2".equals(bean.getProcessStatus())) {
                                beanList.add(bean);
                            }
                        }
                        if (mPage == 1) {
                            mAdapter.setItems(beanList);
                        } else {
                            mAdapter.addItems(beanList);
                        }
                        if (mAdapter.getCount() == 0) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (mPage == 1 && mAdapter.getCount() == 0) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!ActivityUtils.isActivityAlive(getActivity())) {
                        return;
                    }
                    finishRefresh();
                    if (mPage == 1 && mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Stops both the header and footer animations, because a response may follow either gesture,
     * and clears mIsLoading so the next pull is accepted.
     */
    private void finishRefresh() {
        mIsLoading = false;
        mMaterialRefreshLayout.finishRefreshLoadMore();
        mMaterialRefreshLayout.finishRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Binds each WorkSheetBean to a row, switching which blocks are visible by the stored role.
     */
    private static final class WorkSheetAdapter extends ViewHolderAdapter<WorkSheetBean> {

        private Context mContext;

        WorkSheetAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected int ensureItems() {
            // Row layout inflated for each list item.
            return R.layout.item_work_sheet;
        }

        @Override
        protected View bindView(int index, View convertView, ViewHolder holder) {
            WorkSheetBean bean = getItem(index);
            // A null item returns the recycled view unchanged.
            if (ValidationUtils.isNull(bean)) {
                return convertView;
            }
            TextView statusTxt = (TextView) holder.findView(R.id.work_sheet_status);
            TextView processNumTxt = (TextView) holder.findView(R.id.work_sheet_process_num);
            TextView numTxt = (TextView) holder.findView(R.id.work_sheet_num);
            TextView classifyTxt = (TextView) holder.findView(R.id.work_sheet_classify);
            TextView descQuestionTxt = (TextView) holder.findView(R.id.question_desc_text);
            TextView releaseTimeTxt = (TextView) holder.findView(R.id.release_time_text);
            LinearLayout processTimeLayout = (LinearLayout) holder.findView(R.id.process_time_layout);
            RelativeLayout handleLayout = (RelativeLayout) holder.findView(R.id.maintenance_handle_layout);
            TextView processTimeTxt = (TextView) holder.findView(R.id.process_time_text);
            TextView releaserTxt = (TextView) holder.findView(R.id.releaser_text);
            LinearLayout handlerLayout = (LinearLayout) holder.findView(R.id.handler_layout);
            TextView handlerTxt = (TextView) holder.findView(R.id.handler_text);

            // The default here is -2 rather than -1, but both differ from 1, so a missing role
            // still picks the releaser/handler block.
            if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
                processTimeLayout.setVisibility(View.GONE);
                handleLayout.setVisibility(View.VISIBLE);
                // The handler line is hidden when no handler is set, so a recycled row never shows
                // a stale name.
                if (TextUtils.isEmpty(bean.getHandler())) {
                    handlerLayout.setVisibility(View.GONE);
                } else {
                    handlerLayout.setVisibility(View.VISIBLE);
                    handlerTxt.setText(bean.getHandler());
                }
                releaserTxt.setText(bean.getReleaser());
            } else {
                handleLayout.setVisibility(View.GONE);
                processTimeLayout.setVisibility(View.VISIBLE);
            }

            // Every row gets the same label, grey text and background, since only status "2" items
            // reach the adapter.
            statusTxt.setText(mContext.getResources().getString(R.string.work_sheet_processed));
            statusTxt.setTextColor(mContext.getResources().getColor(R.color.color_9f9f9f));
            statusTxt.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.account_processed));
            numTxt.setText(bean.getWorkSheetIndex());
            descQuestionTxt.setText(bean.getDesc());
            releaseTimeTxt.setText(DateUtils.parseEnglishToDateTimeMinute(bean.getReleaseTime()));
            // The process time is filled even when its layout is hidden.
            processTimeTxt.setText(DateUtils.parseEnglishToDateTimeMinute(bean.getUpdateTime()));
            // Maps classify codes "1", "2", "3" and "0" to label strings; any other value leaves
            // the text unchanged.
            if ("1".equals(bean.getClassify())) {
                classifyTxt.setText(mContext.getResources().getString(R.string.work_offline));
            } else if ("2".equals(bean.getClassify())) {
                classifyTxt.setText(mContext.getResources().getString(R.string.low_power));
            } else if ("3".equals(bean.getClassify())) {
                classifyTxt.setText(mContext.getResources().getString(R.string.work_sheet_problem));
            } else if ("0".equals(bean.getClassify())) {
                classifyTxt.setText(mContext.getResources().getString(R.string.work_sheet_other));
            }
            return convertView;
        }
    }
}
