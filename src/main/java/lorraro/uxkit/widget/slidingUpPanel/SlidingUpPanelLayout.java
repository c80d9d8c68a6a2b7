package lorraro.uxkit.widget.slidingUpPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layout with the main content as its first child and a panel as its second, placed at the bottom
 * (layout_gravity="bottom"). Collapsed, only the panel's top 68dp show; expanded, the whole panel
 * slides up into view. It starts collapsed.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    private final int collapsedHeight;
    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
        View panel = getPanel();
        if (panel != null) {
            panel.animate().translationY(panelOffset(panel)).setDuration(250).start();
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private float panelOffset(View panel) {
        return panelState == PanelState.EXPANDED ? 0 : Math.max(0, panel.getHeight() - collapsedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel != null) {
            panel.setTranslationY(panelOffset(panel));
        }
    }
}
