/*
 * Fragment base for a tabbed screen: the content stub holds a sliding tab strip, a ViewPager, an
 * optional header stub and an overlay view with text. createContentView builds the top-bar view,
 * inflates the header when getHeaderLayoutId is non-zero, then runs initTabs. initTabs finds and
 * styles the views, calls onViewPagerReady, and only then binds the tab strip to the pager. A tab
 * flag from the fragment arguments is kept for subclasses.
 */
package lorraro.uxkit.baseui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.BaseUIExtras;
import lorraro.uxkit.baseui.BaseUiResources;
import lorraro.uxkit.widget.slidingTab.SlidingTabLayout;
import lorraro.uxkit.widget.slidingTab.TabStylizer;
import lorraro.uxkit.widget.viewPager.DepthPageTransformer;

public abstract class TabFragment extends BaseTopBarFragment {

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    // 在TabFragment的顶层的覆盖view
    private View layerView;
    private TextView layerText;

    protected View headerView;
    private View tabRootView;
    /**
     * Stays empty unless the arguments carry the tab-flag key.
     */
    protected String selectedTabFlag = "";
    /**
     * Only read when the pager is first found, so it must be set before createContentView runs.
     */
    protected boolean pageTransformEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, or below KitKat, selectedTabFlag keeps its empty default.
        if (bundle != null && BuildUtils.isAtLeastKitKat()) {
            selectedTabFlag = bundle.getString(BaseUIExtras.EXTRA_KEY_TAB_FLAG_TO_SELECT,
                    selectedTabFlag);
        }
    }

    protected abstract int getHeaderLayoutId();

    protected abstract void onViewPagerReady(ViewPager viewPager);

    protected abstract void onTabLayoutReady(SlidingTabLayout slidingTabLayout);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        tabRootView = super.createContentView(inflater, container, savedInstanceState);

        // Zero means no header: the stub is left uninflated and headerView stays null.
        if (getHeaderLayoutId() != 0) {
            headerView = ResourceUtils.inflateViewStub(tabRootView,
                    BaseUiResources.id.header_sliding_tab_stub, getHeaderLayoutId());
        }

        initTabs();
        return tabRootView;
    }

    @Override
    protected int getLayoutId() {
        // Fills BaseTopBarFragment's content stub with the tab layout, so contentView holds the
        // pager and tab views that initTabViews looks up.
        return BaseUiResources.layout.fragment_sliding_tab;
    }

    @Override
    public void onDestroyView() {
        // tabRootView is the same view BaseFragment caches as its root, so once it is detached
        // here, the detach in super finds no parent.
        if (tabRootView != null) {
            // 移除Tab的视图
            final ViewParent parent = tabRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(tabRootView);
            }
        }
        super.onDestroyView();
    }

    /**
     * onViewPagerReady runs before setViewPager, so whatever the subclass sets on the pager is in
     * place when the tab strip is bound to it.
     */
    protected void initTabs() {
        initTabViews();
        onViewPagerReady(viewPager);
        slidingTabLayout.setViewPager(viewPager);
    }

    protected final void initTabViews() {
        // Each view is looked up only while its field is null, so repeat calls keep the existing
        // views and neither restyle the tabs nor call onTabLayoutReady again.
        if (viewPager == null) {
            // Requires contentView from BaseTopBarFragment's stub inflation.
            viewPager = (ViewPager) contentView.findViewById(BaseUiResources.id.pager);
            if (pageTransformEnabled) {
                viewPager.setPageTransformer(true, new DepthPageTransformer());
            }
        }

        // The top-bar background colour serves both as the second tab colour and as the
        // TabStylizer colour.
        if (slidingTabLayout == null) {
            final int topViewBgColor = ResourceUtils.getColor(getContext(),
                    BaseUiResources.color.top_view_bg_color);

            slidingTabLayout = (SlidingTabLayout) contentView.findViewById(
                    BaseUiResources.id.sliding_tabs);
            slidingTabLayout.setFittingChildren(true);
            slidingTabLayout.setTabViewPadding(ResourceUtils.getDimensionPixelSize(getContext(),
                    BaseUiResources.dimen.tab_view_padding));
            slidingTabLayout.setTabType(SlidingTabLayout.TabType.TEXT);
            slidingTabLayout.setTabColors(ResourceUtils.getColor(getContext(), BaseUiResources.color
                    .default_key_color), topViewBgColor);

            // tab的背景
            slidingTabLayout.setTitleBackgroundResource(getTabBackgroundRes());
            slidingTabLayout.setTitleTextSize(ResourceUtils.getDimensionSp(getContext(),
                    BaseUiResources.integer.sliding_tab_text_size_sp));
            slidingTabLayout.setTitleTypeface(Typeface.DEFAULT);
            slidingTabLayout.setCustomTabStylizer(
                    new TabStylizer(getContext(), topViewBgColor));

            // Called after every default above is applied, so the subclass can override any of
            // them.
            onTabLayoutReady(slidingTabLayout);
        }

        if (layerView == null) {
            layerView = contentView.findViewById(BaseUiResources.id.layer_view);
        }

        if (layerText == null) {
            layerText = (TextView) contentView.findViewById(BaseUiResources.id.layer_text);
        }
    }

    protected int getTabBackgroundRes() {
        return BaseUiResources.drawable.tran_click_bg_on_white;
    }

    /**
     * -1 means the pager has not been found yet.
     */
    protected int getCurrentPosition() {
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    protected boolean selectTab(int position) {
        return selectTab(position, false);
    }

    /**
     * Returns false for a missing pager or adapter or a position outside 0 to count-1. Otherwise
     * it posts the switch to the pager and returns true before the switch happens. Example: with 3
     * pages, position 3 returns false and position 2 is posted.
     */
    protected boolean selectTab(final int position, final boolean smoothScroll) {
        if (viewPager == null || viewPager.getAdapter() == null
                || position < 0 || position >= viewPager.getAdapter().getCount()) {
            return false;
        }
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position, smoothScroll);
            }
        });
        return true;
    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    protected SlidingTabLayout getSlidingTabLayout() {
        return slidingTabLayout;
    }

    protected final void showLayerText(final String text) {
        // Null or empty text, or overlay views not found yet, make this do nothing, so the overlay
        // keeps its current state.
        if (TextUtils.isEmpty(text) || layerText == null
                || layerView == null) {
            return;
        }
        layerText.setText(text);
        layerView.setVisibility(View.VISIBLE);
    }

    protected void showLayerTextRes(int resId) {
        showLayerText(ResourceUtils.getString(getContext(), resId));
    }

    protected final void hideLayerView() {
        if (layerView != null) {
            layerView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until initTabViews has found the tab layout.
     */
    public final void setTabColors(int fontColor, int underlineColor) {
        final SlidingTabLayout layout = slidingTabLayout;
        if (layout != null) {
            layout.setTabColors(fontColor, underlineColor);
        }
    }
}
