/*
 * Shows the user's orders on two swipeable tabs, buy and sell, backed by OrderMealPagerAdapter.
 * initViews builds the pager and lets TabLayout create tabs from it. It then gives each tab a
 * custom title view, which updateTabStyle recolours on selection changes. Selecting a tab also
 * posts UPDATE_RELATIVE_INFO_SUCCESS on the default EventBus, and MyCloudPowerActivity treats that
 * as a reload signal.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.OrderMealPagerAdapter;
import io.quanorix.hashare.wallet.VerifycodeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class MyMinerOrderActivity extends FragmentActivity {
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.order_sliding_tabs)
    TabLayout orderSlidingTabs;
    @BindView(R.id.order_pay_viewpager)
    ViewPager orderPayViewpager;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private OrderMealPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_pay);
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // content just set.
        ButterKnife.bind(this);

        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        initViews();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.my_order);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // These lookups fill separate fields with the same views that ButterKnife bound to
        // orderPayViewpager and orderSlidingTabs.
        viewPager = (ViewPager) findViewById(R.id.order_pay_viewpager);
        if (tabLayout == null) {
            tabLayout = (TabLayout) findViewById(R.id.order_sliding_tabs);
        }
        // Title order matters: index 0 is the buy title and index 1 the sell title, matching the
        // positions passed to createTabView.
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.buy_order));
        tabTitles.add(getResources().getString(R.string.sell_order));
        setupPager(viewPager);
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so the custom views are
        // attached only afterwards. getTabAt(0) and getTabAt(1) expect at least two pages, or
        // tabAt is null.
        tabLayout.setupWithViewPager(viewPager);

        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        tabAt.setCustomView(createTabView(0));
        tabAt = tabLayout.getTabAt(1);
        tabAt.setCustomView(createTabView(1));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Posted before restyling. MyCloudPowerActivity reloads its first page on this
                // event if it is registered.
                org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After setupWithViewPager, tab 0 is usually already selected, so select() may only reach
        // onTabReselected, which does nothing. The explicit updateTabStyle makes sure tab 0 starts
        // in the selected colours.
        tabLayout.getTabAt(0).select();
        updateTabStyle(tabLayout.getTabAt(0), true);

        viewPager.setCurrentItem(0);
    }

    /**
     * The first call sets the adapter and keeps up to two pages alive off screen besides the
     * current one, so both order lists survive switching. Later calls only notify the existing
     * adapter.
     */
    protected void setupPager(ViewPager viewPager) {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            return;
        }
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new OrderMealPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Needs a custom view from createTabView; a tab without one returns null here.
        View tabItemView = tab.getCustomView();
        TextView titleTextView = (TextView) tabItemView.findViewById(R.id.tab_title_tv);
        View margin = tabItemView.findViewById(R.id.tab_item_indicator);
        if (isSelected) {
            titleTextView.setTextColor(getResources().getColor(R.color.abs_black));
            margin.setBackgroundColor(getResources().getColor(R.color.color_1fbee7));
        } else {
            titleTextView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            margin.setBackgroundColor(getResources().getColor(R.color.color_f7f9fc));
        }

    }

    /**
     * 创建指定位置的 tab 视图
     */
    public View createTabView(int tabText) {
        // tabText is an index into tabTitles, so it must be 0 or 1 here. Inflating with no parent
        // means the layout root's own layout params are not applied.
        View view = LayoutInflater.from(MyMinerOrderActivity.this).inflate(R.layout.order_buy_tab_layout_title, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.tab_title_tv);
        titleTextView.setText(tabTitles.get(tabText));
        Locale locale = Locale.getDefault();
        String language = AppPreferences.getInstance().getString("language_", locale.getLanguage());
        // For any language other than "zh", titles use 14sp text and the second tab gets 30 pixels
        // of left padding.
        if (!"zh".equals(language)) {
            titleTextView.setTextSize(14);
            if (tabText == 1) {
                titleTextView.setPadding(30, 0, 0, 0);
            }
        }
        return view;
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
    }

    /**
     * Launch helper; the activity needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyMinerOrderActivity.class);
        ActivityUtils.startActivity(context, intent);
    }
}
