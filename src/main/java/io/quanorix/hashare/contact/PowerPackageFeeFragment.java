/*
 * Shows the user's orders of one kind in a pull-to-refresh list, which can be filtered by order
 * status from a popup. A filter choice arrives as a BillStatusEvent, which sets mShowStatus and
 * calls requestData. requestData is guarded by mIsLoading and calls loadOrders, which first paints
 * any cached first page, then asks WalletService and fills the adapter once a callback returns to
 * a live activity. Each row shows its status, a title chosen by language, and a date. Unpaid rows
 * get a pay button that fetches payment methods, opens a dialog and starts the pay activity that
 * matches the choice.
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
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.BaseHomeFragment;
import io.quanorix.hashare.home.BillStatusEvent;
import io.quanorix.hashare.home.OrderPayActivity;
import io.quanorix.hashare.home.PowerFeeBagOrderDetailActivity;
import io.quanorix.hashare.home.SecureCache;
import io.quanorix.hashare.home.UsdtOrderPayActivity;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.home.bean.FeePackageBean;
import io.quanorix.hashare.home.bean.SubmitOrderBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.session.SessionPopupMenu;
import io.quanorix.hashare.ui.DialogFactory;
import io.quanorix.hashare.ui.PayMethodDialog;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public class PowerPackageFeeFragment extends BaseHomeFragment {

    /**
     * Request kinds passed to requestData; REFRESH_ACTION resets the page index to 1.
     */
    private static final int REFRESH_ACTION = 0x15;
    private static final int LOAD_MORE_ACTION = 0x16;
    private static final int PAGE_SIZE = 30;
    /**
     * 0x7fffffff is Integer.MAX_VALUE.
     */
    private static final int MAX_INT = 0x7fffffff;
    /**
     * These codes are compared with item.getStatus() in bindView, and they match the values
     * mShowStatus gets from BillStatusEvent.
     */
    public static final String STATUS_NO_PAY = "0";//待支付

    public static final String STATUS_CHECKING = "1";//审核中
    public static final String STATUS_PAYED = "3";//已完成

    public static final String STATUS_CHECK_FAILED = "2";//审核失败
    public static final String STATUS_CANCELED = "4";//已取消

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.buy_meal_select)
    TextView mMealSelect;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;

    private long mNoTimeLimit = MAX_INT;
    private FeePackageAdapter mAdapter;
    /**
     * Set by requestData and cleared only by stopRefreshing, so requestData calls made while a
     * request is open are dropped.
     */
    private boolean mIsLoading;
    /**
     * A value of 1 marks a first-page load; loadOrders and its callbacks read it to decide between
     * replacing and appending rows.
     */
    private int mPageIndex = 1;
    /**
     * "-1" means no filter: loadOrders then leaves out the showstatus1 parameter.
     */
    private String mShowStatus = "-1";
    /**
     * Created on the first selector tap and reused after that.
     */
    private SessionPopupMenu mSessionManager;


    /**
     * Returns a fragment whose argument bundle is empty.
     */
    public static PowerPackageFeeFragment newInstance() {
        Bundle args = new Bundle();
        PowerPackageFeeFragment fragment = new PowerPackageFeeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.single_buy_refresh_layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limit both @Subscribe handlers to the
        // fragment's lifetime.
        AppHelper.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    @Override

    protected void initViews() {
        // The refresh indicator is closed right after the request is sent, not when it returns.
        // The load-more gesture only closes its footer and requests nothing.
        mMaterialRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                requestData(REFRESH_ACTION);
                mMaterialRefreshLayout.finishRefresh();
            }

            @Override

            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });

        mMaterialRefreshLayout.setLoadMore(true);
        mAdapter = new FeePackageAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The position indexes the adapter, so the detail screen gets the bean behind the
                // tapped row.
                FeePackageBean bagBean = mAdapter.getItem(position);
                PowerFeeBagOrderDetailActivity.start(getActivity(), bagBean);
            }
        });
        // First load, run once the views are bound.
        requestData(REFRESH_ACTION);
    }

    /**
     * Refreshes always restart at page one. If a load is still running this returns at once, and a
     * filter change made then is reloaded when that load ends.
     */
    private void requestData(final int action) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        switch (action) {
            case REFRESH_ACTION:
                mPageIndex = 1;
                break;
            case LOAD_MORE_ACTION:
                // Any page index other than 1 makes loadOrders treat the load as a further page
                // whose rows are appended.
                mPageIndex = mAdapter.getCount();
                break;
        }
        // The empty view is hidden while loading and shown again only by the result checks.
        mNoDataLayout.setVisibility(View.GONE);
        loadOrders(mShowStatus);
    }

    private void loadOrders(final String status) {
        boolean refresh = (mPageIndex == 1);
        SecureCache secureCache = SecureCache.getInstance();
        // The key has no separator between page size and login id. For example, page 1, size 30
        // and login id 42 give "power_fee_bag_list_cache_1_3042". The status filter is not part of
        // the key.
        String cacheKey = "power_fee_bag_list_cache_" + mPageIndex + "_" + PAGE_SIZE + LoginSP.getInstance().getLoginId();
        if (refresh) {
            // Show the cached first page until the request returns
            String cache = secureCache.getString(cacheKey);
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                List<FeePackageBean> fee = gson.fromJson(cache, new TypeToken<ArrayList<FeePackageBean>>() {
                }.getType());
                // Only a non-empty cached list replaces the rows, so an empty cache leaves the
                // current list in place.
                if (fee.size() > 0) {
                    mAdapter.setItems(fee);
                    if (mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", LoginSP.getInstance().getMobile());
        // The fallback passed in is null, so the value is null when no session key is stored.
        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        params.put("userid", LoginSP.getInstance().getLoginId() + "");
        params.put("type", "2");
        if (!"-1".equals(status)) {
            params.put("showstatus1", status);
        }
        WalletService.getInstance().loadFeePackages(params, cacheKey, new ResultCallback<List<FeePackageBean>>() {
            @Override
            public void onSuccess(final List<FeePackageBean> flows) {
                // Results that arrive after the activity has gone are dropped before any view is
                // touched.
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                // Clears mIsLoading first so that the reload below is not rejected.
                stopRefreshing();
                // status is the filter this request was sent with. Example: a request is sent with
                // "0" and the user switches to "3" while it runs. The requestData call from that
                // switch was dropped, so this line discards the "0" rows and reloads page one for
                // "3".
                if (!status.equals(mShowStatus)) {
                    requestData(REFRESH_ACTION);
                    return;
                }
                if (mPageIndex == 1) {
                    mAdapter.setItems(flows);
                } else {
                    mAdapter.addItems(flows);
                }
                if (mAdapter.getCount() == 0) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(final Throwable e) {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                stopRefreshing();
                if (!status.equals(mShowStatus)) {
                    requestData(REFRESH_ACTION);
                    return;
                }
                // On failure the rows already shown, cached or earlier, stay on screen. The empty
                // view appears only when a first-page load leaves no rows.
                if (mPageIndex == 1 && mAdapter.getCount() == 0) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifycodeEvent event) {
        // Any VerifycodeEvent first dismisses the loading indicator.
        dismissLoading();
        switch (event) {

            // A success reloads from page one; an error only clears the loading state so that
            // later requests are accepted.
            case UPDATE_RELATIVE_INFO_SUCCESS:
                requestData(REFRESH_ACTION);
                break;
            case GET_DATA_INFO_ERROR:
                stopRefreshing();
                break;
        }

    }

    /**
     * Ends a request: it lets requestData run again and closes both refresh indicators.
     */
    private void stopRefreshing() {
        mIsLoading = false;
        mMaterialRefreshLayout.finishRefreshLoadMore();
        mMaterialRefreshLayout.finishRefresh();
    }

    /**
     * Binds one order per row and builds the order data that the row's pay button hands to the pay
     * screens.
     */
    private final class FeePackageAdapter extends ViewHolderAdapter<FeePackageBean> {

        private Context mContext;

        FeePackageAdapter(final Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected int ensureItems() {
            return R.layout.item_buy_history;
        }

        @Override
        protected View bindView(final int position, final View convertView, final ViewHolder holder) {
            final FeePackageBean item = getItem(position);
            if (ValidationUtils.isNull(item)) {
                return convertView;
            }
            final TextView status = (TextView) holder.findView(R.id.buy_meal_status);
            final RoundedImagView picImg = (RoundedImagView) holder.findView(R.id.meal_pic);
            final TextView titleTxt = (TextView) holder.findView(R.id.buy_meal_title);
            final TextView timeTxt = (TextView) holder.findView(R.id.buy_meal_time);
            final TextView orderIndex = (TextView) holder.findView(R.id.buy_meal_order_index);
            final TextView payBtn = (TextView) holder.findView(R.id.buy_pay_btn);
            // ListView reuses row views, so the button is hidden first and shown only for unpaid
            // orders; otherwise a recycled row could keep an earlier row's button.
            payBtn.setVisibility(View.GONE);
            // A status that matches none of the codes leaves the status text and colour as the
            // reused view had them.
            if (STATUS_NO_PAY.equals(item.getStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.no_pay));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_71819d));
                payBtn.setVisibility(View.VISIBLE);
            } else if (STATUS_CHECKING.equals(item.getStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.wait_check));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_5bb98e));
            } else if (STATUS_PAYED.equals(item.getStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.payed));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_71819d));
            } else if (STATUS_CHECK_FAILED.equals(item.getStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.check_failure));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_f9181e));
            } else if (STATUS_CANCELED.equals(item.getStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.canceled));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_c4c4c4));
            }
            orderIndex.setText(ResourceUtils.getString(getActivity(), R.string.order_index) + item.getOrderIndex());
            Locale locale = Locale.getDefault();
            // The stored "language_" preference wins over the device language; only "zh" selects
            // getGoogName, and anything else uses getGoogNameEn.
            String language = AppPreferences.getInstance().getString("language_", locale.getLanguage());
            if ("zh".equals(language)) {
                titleTxt.setText(item.getGoogName());
            } else {
                titleTxt.setText(item.getGoogNameEn());
            }
            timeTxt.setText(DateUtils.parseEnglishToDateTimeMinute(item.getCreateat()));
            picImg.setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.drawable.ic_month));
            // A new order object is made on each bind and captured by the click listener below, so
            // a tap pays with the data of the row as last bound.
            final CloudPowerMealPayBean order = new CloudPowerMealPayBean();
            order.setOrderIndex(item.getOrderIndex());
            order.setCreateTime(item.getCreateat());
            order.setTotalFeeDollar(item.getOrdermoney());
            order.setTotalFee(item.getOrdermoneyRmb());
            order.setMealType("fee_bag_type");
            order.setGoogName(item.getGoogName());
            order.setGoogName(item.getGoogNameEn());
            order.setPayNum(item.getPayNum());
            order.setCycle(item.getCycle());

            BigDecimal fee = new BigDecimal(item.getOrdermoney());
            BigDecimal cycle = new BigDecimal(item.getCycle());
            BigDecimal payNum = new BigDecimal(item.getPayNum());
            BigDecimal price = new BigDecimal(item.getTotalprice());
            // divide(divisor, 2) keeps the dividend's scale and rounds with mode 2 (ceiling);
            // setScale then fixes two decimals. Example: fee 12.5, cycle 30, payNum 2, price 7
            // gives 375.0, then 187.5, then 26.78… rounded up to 26.8, then 26.80. A zero payNum
            // or price makes divide throw ArithmeticException.
            BigDecimal retainDay = fee.multiply(cycle).divide(payNum, 2).divide(price, 2).setScale(2, BigDecimal.ROUND_UP);

            // Keeps one to two fraction digits, so 26.80 becomes "26.8" and 300.00 becomes
            // "300.0".
            DecimalFormat format = new DecimalFormat("0.0#");
            String formatDay = format.format(retainDay);
            order.setRetainDay(formatDay);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The payment-method request is sent with no parameters.
                    HashMap<String, String> params = new HashMap<>();
                    WalletService.getInstance().loadPayments(params, new ResultCallback<List<SubmitOrderBean>>() {
                        @Override
                        public void onSuccess(final List<SubmitOrderBean> list) {
                            if (ValidationUtils.isNull(list)) {
                                return;
                            }
                            // The list is read by position: index 2 holds the USDT entry, and its
                            // rate is the one the dialog shows.
                            DialogFactory.showMessageDialog(getActivity(), item.getOrdermoney(), item.getOrdermoneyRmb(), list.get(2).getRate(), new PayMethodDialog.OnPayConfirmListener() {
                                @Override
                                public void onConfirm(String value, int checkId) {
                                    // An empty value from the dialog starts no payment.
                                    if (TextUtils.isEmpty(value)) {
                                        return;
                                    }
                                    // 3: USDT, 1 and 2: bank transfer with the matching account
                                    if (checkId == 3) {
                                        order.setUsdtAddress(list.get(2).getUsdtAddress());
                                        order.setRate(list.get(2).getRate());
                                        UsdtOrderPayActivity.start(getActivity(), order, "from_my_order");
                                    } else if (checkId == 1) {
                                        order.setBankName(list.get(0).getBankName());
                                        order.setBankAccount(list.get(0).getBankAccount());
                                        order.setBankCard(list.get(0).getBankCard());
                                        order.setRate(list.get(0).getRate());
                                        OrderPayActivity.start(getActivity(), order, checkId, "from_my_order");
                                    } else if (checkId == 2) {
                                        order.setBankName(list.get(1).getBankName());
                                        order.setBankAccount(list.get(1).getBankAccount());
                                        order.setBankCard(list.get(1).getBankCard());
                                        order.setRate(list.get(1).getRate());
                                        OrderPayActivity.start(getActivity(), order, checkId, "from_my_order");
                                    }
                                }
                            });
                        }

                        // A failed payment-method load leaves the screen unchanged.
                        @Override
                        public void onError(Throwable e) {

                        }
                    });

                }
            });
            return convertView;
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onVisible() {

    }

    @OnClick(R.id.buy_meal_select)
    public void onClick() {
        // The popup menu is created once and reused; picking an entry comes back as a
        // BillStatusEvent.
        if (mSessionManager == null) {
            mSessionManager = SessionPopupMenu.create();
        }
        mSessionManager.showFeeBagPopup(mMealSelect);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        // Each case sets the selector label and the matching status code. An event not listed
        // keeps the previous filter, but the list is still reloaded below.
        switch (event) {
            case FEE_BAG_ALL:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.home_all));
                mShowStatus = "-1";
                break;
            case FEE_BAG_CHECKING:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.wait_check));
                mShowStatus = "1";
                break;
            case FEE_BAG_NO_PAYED:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.no_pay));
                mShowStatus = "0";

                break;
            case FEE_BAG_PAYED:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.payed));
                mShowStatus = "3";

                break;
            case FEE_BAG_CHECK_FAIL:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.check_failure));
                mShowStatus = "2";
                break;
            case FEE_BAG_CANCEL:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.canceled));
                mShowStatus = "4";
                break;
        }
        // Reloads from page one under the new filter; if a load is still running, its callback
        // reloads instead.
        requestData(REFRESH_ACTION);

    }
}
