package io.quanorix.hashare.ads.foldingcell;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * A list cell with two faces: the folded title and the unfolded content. It starts folded.
 */
public final class FoldingCell extends FrameLayout {

    private static final long ANIMATION_MS = 300;

    private final View title;
    private final View content;
    private boolean unfolded;

    public FoldingCell(Context context, View title, View content) {
        super(context);
        this.title = title;
        this.content = content;
        addView(content);
        addView(title);
        content.setVisibility(GONE);
    }

    /**
     * Shows the other face; with skipAnimation false it fades in.
     */
    public void toggle(boolean skipAnimation) {
        unfolded = !unfolded;
        View shown = unfolded ? content : title;
        (unfolded ? title : content).setVisibility(GONE);
        shown.setVisibility(VISIBLE);
        if (!skipAnimation) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(ANIMATION_MS);
            shown.startAnimation(animation);
        }
    }
}
