/*
 * Lets the user choose one coin from the wallets WalletManager holds. The coin passed in
 * EXTRA_COIN is marked as selected and its index kept in selectedPosition. Tapping a row updates
 * that index and the adapter's highlight. Confirm returns the coin at that index under EXTRA_COIN
 * with RESULT_OK; Back finishes without setting a result.
 */
package io.quanorix.hashare.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.WalletManager;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class SelectCoinActivity extends BaseActivity {

    public static final String EXTRA_COIN = "io.quanorix.hashare.EXTRA_coin";
    /**
     * Request code callers can pass to start and match in their result handler.
     */
    public static final int REQUEST_CODE = 156;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.select_coin_list)
    ListView mListView;

    private String selectedCoin;

    /**
     * Starts at 0, so when no coin matches the one passed in, Confirm returns the first coin in
     * the list.
     */
    private int selectedPosition;

    @Override protected int getLayoutId() {
        return R.layout.activity_select_coin;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_COIN)) {
            selectedCoin = intent.getStringExtra(EXTRA_COIN);
        }
        setupViews();
    }

    private void setupViews() {
        final CoinListAdapter adapter = new CoinListAdapter(mContext);
        mTopContentView.setTitle(R.string.Select_Coin);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                // Uses the index rather than the isSelected flags, because only selectedPosition
                // is updated when a row is tapped.
                intent.putExtra(EXTRA_COIN, adapter.getItem(selectedPosition).coin);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        List<BaseWallet> coinList = WalletManager.getInstance().getWallets();
        List<SelectCoinBean> dataList = new ArrayList<>();
        // Row order follows WalletManager's list; for example with wallets [BTC, ETH] and
        // selectedCoin "ETH", row 1 is marked and selectedPosition becomes 1.
        for (int i = 0, size = coinList.size(); i < size; i++) {
            BaseWallet item = coinList.get(i);
            SelectCoinBean coinItem = new SelectCoinBean();
            coinItem.coin = item.getCoin();
            // An absent or empty coin leaves every row unmarked.
            if (!TextUtils.isEmpty(selectedCoin)) {
                if (selectedCoin.equals(coinItem.coin)) {
                    coinItem.isSelected = true;
                    selectedPosition = i;
                }
            }
            dataList.add(coinItem);
        }
        adapter.setData(dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the activity's index and the adapter's highlight are updated, so the
                // confirmed coin matches the row that is shown as selected.
                selectedPosition = position;
                adapter.setSelectedPosition(selectedPosition);
            }
        });
    }

    /**
     * The extra is added only for a non-empty coin, so an empty or null coin opens the list with
     * nothing marked.
     */
    public static void start(Fragment callerFragment, String selectedCoin, int requestCodeSetting) {
        Intent intent = new Intent(Lorraro.getAppContext(), SelectCoinActivity.class);
        if (!TextUtils.isEmpty(selectedCoin)) {
            intent.putExtra(EXTRA_COIN, selectedCoin);
        }
        ActivityUtils.startActivityForResult(callerFragment, intent, requestCodeSetting);
    }
}
