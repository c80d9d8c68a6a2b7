package lorraro.uxkit.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Default add, remove and move animations; changed items are redrawn in place without the
 * cross-fade, so a refreshed row does not flicker.
 */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
