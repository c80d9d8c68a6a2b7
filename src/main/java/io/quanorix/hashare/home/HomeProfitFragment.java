/*
 * Shows a user's mining-pool earnings: the last-day profit, the paid amount and a list of
 * per-worker cells. Data arrives two ways: initViews reads the latest bean from the hosting
 * MainActivity, and an EventBus subscriber receives MineWorkerProfitDataHolder events. Both paths
 * end in showProfit. showProfit sets the coin labels from CoinTypeRegistry, picks a number format
 * by substrings of the bean's link name, then fills the worker list through showMinerCells. Events
 * are received between the registration in onCreate and the unregistration in onDestroy.
 */
package io.quanorix.hashare.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.control.CoinTypeBean;
import io.quanorix.hashare.control.CoinTypeRegistry;
import io.quanorix.hashare.home.bean.MineWorkerProfitCell;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ResourceUtils;

public class HomeProfitFragment extends BaseHomeFragment {

    /**
     * Views bound by resource id. showProfit writes the coin-type labels and the amounts into
     * them, and recentMinerContainer holds one cell per worker.
     */
    @BindView(R.id.user_payed_coin_type)
    TextView userPayedCoinType;
    @BindView(R.id.profit_coin_type)
    TextView profitCoinType;
    @BindView(R.id.user_profit_type)
    TextView userProfitType;
    @BindView(R.id.user_profit_num)
    TextView userProfitNum;
    @BindView(R.id.user_payed_text)
    TextView userPayedText;
    @BindView(R.id.recent_miner_container)
    LinearLayout recentMinerContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe method below. It must be paired with the unregister in
        // onDestroy, or the bus keeps a reference to this fragment.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_profit_fragment;
    }

    @Override
    protected void initViews() {
        // Assumes the host activity is MainActivity; any other host makes this cast throw
        // ClassCastException. A null bean from getProfitData is handled by showProfit.
        MainActivity activity = (MainActivity) getActivity();
        MineWorkerProfitDataBean profitData = activity.getProfitData();
        showProfit(profitData);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which is needed because showProfit
     * writes to views. A null holder is skipped, while a holder with a null bean still reaches
     * showProfit and resets the display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MineWorkerProfitDataHolder profitDataHolder) {
        if (!ValidationUtils.isNull(profitDataHolder)) {
            MineWorkerProfitDataBean profitData = profitDataHolder.getProfitData();
            showProfit(profitData);
        }
    }

    private void showProfit(MineWorkerProfitDataBean profitData) {
        // With no data, both amounts show "--" and the list is emptied. showMinerCells then
        // returns at once because its list is null, so removeAllViews is what clears the old
        // cells.
        if (profitData == null){
            userProfitNum.setText("--");
            userPayedText.setText("--");
            recentMinerContainer.removeAllViews();
            showMinerCells(recentMinerContainer, 1, null,null);
        }else{

            // An empty link name gets the same placeholder display, and the early return keeps
            // every link-name branch below from running.
            if(TextUtils.isEmpty(profitData.getLinkName())){
                userProfitNum.setText("--");
                userPayedText.setText("--");
                recentMinerContainer.removeAllViews();
                showMinerCells(recentMinerContainer, 1, null,null);
                return;
            }

            // Coin labels are set only when the bean names a coin. When no registry entry matches,
            // the labels keep their previous text.
            if(!TextUtils.isEmpty(profitData.getCoinType())){
                // For this link name the bean's coin type is compared exactly against each
                // registry entry's coin detail. All other names compare it, ignoring case, against
                // the coin symbol. The first match sets the labels and stops the loop.
                if (profitData.getLinkName().contains("f2pool")){
                    for (CoinTypeBean typeBean : CoinTypeRegistry.getInstance().getCoinTypes()) {
                        if (typeBean.getCoinDetail().equals(profitData.getCoinType())) {
                            userProfitType.setText(ResourceUtils.getString(getActivity(), R.string.last_day_profit) +typeBean.getCoin());
                            userPayedCoinType.setText(ResourceUtils.getString(getActivity(), R.string.payed) +typeBean.getCoin());
                            break;
                        }
                    }
                }else{
                    for (CoinTypeBean typeBean : CoinTypeRegistry.getInstance().getCoinTypes()) {
                        if (typeBean.getCoin().toUpperCase().equals(profitData.getCoinType().toUpperCase())) {
                            userProfitType.setText(ResourceUtils.getString(getActivity(), R.string.last_day_profit) +typeBean.getCoin());
                            // For these two link names the second label uses the no_pay string
                            // instead of payed, still followed by the coin symbol.
                            if (profitData.getLinkName().contains("btc.top") || profitData.getLinkName().contains("antpool")){
                                userPayedCoinType.setText(ResourceUtils.getString(getActivity(), R.string.no_pay) +typeBean.getCoin());
                            }else{
                                userPayedCoinType.setText(ResourceUtils.getString(getActivity(), R.string.payed) +typeBean.getCoin());
                            }
                            break;
                        }
                    }
                }
            }

            // The amount format depends on the first link-name substring matched below, so a name
            // containing several of them takes the earliest branch. Here amounts are divided by
            // 10^8: "150000000" gives 1.5, shown as "1.5" because toPlainString never uses
            // exponent notation.
            if (profitData.getLinkName().contains("poolin")){
                if (!TextUtils.isEmpty(profitData.getMinerProfitLastDay())){
                    BigDecimal profit = new BigDecimal(profitData.getMinerProfitLastDay())
                            .divide(new BigDecimal("100000000"));
                    userProfitNum.setText(profit.toPlainString());
                }else{
                    userProfitNum.setText("--");
                }
                if (!TextUtils.isEmpty(profitData.getMinerPayed())){
                    BigDecimal payed =  new BigDecimal(profitData.getMinerPayed()).divide(new BigDecimal("100000000"));
                    userPayedText.setText(payed.toPlainString());
                }else{
                    userPayedText.setText("--");
                }
            }else if (profitData.getLinkName().contains("matpool")){
                if (!TextUtils.isEmpty(profitData.getMinerProfitLastDay())){
                    String profit = profitData.getMinerProfitLastDay();
                    BigDecimal a = new BigDecimal(profit);
                    // ROUND_UP rounds away from zero at eight places, and the pattern forces
                    // exactly eight decimals. "0.123456781" becomes 0.12345679, and "2" becomes
                    // "2.00000000". A non-numeric string makes the BigDecimal constructor throw
                    // NumberFormatException, which nothing here catches.
                    BigDecimal b = a.setScale(8, BigDecimal.ROUND_UP);
                    DecimalFormat df = new DecimalFormat("0.00000000#");
                    profit = df.format(b);
                    userProfitNum.setText(profit);
                }else{
                    userProfitNum.setText("--");
                }
                if (!TextUtils.isEmpty(profitData.getMinerPayed())){
                    // The paid amount is shown exactly as received, without rounding or
                    // formatting.
                    userPayedText.setText(profitData.getMinerPayed());
                }else{
                    userPayedText.setText("--");
                }
            }else if (profitData.getLinkName().contains("mempool")){
                String mempollProfit = profitData.getMinerProfitLastDay();
                if (!TextUtils.isEmpty(mempollProfit)){
                    // Zero or negative values take the fixed eight-decimal format, so "0" shows as
                    // "0.00000000". Positive values go to HashRateFormatter.truncateDecimals with
                    // eight places instead.
                    if (new BigDecimal(mempollProfit).compareTo(BigDecimal.ZERO) <= 0){
                        BigDecimal a = new BigDecimal(mempollProfit);
                        BigDecimal b = a.setScale(8, BigDecimal.ROUND_UP);
                        DecimalFormat df = new DecimalFormat("0.00000000#");
                        mempollProfit = df.format(b);
                        userProfitNum.setText(mempollProfit);
                    }else{
                        // toPlainString expands exponent forms first, so "1E-7" is passed as
                        // "0.0000001".
                        mempollProfit = HashRateFormatter.truncateDecimals(new BigDecimal(mempollProfit).toPlainString(), 8);
                        userProfitNum.setText(mempollProfit);
                    }
                }else{
                    userProfitNum.setText("--");
                }

                String mempollPayed = profitData.getMinerPayed();
                if (!TextUtils.isEmpty(mempollPayed)) {
                    if (new BigDecimal(mempollPayed).compareTo(BigDecimal.ZERO) <= 0){
                        BigDecimal a = new BigDecimal(mempollPayed);
                        BigDecimal b = a.setScale(8, BigDecimal.ROUND_UP);
                        DecimalFormat df = new DecimalFormat("0.00000000#");
                        mempollPayed = df.format(b);
                        userPayedText.setText(mempollPayed);
                    }else{
                        mempollPayed = HashRateFormatter.truncateDecimals(new BigDecimal(mempollPayed).toPlainString(), 8);
                        userPayedText.setText(mempollPayed);
                    }
                } else {
                    userPayedText.setText("--");
                }
            }else if (profitData.getLinkName().contains("viabtc") || profitData.getLinkName().contains("huobipool") ||
                    profitData.getLinkName().contains("sparkpool") || profitData.getLinkName().contains("pool.btc")){
                if (!TextUtils.isEmpty(profitData.getMinerProfitLastDay())){
                    String profit = profitData.getMinerProfitLastDay();
                    BigDecimal a = new BigDecimal(profit);
                    BigDecimal b = a.setScale(8, BigDecimal.ROUND_UP);
                    DecimalFormat df = new DecimalFormat("0.00000000#");
                    profit = df.format(b);
                    userProfitNum.setText(profit);
                }else{
                    userProfitNum.setText("--");
                }
                if (!TextUtils.isEmpty(profitData.getMinerPayed())){
                    String payed = profitData.getMinerPayed();
                    BigDecimal a = new BigDecimal(payed);
                    BigDecimal b = a.setScale(8, BigDecimal.ROUND_UP);
                    DecimalFormat df = new DecimalFormat("0.00000000#");
                    payed = df.format(b);
                    userPayedText.setText(payed);
                }else{
                    userPayedText.setText("--");
                }
            }else if (profitData.getLinkName().contains("btc.top") || profitData.getLinkName().contains("dxpool")){
                if (!TextUtils.isEmpty(profitData.getMinerProfitLastDay())){
                    String profit = profitData.getMinerProfitLastDay();
                    BigDecimal a = new BigDecimal(profit);
                    // These link names use ROUND_HALF_UP instead of ROUND_UP: "0.123456785"
                    // becomes 0.12345679, but "0.123456784" becomes 0.12345678.
                    BigDecimal b = a.setScale(8, BigDecimal.ROUND_HALF_UP);
                    DecimalFormat df = new DecimalFormat("0.00000000#");
                    profit = df.format(b);
                    userProfitNum.setText(profit);
                }else{
                    userProfitNum.setText("--");
                }
                if (!TextUtils.isEmpty(profitData.getMinerPayed())){
                    String payed = profitData.getMinerPayed();
                    BigDecimal a = new BigDecimal(payed);
                    BigDecimal b = a.setScale(8, BigDecimal.ROUND_HALF_UP);
                    DecimalFormat df = new DecimalFormat("0.00000000#");
                    payed = df.format(b);
                    userPayedText.setText(payed);
                }else{
                    userPayedText.setText("--");
                }
            }else if (profitData.getLinkName().contains("binance")){
                // The coin-label loop above has already run, so this branch overwrites those
                // labels with the bean's raw coin type.
                userProfitType.setText(ResourceUtils.getString(getActivity(), R.string.last_day_profit) +profitData.getCoinType());
                userPayedCoinType.setText(ResourceUtils.getString(getActivity(), R.string.payed) +profitData.getCoinType());
                if(TextUtils.isEmpty(profitData.getMinerProfitLastDay())){
                    userProfitNum.setText("--");
                }else{
                    // Parses the value as a double and formats it with eight decimals in the
                    // default locale. 0.5 shows as "0.50000000", and the decimal separator follows
                    // the device's locale settings.
                    String profitStr = String.format("%.8f", Double.parseDouble(profitData.getMinerProfitLastDay()));
                    userProfitNum.setText(profitStr);
                }
                if (!TextUtils.isEmpty(profitData.getMinerPayed())){
                    String profitStr = String.format("%.8f", Double.parseDouble(profitData.getMinerPayed()));
                    userPayedText.setText(profitStr);
                }else{
                    userPayedText.setText("--");
                }
            }else{
                // Link names that match no branch above pass the plain-string amount to
                // truncateDecimals with eight places.
                if (!TextUtils.isEmpty(profitData.getMinerProfitLastDay())){
                    String profit = HashRateFormatter.truncateDecimals(
                            new BigDecimal(profitData.getMinerProfitLastDay()).toPlainString(),8
                    );
                    userProfitNum.setText(profit);
                }else{
                    userProfitNum.setText("--");
                }
                if (!TextUtils.isEmpty(profitData.getMinerPayed())){
                    String payed = HashRateFormatter.truncateDecimals(
                            new BigDecimal(profitData.getMinerPayed()).toPlainString(),8
                    );
                    userPayedText.setText(payed);
                }else{
                    userPayedText.setText("--");
                }
            }

            // For this link name the worker list is always emptied. Every other name shows the
            // bean's worker details for its page index.
            if (profitData.getLinkName().contains("btc.top")){
                recentMinerContainer.removeAllViews();
            }else{
                showMinerCells(recentMinerContainer, profitData.getPageIndex(), profitData.getWorkerProfitDetails(),
                        profitData.getLinkName());
            }
        }
    }

    /**
     * Builds one MineWorkerProfitCell per worker bean and adds the cells to the container in list
     * order. Page 1 replaces the current cells, and any other page appends below them. Returns
     * without change when ValidationUtils.anyNull reports the container or the list as null.
     */
    private void showMinerCells(ViewGroup container, int pageIndex,
                                List<MineWorkerProfitDataBean.WorkerProfitDetailBean> beans, String linkName) {
        if (ValidationUtils.anyNull(container, beans)) {
            return;
        }

        if (pageIndex == 1) {
            container.removeAllViews();
        }

        int count = beans.size();
        for (int i = 0; i < count; i++) {
            MineWorkerProfitCell cell = new MineWorkerProfitCell(getActivity());
            MineWorkerProfitDataBean.WorkerProfitDetailBean bean = beans.get(i);
            // Each cell receives its own bean together with the same link name used for the
            // summary above.
            cell.bindProfit(bean, linkName);

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            container.addView(cell);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Nothing is refreshed when the fragment becomes visible; the display changes only through
     * initViews and the event handler.
     */
    @Override
    public void onVisible() {

    }
}
