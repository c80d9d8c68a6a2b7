/*
 * Shows the details of one miner product for sale, taken from a serialized bean that launch puts
 * into the Intent. onCreate sets the status bar colour and calls readIntent to recover the bean
 * into the good field. Only when that succeeds does it call bindData, which fills the bound views
 * with the name, the specs and two rounded prices. The view fields are assigned by
 * SellMinerProductDetailActivity_ViewBinding, so they must be bound before bindData runs; the back
 * button is the one click handled.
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
import io.quanorix.hashare.home.bean.MinerSellBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public class SellMinerProductDetailActivity extends BaseActivity {
    /**
     * Intent key shared by launch, which writes the bean, and readIntent, which reads it back.
     */
    private static final String MINER_SELL_EXTRA = "miner_sell_extra";
    @BindView(R.id.miner_image)
    RoundedImagView minerImage;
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
     * Set only by readIntent; it stays null when the extra is absent, and then the screen finishes
     * without binding.
     */
    private MinerSellBean.GoodBean good;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_miner_sell_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false); // 设置状态栏背景颜色
        super.onCreate(savedInstanceState);
        readIntent();
        // finish() does not stop onCreate, so this return keeps bindData from dereferencing a null
        // good.
        if (good == null) {
            return;
        }
        bindData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing extra leaves good null, and an extra of another type would fail the cast with
        // ClassCastException.
        if (intent.hasExtra(MINER_SELL_EXTRA)) {
            good = (MinerSellBean.GoodBean) intent.getSerializableExtra(MINER_SELL_EXTRA);
        }
        if (good==null){
            finish();
        }
    }

    private void bindData() {
        ImageLoader2.getInstance().displayImage(minerImage, "https://images.example/" + good.getImage(), R.drawable.ic_photo_no_bgd);
        Locale locale=Locale.getDefault();
        // The stored language_ preference wins, falling back to the device language; only the
        // exact value zh picks the Chinese name, and any other value, such as en, picks the
        // English one.
        String name= AppPreferences.getInstance().getString("language_",locale.getLanguage());
        if(!"zh".equals(name)){
            minerName.setText(good.getName_en());
        }else{
            minerName.setText(good.getName_zh());
        }
        machineTypeText.setText(good.getJqxxname());
        ratePowerText.setText(good.getHashrate());
        rateCapacityText.setText(good.getJqgl());
        productTimeText.setText(good.getManufactureat() + ResourceUtils.getString(this, R.string.year));
        saleTimeText.setText(good.getAftersales());
        productSizeText.setText(good.getJqsize());
        productWeightText.setText(good.getWeight());
        // Both prices are rounded to two decimals away from zero, e.g. 12.341 becomes 12.35 and 5
        // becomes 5.00; DecimalFormat 0.00# then always shows two decimals, using the default
        // locale's separator.
        BigDecimal big = new BigDecimal(good.getMinerprice_rmb()).setScale(2,
                BigDecimal.ROUND_UP);
        String useBTCPri = new DecimalFormat("0.00#").format(big);
        BigDecimal big1 = new BigDecimal(good.getMinerprice()).setScale(2,
                BigDecimal.ROUND_UP);
        String btcs = new DecimalFormat("0.00#").format(big1);
        minerGrice.setText("$" + btcs);
        // The RMB amount is prefixed with the result of Html.fromHtml("&yen").
        minerGriceRmb.setText(Html.fromHtml("&yen")+ useBTCPri);
    }

    @OnClick({R.id.left_back})
    public void onClick(View view) {
        if (view.getId() == R.id.left_back) {
            finish();
        }
    }

    public static void launch(Context context, MinerSellBean.GoodBean good) {
        Intent intent = new Intent(context, SellMinerProductDetailActivity.class);
        intent.putExtra(MINER_SELL_EXTRA, good);
        ActivityUtils.startActivity(context, intent);
    }
}
