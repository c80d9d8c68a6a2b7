package lorraro.uxkit.widget.slidingTab;

import android.content.Context;
import android.support.annotation.ColorInt;

/**
 * Gives the colour of the selected-tab indicator for each tab of a SlidingTabLayout; this one uses
 * the same colour for every tab.
 */
public class TabStylizer {

    private final int indicatorColor;

    public TabStylizer(Context context, @ColorInt int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public int getIndicatorColor(int position) {
        return indicatorColor;
    }
}
