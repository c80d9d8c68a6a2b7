/*
 * Wraps a PopupWindow around a given switcher view and shows it under an anchor, creating the
 * window on the first show and reusing it afterwards. show does nothing while the popup is already
 * visible, so the show event goes out once per opening, and dismiss does nothing when the popup is
 * closed.
 */
package io.quanorix.hashare.wallet.switcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Shows a wallet switcher as a drop-down below an anchor view. Showing posts
 * EVENT_SHOW_POP_LAYER and every dismissal posts EVENT_HIDE_POP_LAYER, so hosts can dim the
 * content behind it.
 */
public final class WalletPopController {

    private final View switcher;
    private final View anchor;
    private PopupWindow popup;
    /**
     * Defaults to padding_large_less in pixels and is used as both the x and the y offset.
     */
    private int offset = ResourceUtils.getDimensionPixelSize(Lorraro.getAppContext(), R.dimen.padding_large_less);

    private WalletPopController(View switcher, View anchor) {
        this.switcher = switcher;
        this.anchor = anchor;
    }

    public static WalletPopController create(View switcher, View anchor) {
        return new WalletPopController(switcher, anchor);
    }

    public void setOffset(int offset) {
        // Takes effect on the next show; a popup that is already visible is not moved.
        this.offset = offset;
    }

    public void show() {
        if (popup == null) {
            // The popup is full width and as tall as its content, and it is focusable, so touches
            // and the back key go to it first.
            popup = new PopupWindow(switcher, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setTouchable(true);
            // A touch outside dismisses it, which also fires the hide event through the dismiss
            // listener.
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppHelper.postEvent(AppConstants.EVENT_HIDE_POP_LAYER);
                }
            });
        }
        if (!popup.isShowing()) {
            // The same offset moves the popup right and down from the anchor's lower-left corner.
            popup.showAsDropDown(anchor, offset, offset);
            AppHelper.postEvent(AppConstants.EVENT_SHOW_POP_LAYER);
        }
    }

    public void dismiss() {
        // Dismissing through this method also triggers the listener set in show, so the hide event
        // is posted here as well.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
