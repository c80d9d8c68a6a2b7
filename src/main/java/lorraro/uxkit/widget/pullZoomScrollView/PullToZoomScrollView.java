/*
 * Builds its single ScrollView child in code: a vertical LinearLayout with a FrameLayout header
 * first and the content view below. The header's height is set through its layout params:
 * zoomHeight at rest, and zoomHeight plus half the pull while dragging down at the top. springBack
 * animates it back to zoomHeight on release. Stretching needs zoom enabled and a positive height
 * from setZoomHeight; otherwise touches go straight to ScrollView.
 */
package lorraro.uxkit.widget.pullZoomScrollView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with a header (zoom view with a header view on top of it) above the content. Pulling
 * down at the top stretches the header, which springs back on release; with zoom disabled it
 * scrolls like a plain ScrollView.
 */
public class PullToZoomScrollView extends ScrollView {

    /**
     * ScrollView takes one direct child, so the header and the content both live in this column.
     */
    private final LinearLayout container;
    private final FrameLayout headerContainer;
    private View contentView;
    private boolean zoomEnabled = true;
    private int zoomHeight;
    /**
     * The Y where the current pull began, or -1 when no pull is in progress.
     */
    private float pullStartY = -1;

    public PullToZoomScrollView(Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        container.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setScrollContentView(View view) {
        // Only the previous content view is swapped out; the header stays first in the column.
        if (contentView != null) {
            container.removeView(contentView);
        }
        contentView = view;
        container.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * Fills the header, behind the header view.
     */
    public void setZoomView(View zoomView) {
        // Index 0 puts the zoom view below any header view in the FrameLayout's drawing order,
        // whether the header view was added before or after.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The header's height at rest, in pixels.
     */
    public void setZoomHeight(int zoomHeight) {
        this.zoomHeight = zoomHeight;
        // Resizes the header straight away, so its rest height matches from this call on.
        setHeaderHeight(zoomHeight);
    }

    public void setHeaderView(View headerView) {
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A zoomHeight of 0 means setZoomHeight has not been called, and both the stretch and
        // springBack measure from it.
        if (zoomEnabled && zoomHeight > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The anchor is taken only at scroll position 0 and is then kept until release
                    // or cancel.
                    if (pullStartY < 0 && getScrollY() == 0) {
                        pullStartY = ev.getY();
                    }
                    // Half the pulled distance is added to the header, so zoomHeight 300 with a
                    // 200px pull gives a 400px header. Consuming the move stops ScrollView from
                    // scrolling at the same time.
                    float pulled = pullStartY < 0 ? 0 : ev.getY() - pullStartY;
                    if (pulled > 0) {
                        setHeaderHeight(zoomHeight + (int) (pulled / 2));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the anchor means the next gesture must start at the top again to
                    // stretch.
                    pullStartY = -1;
                    springBack();
                    break;
                default:
                    break;
            }
        }
        // Down events and moves that are not pulls still reach ScrollView, so it keeps its own
        // touch state for scrolling and flinging.
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        final int from = headerContainer.getLayoutParams().height;
        // There is nothing to animate when the header is no taller than its rest height.
        if (from <= zoomHeight) {
            return;
        }
        // Animates the layout-param height back over 200 ms. Each frame re-applies the params,
        // which triggers a new layout.
        ValueAnimator animator = ValueAnimator.ofInt(from, zoomHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
