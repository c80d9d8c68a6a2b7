/*
 * Connects AdsPublishPriceActivity's annotated fields to their views by id, and routes clicks on
 * the two sign labels to its onClick method. Each lookup is required, so a missing id or a view of
 * the wrong type throws an error naming the quoted field. The two sign views are also kept here so
 * that unbind can remove their click listeners. unbind later clears every field it set.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.pickView.PickerView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsPublishPriceActivity_ViewBinding implements Unbinder {

  private AdsPublishPriceActivity target;

  private View marginSignView;
  private View adjumentSignView;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * when this runs.
   */
  @UiThread
  public AdsPublishPriceActivity_ViewBinding(AdsPublishPriceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsPublishPriceActivity_ViewBinding(final AdsPublishPriceActivity target, View source) {
    this.target = target;

    // Reused for the two views that are both bound fields and click targets.
    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mPickViewContainer = Utils.findRequiredView(source, R.id.picker_view_container, "field 'mPickViewContainer'");
    target.mExchangeText = Utils.findRequiredViewAsType(source, R.id.exchange_text, "field 'mExchangeText'", TextView.class);
    target.mPriceMarginEdit = Utils.findRequiredViewAsType(source, R.id.adjument_price_margin_value, "field 'mPriceMarginEdit'", EditText.class);
    target.mPriceAdjumentEdit = Utils.findRequiredViewAsType(source, R.id.adjument_price_adjument_value, "field 'mPriceAdjumentEdit'", EditText.class);
    target.mPriceMarginPercentText = Utils.findRequiredViewAsType(source, R.id.adjument_price_margin_percent, "field 'mPriceMarginPercentText'", TextView.class);
    target.mRateTitleText = Utils.findRequiredViewAsType(source, R.id.rate_title, "field 'mRateTitleText'", TextView.class);
    target.mPickView = Utils.findRequiredViewAsType(source, R.id.exchange_picker, "field 'mPickView'", PickerView.class);
    target.mCaculateBtn = Utils.findRequiredView(source, R.id.btn_caculate, "field 'mCaculateBtn'");
    target.mFixCheckBox = Utils.findRequiredViewAsType(source, R.id.fix_checkbox, "field 'mFixCheckBox'", CheckBox.class);
    target.mExchangeCheckBox = Utils.findRequiredViewAsType(source, R.id.exchange_checkbox, "field 'mExchangeCheckBox'", CheckBox.class);
    target.mFixedEditText = Utils.findRequiredViewAsType(source, R.id.fix_edit_input, "field 'mFixedEditText'", EditText.class);
    target.mUnitText = Utils.findRequiredViewAsType(source, R.id.adjument_unit, "field 'mUnitText'", TextView.class);
    target.mCaculateContainer = Utils.findRequiredView(source, R.id.caculate_container, "field 'mCaculateContainer'");
    target.mCaculateCategoryText = Utils.findRequiredViewAsType(source, R.id.caculate_category, "field 'mCaculateCategoryText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.margin_po_ne_text, "field 'mMarginPositiveAndNegativeText' and method 'onClick'");
    target.mMarginPositiveAndNegativeText = Utils.castView(view, R.id.margin_po_ne_text, "field 'mMarginPositiveAndNegativeText'", TextView.class);
    // Held so unbind can remove this listener, since the listener captures the activity.
    marginSignView = view;
    // Clicks pass through Butter Knife's debouncing listener before reaching the activity's
    // onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.adjument_po_ne_text, "field 'mAdjumentPositiveAndNegativeText' and method 'onClick'");
    target.mAdjumentPositiveAndNegativeText = Utils.castView(view, R.id.adjument_po_ne_text, "field 'mAdjumentPositiveAndNegativeText'", TextView.class);
    adjumentSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * May run only once: target is cleared first, so a second call throws IllegalStateException.
   * Nulling the fields and removing the listeners stops the activity and its views from holding
   * references to each other through this object.
   */
  @Override
  @CallSuper
  public void unbind() {
    AdsPublishPriceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mPickViewContainer = null;
    target.mExchangeText = null;
    target.mPriceMarginEdit = null;
    target.mPriceAdjumentEdit = null;
    target.mPriceMarginPercentText = null;
    target.mRateTitleText = null;
    target.mPickView = null;
    target.mCaculateBtn = null;
    target.mFixCheckBox = null;
    target.mExchangeCheckBox = null;
    target.mFixedEditText = null;
    target.mUnitText = null;
    target.mCaculateContainer = null;
    target.mCaculateCategoryText = null;
    target.mMarginPositiveAndNegativeText = null;
    target.mAdjumentPositiveAndNegativeText = null;

    marginSignView.setOnClickListener(null);
    marginSignView = null;
    adjumentSignView.setOnClickListener(null);
    adjumentSignView = null;
  }
}
