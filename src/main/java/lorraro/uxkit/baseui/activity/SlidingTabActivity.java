/*
 * Builds a screen from a ViewPager and a SlidingTabLayout bound to it, with an optional header
 * inflated from a ViewStub. Subclasses fill the pager and adjust the tabs through abstract hooks
 * that onCreate calls via setupTabs. Through its ActivityCallback methods it keeps
 * ActivityDelegate objects in three index-keyed lists. It forwards activity results to those
 * delegates and, on destroy, detaches each one and unregisters it from the default EventBus.
 * Loading-indicator calls go to a LoadingDialogHelper.
 */
package lorraro.uxkit.baseui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.ActivityCallback;
import lorraro.uxkit.baseui.ActivityDelegate;
import lorraro.uxkit.baseui.BaseUiResources;
import lorraro.uxkit.baseui.LoadingDialogHelper;
import lorraro.uxkit.baseui.LoadingView2;
import lorraro.uxkit.widget.slidingTab.SlidingTabLayout;
import lorraro.uxkit.widget.slidingTab.TabStylizer;
import lorraro.uxkit.widget.viewPager.DepthPageTransformer;

/**
 * activity partition by sliding tabs
 *
 */
public abstract class SlidingTabActivity extends FragmentActivity implements ActivityCallback, LoadingView2 {

    private View rootView;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    protected View headerView;

    /**
     * onCreate overwrites this with the intent extra, and getStringExtra yields null when the
     * extra is absent.
     */
    protected String initialTabFlag = "";
    /**
     * Read only in initViews during onCreate, so a change takes effect only if made before
     * setupTabs runs.
     */
    protected boolean enablePageTransform = true;

    /**
     * -1 selects the default layout. A custom layout must contain the root, pager and sliding_tabs
     * ids that initViews looks up, plus the header stub if getHeaderLayoutRes is nonzero.
     */
    private int layoutResId = -1;

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color is applied before super.onCreate and before any content view is
        // set.
        ScreenUtils.setStatusBarColor(this, BaseUiResources.color.color_f9f9f9);
        super.onCreate(savedInstanceState);
        if (layoutResId != -1)
            setContentView(layoutResId);
        else
            setContentView(BaseUiResources.layout.activity_sliding_tab);

        if (getIntent() != null)
            initialTabFlag = getIntent().getStringExtra("lorraro.uxkit.baseui.EXTRA_key_tab_flag_to_select");

        // The subclass hooks run here, before the three delegate lists below exist.
        setupTabs();

        // Exactly three lists are created, so onItemSelected and onItemUnselected need an index of
        // 0, 1 or 2, while onAttach always uses list 0.
        for (int i = 0; i < 3; i++) {
            tabLists.add(new ArrayList<ActivityDelegate>());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (tabLists == null || tabLists.isEmpty())
            return;
        // Every delegate in every list gets the result. A delegate held in two lists, such as one
        // added by onAttach and by onItemSelected with index 0, receives it twice.
        for (List<ActivityDelegate> lists : tabLists) {
            for (ActivityDelegate activityDelegate : lists) {
                activityDelegate.onActivityResult(requestCode, resultCode, intent);
            }
        }

    }

    /**
     * Instance field initializers run before the constructor body, so this list exists by the time
     * onCreate fills it.
     */
    List<List<ActivityDelegate>> tabLists = new ArrayList<>();

    @Override
    public void onItemSelected(ActivityDelegate delegate, int index) {
        // add does not check for duplicates, and the matching remove drops only the first
        // occurrence.
        tabLists.get(index).add(delegate);
    }

    @Override
    public void onAttach(ActivityDelegate delegate) {
        tabLists.get(0).add(delegate);
    }

    @Override
    public void onItemUnselected(ActivityDelegate delegate, int index) {
        tabLists.get(index).remove(delegate);
    }

    protected abstract void onViewPagerCreated(ViewPager viewPager);

    protected abstract void onTabLayoutCreated(SlidingTabLayout slidingTabLayout);

    protected abstract int getHeaderLayoutRes();

    /**
     * Each view is looked up only while still null, so a second setupTabs call reuses the views
     * and skips the styling and onTabLayoutCreated.
     */
    private void initViews() {
        if (null == rootView) {
            rootView = findViewById(BaseUiResources.id.root);
        }

        if (null == viewPager) {
            viewPager = (ViewPager) findViewById(BaseUiResources.id.pager);
            if (enablePageTransform) {
                // Passing true reverses the drawing order of pages, as ViewPager defines for that
                // argument.
                viewPager.setPageTransformer(true, new DepthPageTransformer());
            }
        }

        if (null == slidingTabLayout) {
            // The same color serves as the tab background and as input to the TabStylizer.
            int tabBackgroundColor = ResourceUtils.getColor(getApplication(), BaseUiResources.color.top_view_bg_color);
            slidingTabLayout = (SlidingTabLayout) findViewById(BaseUiResources.id.sliding_tabs);
            slidingTabLayout.setFittingChildren(true);
            slidingTabLayout.setTabViewPadding(ResourceUtils.getDimensionPixelSize(getApplication(), BaseUiResources.dimen.tab_view_padding));
            slidingTabLayout.setTabType(SlidingTabLayout.TabType.TEXT);
            slidingTabLayout.setTabColors(ResourceUtils.getColor(getApplication(), BaseUiResources.color.default_key_color),
                    tabBackgroundColor);
            slidingTabLayout.setTitleTextSize(ResourceUtils.getDimension(getApplication(), BaseUiResources.integer.sliding_tab_text_size_sp));
            slidingTabLayout.setTitleTypeface(Typeface.DEFAULT);
            slidingTabLayout.setCustomTabStylizer(new TabStylizer(getApplication(), tabBackgroundColor));

            // Called after the default styling, so anything the subclass sets here overrides it.
            onTabLayoutCreated(slidingTabLayout);
        }
    }

    protected void setupTabs() {
        initViews();

        // Zero means no header, and headerView then stays null.
        if (0 != getHeaderLayoutRes()) {
            headerView = ResourceUtils.inflateViewStub(findViewById(BaseUiResources.id.root), BaseUiResources.id.header_sliding_tab_stub, getHeaderLayoutRes());
        }

        // The subclass sets up the pager before setViewPager binds the tab strip to it.
        onViewPagerCreated(viewPager);

        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        // Each delegate is handled in its own try block, so one failure is printed and the
        // remaining delegates are still detached and unregistered.
        super.onDestroy();
        if (tabLists == null || tabLists.isEmpty())
            return;
        for (List<ActivityDelegate> activityDelegates : tabLists) {
            for (ActivityDelegate activityDelegate : activityDelegates) {
                try {
                    activityDelegate.detachActivity();
                    EventBus.getDefault().unregister(activityDelegate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    protected int getCurrentTabIndex() {
        // Returns -1 until initViews has found the pager.
        if(viewPager == null) return -1;
        return viewPager.getCurrentItem();
    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    public final void setRootBackgroundColor(@ColorRes int colorResId) {
        // Does nothing while rootView is still null, that is before onCreate has run initViews.
        if (rootView != null) {
            rootView.setBackgroundColor(ResourceUtils.getColor(getApplication(), colorResId));
        }
    }

    /**
     * Built during field initialization with this activity. Every loading method is a final
     * forward to it.
     */
    private final LoadingView2 delegate = new LoadingDialogHelper(this);

    @Override
    public final void showLoadingMessage(String message, boolean cancelable) {
        delegate.showLoadingMessage(message, cancelable);
    }

    @Override
    public final void showLoadingText(String loadingText) {
        delegate.showLoadingText(loadingText);
    }

    @Override
    public final void showLoadingResId(int resId, boolean canBeCanceled) {
        delegate.showLoadingResId(resId, canBeCanceled);
    }

    @Override
    public final void showLoadingResIdDefault(int resId) {
        delegate.showLoadingResIdDefault(resId);
    }

    @Override
    public final void showLoading() {
        delegate.showLoading();
    }

    @Override
    public final void showLoadingCancelable(boolean canBeCanceled) {
        delegate.showLoadingCancelable(canBeCanceled);
    }

    @Override
    public final void dismissLoading() {
        delegate.dismissLoading();
    }

    @Override
    public final void updateLoadingText(String loadingText, boolean alwaysDisplay) {
        delegate.updateLoadingText(loadingText, alwaysDisplay);
    }

    @Override
    public final boolean isLoading() {
        return delegate.isLoading();
    }


}
