/*
 * Shows the user's orders as a two-page swipeable screen: a top bar with a back button, a tab
 * strip, and a ViewPager whose pages come from PowerPagerAdapter. onCreate inflates the layout,
 * binds the views, tints the status bar and calls initViews. initViews builds the tab titles,
 * attaches the adapter, links tabs and pager in both directions and gives each tab a custom title
 * view. Each selection change restyles the affected tab's title and underline and posts
 * UPDATE_RELATIVE_INFO_SUCCESS on the default EventBus so subscribers can reload.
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
import io.quanorix.hashare.contact.PowerPagerAdapter;
import io.quanorix.hashare.wallet.VerifycodeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class MyOrderActivity extends FragmentActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.order_sliding_tabs)
    TabLayout orderSlidingTabs;
    @BindView(R.id.order_pay_viewpager)
    ViewPager orderPayViewpager;

    /**
     * viewPager and tabLayout are looked up by id in initViews and point to the same views as the
     * bound orderPayViewpager and orderSlidingTabs; the rest of the class uses these copies.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PowerPagerAdapter pagerAdapter;
    private List<String> tabTitles;

    /**
     * Opens this screen with an explicit intent and no extras; initViews then starts it on the
     * first tab.
     */
    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, MyOrderActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_pay);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        initViews();
    }

    private void initViews() {
        /**
         * 头部
         */
        mTopContentView.setTitle(R.string.my_order);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_confirm_order_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.order_pay_viewpager);
        if (tabLayout == null) {
            tabLayout = (TabLayout) findViewById(R.id.order_sliding_tabs);
        }

        // Titles are indexed by tab position and createTabView reads them, so they must be filled
        // before the custom views are created below.
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.power_meal));
        tabTitles.add(getResources().getString(R.string.fee_package));

        // The adapter has to be attached before setupWithViewPager, which rebuilds the tab list
        // from the adapter's pages.
        setupAdapter(viewPager);

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        // The page-change listener moves the tab indicator while the user swipes, and
        // setupWithViewPager makes tab taps switch pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set only after setupWithViewPager has repopulated the tabs. Indices 0
        // and 1 assume the adapter reports at least two pages.
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Posted on every tab change, before restyling. MySellMinerActivity.onEvent, for
                // example, answers this value with a refresh.
                EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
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

        // Tab 0 is normally already selected after setup, and selecting it again only reaches the
        // empty onTabReselected. Its selected style is therefore applied directly on the next
        // line.
        tabLayout.getTabAt(0).select();
        updateTabStyle(tabLayout.getTabAt(0), true);
        viewPager.setCurrentItem(0);
    }

    /**
     * On the first call this creates the adapter and sets the off-screen limit to 2, so both pages
     * stay alive. Later calls only call notifyDataSetChanged on the existing adapter.
     */
    protected void setupAdapter(ViewPager viewPager) {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            viewPager.setOffscreenPageLimit(2);
            pagerAdapter = new PowerPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Needs a tab whose custom view came from createTabView, because it looks up tab_title_tv and
     * tab_item_indicator inside it. A selected tab gets black text and a color_1fbee7 underline;
     * an unselected tab gets grey text and a color_f7f9fc underline.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        View v = tab.getCustomView();
        TextView textView = (TextView) v.findViewById(R.id.tab_title_tv);
        View underlineView = v.findViewById(R.id.tab_item_indicator);
        if (isSelect) {
            textView.setTextColor(getResources().getColor(R.color.abs_black));
            underlineView.setBackgroundColor(getResources().getColor(R.color.color_1fbee7));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            underlineView.setBackgroundColor(getResources().getColor(R.color.color_f7f9fc));
        }
    }

    /**
     * Inflates one tab title without a parent. The "language_" preference falls back to the device
     * language. For any value other than "zh", the text drops to 14sp and the second tab (position
     * 1) gets 30 px of left padding.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.order_buy_tab_layout_title, null);
        TextView tabTextLabel = (TextView) view.findViewById(R.id.tab_title_tv);
        tabTextLabel.setText(tabTitles.get(position));

        String language = AppPreferences.getInstance().getString("language_", Locale.getDefault().getLanguage());
        if (!"zh".equals(language)) {
            tabTextLabel.setTextSize(14);
            if (position == 1)
                tabTextLabel.setPadding(30, 0, 0, 0);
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
}
