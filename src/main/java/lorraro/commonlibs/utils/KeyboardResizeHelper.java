/*
 * Sizes the activity's content view to the part of the window left visible, so a soft keyboard
 * shrinks the layout instead of covering it. assist builds an instance that stays alive through
 * the global layout listener it registers on the content view. Each layout pass measures the
 * visible frame and resets the view's height when that height changed.
 */
package lorraro.commonlibs.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity content when the soft keyboard covers the layout.
 */
public final class KeyboardResizeHelper {
    private View contentView;
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams layoutParams;

    private KeyboardResizeHelper(){}

    /**
     * Check if the keyboard is displayed
     * @param activity
     */
    public  static void assist(Activity activity) {
        if(null == activity) return;
        new KeyboardResizeHelper(activity);
    }

    private KeyboardResizeHelper(Activity activity){
        // Uses the first child of the android.R.id.content frame; with no child, nothing is
        // registered and the instance is dropped.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if(null != content){
            if (content.getChildCount() > 0) {
                contentView = content.getChildAt(0);
                if(null != contentView){
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                            KeyboardResizeHelper.this.resizeContent();
                            }
                        }
                    );

                    layoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
                }
            }
        }
    }

    private void resizeContent(){
        int height  = getVisibleHeight();
        // previousVisibleHeight starts at 0, so the first pass always sets a height. Skipping
        // unchanged heights also stops requestLayout from triggering itself again on every layout
        // pass.
        if (height != this.previousVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            // A hidden part larger than a quarter of the root height is treated as a keyboard:
            // root 2000 with visible 1200 hides 800 > 500, so the height becomes 1200; visible
            // 1950 hides only 50, so the height goes back to 2000.
            if (  rootHeight - height > rootHeight / 4) {
                layoutParams.height =  (rootHeight - (rootHeight - height));
            } else {
                layoutParams.height =rootHeight;
            }
            contentView.requestLayout();
            this.previousVisibleHeight = height;
            return;
        }
    }

    /**
     * Gives the height of the window area not covered by system windows such as the keyboard.
     */
    private int getVisibleHeight() {
        Rect visibleBounds = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleBounds);
        return visibleBounds.bottom - visibleBounds.top;
    }
}
