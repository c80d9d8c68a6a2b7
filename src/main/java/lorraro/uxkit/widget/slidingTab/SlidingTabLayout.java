/*
 * Holds a single TabStrip row whose TextView children setViewPager builds from the pager's
 * adapter, one per page. Clicking a tab calls setCurrentItem for its page. A PageListener on the
 * pager keeps the strip's selectedPosition and selectionOffset in step with the pager, scrolls the
 * row to keep the current tab centred, and forwards each callback to the outside listener.
 * updateTabs recolours the titles after a selection or colour change. TabStrip.onDraw places the
 * indicator, interpolating between the selected tab and the next one during a swipe.
 */
package lorraro.uxkit.widget.slidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page titled with the adapter's page title, with an
 * indicator line under the selected tab. Tapping a tab shows its page. With fitting children the
 * tabs share the width equally, otherwise the row scrolls. Colours, size, typeface and background
 * apply to tabs made by the next setViewPager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public enum TabType {
        TEXT
    }

    /**
     * The only child of this scroll view. Every tab is its child, and child i is the tab for page
     * i.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final PageListener pageListener = new PageListener();
    /**
     * When true, the strip is stretched to the viewport and each tab gets weight 1, so the tabs
     * share the width. When false, tabs wrap their titles and the row may scroll.
     */
    private boolean fittingChildren;
    private int tabViewPadding;
    private TabType tabType = TabType.TEXT;
    private int titleColor = 0xFF333333;
    private int indicatorColor = 0xFF025C92;
    private float titleTextSize = 15;
    private Typeface titleTypeface = Typeface.DEFAULT;
    private int titleBackgroundRes;
    /**
     * When set, it picks the indicator colour for each selected position in place of
     * indicatorColor.
     */
    private TabStylizer tabStylizer;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFittingChildren(boolean fittingChildren) {
        this.fittingChildren = fittingChildren;
        // Fill-viewport stretches the strip to at least this view's width, which gives weighted
        // tabs room to spread out.
        setFillViewport(fittingChildren);
    }

    public void setTabViewPadding(int padding) {
        this.tabViewPadding = padding;
    }

    /**
     * Space kept clear at each end of the indicator, in pixels.
     */
    public void setSelectedIndicatorMargin(int margin) {
        tabStrip.indicatorMargin = margin;
        tabStrip.invalidate();
    }

    public void setTabType(TabType tabType) {
        this.tabType = tabType;
    }

    /**
     * The selected title is drawn in titleColor, the others in it at 60%; the indicator takes
     * indicatorColor unless a TabStylizer is set.
     */
    public void setTabColors(int titleColor, int indicatorColor) {
        this.titleColor = titleColor;
        this.indicatorColor = indicatorColor;
        // Recolours the existing tabs at once and redraws the indicator.
        updateTabs();
    }

    /**
     * In sp.
     */
    public void setTitleTextSize(float textSize) {
        this.titleTextSize = textSize;
    }

    public void setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
    }

    public void setTitleBackgroundResource(int resId) {
        this.titleBackgroundRes = resId;
    }

    public void setCustomTabStylizer(TabStylizer tabStylizer) {
        this.tabStylizer = tabStylizer;
        tabStrip.invalidate();
    }

    /**
     * Told about the pager's page changes after this layout has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaches from the old pager first, so its page changes no longer move these tabs.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // The old tabs are dropped even when the new pager is null, which leaves an empty strip.
        tabStrip.removeAllViews();
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        final int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            tabStrip.addView(createTab(adapter.getPageTitle(i), i));
        }
        // Starts the indicator on the pager's current page with no slide in progress.
        tabStrip.selectedPosition = viewPager.getCurrentItem();
        tabStrip.selectionOffset = 0;
        updateTabs();
    }

    private View createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(titleTextSize);
        tab.setTypeface(titleTypeface);
        tab.setPadding(tabViewPadding, 0, tabViewPadding, 0);
        if (titleBackgroundRes != 0) {
            tab.setBackgroundResource(titleBackgroundRes);
        }
        tab.setLayoutParams(fittingChildren
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab captured its own position when it was created, so a click shows the
                // matching page.
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private void updateTabs() {
        // Keeps the RGB bits and scales the alpha byte to 60 percent. For 0xFF333333, the alpha
        // 255 * 0.6 gives 153 (0x99), so the result is 0x99333333. The unsigned shift keeps the
        // alpha from being sign-extended before it is scaled.
        final int unselectedColor = (titleColor & 0x00FFFFFF) | ((int) ((titleColor >>> 24) * 0.6f) << 24);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            // Children that are not TextViews are skipped; createTab only makes TextViews.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == tabStrip.selectedPosition ? titleColor : unselectedColor);
            }
        }
        tabStrip.invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the viewport, moved along by the swipe fraction of its width. A
            // tab at left 300 and width 100, in a 400px view with offset 0.5, scrolls to 300 + 50
            // - 150 = 200. HorizontalScrollView clamps x to the scrollable range.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the page on the left and positionOffset is the fraction
            // toward the next page, so the indicator can be drawn between them.
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.selectedPosition = position;
            // During a swipe only the indicator moves; the titles are recoloured here, once a page
            // is selected.
            tabStrip.selectionOffset = 0;
            updateTabs();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // This callback is only forwarded, since scroll state does not change the tabs.
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs' row; draws the indicator under the selected tab, sliding it while the pager
     * scrolls.
     */
    private final class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        int selectedPosition;
        float selectionOffset;
        int indicatorMargin;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // A ViewGroup skips onDraw by default. Clearing this flag lets the indicator be drawn.
            setWillNotDraw(false);
            indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // If no tabs exist yet, or selectedPosition is past the last child, no indicator is
            // drawn.
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // Moves both edges toward the next tab. With the selected tab at 0..100, the next at
            // 100..250 and offset 0.4, the indicator spans 40..160.
            if (selectionOffset > 0 && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            indicatorPaint.setColor(tabStylizer != null
                    ? tabStylizer.getIndicatorColor(selectedPosition) : indicatorColor);
            // Draws a bar 2dp tall along the strip's bottom edge, shortened by the margin at each
            // end.
            canvas.drawRect(left + indicatorMargin, getHeight() - indicatorHeight,
                    right - indicatorMargin, getHeight(), indicatorPaint);
        }
    }
}
