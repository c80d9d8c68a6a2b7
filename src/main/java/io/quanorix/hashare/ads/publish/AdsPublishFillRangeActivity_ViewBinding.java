/*
 * Binds the screen's seven view fields by resource ID and later sets them back to null. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. After unbind the binding holds no target, and a second unbind throws.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsPublishFillRangeActivity_ViewBinding implements Unbinder {
  private AdsPublishFillRangeActivity target;

  @UiThread
  public AdsPublishFillRangeActivity_ViewBinding(AdsPublishFillRangeActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsPublishFillRangeActivity_ViewBinding(AdsPublishFillRangeActivity target, View source) {
    this.target = target;

    // Each lookup fails at once when the ID is missing or has another view type, and the quoted
    // field name appears in that error.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mMinEditText = Utils.findRequiredViewAsType(source, R.id.adjument_min_value, "field 'mMinEditText'", EditText.class);
    target.mMaxEditText = Utils.findRequiredViewAsType(source, R.id.adjument_max_value, "field 'mMaxEditText'", EditText.class);
    target.mAdjumentMinUnitText = Utils.findRequiredViewAsType(source, R.id.adjument_min_unit, "field 'mAdjumentMinUnitText'", TextView.class);
    target.mAdjumentMaxUnitText = Utils.findRequiredViewAsType(source, R.id.adjument_max_unit, "field 'mAdjumentMaxUnitText'", TextView.class);
    target.mMinEqualsCoinText = Utils.findRequiredViewAsType(source, R.id.min_equals_coin_text, "field 'mMinEqualsCoinText'", TextView.class);
    target.mMaxEqualsCoinText = Utils.findRequiredViewAsType(source, R.id.max_equals_coin_text, "field 'mMaxEqualsCoinText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsPublishFillRangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so a second unbind call hits the check
    // above and throws instead of clearing again.
    this.target = null;

    target.mTopContentView = null;
    target.mMinEditText = null;
    target.mMaxEditText = null;
    target.mAdjumentMinUnitText = null;
    target.mAdjumentMaxUnitText = null;
    target.mMinEqualsCoinText = null;
    target.mMaxEqualsCoinText = null;
  }
}
