/*
 * Shows work orders in four swipeable tabs whose pages come from SheetPagerAdapter, under a header
 * with back and create buttons. The buttons' visibility depends on the stored user_role_id. The
 * activity registers on the EventBus in onCreate and unregisters in onDestroy; while registered,
 * ProcessingSheetArgs events set an unread-count badge on the second tab. Tab changes post
 * UPDATE_RELATIVE_INFO_SUCCESS and restyle the titles, and Analytics is told of each resume and
 * pause.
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
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.SheetPagerAdapter;
import io.quanorix.hashare.wallet.VerifycodeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;

/**
 * 工单列表
 */
public final class MyWorkSheetActivity extends FragmentActivity {
    /**
     * String status codes, some of which share a value: ALL and NEW are "0", PROCESSING and
     * PRE_PROCESS are "1", HANDLED and FINISHED are "2", and only CLOSED is "3".
     */
    public final static String STATUS_ALL = "0";
    public final static String STATUS_NEW = "0";
    public final static String STATUS_PROCESSING = "1";
    public final static String STATUS_HANDLED = "2";
    public final static String STATUS_PRE_PROCESS = "1";
    public final static String STATUS_FINISHED = "2";
    public final static String STATUS_CLOSED = "3";

    private ImageView leftBackButton;

    private ViewPager viewPager;
    private ImageView createButton;
    private TabLayout tabLayout;
    private SheetPagerAdapter pagerAdapter;
    private List<String> tabTitles;


    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, MyWorkSheetActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_sheet);
        AppHelper.registerEventBus(this);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        initViews();
    }

    private void initViews() {
        /////////////////////////添加按钮、返回按钮///////////////////
        createButton = (ImageView) findViewById(R.id.create_work_sheet);
        leftBackButton = (ImageView) findViewById(R.id.left_back_btn);
        // Role 1 keeps the back button. Any other role, or no stored role (default -1), hides it.
        // The click listener is set in either case.
        if (AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
            leftBackButton.setVisibility(View.GONE);
        }
        leftBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateWorkSheetActivity.start(MyWorkSheetActivity.this);
            }
        });
        // The same role check applies to the create button, with a default of -2. Both defaults
        // differ from 1, so a missing role hides the button.
        if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
            createButton.setVisibility(View.GONE);
        }

        viewPager = (ViewPager) findViewById(R.id.work_sheet_viewpager);
        if (tabLayout == null) {
            tabLayout = (TabLayout) findViewById(R.id.work_sliding_tabs);
        }

        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.home_all));
        tabTitles.add(getResources().getString(R.string.work_sheet_processing));
        // The third title depends on the role: role 1 gets the pre-process label and other roles
        // get the handled label. The list always has four entries, which the four createTabView
        // calls below rely on.
        if (AppPreferences.getInstance().getInt("user_role_id", -1) != 1) {
            tabTitles.add(getResources().getString(R.string.work_sheet_handled));
        } else {
            tabTitles.add(getResources().getString(R.string.work_sheet_pre_process));
        }
        tabTitles.add(getResources().getString(R.string.work_sheet_finished));

        // The adapter must be attached before setupWithViewPager, which rebuilds the tabs from the
        // adapter's pages.
        setupAdapter(viewPager);

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);

        // Indices 0 to 3 assume SheetPagerAdapter reports at least four pages.
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));
        tabLayout.getTabAt(2).setCustomView(createTabView(2));
        tabLayout.getTabAt(3).setCustomView(createTabView(3));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

        // Selecting the first tab again, when it is already selected, only reaches the empty
        // onTabReselected, so its style is applied directly on the next line.
        tabLayout.getTabAt(0).select();
        updateTabStyle(tabLayout.getTabAt(0), true);
        viewPager.setCurrentItem(0);
    }

    protected void setupAdapter(ViewPager viewPager) {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            // With four tabs, a limit of 4 keeps every page in memory. Later calls only notify the
            // existing adapter.
            viewPager.setOffscreenPageLimit(4);
            pagerAdapter = new SheetPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Every selected position gets the same color_1fbee7 text, and selecting the second tab also
     * hides its unread badge until updateUnreadBadge gets another positive count. Unselected tabs
     * turn grey. The branch is chosen from the layout's selected position, not from the tab
     * argument.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        View v = tab.getCustomView();
        TextView textView = (TextView) v.findViewById(R.id.tab_title_tv);
        if (isSelect) {
            if (tabLayout.getSelectedTabPosition() == 0) {
                textView.setTextColor(getResources().getColor(R.color.color_1fbee7));
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                textView.setTextColor(getResources().getColor(R.color.color_1fbee7));
                TextView unreadText = (TextView) v.findViewById(R.id.tab_title_num_tv);
                unreadText.setVisibility(View.GONE);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                textView.setTextColor(getResources().getColor(R.color.color_1fbee7));
            } else if (tabLayout.getSelectedTabPosition() == 3) {
                textView.setTextColor(getResources().getColor(R.color.color_1fbee7));
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }

    /**
     * Inflates contact_tab_layout_title, which also holds tab_title_num_tv for the badge. For
     * languages other than "zh", the text is 14sp and the third tab (position 2) gets 15 px of
     * left and 10 px of right padding.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.contact_tab_layout_title, null);
        TextView tabTextLabel = (TextView) view.findViewById(R.id.tab_title_tv);
        tabTextLabel.setText(tabTitles.get(position));

        String language = AppPreferences.getInstance().getString("language_", Locale.getDefault().getLanguage());
        if (!"zh".equals(language)) {
            tabTextLabel.setTextSize(14);
            if (position == 2)
                tabTextLabel.setPadding(15, 0, 10, 0);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProcessingSheetArgs args) {
        if (args != null) {
            updateUnreadBadge(args.state);
        }
    }

    /**
     * Returns early if initViews has not yet found the tab layout. Counts above 99 show as "99+",
     * so 150 gives "99+" and 7 gives "7"; zero or a negative count hides the badge.
     */
    public void updateUnreadBadge(int state) {
        if (tabLayout == null) {
            return;
        }
        View v = tabLayout.getTabAt(1).getCustomView();
        TextView unreadText = (TextView) v.findViewById(R.id.tab_title_num_tv);
        if (state > 0) {
            String t = state > 99 ? "99+" : String.valueOf(state);
            unreadText.setText(t);
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate, so events stop reaching this destroyed
        // activity.
        AppHelper.unregisterEventBus(this);
    }
}
