/*
 * Shows one mining machine for sale and builds the order that the buy button passes on. start puts
 * the product into the launching Intent; onCreate reads it back, or closes the page when it is
 * absent, then fills the views and a CloudPowerMealPayBean with the price for one unit. Each
 * change in the quantity selector recomputes the dollar and RMB totals and writes them into that
 * same bean. A tap on buy hands the bean to MinerConfirmOrderActivity and closes this page.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.home.bean.MinerSellBean;
import io.quanorix.hashare.util.AppHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.imageView.AmountView;
import lorraro.uxkit.widget.imageView.RoundedImagView;

/**
 * 矿机出售 - 产品详情
 */
public class MinerProductDetailActivity extends BaseActivity {

    private static final int MAX_PURCHASE_COUNT = 10;

    /**
     * Extra key shared by start, which writes the product, and readIntentExtras, which reads it
     * back.
     */
    private static final String MINER_SELL_EXTRA_KEY = "miner_sell_extra";

    @BindView(R.id.miner_image)
    RoundedImagView minerImage;

    @BindView(R.id.miner_amount_view)
    AmountView amountView;

    @BindView(R.id.miner_buy_num_text)
    TextView buyNumText;

    @BindView(R.id.miner_buy_num_text_rmb)
    TextView buyNumRmbText;

    @BindView(R.id.miner_name)
    TextView minerName;

    @BindView(R.id.miner_grice)
    TextView minerGrice;

    @BindView(R.id.miner_grice_rmb)
    TextView minerGriceRmb;

    @BindView(R.id.miner_type_text)
    TextView machineTypeText;

    @BindView(R.id.rate_power_text)
    TextView ratePowerText;

    @BindView(R.id.rate_capacity_text)
    TextView rateCapacityText;

    @BindView(R.id.product_time_text)
    TextView productTimeText;

    @BindView(R.id.sale_time_text)
    TextView saleTimeText;

    @BindView(R.id.product_size_text)
    TextView productSizeText;

    @BindView(R.id.product_weight_text)
    TextView productWeightText;

    /**
     * Product read from the Intent; stays null when the extra is missing, and onCreate then skips
     * all binding.
     */
    private MinerSellBean.GoodBean good;

    /**
     * Order data built in bindGoodsData and updated by the quantity listener; it is what the buy
     * button sends to the confirm page.
     */
    private CloudPowerMealPayBean mealPayBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_sell_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);

        // Paired with the unregister call in onDestroy, which also runs when the page closes early
        // for missing data.
        AppHelper.registerEventBus(this);

        readIntentExtras();
        // finish() in readIntentExtras only schedules closing, so this return is what keeps
        // bindGoodsData from running on a null product.
        if (good == null) {
            return;
        }
        bindGoodsData();
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent == null) {
            finish(); return;
        }

        // 读取商品数据...
        if (intent.hasExtra(MINER_SELL_EXTRA_KEY)) {
            // The cast needs the extra to be a MinerSellBean.GoodBean, which start stores through
            // the Serializable overload of putExtra.
            good = (MinerSellBean.GoodBean) intent.getSerializableExtra(MINER_SELL_EXTRA_KEY);
        }

        if (good == null) { finish(); }
    }

    /**
     * 绑定商品数据...
     */
    private void bindGoodsData() {
        // 提交订单...
        mealPayBean = new CloudPowerMealPayBean();

        // 数量选择框配置...
        String storage = good.getTotalnumber();
        // The stock count caps the selectable amount; Long.parseLong throws NumberFormatException
        // when the total number is null or not a whole number.
        amountView.setGoods_storage(Long.parseLong(storage));
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {

            @Override
            public void onAmountChange(View view, int amount) {
                // 动态显示购买金额....
                String bidPriceDollar = good.getMinerprice();
                BigDecimal bdPriceDollar = new BigDecimal(bidPriceDollar);
                // ROUND_UP rounds away from zero at two decimals, e.g. price "12.345" with amount
                // 3 gives 37.035, then 37.04, shown as "37.04".
                BigDecimal newBdPriceDollar = bdPriceDollar.multiply(new BigDecimal(amount)).setScale(2, BigDecimal.ROUND_UP);
                DecimalFormat format = new DecimalFormat("0.00#");
                String buynumDollar =  format.format(newBdPriceDollar);
                buyNumText.setText("$"+buynumDollar);

                // 人民币...
                String bidPriceRmb = good.getMinerprice_rmb();
                BigDecimal bdPriceRmb = new BigDecimal(bidPriceRmb);
                // Same rounding as the dollar total, applied to the RMB unit price, so each
                // currency is rounded on its own.
                BigDecimal newBdPriceRmb = bdPriceRmb.multiply(new BigDecimal(amount)).setScale(2, BigDecimal.ROUND_UP);
                DecimalFormat format_rmb = new DecimalFormat("0.00#");
                String buynumRmb =  format_rmb.format(newBdPriceRmb);
                // The yen entity goes through Html.fromHtml and the result is joined to the
                // formatted amount as plain text.
                buyNumRmbText.setText(Html.fromHtml("&yen") + buynumRmb);

                // These writes replace the earlier totals and count, so the order sent on buy
                // always holds the last chosen quantity.
                mealPayBean.setTotalFeeDollar(buynumDollar);
                mealPayBean.setTotalFee(buynumRmb);
                mealPayBean.setPayNum(amount);

            }

        });

        // 设置显示的图片...
        ImageLoader2.getInstance().displayImage(minerImage,
                "https://images.example/" + good.getImage(), R.drawable.ic_photo_no_bgd);

        // 语言
        Locale locale = Locale.getDefault();
        // A stored language setting wins over the device language; only "zh" selects the Chinese
        // name, and any other code shows the English one.
        String languageCode = AppPreferences.getInstance().getString("language_", locale.getLanguage());
        // 设置商品信息
        if ("zh".equals(languageCode)) {
            minerName.setText(good.getName_zh());
        } else {
            minerName.setText(good.getName_en());
        }

        machineTypeText.setText(good.getJqxxname());
        ratePowerText.setText(good.getHashrate());
        rateCapacityText.setText(good.getJqgl());

        productTimeText.setText(good.getManufactureat() +  ResourceUtils.getString(this, R.string.year));
        saleTimeText.setText(good.getAftersales());
        productSizeText.setText(good.getJqsize());
        productWeightText.setText(good.getWeight());

        // 获取现价...
        String minerpriceRmb = good.getMinerprice_rmb();
        // The unit price is rounded up to two decimals before display, e.g. "1999.995" becomes
        // 2000.00 and shows as "2000.00".
        BigDecimal bdRmb = new BigDecimal(minerpriceRmb).setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat dfRmb = new DecimalFormat("0.00#");
        String showPriceRmb = dfRmb.format(bdRmb);

        String minerprice = good.getMinerprice();
        BigDecimal bdPrice = new BigDecimal(minerprice).setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat dfPrice = new DecimalFormat("0.00#");
        String showPrice = dfPrice.format(bdPrice);

        // 默认 - 购买一台金额...
        buyNumText.setText("$" + showPrice);
        buyNumRmbText.setText(Html.fromHtml("&yen") + showPriceRmb);

        // 单价...
        minerGrice.setText("$" + showPrice);
        minerGriceRmb.setText(Html.fromHtml("&yen") + showPriceRmb);

        // 产品信息
        mealPayBean.setGoogName(good.getName_zh());
        mealPayBean.setGoogNameEn(good.getName_en());
        mealPayBean.setRatePower(good.getHashrate());
        mealPayBean.setDeposit(good.getDeposit());
        mealPayBean.setDepositRmb(good.getDeposit_rmb());

        // 期初提交的订单都为：数量1 单元
        mealPayBean.setMealPrice(showPrice);
        mealPayBean.setMealPriceRmb(showPriceRmb);
        mealPayBean.setTotalFeeDollar(showPrice);
        mealPayBean.setTotalFee(showPriceRmb);
        mealPayBean.setPayNum(1L);

        mealPayBean.setGoogId(good.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppHelper.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        switch (event) {
            case BILL_ALL: break;
            default: break;
        }
    }

    @OnClick({R.id.buy_now_btn, R.id.left_back})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.left_back:
                finish(); break;
            case R.id.buy_now_btn:
                // The current order bean goes to the confirm page, and this page closes so that it
                // is not left in the back stack.
                MinerConfirmOrderActivity.start(this, mealPayBean);
                finish();
                break;
            default: break;
        }
    }

    /**
     * 进入矿机产品详情页...
     * @param context The context
     */
    public static void start(Context context, MinerSellBean.GoodBean goods) {
        Intent intent = new Intent(context, MinerProductDetailActivity.class);
        // The product goes in under the same key that readIntentExtras checks; a null product
        // makes the new page close itself.
        intent.putExtra(MINER_SELL_EXTRA_KEY, goods);

        ActivityUtils.startActivity(context, intent);
    }
}
