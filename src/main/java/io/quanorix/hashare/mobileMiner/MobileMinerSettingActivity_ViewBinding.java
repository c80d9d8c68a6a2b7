/*
 * Binds the settings screen's three fields to views found under a root view, and unbind() sets
 * them back to null. No click listeners are bound here, so unbind has only fields to clear.
 */
package io.quanorix.hashare.mobileMiner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MobileMinerSettingActivity_ViewBinding implements Unbinder {
  private MobileMinerSettingActivity target;

  @UiThread
  public MobileMinerSettingActivity_ViewBinding(MobileMinerSettingActivity target) {
    // Uses the window's decor view as the root for lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileMinerSettingActivity_ViewBinding(MobileMinerSettingActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    // A required lookup fails when the id is absent or the view is not an EditText.
    target.mMaxCPUTemperatureEdit = Utils.findRequiredViewAsType(source, R.id.max_cpu_temperature_edit, "field 'mMaxCPUTemperatureEdit'", EditText.class);
    target.mKeepScreenOnToggle = Utils.findRequiredViewAsType(source, R.id.keep_screen_on_toggle, "field 'mKeepScreenOnToggle'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileMinerSettingActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mMaxCPUTemperatureEdit = null;
    target.mKeepScreenOnToggle = null;
  }
}
