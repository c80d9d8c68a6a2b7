/*
 * Stacks a back view and a front view inside one RelativeLayout, both pinned to the cell's bottom
 * edge. The back view is added first, so the front view is drawn over it. The cell takes its
 * height from the back view's layout params. Children come either from the first constructor or
 * from the chained setters. Called after setBackView, setFrontView keeps the front on top.
 * Clipping is turned off so children can draw past the cell's bounds.
 */
package io.quanorix.hashare.ads.foldingcell.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 折叠Cell
 */
public class FoldingCellView extends RelativeLayout {

    private View frontView;

    private View backView;

    public FoldingCellView(View frontView, View backView, Context context) {
        super(context);
        this.frontView = frontView;
        this.backView = backView;
        // Starts as full width and wrap content; the height is replaced below when a back view is
        // given.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setClipToPadding(false);
        // With clipping off, children that move or draw outside the cell's bounds, such as during
        // an animation, are not cut off.
        setClipChildren(false);

        if (backView != null) {
            addView(this.backView);
            // The cast only holds after addView, because RelativeLayout replaces missing or
            // foreign params with its own RelativeLayout.LayoutParams when a child is added.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.backView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.backView.setLayoutParams(params);
            // Copies the back view's height as is: a pixel size, or the MATCH_PARENT or
            // WRAP_CONTENT constant.
            layoutParams.height = params.height;
        }

        if (this.frontView != null) {
            // Added after the back view so the front view is drawn on top of it.
            addView(this.frontView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.frontView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.frontView.setLayoutParams(params);
        }
        setLayoutParams(layoutParams);
    }

    public FoldingCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClipToPadding(false);
        setClipChildren(false);
    }

    public FoldingCellView setFrontView(View frontView) {
        this.frontView = frontView;
        if (this.frontView != null) {
            // The view is added as a further child, so calling this after setBackView is what
            // keeps the front view above the back view.
            addView(this.frontView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.frontView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.frontView.setLayoutParams(params);
        }
        return this;
    }

    public FoldingCellView setBackView(View backView) {
        this.backView = backView;
        if (this.backView != null) {
            addView(this.backView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.backView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.backView.setLayoutParams(params);

            // Whatever layout params the cell currently has are kept. The cell takes the back
            // view's height.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = params.height;
            setLayoutParams(layoutParams);
        }
        return this;
    }

    public View getBackView() {
        return backView;
    }

    public View getFrontView() {
        return frontView;
    }

    /**
     * Does nothing when no front view has been set.
     */
    public void startFrontAnimation(Animation animation) {
        if (this.frontView != null) {
            frontView.startAnimation(animation);
        }
    }
}
