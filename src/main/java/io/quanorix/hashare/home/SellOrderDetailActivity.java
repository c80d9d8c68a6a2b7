/*
 * Shows one sell order's details from a MinerBuyBean that launch passes in the Intent. onCreate
 * sets the status bar colour and readIntent restores the order. bindData runs only when an order
 * is present; it sets up the top bar and fills the order number, date, product name, quantity and
 * two rounded totals. Views come from SellOrderDetailActivity_ViewBinding.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.bean.MinerBuyBean;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class SellOrderDetailActivity extends BaseActivity {
    private static final String LOG_TAG = "SellOrderDetailActivity";
    /**
     * Key under which launch stores the order and readIntent reads it.
     */
    private static final String EXTRA_CLOUD_POWER = "cloud_power_extra";
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.order_index_text)
    TextView orderIndexText;
    @BindView(R.id.miner_product_name_text)
    TextView minerProductNameText;
    @BindView(R.id.order_date_text)
    TextView orderDateText;
    @BindView(R.id.sell_num_text)
    TextView sellNumText;
    @BindView(R.id.sell_miner_price_text)
    TextView sellMinerPriceText;
    @BindView(R.id.sell_miner_price_rmb_text)
    TextView sellMinerPriceRmbText;
    @BindView(R.id.miner_loan_status)
    TextView minerLoanStatus;
    @BindView(R.id.product_price_status)
    TextView productPriceStatus;
    /**
     * Null until readIntent finds the extra; a null order makes the activity finish without
     * binding.
     */
    private MinerBuyBean order;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sell_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false); // 设置状态栏背景颜色
        super.onCreate(savedInstanceState);
        readIntent();
        // Needed because finish() only schedules closing; without this return, bindData would run
        // on a null order.
        if (order == null) {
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
        if (intent.hasExtra(EXTRA_CLOUD_POWER)) {
            order = (MinerBuyBean) intent.getSerializableExtra(EXTRA_CLOUD_POWER);
        }
        // When ValidationUtils.isNull reports the order as missing, including when the extra was
        // absent, the screen closes.
        if (ValidationUtils.isNull(order)) {
            finish();
        }
    }

    private void bindData() {
        // The top bar's title, colours, background and back arrow are set in code, and its left
        // button closes the screen.
        mTopContentView.setTitle(R.string.order_detail);
        mTopContentView.setTitleColor(getResources()
                .getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable
                .ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable
                .ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        orderIndexText.setText(order.getOrderIndex());
        orderDateText.setText(DateUtils.parseEnglishToDateTimeMinute(order.getCreateat()));
        Locale locale = Locale.getDefault();
        // Same language rule as the product detail screen: the stored language_ preference is
        // used, else the device language, and only zh shows the Chinese goods name.
        String name = AppPreferences.getInstance().getString("language_", locale.getLanguage());
        if (!"zh".equals(name)) {
            minerProductNameText.setText(order.getGoogNameEn());
        } else {
            minerProductNameText.setText(order.getGoogName());
        }
        // Quantity is the pay number followed by the per string resource, e.g. 3 followed by that
        // text.
        sellNumText.setText(order.getPayNum() + ResourceUtils.getString(this, R.string.per));
        // The empty check keeps new BigDecimal from receiving an empty string, which throws
        // NumberFormatException; an empty total leaves the view's layout text in place.
        if (!TextUtils.isEmpty(order.getTotalprice())) {
            // Rounds away from zero to two decimals, e.g. 0.125 becomes 0.13, and shows the result
            // with the default locale's separator.
            BigDecimal big = new BigDecimal(order.getTotalprice()).setScale(2,
                    BigDecimal.ROUND_UP);
            String useBTCPri = new DecimalFormat("0.00#").format(big);
            sellMinerPriceText.setText("$" + useBTCPri);

        }
        if (!TextUtils.isEmpty(order.getTotalpriceRmb())) {
            BigDecimal big1 = new BigDecimal(order.getTotalpriceRmb()).setScale(2,
                    BigDecimal.ROUND_UP);
            String rmb = new DecimalFormat("0.00#").format(big1);
            sellMinerPriceRmbText.setText(Html.fromHtml("&yen") + rmb);

        }
    }


    public static void launch(Context context, MinerBuyBean order) {
        Intent intent = new Intent(context, SellOrderDetailActivity.class);
        intent.putExtra(EXTRA_CLOUD_POWER, order);
        ActivityUtils.startActivity(context, intent);
    }
}
