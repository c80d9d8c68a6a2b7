/*
 * Shows a bill screen: a header for the newest bill with its status, total, paid and due amounts,
 * an outstanding total across bills, and a list of history bill cells. onCreate registers the
 * activity on the event bus, installs the pull-to-refresh listener and loads the current month
 * through loadBills. loadBills first paints a cached first page when no status filter is set, then
 * asks WalletRemote.getHistoryBills for the month and redraws the header and list from the reply.
 * The fields statusFilter, pageIndex, hasMonthSelected, billMonth, queryMonth and currentBill are
 * shared by the click handler, the two event subscribers and the refresh listener, and each of
 * them resets pageIndex to 1 before calling loadBills.
 */
package io.quanorix.hashare.home;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import io.quanorix.hashare.home.bean.HistoryAccountBillBean;
import io.quanorix.hashare.home.bean.HistoryAccountBillCell;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.session.SessionPopupMenu;
import io.quanorix.hashare.ui.DateWheelDialog;
import io.quanorix.hashare.ui.DialogFactory;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.WalletRemote;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;

public class AccountBillActivity extends BaseActivity {

    /**
     * STATUS_ALL means no jfstatus parameter is sent. The other three are sent as jfstatus and are
     * also the bill status values that updateBillStatus checks.
     */
    public final static int STATUS_ALL = -1;        // 全部
    public final static int STATUS_NO_PAYED = 0;     // 未支付
    public final static int STATUS_CHECKING = 1;     // 审核中
    public final static int STATUS_PAYED = 2;        // 审核完成
    @BindView(R.id.data_layout)
    View mDataLayout;
    @BindView(R.id.no_data_layout)
    View mNoDataLayout;
    @BindView(R.id.account_bill_fee)
    TextView accountFeeTitle;
    // 顶部帐单信息
    @BindView(R.id.account_fee_text)
    TextView accountFeeText;                        // 本月帐单费用
    @BindView(R.id.account_fee_payed_text)
    TextView accountFeePayedText;                   // 已缴费用
    @BindView(R.id.account_fee_need_text)
    TextView accountFeeNeedText;                    // 应缴费用
    @BindView(R.id.bill_month_text)
    TextView billDateText;
    @BindView(R.id.account_status_txt)
    TextView accountStatusTxt;
    @BindView(R.id.account_fee_select)
    TextView accountFeeSelect;
    @BindView(R.id.send_account_fee_verify)
    TextView sendAccountFeeVerify;
    @BindView(R.id.debt_num)
    TextView debtNum;
    @BindView(R.id.history_bill_container)
    LinearLayout accountBillContainer;
    @BindView(R.id.account_fee_select_layout)
    RelativeLayout accountFeeSelectLayout;
    HistoryAccountAdapter billPresenter;
    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    /**
     * Created on the first tap of the filter label and reused after that. The chosen filter comes
     * back as a BillStatusEvent, not through a return value.
     */
    private SessionPopupMenu feeFilterPopup;
    /**
     * Starts equal to STATUS_ALL and is changed only by onEventMainThread. Header, debt total and
     * currentBill are updated only while it stays STATUS_ALL.
     */
    private int statusFilter = -1;
    /**
     * Becomes true once a month is picked in the date dialog and is never reset here. It decides
     * whether refreshes and reloads use queryMonth or the current month.
     */
    private boolean hasMonthSelected;
    /**
     * Dotted year-month text. It is the dialog's starting value and the input to loadMaxMonth.
     */
    private String billMonth;
    /**
     * Dashed year-month text sent as the month request parameter. It is set by the date dialog and
     * by loadMaxMonth.
     */
    private String queryMonth;
    /**
     * Every reload sets this to 1, and nothing in this class raises it. Page 1 clears the list,
     * and only page 1 is read from cache.
     */
    private int pageIndex = 1;
    /**
     * First bill of the last unfiltered result. It is the target of the submit/detail button, and
     * whether it is null decides if the no-data view shows on an empty or failed load.
     */
    private HistoryAccountBillBean currentBill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so filter and submit events reach this activity
        // only while it exists.
        AppHelper.registerEventBus(this);
        initRefreshLayout();
        initData();
    }

    private void initData() {
        // The pattern is formatted with the default locale here, while getCurrentBillMonth fixes
        // Locale.CHINA.
        billMonth = new SimpleDateFormat("yyyy.MM").format(new Date());
        // Only the text before the dot, the year, is shown in the header.
        billDateText.setText(billMonth.substring(0, billMonth.indexOf(".")));
        mNoDataLayout.setVisibility(View.GONE);
        loadCurrentMonthBills();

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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bill;
    }

    private void initRefreshLayout() {
        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                pageIndex = 1;
                // With a picked month, a pull-to-refresh also moves the month one step forward
                // through loadMaxMonth, never past the current month.
                if (hasMonthSelected) {
                    String month = loadMaxMonth(billMonth);
                    loadBills(month);
                } else {
                    loadCurrentMonthBills();
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more ends at once without a request, so the list only ever holds the first
                // page.
                super.onRefreshLoadMore(materialRefreshLayout);
                materialRefreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Parses month with DateWheelDialog.getDateLong. On success it computes the following month,
     * caps it at the current month, stores it in billMonth and queryMonth, and returns the dashed
     * form. When parsing returns -1, it returns the previous queryMonth unchanged and leaves
     * billMonth alone.
     */
    private String loadMaxMonth(String month) {
        long queryTime = DateWheelDialog.getDateLong(month);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String maxMonth;
        if (queryTime != -1) {
            calendar.setTimeInMillis(queryTime);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so +1 gives the human month and another +1 the next
            // month. For example, December gives 11 + 2 = 13.
            int nextQueryMonthNum = calendar.get(Calendar.MONTH) + 2; //下一个月
            // 13 rolls over to month 1 of the following year.
            if (nextQueryMonthNum > 12) {
                year++;
                nextQueryMonthNum = 1;
            }
            Calendar nowCalendar = Calendar.getInstance();
            int maxYear = nowCalendar.get(Calendar.YEAR);
            int maxMonthNum = nowCalendar.get(Calendar.MONTH) + 1; //当前的月

            // A next month later than the current month is replaced by the current month, so a
            // refresh never queries the future.
            if (year > maxYear || (year == maxYear && nextQueryMonthNum > maxMonthNum)) {
                maxMonth = maxYear + "-" + DateWheelDialog.padTwoDigits(maxMonthNum);
                billMonth = maxYear + "." + DateWheelDialog.padTwoDigits(maxMonthNum);
            } else {
                maxMonth = year + "-" + DateWheelDialog.padTwoDigits(nextQueryMonthNum);
                billMonth = year + "." + DateWheelDialog.padTwoDigits(nextQueryMonthNum);
            }
            queryMonth = maxMonth;
        } else {
            // Parsing failed, so the last query month is reused as is.
            maxMonth = queryMonth;
        }
        return maxMonth;
    }

    private void loadCurrentMonthBills() {
        // 加载当前月份账单
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonthNum = currentCalendar.get(Calendar.MONTH) + 1;
        // Produces the same dashed, zero-padded form that loadMaxMonth and the date dialog supply.
        loadBills(currentYear + "-" + DateWheelDialog.padTwoDigits(currentMonthNum));
    }

    /**
     * Dotted year-month for the current month, formatted with Locale.CHINA.
     */
    public static String getCurrentBillMonth() {
        SimpleDateFormat monthDate = new SimpleDateFormat("yyyy.MM", Locale.CHINA);
        return monthDate.format(new Date());
    }

    @OnClick({R.id.send_account_fee_verify, R.id.account_fee_select, R.id.bill_month_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bill_month_text:
                DialogFactory.showDateDialog(this, billMonth, new DateWheelDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(String date, String queryDate) {
                        // An empty selection is ignored and leaves all month state as it was.
                        if (TextUtils.isEmpty(date)) return;
                        // The dialog supplies both forms: date in dotted form for display and the
                        // next dialog, and queryDate for the request.
                        hasMonthSelected = true;
                        billDateText.setText(date.substring(0, date.indexOf(".")));
                        billMonth = date;
                        queryMonth = queryDate;
                        pageIndex = 1;
                        loadBills(queryMonth);
                    }
                });
                break;
            case R.id.account_fee_select:
                if (feeFilterPopup == null)
                    feeFilterPopup = SessionPopupMenu.create();
                feeFilterPopup.showBillPopup(accountFeeSelect);
                break;
            case R.id.send_account_fee_verify:
                // The action is chosen by the button's current text, which updateBillStatus sets:
                // submit for checking or unpaid bills, detail for paid ones. Any other text, or a
                // null currentBill, does nothing.
                if (ResourceUtils.getString(this, R.string.send_account_verify).equals(sendAccountFeeVerify.getText().toString())) {
                    //提交对应账单数据
                    if (currentBill != null) {
                        AccountBillSubmitActivity.start(this, currentBill);
                    }
                } else if (ResourceUtils.getString(this, R.string.watch_fee_detail).equals(sendAccountFeeVerify.getText().toString())) {
                    //查看缴费详情
                    if (currentBill != null) {
                        AccountBillDetailActivity.start(this, currentBill);
                    }
                }
                break;
        }
    }

    /**
     * Maps the chosen filter to a label and statusFilter, then reloads the first page of the
     * picked month or the current month.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        switch (event) {
            case BILL_NO_PAYED:
                accountFeeSelect.setText(ResourceUtils.getString(this, R.string.no_payed));
                statusFilter = STATUS_NO_PAYED;
                break;
            case BILL_ALL:
                accountFeeSelect.setText(ResourceUtils.getString(this, R.string.home_all));
                statusFilter = STATUS_ALL;
                break;
            case BILL_CHECKING:
                accountFeeSelect.setText(ResourceUtils.getString(this, R.string.checking));
                statusFilter = STATUS_CHECKING;
                break;
            case BILL_PAYED:
                accountFeeSelect.setText(ResourceUtils.getString(this, R.string.have_payed));
                statusFilter = STATUS_PAYED;
                break;
        }
        pageIndex = 1;
        if (hasMonthSelected) {
            loadBills(queryMonth);
        } else {
            loadCurrentMonthBills();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUploadMainThread(SubmitafeeVerifyEvent event) {
        // Switching on a null enum would throw NullPointerException, so a null event is dropped
        // here.
        if (event == null) return;
        switch (event) {
            // After a successful submission or payment update, the first page of the picked month,
            // or the current month when none has been picked, is reloaded so the new status is shown.
            case SEND_FEE_INFO_SUCCESS:
            case GET_PAYED_FEE_UPDATE_SUCCESS:
                pageIndex = 1;
                if (hasMonthSelected) {
                    loadBills(queryMonth);
                } else {
                    loadCurrentMonthBills();
                }
                break;
            // A timeout only shows a toast; the list is not reloaded.
            case SEND_FEE_INFO_TIMEOUT:
                ToastUtils.showToast(this, getResources().getString(R.string.request_timeout));
                break;
        }
    }

    /**
     * Paints the cached first page when unfiltered, then always requests the given month, with the
     * page and filter, from the server. The cache key is built only from page index and login id.
     */
    private void loadBills(String date) {
        if (pageIndex == 1 && statusFilter == STATUS_ALL) {
            String billKey = "account_bill_cache_" + pageIndex + "_" + LoginSP.getInstance().getLoginId();
            String dataCache = SecureCache.getInstance().getString(billKey);
            if (!TextUtils.isEmpty(dataCache)) {
                Type rawType = new TypeToken<ArrayList<HistoryAccountBillBean>>() {
                }.getType();
                // The cached JSON is read back as a list of bills with Gson.
                List<HistoryAccountBillBean> rawData = new Gson().fromJson(dataCache, rawType);
                // An empty cached list clears currentBill and shows the no-data view before the
                // request runs.
                if (rawData.size() > 0) {
                    mDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);
                    HistoryAccountBillBean accountBill = rawData.get(0);
                    updateBillStatus(accountBill);
                    currentBill = accountBill;
                    renderBillCells(accountBillContainer, pageIndex, rawData);
                    String totalUnPayed = getTotalFee(rawData);
                    debtNum.setText(Html.fromHtml("&yen") + totalUnPayed);
                } else {
                    currentBill = null;
                    mDataLayout.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // The session key comes from preferences with a null default, so it is null when none is
        // stored. The month value is the dashed year-month form.
        Map<String, String> optionalParams = new HashMap<>();
        optionalParams.put("mobile", LoginSP.getInstance().getMobile());
        optionalParams.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        optionalParams.put("userid", LoginSP.getInstance().getLoginId() + "");
        optionalParams.put("jsdstatus", "2");
        optionalParams.put("month", date);
        // jfstatus is added only when a filter is active. The unfiltered request differs by
        // leaving it out.
        if (statusFilter != STATUS_ALL)
            optionalParams.put("jfstatus", statusFilter + "");
        WalletRemote.getHistoryBills(pageIndex, statusFilter, optionalParams, new ResultCallback<List<HistoryAccountBillBean>>() {
            @Override
            public void onSuccess(List<HistoryAccountBillBean> bills) {
                int total = bills.size();
                if (total > 0) {
                    // Filtered replies fill only the list. The header, debt total and currentBill
                    // keep what the last unfiltered load set.
                    if (statusFilter == STATUS_ALL) {
                        HistoryAccountBillBean accountBill = bills.get(0);
                        updateBillStatus(accountBill);
                        currentBill = accountBill;
                        String totalUnPayed = getTotalFee(bills);
                        debtNum.setText(Html.fromHtml("&yen") + totalUnPayed);
                    }
                    mDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);
                    renderBillCells(accountBillContainer, pageIndex, bills);
                } else {
                    // An empty reply shows the no-data view only when no bill is held. On page 1,
                    // renderBillCells with an empty list still clears the old cells.
                    if (currentBill == null) {
                        mDataLayout.setVisibility(View.GONE);
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    }
                    renderBillCells(accountBillContainer, pageIndex, bills);
                }
                // Both indicators are stopped because the callback cannot tell whether a refresh
                // or a load-more started it.
                mMaterialRefreshLayout.finishRefreshLoadMore();
                mMaterialRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                mMaterialRefreshLayout.finishRefreshLoadMore();
                mMaterialRefreshLayout.finishRefresh();
                // On error the list is left as it was, and the visibility depends only on whether
                // a bill is already held.
                if (currentBill == null) {
                    mDataLayout.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adds every fee field of every bill and subtracts each bill's paid amount. If the first bill
     * has an empty power fee, it returns "0.00" without looking at any bill. For example, a first
     * bill with power 100, water 20.5 and paid 50 gives 70.5, and a second bill with room 30
     * brings it to 100.5, shown as "100.50".
     */
    private String getTotalFee(List<HistoryAccountBillBean> bills) {
        // 合计所有账单的待缴费用
        HistoryAccountBillBean accountBill = bills.get(0);
        if (TextUtils.isEmpty(accountBill.getPowerFee())) return "0.00";
        BigDecimal totalBigDecimal;
        List<HistoryAccountBillBean> oldBills = new ArrayList<>();
        // Bills after the first go through the same per-field sums in the loop below.
        oldBills.addAll(bills.subList(1, bills.size()));
        // A fee string that is not a number makes the BigDecimal constructor throw
        // NumberFormatException, and it is not caught here.
        totalBigDecimal = new BigDecimal(accountBill.getPowerFee());
        if (!TextUtils.isEmpty(accountBill.getPropertyfee())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getPropertyfee()));
        }
        if (!TextUtils.isEmpty(accountBill.getRoomFee())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getRoomFee()));
        }
        if (!TextUtils.isEmpty(accountBill.getTrustFee())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getTrustFee()));
        }
        if (!TextUtils.isEmpty(accountBill.getWaterFee())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getWaterFee()));
        }
        if (!TextUtils.isEmpty(accountBill.getPowerFeeSub())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getPowerFeeSub()));
        }
        if (!TextUtils.isEmpty(accountBill.getTrustFeeSub())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getTrustFeeSub()));
        }
        if (!TextUtils.isEmpty(accountBill.getRoomFeeSub())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getRoomFeeSub()));
        }
        if (!TextUtils.isEmpty(accountBill.getPayed())) {
            totalBigDecimal = totalBigDecimal.subtract(new BigDecimal(accountBill.getPayed()));
        }

        for (HistoryAccountBillBean oldBill : oldBills) {
            if (!TextUtils.isEmpty(oldBill.getPowerFee())) {
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(oldBill.getPowerFee()));
            }
            if (!TextUtils.isEmpty(oldBill.getPropertyfee())) {
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(oldBill.getPropertyfee()));
            }
            if (!TextUtils.isEmpty(oldBill.getRoomFee())) {
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(oldBill.getRoomFee()));
            }
            if (!TextUtils.isEmpty(oldBill.getTrustFee())) {
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(oldBill.getTrustFee()));
            }
            if (!TextUtils.isEmpty(oldBill.getWaterFee())) {
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(oldBill.getWaterFee()));
            }
            if (!TextUtils.isEmpty(oldBill.getPowerFeeSub())) {
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(oldBill.getPowerFeeSub()));
            }
            if (!TextUtils.isEmpty(oldBill.getTrustFeeSub())) {
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(oldBill.getTrustFeeSub()));
            }
            if (!TextUtils.isEmpty(oldBill.getRoomFeeSub())) {
                totalBigDecimal = totalBigDecimal.add(new BigDecimal(oldBill.getRoomFeeSub()));
            }
            if (!TextUtils.isEmpty(oldBill.getPayed())) {
                totalBigDecimal = totalBigDecimal.subtract(new BigDecimal(oldBill.getPayed()));
            }
        }
        // ROUND_UP rounds away from zero, so 12.341 becomes 12.35 and -12.341 becomes -12.35. At
        // scale 2 the pattern "0.00#" prints exactly two decimals.
        totalBigDecimal = totalBigDecimal.setScale(2, BigDecimal.ROUND_UP);
        return new DecimalFormat("0.00#").format(totalBigDecimal);
    }

    /**
     * Sets the status label, its colour and background, and the action button text from the
     * status. A status other than the three known ones leaves the previous look in place. The paid
     * text and title change only when their source strings are non-empty.
     */
    private void updateBillStatus(HistoryAccountBillBean accountBill) {
        if (accountBill.getStatus() == STATUS_CHECKING) {
            accountStatusTxt.setText(ResourceUtils.getString(this, R.string.checking));
            accountStatusTxt.setTextColor(ResourceUtils.getColor(this, R.color.color_1fbee7));
            accountStatusTxt.setBackground(ResourceUtils.getDrawable(this, R.drawable.account_processing));
            sendAccountFeeVerify.setText(ResourceUtils.getString(this, R.string.send_account_verify));
        } else if (accountBill.getStatus() == STATUS_NO_PAYED) {
            accountStatusTxt.setText(ResourceUtils.getString(this, R.string.no_payed));
            accountStatusTxt.setTextColor(ResourceUtils.getColor(this, R.color.color_a52736));
            accountStatusTxt.setBackground(ResourceUtils.getDrawable(this, R.drawable.account_no_payed));
            sendAccountFeeVerify.setText(ResourceUtils.getString(this, R.string.send_account_verify));
        } else if (accountBill.getStatus() == STATUS_PAYED) {
            accountStatusTxt.setText(ResourceUtils.getString(this, R.string.have_payed));
            accountStatusTxt.setTextColor(ResourceUtils.getColor(this, R.color.color_015c72));
            accountStatusTxt.setBackground(ResourceUtils.getDrawable(this, R.drawable.account_payed));
            sendAccountFeeVerify.setText(ResourceUtils.getString(this, R.string.watch_fee_detail));
        }
        if (!TextUtils.isEmpty(accountBill.getPayed())) {
            BigDecimal payedBigDecimal = new BigDecimal(accountBill.getPayed());
            payedBigDecimal = payedBigDecimal.setScale(2, BigDecimal.ROUND_UP);
            String payedFee = new DecimalFormat("0.00#").format(payedBigDecimal);
            accountFeePayedText.setText(Html.fromHtml("&yen") + payedFee);
        }
        if (!TextUtils.isEmpty(accountBill.getCreateTime())) {
            // The create time is parsed as a long and grouped by DateUtils.formatGroupDate before
            // the title suffix is added.
            accountFeeTitle.setText(DateUtils.formatGroupDate(Long.parseLong(accountBill.getCreateTime())) + ResourceUtils.getString(appContext, R.string.account_bill_fee));
        }
        // Without a power fee, the total and due texts keep their previous values.
        if (TextUtils.isEmpty(accountBill.getPowerFee())) return;
        BigDecimal totalBigDecimal = new BigDecimal(accountBill.getPowerFee());
        if (!TextUtils.isEmpty(accountBill.getPropertyfee())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getPropertyfee()));
        }
        if (!TextUtils.isEmpty(accountBill.getRoomFee())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getRoomFee()));
        }
        if (!TextUtils.isEmpty(accountBill.getTrustFee())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getTrustFee()));
        }
        if (!TextUtils.isEmpty(accountBill.getWaterFee())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getWaterFee()));
        }
        if (!TextUtils.isEmpty(accountBill.getPowerFeeSub())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getPowerFeeSub()));
        }
        if (!TextUtils.isEmpty(accountBill.getTrustFeeSub())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getTrustFeeSub()));
        }
        if (!TextUtils.isEmpty(accountBill.getRoomFeeSub())) {
            totalBigDecimal = totalBigDecimal.add(new BigDecimal(accountBill.getRoomFeeSub()));
        }
        // The shown total is rounded on its own. The due amount is taken from the unrounded total
        // and rounded after subtracting. For example, a total of 10.004 with 5 paid shows 10.01 as
        // total and 5.01 as due.
        BigDecimal roundedTotal = totalBigDecimal.setScale(2, BigDecimal.ROUND_UP);
        String totalFee = new DecimalFormat("0.00#").format(roundedTotal);

        BigDecimal needBigDecimal = totalBigDecimal;
        if (!TextUtils.isEmpty(accountBill.getPayed())) {
            needBigDecimal = totalBigDecimal.subtract(new BigDecimal(accountBill.getPayed()));
        }
        needBigDecimal = needBigDecimal.setScale(2, BigDecimal.ROUND_UP);
        String needFee = new DecimalFormat("0.00#").format(needBigDecimal);
        accountFeeText.setText(Html.fromHtml("&yen") + totalFee);
        // The due amount is set without the currency prefix that the total and paid texts carry.
        accountFeeNeedText.setText(needFee);
    }

    /**
     * Page 1 replaces the cells; any other page appends. Each bill gets a cell that opens its
     * detail screen on tap. A null container or list returns without touching the view.
     */
    private void renderBillCells(ViewGroup cellContainer, int pageIndex, List<HistoryAccountBillBean> bills) {
        if (ValidationUtils.anyNull(cellContainer, bills)) return;
        if (pageIndex == 1) {
            cellContainer.removeAllViews();
        }
        for (int index = 0, total = bills.size(); index < total; index++) {
            final HistoryAccountBillCell cell = new HistoryAccountBillCell(this);
            final HistoryAccountBillBean bill = bills.get(index);
            boolean newDate = true;
            // The first bill in each call always starts a date group, even when appending.
            if (index == 0) {
                cell.bindBill(bill, true);
            } else {
                HistoryAccountBillBean previous = bills.get(index - 1);
                newDate = isNewDateGroup(bill, previous);
                cell.bindBill(bill, newDate);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountBillDetailActivity.start(AccountBillActivity.this, bill);
                }
            });
            cellContainer.addView(cell);
        }
    }

    /**
     * True when either bill is null or lacks a create time. Otherwise it compares the two times as
     * formatted by DateUtils.formatGroupDate, so two bills whose times format to the same group
     * text share one group header.
     */
    private boolean isNewDateGroup(HistoryAccountBillBean bill, HistoryAccountBillBean previous) {
        return ValidationUtils.anyNull(bill, previous) ||
                TextUtils.isEmpty(bill.getCreateTime()) ||
                TextUtils.isEmpty(previous.getCreateTime()) ||
                !DateUtils.formatGroupDate(Long.parseLong(bill.getCreateTime())).equals(DateUtils.formatGroupDate(Long.parseLong(previous.getCreateTime())));
    }
}
