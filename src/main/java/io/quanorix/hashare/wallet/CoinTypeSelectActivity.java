/*
 * Lets the user pick a coin from a searchable list and returns the choice to the caller as an
 * activity result. A caller starts the screen with start(), passing the current coin, whether
 * unread markers should show, and a request code. onCreate reads the extras and builds the list
 * from WalletDropSwitcherBeans. Typing filters that list by case-insensitive substring, and
 * onResume re-reads the unread counts from WalletManager. Tapping a row returns RESULT_OK with the
 * coin name and its index in the full list, then finishes.
 */
package io.quanorix.hashare.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.switcher.CoinListAdapter;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBean;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBeans;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class CoinTypeSelectActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.coin_editText)
    EditText mCoinEditText;
    @BindView(R.id.coin_search)
    ImageView mCoinSearch;
    @BindView(R.id.coin_type_listview)
    ListView mCoinTypeListview;

    /**
     * WalletActivity accepts a result only when the request code equals this constant. Callers
     * must therefore pass this value to start().
     */
    public static final int REQUEST_SELECT_COIN = 0x0401;
    public static final String EXTRA_CURRENT_COIN = "current_coin";
    /**
     * This is an index into the full coin list, not the filtered one. It becomes -1 when the bean
     * is not found, and WalletActivity ignores a result with -1.
     */
    public static final String EXTRA_SELECT_COIN_INDEX = "select_coin_index";
    public static final String EXTRA_SELECT_COIN = "select_coin";

    public static final String EXTRA_IS_SHOW_POINT = "is_show_point";

    private final WalletManager walletManager = WalletManager.getInstance();
    private CoinListAdapter coinAdapter;

    /**
     * allCoins always holds the complete list. The adapter shows either allCoins or the current
     * filteredCoins, depending on the search text.
     */
    List<WalletDropSwitcherBean> allCoins = new ArrayList<>();
    List<WalletDropSwitcherBean> filteredCoins = new ArrayList<>();

    Drawable backgroundDrawable;
    public boolean showPoint = true;

    /**
     * Posted as an Integer EventBus event. WalletActivity reacts to it by opening this screen.
     */
    public static final int EVENT_SHOW_COIN_SELECT = 4134;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The keyboard stays hidden when the screen opens, even though the search field requests
        // focus in initViews.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        Intent extraIntent = getIntent();
        if (extraIntent != null && extraIntent.hasExtra(EXTRA_CURRENT_COIN)) {
            extraIntent.getStringExtra(EXTRA_CURRENT_COIN);
        }
        if (extraIntent != null && extraIntent.hasExtra(EXTRA_IS_SHOW_POINT)) {
            // A missing extra leaves showPoint at true. The value is passed to the adapter in
            // initViews, so it must be read before initViews runs.
            showPoint = extraIntent.getBooleanExtra(EXTRA_IS_SHOW_POINT, true);
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, the unread counts of the shown beans are
        // refreshed.
        refreshCoinPrices();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }

    private void initViews() {
        mTopContentView.setTopBarColor(getResources().getColor(R.color.color_015c72));
        mTopContentView.setTitle(R.string.Select_Coin);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarColor(getResources().getColor(R.color.color_015c72));
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCoinEditText.setFocusable(true);
        mCoinEditText.setFocusableInTouchMode(true);
        mCoinEditText.requestFocus();
        mCoinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search icon shows only while the field is empty.
                if (TextUtils.isEmpty(s.toString())) {
                    mCoinSearch.setVisibility(View.VISIBLE);
                } else {
                    mCoinSearch.setVisibility(View.GONE);
                }
                // Keeps the cursor at the end of the typed text.
                mCoinEditText.setSelection(s.length());
                filterCoins(s.toString());
            }
        });

        // The stored "language_" preference wins over the system language. "zh-TW" can only come
        // from that preference, because Locale.getLanguage returns just the language code.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        language=AppPreferences.getInstance().getString("language_", language);
        // Korean moves the icon to a left margin of 260 px. Any language other than "zh" or
        // "zh-TW" gets 200 px. Chinese keeps the margin set in the layout.
        if ("ko".equals(language)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mCoinSearch.getLayoutParams();

            layoutParams.leftMargin=260;
        }else if(!("zh".equals(language))&&!("zh-TW".equals(language))){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mCoinSearch.getLayoutParams();
            layoutParams.leftMargin=200;
        }

        // The same bean list feeds WalletActivity's switcher and pager, so positions here match
        // the wallet indexes there.
        allCoins = WalletDropSwitcherBeans.getSwitcherBeans();

        coinAdapter = new CoinListAdapter(mContext);
        coinAdapter.setShowPoint(showPoint);
        mCoinTypeListview.setAdapter(coinAdapter);
        mCoinTypeListview.setOnItemClickListener(this);
        coinAdapter.setData(allCoins);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectCoin(position);
    }

    /**
     * index is a position in the adapter's current list, which may be filtered. For example, if a
     * filter leaves two rows and the user taps the second one, which is the fifth coin overall,
     * then 4 is returned, not 1.
     */
    public void selectCoin(int index) {
        WalletDropSwitcherBean item = coinAdapter.getData().get(index);
        coinAdapter.setSelectedPosition(index);
        coinAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        // The adapter may hold a filtered list; report the position in the full coin list.
        intent.putExtra(EXTRA_SELECT_COIN_INDEX, allCoins.indexOf(item));
        intent.putExtra(EXTRA_SELECT_COIN, item.coinName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Marks the first bean whose name matches exactly, case-sensitively, within the adapter's
     * current list. An empty or null name changes nothing. No redraw is requested here.
     */
    public void selectCoinByName(String coinName) {
        if (!TextUtils.isEmpty(coinName)) {
            List<WalletDropSwitcherBean> beans = coinAdapter.getData();
            int count = beans.size();
            for (int i = 0; i < count; i++) {
                WalletDropSwitcherBean bean = beans.get(i);
                if (bean.coinName.equals(coinName)) {
                    coinAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Builds a new list on every call instead of editing the old one. An empty filter shows the
     * full list again. For example, "b" and "B" both match a coin named "BTC", since both sides
     * are lower-cased.
     */
    public void filterCoins(String filter) {
        if (!TextUtils.isEmpty(filter)) {
            List<WalletDropSwitcherBean> allFilterCoins = allCoins;
            List<WalletDropSwitcherBean> tempFilteredCoins = new ArrayList<>();
            int size = allFilterCoins.size();
            for (int i = 0; i < size; i++) {
                WalletDropSwitcherBean coin = allFilterCoins.get(i);
                if (coin.coinName.toLowerCase().contains(filter.toLowerCase())) {
                    tempFilteredCoins.add(coin);
                }
            }
            filteredCoins = tempFilteredCoins;
            coinAdapter.setData(filteredCoins);
        } else {
            coinAdapter.setData(allCoins);
        }
    }


    /**
     * Despite the name, this updates only unreadMsgNum on the beans currently shown, then redraws
     * the list once.
     */
    public void refreshCoinPrices() {
        List<WalletDropSwitcherBean> beans = coinAdapter.getData();
        for (WalletDropSwitcherBean bean : beans) {
            String coinName = bean.coinName;
            bean.unreadMsgNum = walletManager.getUnreadCount(coinName);
        }

        coinAdapter.notifyDataSetChanged();
    }

    /**
     * The activity must handle the result in onActivityResult with the same requestCode.
     */
    public static void start(Activity activity, String coin, boolean showPoint, int requestCode) {
        Intent intent = new Intent(activity, CoinTypeSelectActivity.class);
        intent.putExtra(CoinTypeSelectActivity.EXTRA_CURRENT_COIN, coin);
        intent.putExtra(CoinTypeSelectActivity.EXTRA_IS_SHOW_POINT, showPoint);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

}
