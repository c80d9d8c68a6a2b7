/*
 * Shows the current user's work sheets whose processStatus is "0" in a pull-to-refresh list, and
 * opens a detail screen when a row is tapped. loadData is the single load path. On the first page
 * it first shows a cached JSON copy from SecureCache, then asks WalletRemote for the same page.
 * The "user_role_id" preference picks the cache key, the remote endpoint and the row layout: role
 * 1 gets one set, and every other value, including a missing preference, gets the other. The
 * fields pageIndex and loading are shared between loadPage, loadData and the network callbacks.
 * The empty-data view is shown or hidden after each result.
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

public class SheetProcessingFragment extends BaseHomeFragment {

    private static final int REQUEST_REFRESH   = 21;
    private static final int REQUEST_LOAD_MORE = 22;
    private static final int UNLIMITED = Integer.MAX_VALUE;//获取最大值
    /**
     * Sent to the server as the page size and also built into the cache key, so changing it makes
     * lookups use a different key.
     */
    private static final int PAGE_SIZE = 30;

    private WorkSheetAdapter adapter;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;
    private long minId   = UNLIMITED;
    /**
     * A value of 1 means the first page. Only then is the cache read, and a server result replaces
     * the adapter's rows instead of being appended to them.
     */
    private int pageIndex = 1;//用来标记当前翻过去第多少页
    /**
     * Set by loadPage and cleared only in finishRefreshing, so a second loadPage call is ignored
     * until a response or error arrives.
     */
    private boolean loading;

    /**
     * Creates the fragment with an empty arguments bundle; no arguments are read back.
     */
    public static SheetProcessingFragment newInstance() {
        Bundle args = new Bundle();
        SheetProcessingFragment fragment = new SheetProcessingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registration here is paired with unregistration in onDestroy, so onEvent is delivered for
     * the whole fragment lifetime and not only while it is visible.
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

    /**
     * Runs on the main thread because it touches views. Every event dismisses the loading dialog,
     * but only UPDATE_RELATIVE_INFO_SUCCESS reloads, and that reload uses whatever pageIndex
     * currently holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifycodeEvent verifycodeEvent) {
        dismissLoading();
        switch (verifycodeEvent) {
            case UPDATE_RELATIVE_INFO_SUCCESS:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId(){
        return R.layout.single_refresh_layout;
    }

    /**
     * The adapter must be attached before loadData runs, because both the cache path and the
     * callbacks write into it.
     */
    @Override
    protected void initViews() {
        mMaterialRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // finishRefresh is called right after the request starts, so the pull indicator
                // closes before data arrives. finishRefreshing closes it again when the response
                // comes.
                loadPage(REQUEST_REFRESH);
                mMaterialRefreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more only closes its indicator here; it does not request a page.
                materialRefreshLayout.finishRefreshLoadMore();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);
        adapter = new WorkSheetAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the bean at the tapped position to the detail screen.
                WorkSheetBean workSheetBean = adapter.getItem(position);
                WorkSheetDetailActivity.start(getActivity(),workSheetBean);
            }
        });
        // The first load runs with the default pageIndex of 1, so the cached list appears before
        // the network result.
        loadData();
    }

    /**
     * Ignores the call while a request is still in flight. Example: for a refresh, pageIndex
     * becomes 1, so the cache is shown and the result replaces the rows. For load-more with 30
     * rows showing, pageIndex becomes 30.
     */
    private void loadPage(int requestType) {
        if (loading) {
            return;
        }
        loading = true;
        if (requestType == REQUEST_REFRESH) {
            pageIndex=1;
        } else if (requestType == REQUEST_LOAD_MORE) {
            pageIndex=adapter.getCount();
        }
        // Hides the empty view while the request runs; the callbacks decide whether to show it
        // again.
        mNoDataLayout.setVisibility(View.GONE);
        loadData();
    }
    private void loadData() {
        String cacheJson = null;
        // Only the first page is cached, so for later pages cacheJson stays null and the cache
        // block is skipped.
        if(pageIndex == 1){
           // The key depends on the role, for example "all_sheet_cache_1_30" for role 1 or
           // "all_sheet_maintenance_cache_1_30" for other roles, followed directly by the login id
           // with no separator.
           cacheJson = SecureCache.getInstance()
                    .getString(AppPreferences.getInstance().getInt("user_role_id",-1) != 1 ? "all_sheet_maintenance_cache_"+ pageIndex + "_"+ PAGE_SIZE + LoginSP.getInstance().getLoginId() : "all_sheet_cache_"+ pageIndex + "_"+ PAGE_SIZE + LoginSP.getInstance().getLoginId());

        }
        // TextUtils.isEmpty covers both a missing cache entry (null) and an empty string.
        if (!TextUtils.isEmpty(cacheJson)) {
            List<WorkSheetBean> itemCards = new Gson().fromJson(cacheJson, new TypeToken<ArrayList<WorkSheetBean>>() {}.getType());
            if(itemCards.size() > 0){
                List<WorkSheetBean> itemCardBeen = new ArrayList<>();
                for(WorkSheetBean workSheetBean : itemCards){
                    // Keeps only items whose processStatus is exactly "0"; a null status is
                    // dropped, because the comparison is made on the literal.
                    if ("0".equals(workSheetBean.getProcessStatus())){
                        itemCardBeen.add(workSheetBean);
                    }
                }
                adapter.setItems(itemCardBeen);
                // If the cache held items but none passed the filter, for example 5 items all with
                // another status, the adapter ends up empty and the empty view is shown.
                if(adapter.getCount() == 0){
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Uses -1 as the default, so a user with no stored role takes the maintenance endpoint and
        // cache key.
        if(AppPreferences.getInstance().getInt("user_role_id",-1) != 1){
            WalletRemote.loadMaintenanceWorkSheets(pageIndex,PAGE_SIZE,"all", new ResultCallback<List<WorkSheetBean>>() {
                @Override
                public void onSuccess(List<WorkSheetBean> serviceBeens) {
                    // Skips all view work once the activity is gone. In that case finishRefreshing
                    // is not called and loading stays true.
                    if(ActivityUtils.isActivityAlive(getActivity())){
                        // Clears the loading flag before the list is updated, so the user can
                        // trigger the next refresh.
                        finishRefreshing();
                        if(serviceBeens.size() >0){
                            List<WorkSheetBean> itemCardBeen = new ArrayList<>();
                            for(WorkSheetBean workSheetBean : serviceBeens){
                                if ("0".equals(workSheetBean.getProcessStatus())){
                                    itemCardBeen.add(workSheetBean);
                                }
                            }
                            // The first page replaces the rows, including any shown from the
                            // cache; later pages are appended after the existing rows.
                            if (pageIndex == 1) {
                                adapter.setItems(itemCardBeen);
                                if(adapter.getCount() == 0){
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }else{
                                    mNoDataLayout.setVisibility(View.GONE);
                                }
                            } else {
                                adapter.addItems(itemCardBeen);
                                if(adapter.getCount() == 0){
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }else{
                                    mNoDataLayout.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            // An empty server page leaves the existing rows as they are, including
                            // cached ones on page 1. The empty view appears only when page 1 has
                            // nothing at all to show.
                            if(pageIndex==1 && adapter.getCount() == 0) {
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(ActivityUtils.isActivityAlive(getActivity())){
                        finishRefreshing();
                        // On failure, any cached rows already shown on page 1 stay visible; the
                        // empty view is shown only if the list is empty.
                        if(pageIndex==1 && adapter.getCount() == 0) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }else{
            // Role 1 uses loadWorkSheets; the response handling is identical to the maintenance
            // branch above.
            WalletRemote.loadWorkSheets(pageIndex,PAGE_SIZE,"all", new ResultCallback<List<WorkSheetBean>>() {
                @Override
                public void onSuccess(List<WorkSheetBean> serviceBeens) {
                    if(ActivityUtils.isActivityAlive(getActivity())){
                        finishRefreshing();
                        if(serviceBeens.size() >0){
                            List<WorkSheetBean> itemCardBeen = new ArrayList<>();
                            for(WorkSheetBean workSheetBean : serviceBeens){
                                if ("0".equals(workSheetBean.getProcessStatus())){
                                    itemCardBeen.add(workSheetBean);
                                }
                            }
                            if (pageIndex == 1) {
                                adapter.setItems(itemCardBeen);
                                if(adapter.getCount() == 0){
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }else{
                                    mNoDataLayout.setVisibility(View.GONE);
                                }
                            } else {
                                adapter.addItems(itemCardBeen);
                                if(adapter.getCount() == 0){
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }else{
                                    mNoDataLayout.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            if(pageIndex==1 && adapter.getCount() == 0) {
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(ActivityUtils.isActivityAlive(getActivity())){
                        finishRefreshing();
                        if(pageIndex==1 && adapter.getCount() == 0) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the in-flight flag and closes both the pull and load-more indicators, whichever one
     * was active.
     */
    private void finishRefreshing() {
        loading = false;
            mMaterialRefreshLayout.finishRefreshLoadMore();
            mMaterialRefreshLayout.finishRefresh();
    }
    /**
     * Binds each WorkSheetBean to R.layout.item_work_sheet. It reads the role preference again on
     * every bind to choose which rows are visible.
     */
    private static final class WorkSheetAdapter extends ViewHolderAdapter<WorkSheetBean> {

        private Context context;

        WorkSheetAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Supplies the row layout resource id that the base adapter inflates.
         */
        @Override
        protected int ensureItems() {
            return R.layout.item_work_sheet;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            WorkSheetBean workSheetBean = getItem(position);
            // A null item returns the recycled view unchanged, so it keeps whatever it showed
            // last.
            if (ValidationUtils.isNull(workSheetBean)) {
                return convertView;
            }
            TextView statusTv = holder.findView(R.id.work_sheet_status);
            TextView workNumTv = holder.findView(R.id.work_sheet_process_num);
            TextView workSheetNum = holder.findView(R.id.work_sheet_num);
            TextView classifyTv = holder.findView(R.id.work_sheet_classify);
            TextView contentTv = holder.findView(R.id.question_desc_text);
            TextView releaseTimeTv = holder.findView(R.id.release_time_text);
            LinearLayout processingTimeLayout = holder.findView(R.id.process_time_layout);
            RelativeLayout maintenanceHandleLayout = holder.findView(R.id.maintenance_handle_layout);
            TextView processingTimeTv = holder.findView(R.id.process_time_text);
            TextView releaserTv = holder.findView(R.id.releaser_text);
            LinearLayout handlerLayout = holder.findView(R.id.handler_layout);
            TextView handlerTv = holder.findView(R.id.handler_text);

            // Uses -2 as the default here, but like -1 in loadData it is not 1, so a missing role
            // gets the maintenance layout in both places.
            int roleId = AppPreferences.getInstance().getInt("user_role_id",-2);
            if(roleId != 1){
                processingTimeLayout.setVisibility(View.GONE);
                maintenanceHandleLayout.setVisibility(View.VISIBLE);
                // Hides the handler row when the handler is null or empty.
                if(TextUtils.isEmpty(workSheetBean.getHandler())){
                    handlerLayout.setVisibility(View.GONE);
                }else{
                    handlerLayout.setVisibility(View.VISIBLE);
                    handlerTv.setText(workSheetBean.getHandler());
                }
                releaserTv.setText(workSheetBean.getReleaser());
            }else{
                maintenanceHandleLayout.setVisibility(View.GONE);
                handlerLayout.setVisibility(View.GONE);
                processingTimeLayout.setVisibility(View.VISIBLE);
            }

            // Every row is styled as "processing", since only items with processStatus "0" ever
            // reach the adapter.
            statusTv.setText(context.getResources().getString(R.string.work_sheet_processing));
            statusTv.setTextColor(ResourceUtils.getColor(context, R.color.color_015c72));
            statusTv.setBackground(ResourceUtils.getDrawable(context,R.drawable.account_processing));
            workSheetNum.setText(workSheetBean.getWorkSheetIndex());
            contentTv.setText(workSheetBean.getDesc());
            // Both timestamps are converted to date-time text to the minute by DateUtils.
            releaseTimeTv.setText(DateUtils.parseEnglishToDateTimeMinute(workSheetBean.getReleaseTime()));
            processingTimeTv.setText(DateUtils.parseEnglishToDateTimeMinute(workSheetBean.getUpdateTime()));
            // Classify "1", "2", "3" and "0" map to four label strings. Any other value, including
            // null, leaves the text view unchanged.
            if("1".equals(workSheetBean.getClassify())){
                classifyTv.setText(context.getResources().getString(R.string.work_offline));
            }else if("2".equals(workSheetBean.getClassify())){
                classifyTv.setText(context.getResources().getString(R.string.low_power));
            }else if("3".equals(workSheetBean.getClassify())){
                classifyTv.setText(context.getResources().getString(R.string.work_sheet_problem));
            }else if("0".equals(workSheetBean.getClassify())){
                classifyTv.setText(context.getResources().getString(R.string.work_sheet_other));
            }
            return convertView;
        }
    }

    /**
     * Only delegates to the superclass; visibility changes trigger no reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Left empty, so becoming visible does not refresh the list.
     */
    @Override
    public void onVisible() {

    }
}
