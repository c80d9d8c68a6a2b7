package lorraro.uxkit.widget.pullZoomScrollView;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Implemented by pull-to-zoom containers; T is the type of view returned by getPullRootView.
 */
interface PullZoomable<T extends View> {
    void initAttributes(TypedArray typedArray);

    /**
     * @return true if the pull is enabled.
     */
    boolean isPullEnabled();

    /**
     * @return true if the zoom is enabled.
     */
    boolean isZoomEnabled();

    /**
     * @return true if the header view is visible.
     */
    boolean isHeaderVisible();

    /**
     * @return true if the child of {@link #getPullRootView()} is scrollable.
     */
    boolean isPullRootScrollable();

    View getHeaderView();

    T getPullRootView();

    View getZoomView();

}
