/*
 * Binds the startup_logo_image view into mStartupLogoView, searching the window's decor view when
 * no source view is given, and clears the field again on unbind.
 */
package io.quanorix.hashare.startup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class StartupActivity_ViewBinding implements Unbinder {
  private StartupActivity target;

  @UiThread
  public StartupActivity_ViewBinding(StartupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartupActivity_ViewBinding(StartupActivity target, View source) {
    this.target = target;

    // findRequiredView fails instead of assigning null when the id is absent.
    target.mStartupLogoView = Utils.findRequiredView(source, R.id.startup_logo_image, "field 'mStartupLogoView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StartupActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartupLogoView = null;
  }
}
