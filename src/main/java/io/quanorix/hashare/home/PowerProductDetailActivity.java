/*
 * Shows one hashrate product passed in the launch intent and lets the user pick a quantity before
 * moving on to order confirmation. onCreate reads the product from the intent. It then fills the
 * banner, labels and price totals from it and builds a CloudPowerMealPayBean describing the
 * purchase with a quantity of one. The quantity control's listener recomputes the dollar and yuan
 * totals and writes them into both the screen and that pay bean. Tapping buy-now hands the bean to
 * ConfirmOrderActivity and closes this screen. The banner auto-plays only between onResume and
 * onPause, and the event-bus subscription lasts from onCreate to onDestroy.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.banner.AutoBannerView;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.CloudPowerMealPayBean;
import io.quanorix.hashare.home.bean.PowerFeeBagBean;
import io.quanorix.hashare.util.AppHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.imageView.AmountView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class PowerProductDetailActivity extends BaseActivity {

    /**
     * Intent key shared by start and readIntent; both must use the same string for the product to
     * arrive.
     */
    private static final String EXTRA_POWER_BEAN = "power_extra";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.auto_banner)
    AutoBannerView mAutoBannerView;
    @BindView(R.id.machine_type_text)
    TextView machineTypeText;
    @BindView(R.id.coin_type_text)
    TextView coinTypeText;
    @BindView(R.id.power_text)
    TextView powerText;
    @BindView(R.id.power_fee_text)
    TextView powerFeeText;
    @BindView(R.id.power_fee_text_rmb)
    TextView powerFeeRmbText;
    @BindView(R.id.contract_period_text)
    TextView contractPeriodText;
    @BindView(R.id.amount_view)
    AmountView amountView;
    @BindView(R.id.buy_num_text)
    TextView buyNumText;
    @BindView(R.id.buy_num_text_rmb)
    TextView buyNumRmbText;

    /**
     * Product being shown; it is read from the intent and used by initViews and the quantity
     * listener.
     */
    private PowerFeeBagBean.HashrateBean hashrateBean;
    /**
     * Passed to the quantity control as its stock limit.
     */
    private final static int MAX_AMOUNT = 10;
    /**
     * Purchase description: filled in initViews, updated on each quantity change and passed on
     * when buy-now is tapped.
     */
    private CloudPowerMealPayBean payBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_power_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        // readIntent must run before initViews, because initViews reads hashrateBean throughout.
        readIntent();
        initViews();
    }

    /**
     * Closes the screen when the intent or its product extra is absent.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra(EXTRA_POWER_BEAN)) {
            // The extra is read as a Serializable and cast back to the bean type that start put
            // in.
            hashrateBean = (PowerFeeBagBean.HashrateBean)intent.getSerializableExtra(EXTRA_POWER_BEAN);
        }

        if (hashrateBean == null) {
            finish();
        }

    }

    private void initViews() {
        // A fresh pay bean is created here, before the quantity listener that writes into it is
        // registered.
        payBean = new CloudPowerMealPayBean();
        mTopContentView.setTitle(R.string.product_detail);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_product_detail_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        amountView.setGoods_storage(MAX_AMOUNT);  //设置库存
        // Both totals are recomputed from the unit prices on every quantity change, so no running
        // total is carried between changes.
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {

            @Override
            public void onAmountChange(View view, int amount) {
                // Multiplies unit price by quantity and rounds away from zero to two decimals. For
                // example, a price of 12.341 with amount 3 gives 37.023, which rounds up to 37.03.
                BigDecimal mRealBuyNumPrice = new BigDecimal(hashrateBean.getTotalprice()).multiply(new BigDecimal(amount)).setScale(2, BigDecimal.ROUND_UP);
                // Pattern 0.00# always prints two decimals. The value already has scale 2, so the
                // optional third digit never appears: 37.03 prints as 37.03 and 5 prints as 5.00.
                DecimalFormat df = new DecimalFormat("0.00#");
                String newStrRealTotalFee = df.format(mRealBuyNumPrice);
                buyNumText.setText("$" + newStrRealTotalFee);
                BigDecimal mRealBuyNumPrice_Rmb = new BigDecimal(hashrateBean.getTotalprice_rmb()).multiply(new BigDecimal(amount)).setScale(2, BigDecimal.ROUND_UP);
                DecimalFormat df_rmb = new DecimalFormat("0.00#");
                String newStrRealTotalFee_Rmb = df_rmb.format(mRealBuyNumPrice_Rmb);
                // The yuan total is prefixed with the result of Html.fromHtml on the yen entity,
                // turned into text by string concatenation.
                buyNumRmbText.setText(Html.fromHtml("&yen") + newStrRealTotalFee_Rmb);

                // The pay bean carries the same formatted strings shown on screen, so the
                // displayed and submitted totals match.
                payBean.setTotalFeeDollar(newStrRealTotalFee);    //美元
                payBean.setTotalFee(newStrRealTotalFee_Rmb);      //人民币
                payBean.setPayNum(amount);
            }
        });

        List<String> imgUrlList = new ArrayList<>();
        // The product's image field is a comma-separated list of names. Each name becomes a banner
        // address with the image host prefixed, while the pay bean keeps the first name without
        // the prefix.
        String[] imgUrls = hashrateBean.getImage().split(",");
        if (imgUrls != null) {
            payBean.setImageUrl(imgUrls[0]);
            for (int i = 0; i < imgUrls.length; i++) {
                imgUrlList.add("https://pic.example/" + imgUrls[i]);
            }
        }
        loadBanner(imgUrlList);
        Locale locale = Locale.getDefault();
        // A saved language preference wins, and the device locale's language code is the fallback
        // when none is stored. Only zh selects the Chinese product name.
        String localeLanguage = AppPreferences.getInstance().getString("language_", locale.getLanguage());

        if ("zh".equals(localeLanguage)) {
            machineTypeText.setText(hashrateBean.getName_zh());    //中文
        } else {
            machineTypeText.setText(hashrateBean.getName_en());     //英文
        }
        coinTypeText.setText(hashrateBean.getCoin().toUpperCase());
        // Labels join the product's raw values with localized unit strings; for example, a
        // hashrate of 14 becomes 14T/ followed by the per string.
        powerText.setText(hashrateBean.getHashrate() + "T/" + ResourceUtils.getString(this, R.string.per));
        powerFeeText.setText("$" + hashrateBean.getPowerfee() + "/" + ResourceUtils.getString(this, R.string.per) + "/" + ResourceUtils.getString(this, R.string.per_day));
        powerFeeRmbText.setText(Html.fromHtml("&yen") + hashrateBean.getPowerfee_rmb() + "/" + ResourceUtils.getString(this, R.string.per) + "/" + ResourceUtils.getString(this, R.string.per_day));
        contractPeriodText.setText(hashrateBean.getCycle() + ResourceUtils.getString(this, R.string.per_day));

        //总价美元、人民币
        BigDecimal mRealBuyNumPrice_Rmb = new BigDecimal(hashrateBean.getTotalprice_rmb()).setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat df_rmb = new DecimalFormat("0.00#");
        String newStrRealTotalFee_Rmb = df_rmb.format(mRealBuyNumPrice_Rmb);

        // Initial totals are for one unit, so they are the unit prices with the same
        // round-up-to-two-decimals and 0.00# format the quantity listener uses.
        BigDecimal mRealBuyNumPrice_Dollar = new BigDecimal(hashrateBean.getTotalprice()).setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat df_dollar = new DecimalFormat("0.00#");
        String newStrRealTotalFee_Dollar = df_dollar.format(mRealBuyNumPrice_Dollar);

        //算力美元、人民币
        BigDecimal mRealBuyHashratePrice_Rmb = new BigDecimal(hashrateBean.getHashrateprice_rmb()).setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat df_hashrate_rmb = new DecimalFormat("0.00#");
        String newStrRealHashrateTotalFee_Rmb = df_hashrate_rmb.format(mRealBuyHashratePrice_Rmb);


        BigDecimal mRealBuyHashratePrice_Dollar = new BigDecimal(hashrateBean.getHashrateprice()).setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat df_hashrate_dollar = new DecimalFormat("0.00#");
        String newStrRealHashrateTotalFee_Dollar = df_hashrate_dollar.format(mRealBuyHashratePrice_Dollar);


        // Shows the single-unit totals until the quantity control first reports a change.
        buyNumText.setText("$" + newStrRealTotalFee_Dollar);
        buyNumRmbText.setText(Html.fromHtml("&yen") + newStrRealTotalFee_Rmb);

        //GoodsName
        payBean.setGoogName(hashrateBean.getName_zh());
        // The pay bean starts with quantity one and with both the unit price and the total set to
        // the single-unit amounts. Later, only the totals and the quantity are rewritten by the
        // listener.
        payBean.setGoogNameEn(hashrateBean.getName_en());
        payBean.setCoin(hashrateBean.getCoin());
        payBean.setHashrate(hashrateBean.getHashrate());
        payBean.setMealPrice(newStrRealTotalFee_Dollar);
        payBean.setMealPriceRmb(newStrRealTotalFee_Rmb);
        payBean.setTotalFeeDollar((newStrRealTotalFee_Dollar));
        payBean.setTotalFee(newStrRealTotalFee_Rmb);
        payBean.setPayNum((long) 1);
        payBean.setGoogId(hashrateBean.getId());

    }

    private void loadBanner(List<String> urlList) {
        // Each banner item loads its address through the shared image loader, passing a default
        // drawable; banner taps do nothing.
        mAutoBannerView.setData(urlList, new AutoBannerView.BannerItemCallback<String>() {
            @Override
            public void bindImage(String url, ImageView bannerImageView) {
                ImageLoader2.getInstance().displayImage(bannerImageView, url, R.drawable.ic_photo_no_bgd);
            }

            @Override
            public void onItemClick(int position, View itemView) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-play is tied to the visible period: it starts in onResume and stops in onPause, so
        // the banner does not cycle while the screen is paused.
        mAutoBannerView.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAutoBannerView.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate so the bus drops its reference to this
        // activity.
        AppHelper.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        switch (event) {
            case BILL_ALL:
                break;
        }
    }


    @OnClick(R.id.buy_now_btn)
    public void onClick() {
        ConfirmOrderActivity.start(PowerProductDetailActivity.this, payBean);
        finish();
    }

    /**
     * Launch entry point: the product travels as a Serializable extra under the key readIntent
     * looks for.
     */
    public static void start(Context context, PowerFeeBagBean.HashrateBean hashrateBean1) {
        Intent intent = new Intent(context, PowerProductDetailActivity.class);
        intent.putExtra(EXTRA_POWER_BEAN, hashrateBean1);
        ActivityUtils.startActivity(context, intent);

    }


}
