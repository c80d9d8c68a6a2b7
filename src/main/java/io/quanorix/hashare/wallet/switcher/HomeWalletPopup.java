/*
 * Shows the observer-link switcher in a drop-down PopupWindow below a given view. The popup and
 * its switcher are built on the first show and then reused. A show while the popup is visible only
 * replaces the data. Each full show posts CODE_25, and each dismissal posts CODE_24 through
 * AppHelper.
 */
package io.quanorix.hashare.wallet.switcher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.util.AppHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import lorraro.commonlibs.utils.ResourceUtils;

public final class HomeWalletPopup {

  /**
   * Used both as the drop-down offset on each axis and as the margin taken off each side of the
   * screen width.
   */
  private static final int
      POPUP_PADDING =
      ResourceUtils.getDimensionPixelSize(Lorraro.getAppContext(), R.dimen.padding_large_less);
  /**
   * Held weakly, so this object does not keep the activity from being collected.
   */
  private final WeakReference<Activity> activityRef;
  private HomeWalletDropSwitcher switcher;
  private PopupWindow popup;


  public PopupWindow getPopup() {
    return popup;
  }

  private HomeWalletPopup(Activity activity) {
    this.activityRef = new WeakReference<>(activity);
  }

  public static HomeWalletPopup create(Activity activity) {
    return new HomeWalletPopup(activity);
  }

  public void show(
      View parent,
      List<ObserverLinkEntity> links,
      HomeWalletDropSwitcher.OnWalletSwitcherListener listener) {
    // While the popup is visible, the listener passed here is ignored and only the links are
    // replaced.
    if (null != popup && popup.isShowing()) {
      switcher.setData(links);
      return;
    }
    if (null == popup) {
      switcher = new HomeWalletDropSwitcher(activityRef.get());
      switcher.setFocusableInTouchMode(true);
      popup = new PopupWindow(switcher, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);
      popup.update();
      popup.setTouchable(true);
      popup.setFocusable(true);
      popup.setOutsideTouchable(true);
      // For example, a 1080-pixel screen with 24-pixel padding gives a 1032-pixel popup.
      popup.setWidth(ApiConfig.SCREEN_WIDTH - POPUP_PADDING * 2);
      popup.setFocusable(true);
      popup.setOutsideTouchable(true);
      popup.setOnDismissListener(
          new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              AppHelper.postEvent(ResultCode.CODE_24);
            }
          });
    }
    popup.showAsDropDown(parent, POPUP_PADDING, POPUP_PADDING);
    switcher.setSwitcherListener(listener);
    switcher.setData(links);
    AppHelper.postEvent(ResultCode.CODE_25);
  }

  /**
   * Does nothing when the popup was never built or is already hidden.
   */
  public void dismiss() {
    if (null != popup && popup.isShowing()) {
      popup.dismiss();
    }
  }
}
