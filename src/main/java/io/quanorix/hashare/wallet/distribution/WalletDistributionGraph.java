/*
 * Draws a pie chart of each wallet coin's share of total value, next to a color grid of coin names
 * and a total-value line. The coin list is taken once from WalletManager when the view is built.
 * refresh values each coin at balance times latest price, drops coins worth zero, sums the rest,
 * shows the total with a currency unit and builds one slice per remaining coin. Tapping a slice,
 * or a grid item whose coin has a slice, opens a popup with that coin's percent, balance and
 * converted value. A new popup always replaces the previous one.
 */
package io.quanorix.hashare.wallet.distribution;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.wallet.BankNames;
import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.WalletManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import lorraro.commonlibs.utils.MapUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.commonlibs.utils.ResourceUtils;

public final class WalletDistributionGraph extends LinearLayout {


    private PieChartView pieChart;

    private GridView colorGrid;

    private TextView totalAssetText;

    private PopupWindow popupWindow;

    /**
     * Set in refresh and read by showSliceDetail, so the popup shows the unit from the latest
     * refresh.
     */
    private String currencyUnit;

    private final WalletManager walletManager = WalletManager.getInstance();

    private final LoginManager userManager = LoginManager.getInstance();

    /**
     * Filled once in the constructor and also handed to the grid adapter. refresh and the grid
     * click handler rely on this same fixed order.
     */
    private final List<String> coinNames
            = new LinkedList<>();

    public WalletDistributionGraph(Context context) {
        this(context, null);
    }

    public WalletDistributionGraph(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletDistributionGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children, so the findViewById
        // calls below can find them.
        inflate(context, R.layout.view_wallet_distribution_graph, this);
        this.totalAssetText = (TextView) findViewById(R.id.total_asset_text);
        this.pieChart = (PieChartView) findViewById(R.id.wallet_pie_chart);
        colorGrid = (GridView) findViewById(R.id.wallet_color_grid);
        ColorGridAdapter adapter = new ColorGridAdapter(context);
        colorGrid.setAdapter(adapter);

        // Wallets added to the manager later are not picked up by refresh, because this loop runs
        // only here.
        for (BaseWallet wallet : walletManager.getWallets()) {
            coinNames.add(wallet.getCoin());
        }

        adapter.setData(coinNames);

        refresh();
    }

    public void refresh() {
        // With no coins, the chart and total are left untouched and currencyUnit stays unset.
        if (CollectionUtils.isEmpty(coinNames)) return;

        List<WalletAssetBean> assetList = new LinkedList<>();

        Context context = getContext();
        double totalAsset = 0;
        for (String coin : coinNames) {
            WalletAssetBean assetBean = new WalletAssetBean();
            assetBean.coin = coin;
            assetBean.asset = getAssetValue(coin);

            // Coins worth zero get no slice and add nothing to the total. If every coin is zero,
            // assetList is empty and the percent loop below never divides by the zero total.
            if (assetBean.asset != 0) {
                totalAsset += assetBean.asset;
                assetList.add(assetBean);
            }
        }

        String totalAssetString = String.valueOf(NumberUtils.round(totalAsset));

        //获取币种类型换算展示类型
        currencyUnit = PreferenceUtils.getString(getContext(), "currency" + userManager.getUserId(), "");
        if(TextUtils.isEmpty(currencyUnit)){
            currencyUnit = MapUtils.toCurrencyUnit(userManager.getCurrency());
        }

        totalAssetText.setText(String.format("≈ %s %s", totalAssetString, currencyUnit));


        final List<SliceValue> sliceList = new ArrayList<>();

        for (WalletAssetBean bean : assetList) {
            final int color = ResourceUtils.getColor(context, walletManager.getCoinColorRes(bean.coin));
            // Percent of the total. For assets of 300 and 100, the total is 400 and the first
            // slice is round(300 / 400 * 100) = round(75.0).
            float value = (float) NumberUtils.round(bean.asset / totalAsset * 100);

            SliceValue slice = new CoinSliceValue(bean.coin, value, color);
            // The label is the float plus "%", so 75.0 becomes "75.0%". showSliceDetail reuses
            // this label as the popup's first line.
            slice.setLabel(value + "%");

            sliceList.add(slice);
        }

        PieChartData pieChartData = new PieChartData(sliceList);
        pieChartData.setHasCenterCircle(true);
        pieChartData.setValueLabelTextSize(10);
        pieChartData.setCenterCircleScale(0.55f);
        pieChartData.setSlicesSpacing(2);
        pieChartData.setValueLabelBackgroundEnabled(false);

        pieChart.setPieChartData(pieChartData);
        pieChart.startDataAnimation(200);
        // Each refresh replaces both listeners, so the handlers always see the sliceList built by
        // this call.
        pieChart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int i, SliceValue sliceValue) {
                if (sliceValue instanceof CoinSliceValue) {
                    CoinSliceValue coinSliceValue = (CoinSliceValue) sliceValue;
                    showSliceDetail(coinSliceValue);
                }
            }

            @Override
            public void onValueDeselected() {
            }
        });
        pieChart.callTouchListener();

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view,
                                    int position,
                                    long id) {
                // The position indexes coinNames, which still includes zero-valued coins. Those
                // coins have no slice, so the loop finds no match and nothing is shown.
                String coinTouched = coinNames.get(position);
                for (SliceValue sliceValue : sliceList) {
                    // The cast holds because every slice in sliceList was built above as a
                    // CoinSliceValue.
                    CoinSliceValue coinSliceValue = (CoinSliceValue) sliceValue;
                    if (coinSliceValue.coin.equals(coinTouched)) {
                        showSliceDetail(coinSliceValue);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Builds three blocks separated by blank lines: the percent label, the formatted balance with
     * the coin name, and the approximate value with the unit. The value is recomputed from the
     * current balance and price, so it can differ from the one the slice was sized with.
     */
    private void showSliceDetail(CoinSliceValue coinSliceValue) {
        StringBuilder info = new StringBuilder(32)
                .append(coinSliceValue.getLabel()).append("\n\n")
                .append(BankNames.format(walletManager.getBalance(coinSliceValue.coin)))
                        .append(" ").append(coinSliceValue.coin).append("\n\n")
                .append("≈ ").append(NumberUtils.round(getAssetValue(coinSliceValue.coin)))
                        .append(" ").append(currencyUnit);

        showPopup(pieChart, info.toString());
    }


    /**
     * The same product sizes the slices in refresh and gives the value shown in the popup.
     */
    private double getAssetValue(String coin){
        return walletManager.getBalance(coin) * walletManager.getLatestPrice(coin);
    }

    private void showPopup(View anchor, String text) {
        // Dismissing first keeps at most one popup on screen, and the field always refers to the
        // newest one.
        dismissPopup();
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.view_wallet_graph_detail_pop, null);
        TextView popupText = (TextView) popView.findViewById(R.id.pop_text);
        popupText.setText(text);

        popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popView.setClickable(true);
        // Any touch on the popup closes it. Returning false leaves the touch unconsumed.
        popView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(anchor, 250, -350); // 相对于控件偏移
    }


    /**
     * The null check covers the case where no popup has been shown yet.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
