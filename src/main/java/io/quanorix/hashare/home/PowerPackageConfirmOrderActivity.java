/*
 * Shows a confirmation page where the user picks one of the CloudPowerBean rows loaded for their
 * account and buys the chosen fee bag for it, then hands the order to a payment page. onCreate
 * reads the bag and an optional row from the intent, loads a cached bag list, fills the header,
 * and loads the rows first from a SecureCache entry and then from WalletService. Picking a row
 * runs updateOrderSummary, which prices the bag for that row's day span or opens showFeeBagConfirm
 * to switch to another bag of the list. submitOrder posts the order, keeps the reply in
 * submitOrders, and showPayChooser builds a CloudPowerMealPayBean from it for the chosen pay page.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.CloudPowerBean;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.home.bean.PowerFeeBagBean;
import io.quanorix.hashare.home.bean.SubmitOrderBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.ui.DialogFactory;
import io.quanorix.hashare.ui.PayMethodDialog;
import io.quanorix.hashare.ui.PowerAlertDialog;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.Comparators;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.WalletService;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * State is shared through fields. selectedBag, powerBags and the adapter's checked row feed
 * updateOrderSummary, which writes orderMoneyUsd and orderMoneyRmb. submitOrder and showPayChooser
 * then read those amounts together with selectedBag and selectedPower. The buy button's text also
 * acts as state: while it reads continue_submit, a tap reuses submitOrders instead of posting a
 * new order.
 */
public class PowerPackageConfirmOrderActivity extends BaseActivity {
    /**
     * Extra keys written by startWithBag and startWithPower and read back in readIntentExtras. The
     * from-where key is spelled inline at both ends, so a rename must be made in each place.
     */
    private static final String POWER_BAG_EXTRA = "power_bag_extra";
    private static final String POWER_LIST_EXTRA = "power_list_extra";
    private static final String POWER_BEAN_EXTRA = "power_bean_extra";
    /**
     * Appears only inside the cache key built in loadPowerMeals; no page size goes into the
     * request params.
     */
    private static final int PAGE_SIZE = 30;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.power_listview) ListView powerListview;
    @BindView(R.id.contract_name_text) TextView googNameText;
    @BindView(R.id.goog_price_text) TextView googPriceText;
    @BindView(R.id.goog_price_rmb_text) TextView googPriceRmbText;
    @BindView(R.id.fee_bag_intro) TextView feeBagIntroText;
    @BindView(R.id.no_data_area) LinearLayout mNoDataArea;
    @BindView(R.id.order_info_layout) LinearLayout orderIntroLayout;
    @BindView(R.id.power_meal_area) LinearLayout powerMealArea;
    @BindView(R.id.power_fee_text_layout) LinearLayout mPowerFeeArea;
    @BindView(R.id.order_intro_area) LinearLayout orderIntroArea;
    @BindView(R.id.buy_num_text) TextView buyNumText;
    @BindView(R.id.buy_num_text_rmb) TextView buyNumRmbText;
    @BindView(R.id.real_buy_num) TextView realBuyNum;
    @BindView(R.id.real_fee_day_text) TextView realFeeDay;
    @BindView(R.id.buy_now_btn) TextView buyNowBtn;

    private PowerMealAdapter mealAdapter;

    private List<PowerFeeBagBean.PowerBean> powerBags;
    private List<CloudPowerBean> powerBeans;
    private int pageIndex = 1;
    private int selectedIndex = -1;
    /**
     * Row last handled by the click listener or updateOrderSummary, used to ignore a second tap on
     * the same row; -1 means none. The adapter keeps its own separate checked index, which drives
     * the row check mark and the amount that submitOrder sends.
     */
    private int checkedPosition = -1;

    /**
     * Bag being bought. It comes from the intent and is required, since initViews reads its name
     * and prices at once. The first listener of showFeeBagConfirm can replace it with an entry of
     * powerBags, which changes the gid and cycle sent later.
     */
    private PowerFeeBagBean.PowerBean selectedBag;
    /**
     * Row the bag is bought for. It is set from the intent only when startWithPower was used and
     * is replaced on each row click. Its id goes out as hashrateid and its payNum goes into the
     * pay bean.
     */
    private CloudPowerBean selectedPower;

    /**
     * Reply to submitOrder. showPayChooser reads entries 0, 1 and 2, so the reply is stored only
     * when it holds at least three entries.
     */
    private List<SubmitOrderBean> submitOrders;

    /**
     * Only the value from_my_order changes behavior: loadPowerMeals then preselects the row whose
     * orderIndex matches selectedPower.
     */
    private String fromWhere = "from_buy_order";
    /**
     * Formatted totals from the last pricing, such as "20.00". They are sent as ordermoney and
     * ordermoney_rmb and passed to the pay dialog and pay bean, so they must be set before the buy
     * button is enabled.
     */
    private String orderMoneyUsd;
    private String orderMoneyRmb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_power_package_confirm_order;
    }

    /**
     * The order matters. readIntentExtras must run before initViews, which reads selectedBag and
     * powerBags. loadPowerMeals runs last because its cached path may call updateOrderSummary,
     * which needs the adapter and the bound views. The bus registration made here is undone in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        readIntentExtras();
        initViews();
        loadPowerMeals();
    }

    /**
     * Reads the bag and the optional row from the intent, then the cached bag list stored under a
     * key ending with the login id, so each account reads its own entry. A missing or empty cache
     * leaves powerBags null, which sends updateOrderSummary to its single-bag pricing path.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra(POWER_BAG_EXTRA)) {
            selectedBag = (PowerFeeBagBean.PowerBean) intent.getSerializableExtra(POWER_BAG_EXTRA);
        }

        if (intent.hasExtra(POWER_BEAN_EXTRA)) {
            selectedPower = (CloudPowerBean) intent.getSerializableExtra(POWER_BEAN_EXTRA);
        }

        final LoginSP loginSP = LoginSP.getInstance();
        final SecureCache secureCache = SecureCache.getInstance();
        String cacheKey = "power_and_fee_bag_cache" + loginSP.getLoginId();

        final String json = secureCache.getString(cacheKey);
        if (!TextUtils.isEmpty(json)) {
            final Gson gson = new Gson();
            PowerFeeBagBean powerFeeBagBean = gson.fromJson(json, PowerFeeBagBean.class);
            if (!ValidationUtils.isNull(powerFeeBagBean)) {
                powerBags = powerFeeBagBean.getPower();
                if (!ValidationUtils.isNull(powerBags)) {
                    // Sorting fixes which bag sits at index 0, 1 and 2. The intro text, the
                    // pricing thresholds and the switch dialog all pick bags by those indices, so
                    // the comparator's order and this code must agree.
                    if (powerBags.size() > 1) {
                        Collections.sort(powerBags, new Comparators.PowerBeanComparator());
                    }
                }
            }
        }

        // The value is read with getSerializableExtra and cast, which works because putExtra
        // stored a String. Without the extra, the default from_buy_order stays.
        if (intent.hasExtra("from_where_extra")) {
            fromWhere = (String) intent.getSerializableExtra("from_where_extra");
        }
    }

    /**
     * Sets up the top bar, the row list and its click handling, then fills the header from
     * selectedBag and decides whether the fee-bag intro line shows.
     */
    private void initViews() {
        mTopContentView.setTitle(R.string.confirm_order);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mealAdapter = new PowerMealAdapter(this);
        powerListview.setAdapter(mealAdapter);
        powerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A repeat tap on the checked row returns early, so pricing and any switch dialog
                // run only once per new selection.
                if (position == checkedPosition) {
                    return;
                }
                checkedPosition = position;
                selectedPower = mealAdapter.getItem(position);

                long nowTimestamp = System.currentTimeMillis();

                // The day span used for pricing runs from getPowerendat() to getEndat(). When
                // getPowerendat() is at or before now, it runs from now to getEndat() instead. For
                // example, with getPowerendat() ten days in the past, the span starts at the
                // current time.
                final String day = selectedPower.getPowerendat() - nowTimestamp <= 0 ?
                        DateUtils.formatDaysBetween(nowTimestamp, selectedPower.getEndat(), 1) :
                        DateUtils.formatDaysBetween(selectedPower.getPowerendat(), selectedPower.getEndat(), 1);

                // Shows the row's payNum followed by the per string; the same payNum multiplies
                // the price in updateOrderSummary.
                realBuyNum.setText(selectedPower.getPayNum() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));

                updateOrderSummary(position, day);
            }
        });

        // The language saved under language_ wins over the device locale. Only the code zh selects
        // the Chinese name; any other value shows the English one. The adapter repeats this check
        // for each row.
        Locale locale2 = Locale.getDefault();
        final String langCode2 = AppPreferences.getInstance().getString("language_", locale2.getLanguage());
        final boolean isSimpleChinese2 = "zh".equals(langCode2);
        if (isSimpleChinese2) {
            googNameText.setText(selectedBag.getName_zh());
        } else {
            googNameText.setText(selectedBag.getName_en());
        }

        // Unit prices of the selected bag. The RMB prefix is built by Html.fromHtml from the
        // entity text. The RMB total starts as "--" until a row is priced.
        googPriceText.setText("$" + selectedBag.getTotalprice() + "/" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));
        googPriceRmbText.setText(Html.fromHtml("&yen") + selectedBag.getTotalprice_rmb() + "/" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));
        buyNumRmbText.setText(Html.fromHtml("&yen") + "--");

        // The intro line shows only when the selected bag's cycle equals the cycle at index 1 or
        // 2, and it names the cycle of the index just below. For example, with cycles "30", "90",
        // "180" and a selected cycle "180", the text is formatted with "90". One bag or none hides
        // it, and a null list leaves it as laid out. Cycles are compared as strings, so "90" and
        // "90.0" do not match.
        if (powerBags != null) {
            if (powerBags.size() <= 1) {
                feeBagIntroText.setVisibility(View.GONE);

            } else if (powerBags.size() <= 2) {
                if (powerBags.get(1).getCycle().equals(selectedBag.getCycle())) {
                    feeBagIntroText.setVisibility(View.VISIBLE);

                    feeBagIntroText.setText(String.format(ResourceUtils.getString(appContext, R.string.fee_bag_intro), powerBags.get(0).getCycle()));
                } else {
                    feeBagIntroText.setVisibility(View.GONE);
                }
            } else {
                if (powerBags.get(1).getCycle().equals(selectedBag.getCycle())) {
                    feeBagIntroText.setVisibility(View.VISIBLE);

                    feeBagIntroText.setText(String.format(ResourceUtils.getString(appContext, R.string.fee_bag_intro), powerBags.get(0).getCycle()));
                } else if (powerBags.get(2).getCycle().equals(selectedBag.getCycle())) {
                    feeBagIntroText.setVisibility(View.VISIBLE);

                    feeBagIntroText.setText(String.format(ResourceUtils.getString(appContext, R.string.fee_bag_intro), powerBags.get(1).getCycle()));
                } else {
                    feeBagIntroText.setVisibility(View.GONE);
                }
            }
        }
    }

    // When the remaining days are shorter than the bag's cycle, the price is prorated by those days
    private void updateOrderSummary(int position, String day) {
        // "0.00#" prints at least two and at most three decimals. Amounts are already scaled to
        // two, so 20 prints as "20.00". English symbols keep the decimal point that the server
        // reads in orderMoneyUsd and orderMoneyRmb, whatever the default locale.
        DecimalFormat df = new DecimalFormat("0.00#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

        // Set here too because loadPowerMeals calls this method directly, without going through
        // the click listener.
        checkedPosition = position;

        // A cached list with zero or one entry enters neither size branch below. No total is
        // computed then, and the button keeps its earlier state.
        if (powerBags != null) {


            // With two bags, pricing happens only when the selected bag is tier 1. For any other
            // selected bag, such as tier 0 after the switch dialog, the summary is hidden and the
            // buy button disabled.
            if (powerBags.size() == 2) {
                if (powerBags.get(1).getCycle().equals(selectedBag.getCycle())) {

                    // Days that fit within the index 0 cycle go to showFeeBagConfirm and return at
                    // once. The button, totals and check mark then stay as they were until a
                    // dialog listener runs. With cycle "30" at index 0, a day of "25.5" opens the
                    // dialog.
                    if (Double.parseDouble(day) <= Double.parseDouble(powerBags.get(0).getCycle())) {
                        showFeeBagConfirm(position, day);

                        return;
                    }

                    // Days at or beyond the selected bag's own cycle pay the full price per unit:
                    // price times payNum, rounded up to cents. For example, price "30" and payNum
                    // 2 give 60.00.
                    if (Double.parseDouble(day) >= Double.parseDouble(powerBags.get(1).getCycle())) {
                        BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice()).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum()));
                        bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyUsd = df.format(bd2);

                        final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum()));
                        final BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyRmb = df.format(rmbAmount);

                        buyNumText.setText("$" + orderMoneyUsd);
                        buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                        realFeeDay.setText(selectedBag.getCycle() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));

                    } else {
                        // Otherwise the price is prorated as price × day × payNum ÷ cycle. The
                        // division goes to two decimals with RoundingMode.UP, so any fraction of a
                        // cent raises the total. For example, price "10", day "7.3", payNum 1 and
                        // cycle "30" give 73 ÷ 30 = 2.4333…, which becomes 2.44. The RMB total
                        // uses the same formula with the RMB price.
                        BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(1).getCycle()), 2, RoundingMode.UP);
                        bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyUsd = df.format(bd2);

                        final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(1).getCycle()), 2, RoundingMode.UP);
                        final BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyRmb = df.format(rmbAmount);

                        buyNumText.setText("$" + orderMoneyUsd);
                        buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                        // A day string containing ".0", such as "45.0", is cut at its decimal
                        // point and shows as "45". Other strings, such as "7.3", show unchanged.
                        if (!TextUtils.isEmpty(day) && day.contains(".0")) {
                            realFeeDay.setText(day.substring(0, day.indexOf(".")) + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                        } else {
                            realFeeDay.setText(day + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                        }
                    }

                    // The row gets its check mark and the buy button becomes tappable only after a
                    // total is set, so submitOrder sends amounts computed for this row.
                    mealAdapter.setCheckedPosition(position);
                    mealAdapter.notifyDataSetChanged();

                    buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid));
                    buyNowBtn.setClickable(true);
                    buyNowBtn.setEnabled(true);

                    orderIntroLayout.setVisibility(View.VISIBLE);

                } else {
                    feeBagIntroText.setVisibility(View.GONE);

                    // An earlier row's price, such as one set by the switch dialog, must not go
                    // out with this row.
                    mealAdapter.setCheckedPosition(-1);
                    mealAdapter.notifyDataSetChanged();

                    buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid_gray));
                    buyNowBtn.setClickable(false);
                    buyNowBtn.setEnabled(false);

                    orderIntroLayout.setVisibility(View.GONE);
                }
            } else if (powerBags.size() > 2) {
                if (powerBags.get(1).getCycle().equals(selectedBag.getCycle())) {
                    if (Double.parseDouble(day) <= Double.parseDouble(powerBags.get(0).getCycle())) {
                        showFeeBagConfirm(position, day);

                        return;
                    }
                    if (Double.parseDouble(day) >= Double.parseDouble(powerBags.get(1).getCycle())) {
                        BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice()).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum()));
                        bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyUsd = df.format(bd2);

                        final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum()));
                        final BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyRmb = df.format(rmbAmount);

                        buyNumText.setText("$" + orderMoneyUsd);
                        buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                        realFeeDay.setText(selectedBag.getCycle() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));

                    } else {
                        BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(1).getCycle()), 2, RoundingMode.UP);
                        bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyUsd = df.format(bd2);

                        final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(1).getCycle()), 2, RoundingMode.UP);
                        final BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyRmb = df.format(rmbAmount);

                        buyNumText.setText("$" + orderMoneyUsd);
                        buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                        if (!TextUtils.isEmpty(day) && day.contains(".0")) {
                            realFeeDay.setText(day.substring(0, day.indexOf(".")) + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                        } else {
                            realFeeDay.setText(day + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                        }
                    }

                    mealAdapter.setCheckedPosition(position);
                    mealAdapter.notifyDataSetChanged();

                    buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid));
                    buyNowBtn.setClickable(true);
                    buyNowBtn.setEnabled(true);

                    orderIntroLayout.setVisibility(View.VISIBLE);

                } else if (powerBags.get(2).getCycle().equals(selectedBag.getCycle())) {
                    // For the index 2 bag, days up to the index 1 cycle go to the dialog, which
                    // can pick index 0 or 1. With cycles "30", "90", "180", a day of "60" opens
                    // it, and confirming picks index 1.
                    if (Double.parseDouble(day) <= Double.parseDouble(powerBags.get(1).getCycle())) {
                        showFeeBagConfirm(position, day);

                        return;
                    }
                    if (Double.parseDouble(day) >= Double.parseDouble(powerBags.get(2).getCycle())) {
                        BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice()).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum()));
                        bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyUsd = df.format(bd2);

                        final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum()));
                        BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyRmb = df.format(rmbAmount);

                        buyNumText.setText("$" + orderMoneyUsd);
                        buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                        realFeeDay.setText(selectedBag.getCycle() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));

                    } else {
                        BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(2).getCycle()), 2, RoundingMode.UP);
                        bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyUsd = df.format(bd2);

                        final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(2).getCycle()), 2, RoundingMode.UP);
                        BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                        orderMoneyRmb = df.format(rmbAmount);

                        buyNumText.setText("$" + orderMoneyUsd);
                        buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                        if (!TextUtils.isEmpty(day) && day.contains(".0")) {
                            realFeeDay.setText(day.substring(0, day.indexOf(".")) + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                        } else {
                            realFeeDay.setText(day + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                        }

                    }

                    mealAdapter.setCheckedPosition(position);
                    mealAdapter.notifyDataSetChanged();

                    buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid));
                    buyNowBtn.setClickable(true);
                    buyNowBtn.setEnabled(true);

                    orderIntroLayout.setVisibility(View.VISIBLE);

                } else {
                    // Any other selected bag, including index 0 after a switch, is prorated
                    // against the index 0 cycle when the days are strictly below it, and otherwise
                    // pays full price; no dialog opens here. A day exactly equal to the index 0
                    // cycle takes the full-price branch.
                    if (Double.parseDouble(day) < Double.parseDouble(powerBags.get(0).getCycle())) {
                        BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(0).getCycle()), 2, RoundingMode.UP);
                        bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);
                        orderMoneyUsd = df.format(bd2);
                        final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(0).getCycle()), 2, RoundingMode.UP);
                        BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);
                        orderMoneyRmb = df.format(rmbAmount);

                        buyNumText.setText("$" + orderMoneyUsd);
                        buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                        if (!TextUtils.isEmpty(day) && day.contains(".0")) {
                            realFeeDay.setText(day.substring(0, day.indexOf(".")) + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                        } else {
                            realFeeDay.setText(day + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                        }

                    } else {
                        BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice());
                        bd2 = bd2.multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).setScale(2, BigDecimal.ROUND_UP);
                        orderMoneyUsd = df.format(bd2);

                        final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum()));
                        BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);
                        orderMoneyRmb = df.format(rmbAmount);

                        buyNumText.setText("$" + orderMoneyUsd);
                        buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                        realFeeDay.setText(selectedBag.getCycle() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                    }

                    mealAdapter.setCheckedPosition(position);
                    mealAdapter.notifyDataSetChanged();

                    buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid));
                    buyNowBtn.setClickable(true);
                    buyNowBtn.setEnabled(true);

                    orderIntroLayout.setVisibility(View.VISIBLE);

                    // Hidden for these bags even if initViews showed the intro line for an earlier
                    // one.
                    feeBagIntroText.setVisibility(View.GONE);
                }
            }

        } else {
            // No cached list: the selected bag is the only one known, so it is priced against its
            // own cycle.
            if (Double.parseDouble(day) < Double.parseDouble(selectedBag.getCycle())) {
                // For example, price "12", day "15", payNum 2 and cycle "30" give 12 × 15 × 2 ÷ 30
                // = 12.00. A day equal to the cycle or above pays the full 24.00.
                BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(selectedBag.getCycle()), 2, RoundingMode.UP);
                bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                orderMoneyUsd = df.format(bd2);

                final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(selectedBag.getCycle()), 2, RoundingMode.UP);
                BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                orderMoneyRmb = df.format(rmbAmount);

                buyNumText.setText("$" + orderMoneyUsd);
                buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                if (!TextUtils.isEmpty(day) && day.contains(".0")) {
                    realFeeDay.setText(day.substring(0, day.indexOf(".")) + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                } else {
                    realFeeDay.setText(day + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                }

            } else {
                BigDecimal bd2 = new BigDecimal(selectedBag.getTotalprice());
                bd2 = bd2.multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).setScale(2, BigDecimal.ROUND_UP);

                orderMoneyUsd = df.format(bd2);

                final BigDecimal bigDecimal3 = new BigDecimal(selectedBag.getTotalprice_rmb()).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum()));
                BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                orderMoneyRmb = df.format(rmbAmount);

                buyNumText.setText("$" + orderMoneyUsd);
                buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                realFeeDay.setText(selectedBag.getCycle() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
            }

            mealAdapter.setCheckedPosition(position);
            mealAdapter.notifyDataSetChanged();

            buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid));
            buyNowBtn.setClickable(true);
            buyNowBtn.setEnabled(true);

            orderIntroLayout.setVisibility(View.VISIBLE);
        }

        // A new selection invalidates the order kept in submitOrders. The button text goes back to
        // submit_order, so the next tap posts a fresh order with the new totals.
        if (ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.continue_submit).equals(buyNowBtn.getText().toString())) {
            buyNowBtn.setText(ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.submit_order));
        }
    }

    /**
     * Asks the user whether to switch bags for a short day span. The first listener passed moves
     * selectedBag to the entry whose cycle covers the days and prices it. The second clears the
     * selection and disables the buy button. Each listener also resets the continue_submit text.
     */
    private void showFeeBagConfirm(final int position, final String day) {
        DialogFactory.showOptionDialog(PowerPackageConfirmOrderActivity.this, new PowerAlertDialog.OnDialogActionListener() {
            @Override
            public void onConfirmed() {
                DecimalFormat df = new DecimalFormat("0.00#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                Locale locale = Locale.getDefault();
                final String langCode = AppPreferences.getInstance().getString("language_", locale.getLanguage());
                final boolean isSimpleChinese = "zh".equals(langCode);

                // Without a cached list there is nothing to switch to, so this returns without
                // touching the summary, which stays without a total.
                if (powerBags == null) {
                    return;
                }

                // A single cached bag is always used, prorated by its own cycle, whatever the day
                // span.
                if (powerBags.size() <= 1 && powerBags.size() > 0) {

                    if (isSimpleChinese) {
                        googNameText.setText(powerBags.get(0).getName_zh());
                    } else {
                        googNameText.setText(powerBags.get(0).getName_en());
                    }

                    googPriceText.setText("$" + powerBags.get(0).getTotalprice() + "/" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));
                    googPriceRmbText.setText(Html.fromHtml("&yen") + powerBags.get(0).getTotalprice_rmb() + "/" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));

                    // Prorated as in updateOrderSummary: with price "5", day "20", payNum 3 and
                    // cycle "30", 5 × 20 × 3 ÷ 30 = 10.00. updateOrderSummary opens this dialog
                    // only when the days are at or below the index 0 or index 1 cycle, so each
                    // branch here prorates.
                    BigDecimal bd2 = new BigDecimal(powerBags.get(0).getTotalprice()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(0).getCycle()), 2, RoundingMode.UP);
                    bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                    orderMoneyUsd = df.format(bd2);

                    final BigDecimal bigDecimal3 = new BigDecimal(powerBags.get(0).getTotalprice_rmb()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(0).getCycle()), 2, RoundingMode.UP);
                    final BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                    orderMoneyRmb = df.format(rmbAmount);

                    buyNumText.setText("$" + orderMoneyUsd);
                    buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                    // Switching selectedBag changes the gid sent by submitOrder and the cycle in
                    // the pay bean. It also sends a later row click down a different branch of
                    // updateOrderSummary, which matches bags by cycle.
                    selectedBag = powerBags.get(0);

                    feeBagIntroText.setVisibility(View.GONE);

                } else if (Double.parseDouble(day) <= Double.parseDouble(powerBags.get(0).getCycle())) {

                    if (isSimpleChinese) {
                        googNameText.setText(powerBags.get(0).getName_zh());
                    } else {
                        googNameText.setText(powerBags.get(0).getName_en());
                    }

                    googPriceText.setText("$" + powerBags.get(0).getTotalprice() + "/" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));
                    googPriceRmbText.setText(Html.fromHtml("&yen") + powerBags.get(0).getTotalprice_rmb() + "/" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));

                    BigDecimal bd2 = new BigDecimal(powerBags.get(0).getTotalprice()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(0).getCycle()), 2, RoundingMode.UP);
                    bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                    orderMoneyUsd = df.format(bd2);

                    final BigDecimal bigDecimal3 = new BigDecimal(powerBags.get(0).getTotalprice_rmb()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(0).getCycle()), 2, RoundingMode.UP);
                    final BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                    orderMoneyRmb = df.format(rmbAmount);

                    buyNumText.setText("$" + orderMoneyUsd);
                    buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                    selectedBag = powerBags.get(0);

                    feeBagIntroText.setVisibility(View.GONE);

                } else if (Double.parseDouble(day) <= Double.parseDouble(powerBags.get(1).getCycle())) {

                    if (isSimpleChinese) {
                        googNameText.setText(powerBags.get(1).getName_zh());
                    } else {
                        googNameText.setText(powerBags.get(1).getName_en());
                    }

                    googPriceText.setText("$" + powerBags.get(1).getTotalprice() + "/" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));
                    googPriceRmbText.setText(Html.fromHtml("&yen") + powerBags.get(1).getTotalprice_rmb() + "/" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));

                    BigDecimal bd2 = new BigDecimal(powerBags.get(1).getTotalprice()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(1).getCycle()), 2, RoundingMode.UP);
                    bd2 = bd2.setScale(2, BigDecimal.ROUND_UP);

                    orderMoneyUsd = df.format(bd2);

                    final BigDecimal bigDecimal3 = new BigDecimal(powerBags.get(1).getTotalprice_rmb()).multiply(new BigDecimal(day)).multiply(new BigDecimal(mealAdapter.getItem(position).getPayNum())).divide(new BigDecimal(powerBags.get(1).getCycle()), 2, RoundingMode.UP);
                    final BigDecimal rmbAmount = bigDecimal3.setScale(2, BigDecimal.ROUND_UP);

                    orderMoneyRmb = df.format(rmbAmount);

                    buyNumText.setText("$" + orderMoneyUsd);
                    buyNumRmbText.setText(Html.fromHtml("&yen") + orderMoneyRmb);

                    selectedBag = powerBags.get(1);

                    // Index 1 gets the intro line naming the index 0 cycle, as initViews does for
                    // the same bag.
                    feeBagIntroText.setVisibility(View.VISIBLE);
                    feeBagIntroText.setText(String.format(ResourceUtils.getString(appContext, R.string.fee_bag_intro), powerBags.get(0).getCycle()));
                }

                // This runs after every branch: check mark, enabled button, visible summary, day
                // text and unit count. The page then looks as if updateOrderSummary had priced the
                // new bag.
                mealAdapter.setCheckedPosition(position);
                mealAdapter.notifyDataSetChanged();

                buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid));
                buyNowBtn.setClickable(true);
                buyNowBtn.setEnabled(true);

                orderIntroLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(day) && day.contains(".0")) {
                    realFeeDay.setText(day.substring(0, day.indexOf(".")) + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                } else {
                    realFeeDay.setText(day + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day));
                }

                // Set again here because the dialog can be reached from loadPowerMeals as well as
                // from a click.
                realBuyNum.setText(mealAdapter.getItem(position).getPayNum() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));

                if (ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.continue_submit).equals(buyNowBtn.getText().toString())) {
                    buyNowBtn.setText(ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.submit_order));
                }
            }
        }, new PowerAlertDialog.OnDialogActionListener() {
            // Drops the selection, so no row is checked and the buy button stays off. Totals from
            // any earlier pricing remain in orderMoneyUsd and orderMoneyRmb until the next
            // pricing.
            @Override
            public void onConfirmed() {
                // Resetting the outer index lets the user tap the same row again and reopen the
                // dialog, because the click listener skips only a repeat of checkedPosition.
                checkedPosition = -1;

                mealAdapter.setCheckedPosition(checkedPosition);
                mealAdapter.notifyDataSetChanged();

                buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid_gray));
                buyNowBtn.setClickable(false);
                buyNowBtn.setEnabled(false);

                orderIntroLayout.setVisibility(View.GONE);

                if (ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.continue_submit).equals(buyNowBtn.getText().toString())) {
                    buyNowBtn.setText(ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.submit_order));
                }
            }
        });
    }

    // Shows the cached list first, then refreshes it from the server
    private void loadPowerMeals() {
        // The cache is read only while pageIndex is 1. The key below includes the page, the page
        // size and the login id, so each account and page has its own entry.
        boolean firstPageEmpty = false;

        if (pageIndex == 1) {
            firstPageEmpty = true;
        }

        final SecureCache secureCache = SecureCache.getInstance();
        final LoginSP loginSP = LoginSP.getInstance();
        final String cacheKey = "power_buy_valiate_list_cache_" + pageIndex + "_" + PAGE_SIZE + loginSP.getLoginId();
        if (firstPageEmpty) {
            final String json = secureCache.getString(cacheKey);
            if (!TextUtils.isEmpty(json)) {
                final Gson gson = new Gson();
                // The cached JSON is parsed as a list of CloudPowerBean through a TypeToken, so
                // Gson keeps the element type.
                List<CloudPowerBean> contacts = gson.fromJson(json, new TypeToken<ArrayList<CloudPowerBean>>() {}.getType());

                if (contacts.size() > 0) {
                    List<CloudPowerBean> temp = new ArrayList<>();
                    for (CloudPowerBean bean : contacts) {
                        // Rows whose getPowerendat() to getEndat() span is not above zero are
                        // dropped, so only rows with days left to cover can be picked. The server
                        // path applies the same filter.
                        String day2 = DateUtils.formatDaysBetween(bean.getPowerendat(), bean.getEndat(), 1);
                        if (!TextUtils.isEmpty(day2) && Double.parseDouble(day2) > 0) {
                            temp.add(bean);
                        }
                    }

                    if (temp.size() > 0) {
                        // In from_my_order mode the list is filled only when a row's orderIndex
                        // matches selectedPower. With no match, neither the adapter nor the button
                        // changes here. selectedPower must be non-null, which startWithPower
                        // provides.
                        if ("from_my_order".equals(fromWhere)) {
                            for (int i = 0, sz = temp.size(); i < sz; i ++) {
                                if (selectedPower.getOrderIndex().equals(temp.get(i).getOrderIndex())) {
                                    // The checked index is set before setItems, so it is already
                                    // in place when the new items are bound.
                                    mealAdapter.setCheckedPosition(i);
                                    mealAdapter.setItems(temp);

                                    buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid));
                                    buyNowBtn.setClickable(true);
                                    buyNowBtn.setEnabled(true);

                                    orderIntroLayout.setVisibility(View.VISIBLE);

                                    long nowTimestamp = System.currentTimeMillis();

                                    // The same day span as in the click listener. It is then
                                    // priced through updateOrderSummary, which may open the switch
                                    // dialog as soon as the page loads.
                                    final String day = temp.get(i).getPowerendat() - nowTimestamp <= 0 ?
                                            DateUtils.formatDaysBetween(nowTimestamp, temp.get(i).getEndat(), 1) :
                                            DateUtils.formatDaysBetween(temp.get(i).getPowerendat(), temp.get(i).getEndat(), 1);

                                    realBuyNum.setText(temp.get(i).getPayNum() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));

                                    updateOrderSummary(i, day);

                                    break;
                                }
                            }

                        } else {
                            // Outside from_my_order mode, the filtered rows are shown and none is
                            // preselected.
                            mealAdapter.setItems(temp);
                        }
                    }
                }

                // The list area and the no-data area are never visible together.
                if (mealAdapter.getCount() == 0) {
                    powerMealArea.setVisibility(View.GONE);
                    mNoDataArea.setVisibility(View.VISIBLE);
                } else {
                    powerMealArea.setVisibility(View.VISIBLE);
                    mNoDataArea.setVisibility(View.GONE);
                }
            }
        }

        // Params for the row list. Mobile, session key and user id identify the account, and the
        // fixed type and showstatus2 values go along as they stand. The same cacheKey used for the
        // cached read is handed to loadCloudPowers.
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", LoginSP.getInstance().getMobile());
        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
        params.put("userid", LoginSP.getInstance().getLoginId() + "");
        params.put("type", "1");
        params.put("showstatus2", "1");
        WalletService.getInstance().loadCloudPowers(params, cacheKey, new ResultCallback<List<CloudPowerBean>>() {
            @Override
            public void onSuccess(List<CloudPowerBean> cloudPowerBeans) {
                // Callbacks may arrive after the activity is gone, so each returns early before
                // any view is touched.
                if (!ActivityUtils.isActivityAlive(PowerPackageConfirmOrderActivity.this)) {
                    return;
                }

                if (!ValidationUtils.isNull(cloudPowerBeans) && cloudPowerBeans.size() > 0) {
                    List<CloudPowerBean> temp = new ArrayList<>();
                    for (CloudPowerBean bean : cloudPowerBeans) {
                        String day2 = DateUtils.formatDaysBetween(bean.getPowerendat(), bean.getEndat(), 1);
                        if (!TextUtils.isEmpty(day2) && Double.parseDouble(day2) > 0) {
                            temp.add(bean);
                        }
                    }

                    if (temp.size() > 0) {
                        if ("from_my_order".equals(fromWhere)) {
                            for (int i = 0, sz = temp.size(); i < sz; i ++) {
                                if (selectedPower.getOrderIndex().equals(temp.get(i).getOrderIndex())) {
                                    mealAdapter.setCheckedPosition(i);
                                    mealAdapter.setItems(temp);

                                    buyNowBtn.setBackground(ResourceUtils.getDrawable(appContext, R.drawable.corner_buy_power_solid));
                                    buyNowBtn.setClickable(true);
                                    buyNowBtn.setEnabled(true);

                                    orderIntroLayout.setVisibility(View.VISIBLE);

                                    long nowTimestamp = System.currentTimeMillis();

                                    final String day = temp.get(i).getPowerendat() - nowTimestamp <= 0 ?
                                            DateUtils.formatDaysBetween(nowTimestamp, temp.get(i).getEndat(), 1) :
                                            DateUtils.formatDaysBetween(temp.get(i).getPowerendat(), temp.get(i).getEndat(), 1);

                                    realBuyNum.setText(temp.get(i).getPayNum() + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per));

                                    updateOrderSummary(i, day);

                                    break;
                                }
                            }

                        } else {
                            mealAdapter.setItems(temp);
                        }

                    } else {
                        // When filtering leaves no rows, the empty list replaces any cached rows
                        // and the no-data area shows.
                        mealAdapter.setItems(temp);
                    }

                } else {
                    // A null or empty server list is passed to setItems as it is.
                    mealAdapter.setItems(cloudPowerBeans);
                }

                if (mealAdapter.getCount() == 0) {
                    powerMealArea.setVisibility(View.GONE);
                    mNoDataArea.setVisibility(View.VISIBLE);
                } else {
                    powerMealArea.setVisibility(View.VISIBLE);
                    mNoDataArea.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!ActivityUtils.isActivityAlive(PowerPackageConfirmOrderActivity.this)) {
                    return;
                }

                // On failure the no-data area shows only for the first page, and only if the cache
                // put no rows in the list, so cached rows stay visible.
                if (pageIndex == 1) {
                    if (mealAdapter.getCount() == 0) {
                        powerMealArea.setVisibility(View.GONE);
                        mNoDataArea.setVisibility(View.VISIBLE);
                    }
                }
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

    /**
     * Unregisters from the bus that onCreate registered with, so events stop reaching a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    /**
     * Receives BillStatusEvent on the main thread. The BILL_ALL case and every other value take no
     * action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        switch (event) {
            case BILL_ALL:
                break;
        }
    }

    /**
     * ButterKnife routes taps on the buy button and the fee text area here. The fee area opens a
     * popup anchored to itself with the real_buy_num_intro text.
     */
    @OnClick({R.id.buy_now_btn, R.id.power_fee_text_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.power_fee_text_layout:
                DialogFactory.showPopup(PowerPackageConfirmOrderActivity.this, mPowerFeeArea, ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.real_buy_num_intro));
                break;
            case R.id.buy_now_btn:
                submitOrder();

                break;
            default:
                break;
        }
    }

    /**
     * Guards against a second submit while one is in flight. Every return path of submitOrder and
     * of its callbacks sets it back to false; a path that skipped this would block the button for
     * the rest of the page's life.
     */
    private boolean submitting;
    private void submitOrder() {
        if (submitting) {
            return;
        }

        submitting = true;

        // The continue_submit text means an order was already created. Tapping again only reopens
        // the pay chooser with the stored submitOrders and the current totals.
        if (ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.continue_submit).equals(buyNowBtn.getText().toString())) {
            if (submitOrders == null && submitOrders.size() < 3) {
                submitting = false;
                return;
            }
            showPayChooser();

            submitting = false;

        } else {
            // Otherwise a new order is posted. The amount is the payNum of the row checked in the
            // adapter, and the totals are the strings formatted by the last pricing.
            Map<String, String> params = new HashMap<>();
            params.put("mobile", LoginSP.getInstance().getMobile());
            params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
            params.put("userid", LoginSP.getInstance().getLoginId() + "");

            params.put("amount", mealAdapter.getItem(mealAdapter.getCheckedPosition()).getPayNum() + "");
            params.put("ordermoney", orderMoneyUsd);
            params.put("ordermoney_rmb", orderMoneyRmb);

            params.put("type", "2");

            // gid and hashrateid tie the order to the bag and to the row. After a switch in
            // showFeeBagConfirm, the gid is that of the switched bag.
            params.put("gid", selectedBag.getId() + "");

            params.put("hashrateid", selectedPower.getId() + "");

            WalletService.getInstance().submitOrder(params, new ResultCallback<List<SubmitOrderBean>>() {
                @Override
                public void onSuccess(List<SubmitOrderBean> submitOrderBeans) {
                    if (ValidationUtils.isNull(submitOrderBeans)) {
                        submitting = false;

                        return;
                    }

                    // Fewer than three entries ends quietly, with no toast and the button text
                    // unchanged, because showPayChooser reads entries 0 to 2.
                    if (submitOrderBeans.size() < 3) {
                        submitting = false;

                        return;
                    }

                    // Keeping the reply and switching the text to continue_submit lets the user
                    // close the chooser and tap again without posting a second order. A new row
                    // selection resets the text.
                    submitOrders = submitOrderBeans;

                    buyNowBtn.setText(ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.continue_submit));
                    showPayChooser();

                    submitting = false;
                }

                @Override
                public void onError(Throwable error) {
                    submitting = false;
                    // One server message value maps to the prepay_order_limit_warn string; any
                    // other message is shown in the toast as it is.
                    if ("W10023".equals(error.getMessage())) {
                        ToastUtils.showToast(PowerPackageConfirmOrderActivity.this, R.string.prepay_order_limit_warn);

                    } else {
                        ToastUtils.showToast(PowerPackageConfirmOrderActivity.this, error.getMessage());
                    }
                    submitting = false;
                }
            });
        }
    }

    /**
     * Opens the pay dialog with both totals and the rate from entry 2. On confirm, it builds a
     * CloudPowerMealPayBean from entry 0 and this page's state, then starts the pay page for the
     * chosen type.
     */
    private void showPayChooser() {
        DialogFactory.showMessageDialog(PowerPackageConfirmOrderActivity.this, orderMoneyUsd, orderMoneyRmb, submitOrders.get(2).getRate(), new PayMethodDialog.OnPayConfirmListener() {
            @Override
            public void onConfirm(String quantity, int payType) {
                // An empty quantity makes the confirm do nothing, and the page stays open.
                if (TextUtils.isEmpty(quantity)) {
                    return;
                }

                CloudPowerMealPayBean cloudPowerMealPayBean = new CloudPowerMealPayBean();
                // Entry 0 supplies the order index and creation time for every pay type. The bank
                // or USDT details come from the entry that matches the type.
                cloudPowerMealPayBean.setOrderIndex(submitOrders.get(0).getOrderIndex());
                cloudPowerMealPayBean.setCreateTime(submitOrders.get(0).getCreateTime());

                cloudPowerMealPayBean.setTotalFeeDollar(orderMoneyUsd);

                cloudPowerMealPayBean.setTotalFee(orderMoneyRmb);
                cloudPowerMealPayBean.setMealType("fee_bag_type");

                // The cycle comes from selectedBag, which the dialog may have switched, and payNum
                // comes from selectedPower.
                cloudPowerMealPayBean.setCycle(selectedBag.getCycle());
                cloudPowerMealPayBean.setPayNum(selectedPower.getPayNum());

                // The retained days are read back from the shown text with the per_day suffix cut
                // off, so "45" followed by that suffix yields "45". Text without the suffix is
                // passed through unchanged.
                String retainDay = realFeeDay.getText().toString();
                if (!TextUtils.isEmpty(retainDay) && retainDay.contains(ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day))) {
                    cloudPowerMealPayBean.setRetainDay(retainDay.substring(0, retainDay.indexOf(ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day))));
                } else {
                    cloudPowerMealPayBean.setRetainDay(retainDay);
                }

                // Pay type 3 uses entry 2's USDT address and rate, type 1 uses entry 0's bank
                // details and type 2 uses entry 1's. Each opens its pay page with from_my_order.
                if (payType == 3) {
                    cloudPowerMealPayBean.setUsdtAddress(submitOrders.get(2).getUsdtAddress());
                    cloudPowerMealPayBean.setRate(submitOrders.get(2).getRate());
                    UsdtOrderPayActivity.start(PowerPackageConfirmOrderActivity.this, cloudPowerMealPayBean, "from_my_order");

                } else if (payType == 1) {
                    cloudPowerMealPayBean.setBankName(submitOrders.get(0).getBankName());
                    cloudPowerMealPayBean.setBankAccount(submitOrders.get(0).getBankAccount());
                    cloudPowerMealPayBean.setBankCard(submitOrders.get(0).getBankCard());
                    cloudPowerMealPayBean.setRate(submitOrders.get(0).getRate());

                    OrderPayActivity.start(PowerPackageConfirmOrderActivity.this, cloudPowerMealPayBean, payType, "from_my_order");

                } else if (payType == 2) {
                    cloudPowerMealPayBean.setBankName(submitOrders.get(1).getBankName());
                    cloudPowerMealPayBean.setBankAccount(submitOrders.get(1).getBankAccount());
                    cloudPowerMealPayBean.setBankCard(submitOrders.get(1).getBankCard());
                    cloudPowerMealPayBean.setRate(submitOrders.get(1).getRate());

                    OrderPayActivity.start(PowerPackageConfirmOrderActivity.this, cloudPowerMealPayBean, payType, "from_my_order");
                }

                // Runs for any non-empty quantity, including a payType other than 1, 2 or 3, in
                // which case no pay page is started.
                finish();
            }
        });
    }

    /**
     * Opens the page for a bag alone. selectedPower stays null until a row is tapped, while
     * from_my_order mode reads selectedPower in loadPowerMeals, so that mode needs startWithPower
     * instead.
     */
    public static void startWithBag(Context context, PowerFeeBagBean.PowerBean bag, String fromWhere) {
        Intent intent = new Intent(context, PowerPackageConfirmOrderActivity.class);

        intent.putExtra(POWER_BAG_EXTRA, bag);
        intent.putExtra("from_where_extra", fromWhere);

        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Opens the page for a bag and a known row. With from_my_order, the row whose orderIndex
     * matches this power is preselected once the list loads.
     */
    public static void startWithPower(Context context, CloudPowerBean power, PowerFeeBagBean.PowerBean bag, String fromWhere) {
        Intent intent = new Intent(context, PowerPackageConfirmOrderActivity.class);

        intent.putExtra(POWER_BEAN_EXTRA, power);
        intent.putExtra(POWER_BAG_EXTRA, bag);
        intent.putExtra("from_where_extra", fromWhere);

        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Adapter for the row list. It holds its own checked index, separate from the activity's
     * checkedPosition. The activity sets that index and calls notifyDataSetChanged to redraw the
     * marks, and submitOrder reads it to pick the amount.
     */
    private final class PowerMealAdapter extends ViewHolderAdapter<CloudPowerBean> {
        /**
         * -1 means no row is checked, so no row shows the selected drawable.
         */
        int checkedPosition = -1;

        private Context mContext;

        PowerMealAdapter(Context context) {
            super(context);

            mContext = context;
        }

        /**
         * Only stores the index; callers must call notifyDataSetChanged for the marks to redraw.
         */
        public void setCheckedPosition(int pos) {
            checkedPosition = pos;
        }

        public int getCheckedPosition() {
            return checkedPosition;
        }

        /**
         * Fills one row: the name by language, the unit count, the remaining contract and fee
         * days, and the check mark.
         */
        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            final CloudPowerBean bean = getItem(position);

            final ImageView checkbox = holder.findView(R.id.pay_meal_checkbox);
            final TextView powerName = holder.findView(R.id.pay_meal_name);
            final TextView mealNum = holder.findView(R.id.meal_num);
            final TextView powerText = holder.findView(R.id.power_text);

            Locale locale = Locale.getDefault();
            final String langCode = AppPreferences.getInstance().getString("language_", locale.getLanguage());
            final boolean isSimpleChinese = "zh".equals(langCode);
            if (isSimpleChinese) {
                powerName.setText(bean.getGoogName());
            } else {
                powerName.setText(bean.getGoogNameEn());
            }

            mealNum.setText("x " + bean.getPayNum());

            long nowTimestamp = System.currentTimeMillis();

            // Fee days show "0.0" once getPowerendat() is at or before now; otherwise they count
            // from now to getPowerendat(). Contract days count from now to getEndat(). The pricing
            // span differs, since it starts at getPowerendat() whenever that is later than now.
            final String retainFeeDays = bean.getPowerendat() - nowTimestamp <= 0 ? "0.0" : DateUtils.formatDaysBetween(nowTimestamp, bean.getPowerendat(), 1);
            final String retainContractDays = DateUtils.formatDaysBetween(nowTimestamp, bean.getEndat(), 1);

            powerText.setText("(" + ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.retain_contract_num) + " " + retainContractDays +
                    ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day) + "  " +
                    ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.retain_fee_num) + " " + retainFeeDays +
                    ResourceUtils.getString(PowerPackageConfirmOrderActivity.this, R.string.per_day) +
                    ")");

            // The comparison uses the adapter's own index, not the activity's, so the mark follows
            // setCheckedPosition calls only.
            if (position == checkedPosition) {
                checkbox.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.ic_checkbox_pay_selected));
            } else {
                checkbox.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.ic_checkbox_pay_normal));
            }

            // convertView is returned after its child views are set through the holder.
            return convertView;
        }

        /**
         * Returns the row layout resource used for each item.
         */
        @Override
        protected int ensureItems() {
            return R.layout.item_power_fee_pay_info;
        }
    }
}
