/*
 * Shows the cloud power offers: a hashrate package built from the first hashrate entry and up to
 * three power fee bags, each priced in dollars and RMB, and opens the purchase screens from their
 * buttons. Data comes first from a per-login JSON cache, then from WalletService. Each successful
 * reply replaces the two lists held in fields and redraws both sections, and pull-to-refresh
 * repeats only the server request. Server callbacks and the event bus error event both end the
 * refresh animation, and the bus registration made in onCreate is undone in onDestroy.
 */
package io.quanorix.hashare.home;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.PowerFeeBagBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;

public class HomePowerActivity extends BaseActivity {

    /**
     * The three fee bag cards; showPowerBeans makes as many of them visible as there are entries,
     * up to three.
     */
    @BindView(R.id.fee_package_first_area)
    RelativeLayout feeBagFirst;
    @BindView(R.id.fee_package_second_area)
    RelativeLayout feeBagSecond;
    @BindView(R.id.fee_package_third_area)
    RelativeLayout feeBagThird;
    @BindView(R.id.fee_package_title)
    TextView feePackageTitle;
    @BindView(R.id.buy_time_limit)
    TextView buyTimeLimit;
    @BindView(R.id.desc_text)
    TextView descText;
    @BindView(R.id.desc_text_rmb)
    TextView descTextRmb;
    @BindView(R.id.buy_now_btn)
    TextView buyNowBtn;
    @BindView(R.id.fee_package_title_second)
    TextView feePackageTitleSecond;
    @BindView(R.id.desc_text_second_rmb)
    TextView descTextSecondRmb;
    @BindView(R.id.desc_text_second)
    TextView descTextSecond;
    @BindView(R.id.buy_now_btn_second)
    TextView buyNowBtnSecond;
    @BindView(R.id.fee_package_title_third)
    TextView feePackageTitleThird;
    @BindView(R.id.desc_text_third)
    TextView descTextThird;
    @BindView(R.id.buy_now_btn_third)
    TextView buyNowBtnThird;
    @BindView(R.id.desc_text_third_rmb)
    TextView descTextThirdRmb;
    @BindView(R.id.meal_amount)
    TextView mealAmount;
    @BindView(R.id.meal_amount_dollar)
    TextView mealAmountDollar;
    @BindView(R.id.meal_buy_now_btn)
    TextView mealBuyNowBtn;
    @BindView(R.id.power_text)
    TextView powerText;
    @BindView(R.id.desire_text)
    TextView desireText;
    @BindView(R.id.power_day_text_dollar)
    TextView powerDayTextDollar;
    @BindView(R.id.power_day_text)
    TextView powerDayText;
    @BindView(R.id.product_day_text)
    TextView productDayText;
    @BindView(R.id.retain_meal_num)
    TextView retainMealNum;
    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout materialRefreshLayout;
    @BindView(R.id.mainIcon_second)
    ImageView mainIconSecond;
    @BindView(R.id.mainIcon_third)
    ImageView mainIconThird;

    /**
     * Last lists received from the cache or the server, read by onClick; a failed or null reply
     * leaves them unchanged, and they stay null until a load yields a bean.
     */
    List<PowerFeeBagBean.PowerBean> powerBeans;
    List<PowerFeeBagBean.HashrateBean> hashrateBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_power_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate, and the bound views used right
        // after, such as materialRefreshLayout, must already be bound when super.onCreate returns.
        ScreenUtils.setStatusBarColor(HomePowerActivity.this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);

        AppHelper.registerEventBus(this);

        materialRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshPowerData();
            }
        });

        loadPowerData();
    }

    private void loadPowerData() {
        // The cache key ends with the current login id, so each account reads only its own cached
        // offer JSON; an empty or missing string skips straight to the server request.
        String userMsg = SecureCache.getInstance().getString("power_and_fee_bag_cache" + LoginSP.getInstance().getLoginId());
        if (!TextUtils.isEmpty(userMsg)) {
            Gson gson = new Gson();
            // Gson builds the bean from the cached JSON; if it yields null, nothing is drawn and
            // the screen waits for the server reply.
            PowerFeeBagBean bean = gson.fromJson(userMsg, PowerFeeBagBean.class);
            if (!ValidationUtils.isNull(bean)) {
                powerBeans = bean.getPower();
                hashrateBeans = bean.getHashrate();
                showHashrate(hashrateBeans);
                showPowerBeans(powerBeans);
            }
        }

        // 请求服务器查询
        HashMap<String, String> param = new HashMap<>();
        // The empty parameter map sends no extra fields. Both callbacks check that the activity is
        // still alive before touching views, because the reply can arrive after the screen is
        // closed; finishRefresh is called even when no refresh gesture was started.
        WalletService.getInstance().loadPowerFeeBag(param, new ResultCallback<PowerFeeBagBean>() {
            @Override
            public void onSuccess(PowerFeeBagBean bean) {
                if (ActivityUtils.isActivityAlive(HomePowerActivity.this)) {
                    materialRefreshLayout.finishRefresh();
                    // A null bean keeps whatever the cache already showed.
                    if (!ValidationUtils.isNull(bean)) {
                        powerBeans = bean.getPower();
                        hashrateBeans = bean.getHashrate();
                        showHashrate(hashrateBeans);
                        showPowerBeans(powerBeans);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // On error the lists and text stay as they were; only the animation stops.
                if (ActivityUtils.isActivityAlive(HomePowerActivity.this)) {
                    materialRefreshLayout.finishRefresh();
                }
            }
        });
    }


    /**
     * Same request and handling as loadPowerData but without the cache read, run from the
     * pull-to-refresh listener; the refresh animation is stopped on both success and error.
     */
    private void refreshPowerData() {

        // 请求服务器查询
        HashMap<String, String> param = new HashMap<>();
        WalletService.getInstance().loadPowerFeeBag(param, new ResultCallback<PowerFeeBagBean>() {
            @Override
            public void onSuccess(PowerFeeBagBean bean) {
                if (ActivityUtils.isActivityAlive(HomePowerActivity.this)) {
                    materialRefreshLayout.finishRefresh();
                    if (!ValidationUtils.isNull(bean)) {
                        powerBeans = bean.getPower();
                        hashrateBeans = bean.getHashrate();
                        showHashrate(hashrateBeans);
                        showPowerBeans(powerBeans);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                if (ActivityUtils.isActivityAlive(HomePowerActivity.this)) {
                    materialRefreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Only the first entry is shown. A null or empty list returns early and leaves the previous
     * text in place.
     */
    private void showHashrate(List<PowerFeeBagBean.HashrateBean> hashrateBeans) {
        if (hashrateBeans == null || hashrateBeans.isEmpty()) {
            return;
        }
        // Every label reads entry 0; prices appear twice, in dollars with a literal $ and in RMB
        // with the yen entity that Html.fromHtml turns into a character.
        mealAmountDollar.setText("$" + hashrateBeans.get(0).getTotalprice());
        mealAmount.setText(Html.fromHtml("&yen") + hashrateBeans.get(0).getTotalprice_rmb());
        // Example: a hashrate of 10 gives "10T/" followed by the R.string.per text.
        powerText.setText(hashrateBeans.get(0).getHashrate() + "T/" +
                ResourceUtils.getString(this, R.string.per));
        desireText.setText(hashrateBeans.get(0).getCycle() + ResourceUtils.getString(
                this, R.string.per_day));
        powerDayTextDollar.setText("$" + hashrateBeans.get(0).getPowerfee() + "/" +
                ResourceUtils.getString(this, R.string.per) + "/" + ResourceUtils.getString(this, R.string.per_day));

        powerDayText.setText( Html.fromHtml("&yen") + hashrateBeans.get(0).getPowerfee_rmb() + "/" +
                ResourceUtils.getString(this, R.string.per) + "/" + ResourceUtils.getString(this, R.string.per_day));

        productDayText.setText(hashrateBeans.get(0).getDailyearn() +
                hashrateBeans.get(0).getCoin().toUpperCase() + "/" + ResourceUtils.getString(this, R.string.per));

        // A saved language preference takes precedence over the device locale. Only "zh" puts the
        // R.string.retain text before the count; other languages put the count first. Example: a
        // count of 5 gives the retain text + "5" + the per text in zh, and "5" + the retain text
        // otherwise.
        String language = AppPreferences.getInstance().getString("language_", Locale.getDefault().getLanguage());
        if ("zh".equals(language)) {
            retainMealNum.setText(ResourceUtils.getString(this, R.string.retain) +
                    hashrateBeans.get(0).getNumber() + ResourceUtils.getString(this, R.string.per));
        } else {
            retainMealNum.setText(hashrateBeans.get(0).getNumber() +
                    ResourceUtils.getString(this, R.string.retain));
        }

    }

    /**
     * A null or empty list returns early and keeps the previous card text and visibility.
     */
    private void showPowerBeans(List<PowerFeeBagBean.PowerBean> powerBeans) {
        if (powerBeans == null || powerBeans.isEmpty()) {
            return;
        }
        // This test holds only for size 1, and the next only for size 2. Any larger list falls to
        // the last branch, which shows three cards from entries 0 to 2 and ignores the rest, so a
        // list of 4 still shows three cards.
        if (powerBeans.size() > 0 && powerBeans.size() <= 1) {
            feeBagFirst.setVisibility(View.VISIBLE);
            feeBagSecond.setVisibility(View.GONE);
            feeBagThird.setVisibility(View.GONE);

            // The card title is the cycle followed by the R.string.month_fee_bag text; for
            // example, a cycle of 3 gives "3" plus that text.
            feePackageTitle.setText(powerBeans.get(0).getCycle() + ResourceUtils.getString(this, R.string.month_fee_bag));

            descText.setText("$" + powerBeans.get(0).getTotalprice() + "/" + ResourceUtils.getString(this, R.string.per));
            descTextRmb.setText(Html.fromHtml("&yen") + powerBeans.get(0).getTotalprice_rmb() + "/" + ResourceUtils.getString(this, R.string.per));

        } else if (1 < powerBeans.size() && powerBeans.size() <= 2) {
            feeBagFirst.setVisibility(View.VISIBLE);
            feeBagSecond.setVisibility(View.VISIBLE);
            feeBagThird.setVisibility(View.GONE);

            feePackageTitle.setText(powerBeans.get(0).getCycle() + ResourceUtils.getString(this, R.string.month_fee_bag));
            descText.setText("$" + powerBeans.get(0).getTotalprice() + "/" + ResourceUtils.getString(this, R.string.per));
            descTextRmb.setText(Html.fromHtml("&yen") + powerBeans.get(0).getTotalprice_rmb() + "/" + ResourceUtils.getString(this, R.string.per));

            feePackageTitleSecond.setText(powerBeans.get(1).getCycle() + ResourceUtils.getString(this, R.string.month_fee_bag));
            descTextSecond.setText("$" + powerBeans.get(1).getTotalprice() + "/" + ResourceUtils.getString(this, R.string.per));
            descTextSecondRmb.setText(Html.fromHtml("&yen") + powerBeans.get(1).getTotalprice_rmb() + "/" + ResourceUtils.getString(this, R.string.per));

        } else {
            feeBagFirst.setVisibility(View.VISIBLE);
            feeBagSecond.setVisibility(View.VISIBLE);
            feeBagThird.setVisibility(View.VISIBLE);

            feePackageTitle.setText(powerBeans.get(0).getCycle() + ResourceUtils.getString(this, R.string.month_fee_bag));
            descText.setText("$" + powerBeans.get(0).getTotalprice() + "/" + ResourceUtils.getString(this, R.string.per));
            descTextRmb.setText(Html.fromHtml("&yen") + powerBeans.get(0).getTotalprice_rmb() + "/" + ResourceUtils.getString(this, R.string.per));


            feePackageTitleSecond.setText(powerBeans.get(1).getCycle() + ResourceUtils.getString(this, R.string.month_fee_bag));
            descTextSecond.setText("$" + powerBeans.get(1).getTotalprice() + "/" + ResourceUtils.getString(this, R.string.per));
            descTextSecondRmb.setText(Html.fromHtml("&yen") + powerBeans.get(1).getTotalprice_rmb() + "/" + ResourceUtils.getString(this, R.string.per));

            feePackageTitleThird.setText(powerBeans.get(2).getCycle() + ResourceUtils.getString(this, R.string.month_fee_bag));
            descTextThird.setText("$" + powerBeans.get(2).getTotalprice() + "/" + ResourceUtils.getString(this, R.string.per));
            descTextThirdRmb.setText(Html.fromHtml("&yen") + powerBeans.get(2).getTotalprice_rmb() + "/" + ResourceUtils.getString(this, R.string.per));
        }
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
        // Pairs with the registration in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        AppHelper.unregisterEventBus(this);
    }

    /**
     * Delivered on the main thread, so it can touch the refresh layout; only GET_DATA_INFO_ERROR
     * is handled, and other values of the event are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifycodeEvent event) {
        switch (event) {
            case GET_DATA_INFO_ERROR:
                materialRefreshLayout.finishRefresh();
                break;
        }
    }


    @OnClick({R.id.buy_now_btn, R.id.buy_now_btn_second, R.id.buy_now_btn_third, R.id.meal_buy_now_btn})
    public void onClick(View view) {
        // Each buy button opens the order confirmation with the fee bag at the same index as its
        // card, tagged "from_buy_order"; the package button opens the product detail for hashrate
        // entry 0.
        switch (view.getId()) {
            case R.id.meal_buy_now_btn:
                // 套餐购买
                if (hashrateBeans == null || hashrateBeans.isEmpty()) {
                    return;
                }
                PowerProductDetailActivity.start(this, hashrateBeans.get(0));
                break;
            case R.id.buy_now_btn:
                // 购买
                if (powerBeans == null) {
                    return;
                }
                PowerPackageConfirmOrderActivity.startWithBag(HomePowerActivity.this, powerBeans.get(0), "from_buy_order");
                break;
            case R.id.buy_now_btn_second:
                // 购买
                if (powerBeans == null) {
                    return;
                }
                PowerPackageConfirmOrderActivity.startWithBag(HomePowerActivity.this, powerBeans.get(1), "from_buy_order");
                break;
            case R.id.buy_now_btn_third:
                // 购买
                if (powerBeans == null) {
                    return;
                }
                PowerPackageConfirmOrderActivity.startWithBag(HomePowerActivity.this, powerBeans.get(2), "from_buy_order");
                break;
        }
    }


}
