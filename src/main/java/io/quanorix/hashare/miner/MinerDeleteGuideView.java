/*
 * RelativeLayout that inflates its guide layout into itself and moves the guide_area child 30 dp
 * down from the top; every constructor runs init.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.ScreenUtils;

final class MinerDeleteGuideView extends RelativeLayout {

    public MinerDeleteGuideView(Context context) {
        this(context, null);
    }

    public MinerDeleteGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinerDeleteGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.miner_delete_guide_view, this);
        LayoutParams layoutParams = (LayoutParams) findViewById(R.id.guide_area).getLayoutParams();
        // The dp value is turned into pixels for the current screen. The params object is changed
        // in place after inflation, before the view is laid out.
        layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 30);
    }
}
