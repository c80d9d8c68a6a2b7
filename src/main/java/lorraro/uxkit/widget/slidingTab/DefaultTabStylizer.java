package lorraro.uxkit.widget.slidingTab;

import android.content.Context;

/**
 * The name the red packet screen uses for {@link TabStylizer}.
 */
public class DefaultTabStylizer extends TabStylizer {

    public DefaultTabStylizer(Context context, int indicatorColor) {
        super(context, indicatorColor);
    }
}
