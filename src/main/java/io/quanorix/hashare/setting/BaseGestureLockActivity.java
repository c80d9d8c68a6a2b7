/*
 * Base for full-screen gesture-lock screens that build their UI in code on a FrameLayout. It sets
 * up a titleless full-screen window and shares colours, sizes and text resolved once from app
 * resources. It also offers helpers that add the pattern view filling the layout and a tip text
 * near the top. Subclasses call the helpers after super.onCreate and write to tipView afterwards.
 */
package io.quanorix.hashare.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.gestureLock.GestureLockView;

public abstract class BaseGestureLockActivity extends BaseActivity {

    /**
     * These constants are resolved when the class is first loaded, so the app context must already
     * be available by then.
     */
    protected static final int PADDING_LARGE = ResourceUtils.getDimensionPixelSize(
            Lorraro.getAppContext(), R.dimen.padding_large);
    protected static final int TEXT_COLOR_WHITE = ResourceUtils.getColor(
            Lorraro.getAppContext(), R.color.abs_white);

    protected static final String FORGOT_UNLOCK_TEXT = ResourceUtils.getString(
            Lorraro.getAppContext(), R.string.Forgot_unlock_gesture);

    protected static final int GRAVITY_CENTER_VERTICAL = 0x10;
    protected static final int TEXT_SIZE_SP = 16;
    protected static final int TOP_MARGIN = ResourceUtils.getDimensionPixelSize(
            Lorraro.getAppContext(), R.dimen.padding_max_50);
    protected static final int TEXT_COLOR = TEXT_COLOR_WHITE;

    protected TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features such as no-title have to be requested before content is added, so these
        // calls precede super.onCreate.
        ScreenUtils.requestNoTitle(this);
        ScreenUtils.setFullScreen(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the added view so the caller can set its key and listener.
     */
    protected final GestureLockView addGestureLockView(FrameLayout layout) {
        GestureLockView lockView = new GestureLockView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        lockView.setLayoutParams(params);
        layout.addView(lockView);
        return lockView;
    }

    /**
     * Sets the tipView field; until this runs tipView is null, which is why subclasses null-check
     * it before writing tips.
     */
    protected final void addTipView(FrameLayout layout) {
        tipView = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = TOP_MARGIN;
        tipView.setLayoutParams(params);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tipView.setTextColor(TEXT_COLOR);
        layout.addView(tipView);
    }
}
