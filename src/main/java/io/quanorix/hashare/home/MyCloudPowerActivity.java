/*
 * Lists the signed-in user's cloud hashrate orders in a pull-to-refresh list that can be filtered
 * by status. It also opens a renewal fee dialog for orders still under validation. loadData blocks
 * overlapping requests and resets the page. requestOrders first paints the cached first page and
 * then asks WalletService for orders; its callbacks fill CloudPowerAdapter, toggle the empty view
 * and call finishRefresh, which clears isLoading. initPowerData fills powerList, the bag choices
 * the renewal dialog offers, from cache and then from the network. EventBus events for filter
 * choices and verify-code results start reloads, so the activity stays registered from onCreate to
 * onDestroy.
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
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.CloudPowerBean;
import io.quanorix.hashare.home.bean.PowerFeeBagBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.session.SessionPopupMenu;
import io.quanorix.hashare.ui.DialogFactory;
import io.quanorix.hashare.ui.PowerBagDialog;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.Comparators;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.WalletService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MyCloudPowerActivity extends BaseActivity {
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;
    @BindView(R.id.power_type_select)
    TextView powerTypeSelect;
    /**
     * Built on the first tap of the filter label and reused after that.
     */
    private SessionPopupMenu typePopup;

    private CloudPowerAdapter adapter;

    /**
     * Load types passed to loadData; REFRESH_REQUEST restarts at the first page.
     */
    private static final int REFRESH_REQUEST = 23;
    private static final int LOAD_MORE_REQUEST = 24;

    private boolean isLoading;//当前是否已在加载

    private static final String STATUS_PRE_VALIDATE = "0";//待算力验证
    private static final String STATUS_VALIDATING = "1";//算力验证中
    private static final String STATUS_ENDED = "2";//已结束

    /**
     * "-1" shows every status, and requestOrders then leaves out the showstatus2 parameter;
     * otherwise this holds one of the STATUS_ constants.
     */
    private String statusFilter = "-1";//展示状态筛选参数

    private static final int NO_LIMIT = Integer.MAX_VALUE;

    private List<PowerFeeBagBean.PowerBean> powerList;//算力包集合
    /**
     * Bag matched in the renewal dialog callback; it keeps the previous match when a later
     * selection finds none.
     */
    private PowerFeeBagBean.PowerBean selectedPower;
    private long earliestEndTime = NO_LIMIT;
    /**
     * Used only to build the cache key in requestOrders.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * 1 means the first page, and a successful response then replaces the list instead of being
     * appended to it.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cloud_power;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        // Registration comes before the first load so that onEvent and onEventMainThread can
        // receive events; onDestroy unregisters.
        AppHelper.registerEventBus(this);
        initViews();
    }

    /**
     * 初始化方法
     */
    private void initViews() {
        mTopContentView.setTitle(R.string.my_power);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A pull-down refresh starts a first-page reload.
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
                loadData(REFRESH_REQUEST);
                // The refresh indicator is closed right away rather than when the request returns;
                // finishRefresh closes it again from the callbacks.
                mMaterialRefreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout layout) {
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);
        adapter = new CloudPowerAdapter(this);
        mListView.setAdapter(adapter);
        // The orders load and the bag load below run independently, and neither waits for the
        // other.
        loadData(REFRESH_REQUEST);
        //加载云算力套餐数据
        initPowerData();
    }

    /**
     * 加载算力包数据
     */
    private void initPowerData() {
        // Cached bags are keyed by login id, so one account never reads another account's cached
        // list.
        String key = "power_and_fee_bag_cache" + LoginSP.getInstance().getLoginId();
        String json = SecureCache.getInstance().getString(key);
        if (!TextUtils.isEmpty(json)) {
            PowerFeeBagBean tempBean = new Gson().fromJson(json, PowerFeeBagBean.class);
            // Only a non-null bean with a non-null bag list replaces powerList. The list is then
            // sorted in place by PowerBeanComparator, so the dialog shows a fixed order.
            if (!ValidationUtils.isNull(new Object[]{tempBean, tempBean.getPower()})) {
                powerList = tempBean.getPower();
                Collections.sort(powerList, new Comparators.PowerBeanComparator());
            }
        }
        HashMap<String, String> params = new HashMap<>();
        WalletService.getInstance().loadPowerFeeBag(params, new ResultCallback<PowerFeeBagBean>() {
            @Override
            public void onSuccess(PowerFeeBagBean powerFeeBagBean) {
                // Callbacks can arrive after the activity has finished, and returning early keeps
                // them from touching its views.
                if (!ActivityUtils.isActivityAlive(MyCloudPowerActivity.this)) {
                    return;
                }
                if (ValidationUtils.isNull(powerFeeBagBean)) {
                    return;
                }
                // powerList is replaced before the size check, so a null list from the server
                // clears the cached one. Lists of zero or one entry are left unsorted because they
                // need no ordering.
                powerList = powerFeeBagBean.getPower();
                if (ValidationUtils.isNull(powerList) || powerList.size() <= 1) {
                    return;
                }
                Collections.sort(powerList, new Comparators.PowerBeanComparator());
            }

            // On failure, the cached list stays in powerList if there was one.
            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    /**
     * 加载数据
     */
    private void loadData(final int loadType) {
        // Only one request runs at a time. isLoading stays true until finishRefresh runs from a
        // callback or from a GET_DATA_INFO_ERROR event, so a refresh requested meanwhile is
        // dropped. A filter change made meanwhile is still stored in statusFilter and is used by
        // the next load.
        if (isLoading) {
            return;
        }
        isLoading = true;

        if (loadType == REFRESH_REQUEST) {
            pageIndex = 1;
        } else if (loadType == LOAD_MORE_REQUEST) {
            // For LOAD_MORE_REQUEST the page becomes the number of rows already shown; for
            // example, 30 rows give pageIndex 30. Any value other than 1 makes the response
            // append.
            pageIndex = adapter.getCount();
        }
        // The empty view is hidden while loading, and the callbacks show it again if nothing
        // arrives.
        mNoDataLayout.setVisibility(View.GONE);
        requestOrders(statusFilter);
    }

    /**
     * 云算力订单请求
     */
    private void requestOrders(final String orderStatus) {
        // Read before the request is sent; the callbacks read pageIndex again when they run.
        final boolean isFirstPage = pageIndex == 1;
        SecureCache cache = SecureCache.getInstance();
        // For page 1, page size 30 and login id 42, the key is "my_cloud_power_cache_1_3042",
        // because the login id follows the page size with no separator. The same key is passed to
        // loadCloudPowers.
        String key = "my_cloud_power_cache_"
                + pageIndex + "_" + PAGE_SIZE + LoginSP.getInstance().getLoginId();
        // On the first page, cached rows appear at once so the list is not blank while the request
        // runs; an empty cached list leaves the adapter as it was.
        if (isFirstPage) {//先加载缓存数据
            String json = cache.getString(key);
            if (!TextUtils.isEmpty(json)) {
                final List<CloudPowerBean> cacheItems = new Gson().fromJson(json,
                        new TypeToken<ArrayList<CloudPowerBean>>() {
                        }.getType());
                if (cacheItems.size() > 0) {
                    adapter.setItems(cacheItems);//设置数据
                    if (adapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        //用户基本信息
        Map params = new HashMap<>();
        // The session key is null when none is stored, and userid is sent as a string.
        params.put("mobile", LoginSP.getInstance().getMobile());
        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        params.put("userid", LoginSP.getInstance().getLoginId() + "");
        params.put("type", "1");
        if (!"-1".equals(orderStatus)) {
            params.put("showstatus2", orderStatus);
        }
        WalletService.getInstance().loadCloudPowers(params, key, new ResultCallback<List<CloudPowerBean>>() {
            @Override
            public void onSuccess(List<CloudPowerBean> cloudPowerBeans) {
                if (!ActivityUtils.isActivityAlive(MyCloudPowerActivity.this)) {
                    return;
                }
                // finishRefresh runs before the adapter update, which clears isLoading so the next
                // pull can start.
                finishRefresh();
                // A first-page response replaces cached or older rows, while later pages are
                // appended.
                if (pageIndex == 1) {
                    adapter.setItems(cloudPowerBeans);
                } else {
                    adapter.addItems(cloudPowerBeans);
                }
                if (adapter.getCount() == 0) {//没有数据
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (!ActivityUtils.isActivityAlive(MyCloudPowerActivity.this)) {
                    return;
                }
                finishRefresh();
                // A failed first page shows the empty view only if no cached rows were painted; a
                // failed later page keeps the current rows.
                if (pageIndex == 1 && adapter.getCount() == 0) {//没有数据
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 完成刷新
     */
    private void finishRefresh() {
        // This is the only place isLoading is cleared, so every load path has to reach it, or
        // later loadData calls return early.
        isLoading = false;
        mMaterialRefreshLayout.finishRefreshLoadMore();
        mMaterialRefreshLayout.finishRefresh();
    }

    /**
     * 算力包列表适配器
     */
    private final class CloudPowerAdapter extends ViewHolderAdapter<CloudPowerBean> {
        private Context context;

        CloudPowerAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * 绑定数据
         */
        @Override
        protected View bindView(final int position, View convertView, final ViewHolder holder) {
            // Rows are recycled, so each bind resets every view whose state depends on the item; a
            // null item returns the row as it is.
            final CloudPowerBean item = getItem(position);
            if (ValidationUtils.isNull(item)) {
                return convertView;
            }
            TextView orderStatus = (TextView) holder.findView(R.id.order_status);
            TextView orderIndex = (TextView) holder.findView(R.id.order_index);
            TextView goodNameText = (TextView) holder.findView(R.id.goog_name_text);
            TextView totalPowerText = (TextView) holder.findView(R.id.total_power_text);
            TextView minerStartTimeText = (TextView) holder.findView(R.id.start_miner_time_text);
            TextView minerEndTimeText = (TextView) holder.findView(R.id.contract_end_text);
            TextView retainPowerText = (TextView) holder.findView(R.id.retain_power_fee_day_text);
            TextView continueFeeBtn = (TextView) holder.findView(R.id.continue_fee_btn);
            // The renewal button starts hidden on every bind, so a recycled row from a validating
            // order does not keep it visible. Only the validating branch can show it again.
            continueFeeBtn.setVisibility(View.GONE);
            long currentTime = System.currentTimeMillis();
            String addPower;
            // addPower is the formatDaysBetween text from now to getPowerendat. Once that moment
            // has passed it is "0.0", so it still parses as a number below.
            if (item.getPowerendat() - currentTime <= 0) {
                addPower = "0.0";
            } else {
                addPower = DateUtils.formatDaysBetween(currentTime, item.getPowerendat(), 1);
            }
            //订单成交后——算力验证中
            if (STATUS_VALIDATING.equals(item.getPowerStatus())) {
                orderStatus.setText(ResourceUtils.getString(MyCloudPowerActivity.this,
                        R.string.validating));
                orderStatus.setTextColor(ResourceUtils.getColor(MyCloudPowerActivity.this, R.color.color_5bb98e));
                minerStartTimeText.setText(DateUtils.formatSlashDateTime(item.getStartat()));
                minerEndTimeText.setText(DateUtils.formatSlashDateTime(item.getEndat()));
                //判断是否显示续费按钮
                if ((item.getEndat() - currentTime) <= 0) {//合约结束时间已过当前时间
                    continueFeeBtn.setVisibility(View.GONE);
                } else {//合约结束时间未过当前时间
                    String predictDays = DateUtils.formatDaysBetween(item.getPowerendat(), item.getEndat(), 1);
                    if (!TextUtils.isEmpty(predictDays) && Double.parseDouble(predictDays) > 0) {
                        continueFeeBtn.setVisibility(View.VISIBLE);
                    }
                }
                retainPowerText.setText(addPower + ResourceUtils.getString(MyCloudPowerActivity.this, R.string.per_day));
            } else if (STATUS_PRE_VALIDATE.equals(item.getPowerStatus())) {//订单成交后——待算力验证
                orderStatus.setText(ResourceUtils.getString(MyCloudPowerActivity.this,
                        R.string.pre_validate));
                orderStatus.setTextColor(ResourceUtils.getColor(MyCloudPowerActivity.this, R.color.color_f9181e));
                // Orders not yet validated have no dates or fee time, so placeholders are shown
                // and the button stays hidden.
                minerStartTimeText.setText("--");
                minerEndTimeText.setText("--");
                retainPowerText.setText("--" +
                        ResourceUtils.getString(MyCloudPowerActivity.this, R.string.per_day));
            } else if (STATUS_ENDED.equals(item.getPowerStatus())) {//已结束
                orderStatus.setText(ResourceUtils.getString(MyCloudPowerActivity.this,
                        R.string.ended));
                orderStatus.setTextColor(ResourceUtils.getColor(MyCloudPowerActivity.this, R.color.color_71819d));
                minerStartTimeText.setText(DateUtils.formatSlashDateTime(item.getStartat()));
                minerEndTimeText.setText(DateUtils.formatSlashDateTime(item.getEndat()));
                //续费按钮不显示
                retainPowerText.setText(addPower + ResourceUtils.getString(MyCloudPowerActivity.this, R.string.per_day));
            }
            orderIndex.setText(item.getOrderIndex());
            Locale locale = Locale.getDefault();
            // The stored "language_" preference overrides the device language. Only "zh" selects
            // getGoogName; every other value selects the English name.
            String language = AppPreferences.getInstance().getString("language_", locale.getLanguage());
            if ("zh".equals(language)) {
                goodNameText.setText(item.getGoogName());
            } else {
                goodNameText.setText(item.getGoogNameEn());
            }
            totalPowerText.setText(item.getTotalhashrate() + "T");
            //距合约结束的天数
            String baseDays = DateUtils.formatDaysBetween(System.currentTimeMillis(), item.getEndat(), 1);
            // subDays is the time until the contract end minus the fee time already paid. For
            // example, "30.5" minus "10.0" gives 20.5, which is formatted below as "20.5"; with
            // addPower "0.0" it is the whole remaining term. BigDecimal keeps the subtraction
            // exact for these decimal strings.
            BigDecimal base = new BigDecimal(baseDays);
            BigDecimal current = new BigDecimal(addPower);
            BigDecimal subDays = base.subtract(current);
            // One to two decimals. 20 is shown as "20.0" and 7.25 as "7.25", with a decimal point
            // in every locale, since the fee bag dialog reads it as a number.
            DecimalFormat df = new DecimalFormat("0.0#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            // Computed on each bind and captured by the listener set just below, which replaces
            // any listener left from an earlier bind of this recycled row.
            final String amountText = df.format(subDays);
            continueFeeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives this row's amount text and the whole powerList, and the
                    // chosen bag comes back as a name and a type.
                    DialogFactory.showPowerBagDialog(MyCloudPowerActivity.this, amountText, powerList, new PowerBagDialog.OnPackageSelectListener() {
                        @Override
                        public void onPackageSelect(String name, int type) {//选择算力包时
                            // For type 1, 2 or 3, the first bag whose cycle equals name becomes
                            // selectedPower; any other type leaves selectedPower as it was. name
                            // must be non-null because equals is called on it.
                            for (PowerFeeBagBean.PowerBean powerBean : powerList) {
                                if (type == 1) {
                                    if (name.equals(powerBean.getCycle())) {
                                        selectedPower = powerBean;
                                        break;
                                    }
                                } else if (type == 2) {
                                    if (name.equals(powerBean.getCycle())) {
                                        selectedPower = powerBean;
                                        break;
                                    }
                                } else if (type == 3) {
                                    if (name.equals(powerBean.getCycle())) {
                                        selectedPower = powerBean;
                                        break;
                                    }
                                }
                            }
                            // The order item and the chosen bag go to the confirmation screen,
                            // tagged "from_my_order" as their source.
                            PowerPackageConfirmOrderActivity.startWithPower(MyCloudPowerActivity.this,
                                    item, selectedPower, "from_my_order");
                        }
                    });

                }
            });
            return convertView;
        }

        @Override
        protected int ensureItems() {
            return R.layout.item_my_power_list;
        }
    }

    /**
     * Launch helper for other screens; no extras are needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCloudPowerActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * 验证码相关事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifycodeEvent verifycodeEvent) {
        // The loading indicator is dismissed for every event value, including values not handled
        // below.
        dismissLoading();
        switch (verifycodeEvent) {
            // MyMinerOrderActivity posts this on each tab selection, so switching order tabs
            // reloads this list's first page while this activity is registered.
            case UPDATE_RELATIVE_INFO_SUCCESS:
                loadData(REFRESH_REQUEST);
                break;
            // Clearing isLoading here keeps the next loadData from being blocked by the request
            // that reported the error.
            case GET_DATA_INFO_ERROR:
                this.dismissLoading();
                this.finishRefresh();
                break;
        }
    }

    @OnClick(R.id.power_type_select)
    public void onViewClicked() {
        if (typePopup == null) {
            typePopup = SessionPopupMenu.create();
        }
        typePopup.showCloudPowerPopup(powerTypeSelect);
    }

    /**
     * 账单状态选择事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent state) {
        // Each choice updates the label text and statusFilter, then reloads from page 1 so the
        // response replaces the list; an unmatched value keeps the old filter but still reloads.
        switch (state) {
            case CLOUD_ALL:
                powerTypeSelect.setText(ResourceUtils.getString(this, R.string.home_all));
                statusFilter = "-1";
                break;
            case CLOUD_VALIATING:
                powerTypeSelect.setText(ResourceUtils.getString(this, R.string.validating));
                statusFilter = STATUS_VALIDATING;
                break;
            case CLOUD_PRE_VALIATE:
                powerTypeSelect.setText(ResourceUtils.getString(this, R.string.pre_validate));
                statusFilter = STATUS_PRE_VALIDATE;
                break;
            case CLOUD_END:
                powerTypeSelect.setText(ResourceUtils.getString(this, R.string.ended));
                statusFilter = STATUS_ENDED;
                break;
        }
        loadData(REFRESH_REQUEST);
    }
}
