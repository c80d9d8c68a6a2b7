/*
 * Shows a caller-built coin switcher view as a full-width drop-down under an anchor, one at a time
 * through a shared instance. A pop layer is made visible while the window is open and hidden again
 * by the dismiss listener.
 */
package io.quanorix.hashare.mobileMiner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down below the coin name holding the coin switcher; the pop layer dims the screen while it
 * is open.
 */
final class CoinPopup {

    private static final CoinPopup INSTANCE = new CoinPopup();

    private PopupWindow popupWindow;

    private CoinPopup() {
    }

    static CoinPopup getInstance() {
        return INSTANCE;
    }

    void show(Context context, View content, View anchor, final View popLayer) {
        dismiss();
        // The same content view may be shown again, so it is first detached from its previous
        // parent, because a view that still has a parent cannot be placed in the new window.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, together with outside-touchable, lets a touch outside close
        // the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popLayer.setVisibility(View.GONE);
            }
        });
        popLayer.setVisibility(View.VISIBLE);
        popupWindow.showAsDropDown(anchor);
    }

    void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
