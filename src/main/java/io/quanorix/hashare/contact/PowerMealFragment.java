/*
 * Shows the signed-in user's power meal orders in a pull-to-refresh list, filtered by a status
 * picked from a popup, and lets unpaid orders be paid. initViews wires the list and starts two
 * loads. One is the payment accounts, loaded through loadPayments into mSubmitOrders. The other is
 * the orders, loaded through refreshData, which uses mLoading as a guard and calls loadPowerMeals.
 * loadPowerMeals shows any cached first page and then asks the server; its callbacks call
 * finishRefresh and reload if mStatusFilter changed in the meantime. EventBus events, received
 * between onCreate and onDestroy, change the filter or trigger a reload, and the row adapter's pay
 * button uses the payment accounts to open the matching pay screen.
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
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.BaseHomeFragment;
import io.quanorix.hashare.home.BillStatusEvent;
import io.quanorix.hashare.home.CloudPowerOrderDetailActivity;
import io.quanorix.hashare.home.OrderPayActivity;
import io.quanorix.hashare.home.SecureCache;
import io.quanorix.hashare.home.UsdtOrderPayActivity;
import io.quanorix.hashare.home.bean.CloudPowerBean;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

public class PowerMealFragment extends BaseHomeFragment {

    private final static int NO_LIMIT = Integer.MAX_VALUE;
    private final static int PAGE_SIZE = 30;
    /**
     * Action codes for refreshData: REFRESH_ACTION resets mPage to 1, and LOAD_MORE_ACTION sets
     * mPage to the adapter's current item count.
     */
    private final static int REFRESH_ACTION = 21;
    private final static int LOAD_MORE_ACTION = 22;

    private long mLastTime = NO_LIMIT;
    /**
     * Payment accounts from loadPayments. The pay flow reads index 0 for card type 1, index 1 for
     * card type 2, and index 2 for card type 3 and for the dialog's rate, so it needs at least
     * three entries. The field stays null until a non-null result arrives.
     */
    private List<SubmitOrderBean> mSubmitOrders;
    /**
     * Page being requested. Only page 1 is read from the cache, and only page 1 replaces the list
     * instead of appending to it.
     */
    private int mPage = 1;
    /**
     * Set by refreshData and cleared only by finishRefresh, so one order load runs at a time; a
     * reload asked for while it is set is dropped, not queued.
     */
    private boolean mLoading;
    /**
     * Order status codes compared with getPowerMealStatus when binding rows and sent as
     * showstatus1 when filtering; note that paid is 3 and check failed is 2.
     */
    public static final String STATUS_NO_PAY = "0";
    public static final String STATUS_CHECKING = "1";
    public static final String STATUS_PAYED = "3";
    public static final String STATUS_CHECK_FAILED = "2";
    public static final String STATUS_CANCELED = "4";

    /**
     * Current status filter, changed only by onEventMainThread. "-1" means all statuses and makes
     * loadPowerMeals leave out showstatus1.
     */
    private String mStatusFilter = "-1";

    @BindView(R.id.refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.buy_meal_select)
    TextView mMealSelect;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;

    private MealAdapter mAdapter;
    private SessionPopupMenu mStatusPopup;

    public static PowerMealFragment newInstance() {
        Bundle args = new Bundle();
        PowerMealFragment fragment = new PowerMealFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PowerMealFragment() {
    }

    /**
     * Registers for VerifycodeEvent and BillStatusEvent. The matching unregister in onDestroy
     * stops event delivery once the fragment is destroyed.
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
    protected int getLayoutId() {
        return R.layout.single_buy_refresh_layout;
    }


    @Override
    protected void initViews() {
        // A pull reloads page 1. finishRefresh on the layout stops the spinner at once, while
        // mLoading stays set until the request's callback runs. The load-more gesture only stops
        // its own indicator and fetches nothing.
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                refreshData(REFRESH_ACTION);
                mMaterialRefreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                mMaterialRefreshLayout.finishRefreshLoadMore();
            }
        });
        mMaterialRefreshLayout.setLoadMore(true);
        mAdapter = new MealAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Opens the detail screen for the bean at the tapped position.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                CloudPowerBean powerBean = mAdapter.getItem(postion);
                CloudPowerOrderDetailActivity.start(getActivity(), powerBean);
            }
        });
        // Payment accounts are fetched alongside the first order page, so the pay button can
        // usually open its dialog without waiting for another request.
        loadSubmitOrders();
        refreshData(REFRESH_ACTION);
    }

    /**
     * Sends an empty parameter map. A null result keeps any earlier list, and errors are ignored,
     * so mSubmitOrders can stay null until the pay button's own fetch succeeds.
     */
    private void loadSubmitOrders() {
        Map<String, String> params = new HashMap<>();
        WalletService.getInstance().loadPayments(params, new ResultCallback<List<SubmitOrderBean>>() {
            @Override
            public void onSuccess(List<SubmitOrderBean> result) {
                if (ValidationUtils.isNull(result)) {
                    return;
                }
                mSubmitOrders = result;
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Entry point for every order reload; it returns at once while a load is running. For example,
     * with 30 rows listed, LOAD_MORE_ACTION sets mPage to 30. The empty view is hidden first, and
     * the callbacks decide whether to show it again.
     */
    private void refreshData(int action) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        if (action == REFRESH_ACTION) {
            mPage = 1;
        } else if (action == LOAD_MORE_ACTION) {
            mPage = mAdapter.getCount();
        }
        mNoDataLayout.setVisibility(View.GONE);
        loadPowerMeals(mStatusFilter);
    }

    /**
     * type is the filter as it was when the call was made; the callbacks compare it with
     * mStatusFilter to detect a filter change during the request.
     */
    private void loadPowerMeals(final String type) {
        boolean isFirstPage = mPage == 1;
        SecureCache secureCache = SecureCache.getInstance();
        // The key joins the page number, the fixed text _30 and the login id. It is read here only
        // for page 1 and is also handed to loadCloudPowers. The filter is not part of the key, so
        // page 1 of any filter first shows the same cached rows until the server answers.
        String cacheKey = "power_buy_list_cache_" + mPage + "_30" + LoginSP.getInstance().getLoginId();
        if (isFirstPage) {
            String cache = secureCache.getString(cacheKey);
            if (!TextUtils.isEmpty(cache)) {
                // Cached JSON is parsed back into a CloudPowerBean list; an empty list leaves the
                // adapter as it is.
                List<CloudPowerBean> list = new Gson().fromJson(cache, new TypeToken<ArrayList<CloudPowerBean>>() {
                }.getType());
                if (list.size() > 0) {
                    mAdapter.setItems(list);
                    int cnt = mAdapter.getCount();
                    if (cnt == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The session key is read from preferences with a null default, and userid is the login id
        // turned into text.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", LoginSP.getInstance().getMobile());
        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        params.put("userid", LoginSP.getInstance().getLoginId() + "");
        // "-1" means all statuses, so no showstatus1 filter is sent.
        if (!"-1".equals(type)) {
            params.put("showstatus1", type);
        }

        WalletService.getInstance().loadCloudPowers(params, cacheKey, new ResultCallback<List<CloudPowerBean>>() {
            @Override
            public void onSuccess(List<CloudPowerBean> result) {
                // All list and indicator updates are skipped once the host activity is no longer
                // alive.
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    // Runs before the filter check so that mLoading is already cleared and the
                    // refreshData call below is not dropped by its guard.
                    finishRefresh();
                    // If the filter changed while this request ran, the result is discarded and
                    // page 1 is requested with the new filter. For example, if the request went
                    // out with "-1" and the user then picked checking ("1"), the all-orders result
                    // is thrown away.
                    if (!type.equals(mStatusFilter)) {
                        refreshData(REFRESH_ACTION);
                        return;
                    }
                    // Page 1 replaces the list, including any cached rows shown earlier; later
                    // pages are appended.
                    if (mPage == 1) {
                        mAdapter.setItems(result);
                    } else {
                        mAdapter.addItems(result);
                    }
                    int cnt = mAdapter.getCount();
                    if (cnt == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    finishRefresh();
                    if (!type.equals(mStatusFilter)) {
                        refreshData(REFRESH_ACTION);
                        return;
                    }
                    // On error, the empty view appears only on page 1 with no rows listed, so
                    // cached rows stay visible.
                    if (mPage == 1 && mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread and always dismisses the loading indicator first.
     * UPDATE_RELATIVE_INFO_SUCCESS reloads page 1, GET_DATA_INFO_ERROR only ends the refresh and
     * clears mLoading, and other values do nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerifycodeEvent event) {
        dismissLoading();
        switch (event) {
            case UPDATE_RELATIVE_INFO_SUCCESS:
                refreshData(REFRESH_ACTION);
                break;
            case GET_DATA_INFO_ERROR:
                finishRefresh();
                break;
        }
    }

    /**
     * The only place mLoading is cleared; it also stops both refresh indicators. It must run at
     * the end of each load, or every later refreshData call returns without loading.
     */
    private void finishRefresh() {
        mLoading = false;
        mMaterialRefreshLayout.finishRefreshLoadMore();
        mMaterialRefreshLayout.finishRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The status popup is created on the first tap and reused after that, anchored to the selector
     * text.
     */
    @OnClick(R.id.buy_meal_select)
    public void onClick() {
        if (mStatusPopup == null) {
            mStatusPopup = SessionPopupMenu.create();
        }
        mStatusPopup.showPowerPopup(mMealSelect);
    }

    /**
     * Sets the selector label and mStatusFilter for the chosen status, then reloads page 1; an
     * event not listed keeps the current filter but still reloads. If a load is already running,
     * refreshData drops this call, and the running load's callback sees the changed filter and
     * reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        switch (event) {
            case POWER_ALL:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.home_all));
                mStatusFilter = "-1";
                break;
            case POWER_CHECKING:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.wait_check));
                mStatusFilter = STATUS_CHECKING;
                break;

            case POWER_NO_PAYED:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.no_pay));
                mStatusFilter = STATUS_NO_PAY;
                break;
            case POWER_PAYED:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.payed));
                mStatusFilter = STATUS_PAYED;
                break;
            case POWER_CHECK_FAIL:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.check_failure));
                mStatusFilter = STATUS_CHECK_FAILED;
                break;
            case POWER_CANCELED:
                mMealSelect.setText(ResourceUtils.getString(getActivity(), R.string.canceled));
                mStatusFilter = STATUS_CANCELED;
                break;
            default:
                break;
        }
        refreshData(REFRESH_ACTION);

    }

    /**
     * Binds one CloudPowerBean per row using the item_buy_history layout.
     */
    private final class MealAdapter extends ViewHolderAdapter<CloudPowerBean> {

        private Context mContext;

        MealAdapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected int ensureItems() {
            return R.layout.item_buy_history;
        }

        @Override
        protected View bindView(int postion, View convertView, ViewHolder holder) {
            // A null item returns the row without changing any of its views.
            final CloudPowerBean item = getItem(postion);
            if (ValidationUtils.isNull(item)) {
                return convertView;
            }
            TextView status = (TextView) holder.findView(R.id.buy_meal_status);
            RoundedImagView pic = (RoundedImagView) holder.findView(R.id.meal_pic);
            TextView title = (TextView) holder.findView(R.id.buy_meal_title);
            TextView tvTime = (TextView) holder.findView(R.id.buy_meal_time);
            TextView orderIndex = (TextView) holder.findView(R.id.buy_meal_order_index);
            TextView pay = (TextView) holder.findView(R.id.buy_pay_btn);
            // Rows are reused, so the pay button is hidden first and shown again only for unpaid
            // orders.
            pay.setVisibility(View.GONE);
            if (STATUS_NO_PAY.equals(item.getPowerMealStatus())) { //0：待付款 1：待审核，2：审核拒绝，3：已付款/审核通过 4:已取消
                status.setText(ResourceUtils.getString(getActivity(), R.string.no_pay));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_71819d));
                pay.setVisibility(View.VISIBLE);
            } else if (STATUS_CHECKING.equals(item.getPowerMealStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.wait_check));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_5bb98e));
            } else if (STATUS_PAYED.equals(item.getPowerMealStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.payed));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_71819d));
            } else if (STATUS_CHECK_FAILED.equals(item.getPowerMealStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.check_failure));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_f9181e));
            } else if (STATUS_CANCELED.equals(item.getPowerMealStatus())) {
                status.setText(ResourceUtils.getString(getActivity(), R.string.canceled));
                status.setTextColor(ResourceUtils.getColor(getActivity(), R.color.color_c4c4c4));
            }
            orderIndex.setText(ResourceUtils.getString(getActivity(), R.string.order_index) + item.getOrderIndex());
            Locale locale = Locale.getDefault();
            // If the saved language, or the device language when none is saved, is "zh", the
            // Chinese name is shown; otherwise the English name is used.
            if ("zh".equals(AppPreferences.getInstance().getString("language_", locale.getLanguage()))) {
                title.setText(item.getGoogName());
            } else {
                title.setText(item.getGoogNameEn());
            }
            tvTime.setText(DateUtils.parseEnglishToDateTimeMinute(item.getCreateat()));
            // The image address is a fixed prefix plus the item's relative path, with a
            // placeholder drawable.
            ImageLoader2.getInstance().displayImage(pic, "https://pic.example/" + item.getImageUrl(), R.drawable.ic_photo_no_bgd);
            // Pay data is built from the item on each bind; the confirm handler adds the chosen
            // account's details and rate before the pay screen opens.
            final CloudPowerMealPayBean payBean = new CloudPowerMealPayBean();
            payBean.setOrderIndex(item.getOrderIndex());
            payBean.setCreateTime(item.getCreateat());
            payBean.setImageUrl(item.getImageUrl());
            payBean.setTotalFeeDollar(item.getOrdermoney());
            payBean.setTotalFee(item.getOrdermoneyRmb());
            payBean.setMealType("power_type");
            payBean.setGoogName(item.getGoogName());
            payBean.setGoogName(item.getGoogNameEn());
            payBean.setPayNum(item.getPayNum());
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With at least three payment accounts already loaded, the dialog opens at
                    // once; otherwise they are fetched first and the dialog opens on success. A
                    // failed fetch, or one with fewer than three accounts, shows nothing.
                    if (mSubmitOrders != null && mSubmitOrders.size() >= 3) {
                        // The dialog gets the order amount in dollars and in RMB, and the rate of
                        // the third account.
                        DialogFactory.showMessageDialog(getActivity(), item.getOrdermoney(), item.getOrdermoneyRmb(),
                                mSubmitOrders.get(2).getRate(), new PayMethodDialog.OnPayConfirmListener() {
                                    @Override
                                    public void onConfirm(String cardId, int cardType) {
                                        // An empty card id ends the flow. The size check is
                                        // repeated because mSubmitOrders can be replaced between
                                        // showing the dialog and confirming it.
                                        if (TextUtils.isEmpty(cardId)) {
                                            return;
                                        }
                                        if (mSubmitOrders == null || mSubmitOrders.size() < 3) {
                                            return;
                                        }
                                        // Card type 3 copies the third account's USDT address and
                                        // rate and opens the USDT pay screen. Types 1 and 2 copy
                                        // the bank details and rate of the first or second account
                                        // and open the bank pay screen with that type. Any other
                                        // type does nothing.
                                        if (cardType == 3) {
                                            payBean.setUsdtAddress(mSubmitOrders.get(2).getUsdtAddress());
                                            payBean.setRate(mSubmitOrders.get(2).getRate());
                                            UsdtOrderPayActivity.start(getActivity(), payBean, "from_my_order");
                                        } else if (cardType == 1) {
                                            payBean.setBankName(mSubmitOrders.get(0).getBankName());
                                            payBean.setBankAccount(mSubmitOrders.get(0).getBankAccount());
                                            payBean.setBankCard(mSubmitOrders.get(0).getBankCard());
                                            payBean.setRate(mSubmitOrders.get(0).getRate());
                                            OrderPayActivity.start(getActivity(), payBean, cardType, "from_my_order");
                                        } else if (cardType == 2) {
                                            payBean.setBankName(mSubmitOrders.get(1).getBankName());
                                            payBean.setBankAccount(mSubmitOrders.get(1).getBankAccount());
                                            payBean.setBankCard(mSubmitOrders.get(1).getBankCard());
                                            payBean.setRate(mSubmitOrders.get(1).getRate());
                                            OrderPayActivity.start(getActivity(), payBean, cardType, "from_my_order");
                                        }
                                    }
                                }
                        );
                    } else {
                        // A successful fetch replaces mSubmitOrders for later taps too, even when
                        // it holds fewer than three accounts.
                        Map<String, String> params = new HashMap<>();
                        WalletService.getInstance().loadPayments(params, new ResultCallback<List<SubmitOrderBean>>() {
                            @Override
                            public void onSuccess(List<SubmitOrderBean> result) {
                                if (ValidationUtils.isNull(result)) {
                                    return;
                                }
                                mSubmitOrders = result;
                                if (mSubmitOrders.size() < 3) {
                                    return;
                                }
                                // Shows the same dialog, with the same confirm handling, as the
                                // branch where the accounts were already loaded.
                                DialogFactory.showMessageDialog(getActivity(), item.getOrdermoney(), item.getOrdermoneyRmb(),
                                        mSubmitOrders.get(2).getRate(), new PayMethodDialog.OnPayConfirmListener() {
                                            @Override
                                            public void onConfirm(String cardId, int cardType) {
                                                if (TextUtils.isEmpty(cardId)) {
                                                    return;
                                                }
                                                if (mSubmitOrders == null || mSubmitOrders.size() < 3) {
                                                    return;
                                                }
                                                if (cardType == 3) {
                                                    payBean.setUsdtAddress(mSubmitOrders.get(2).getUsdtAddress());
                                                    payBean.setRate(mSubmitOrders.get(2).getRate());
                                                    UsdtOrderPayActivity.start(getActivity(), payBean, "from_my_order");
                                                } else if (cardType == 1) {
                                                    payBean.setBankName(mSubmitOrders.get(0).getBankName());
                                                    payBean.setBankAccount(mSubmitOrders.get(0).getBankAccount());
                                                    payBean.setBankCard(mSubmitOrders.get(0).getBankCard());
                                                    payBean.setRate(mSubmitOrders.get(0).getRate());
                                                    OrderPayActivity.start(getActivity(), payBean, cardType, "from_my_order");
                                                } else if (cardType == 2) {
                                                    payBean.setBankName(mSubmitOrders.get(1).getBankName());
                                                    payBean.setBankAccount(mSubmitOrders.get(1).getBankAccount());
                                                    payBean.setBankCard(mSubmitOrders.get(1).getBankCard());
                                                    payBean.setRate(mSubmitOrders.get(1).getRate());
                                                    OrderPayActivity.start(getActivity(), payBean, cardType, "from_my_order");
                                                }
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onError(Throwable error) {
                            }
                        });
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    public void onVisible() {
    }

}
