/*
 * Fills the seven view fields of PublishGoodPriceActivity by id, and clears them again in unbind.
 * Unlike the payment screen's binding, it attaches no listeners. The activity sets its own focus
 * and click listeners in initViews, which relies on these fields already being filled. The
 * description strings name the field in the error raised when a view is missing or has the wrong
 * type.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class PublishGoodPriceActivity_ViewBinding implements Unbinder {
  private PublishGoodPriceActivity target;

  @UiThread
  public PublishGoodPriceActivity_ViewBinding(PublishGoodPriceActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishGoodPriceActivity_ViewBinding(PublishGoodPriceActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mCurrencyEdit = Utils.findRequiredViewAsType(source, R.id.currency_et, "field 'mCurrencyEdit'", EditText.class);
    target.mCoinEdit = Utils.findRequiredViewAsType(source, R.id.coin_et, "field 'mCoinEdit'", EditText.class);
    target.mCurrencyRadioBtn = Utils.findRequiredViewAsType(source, R.id.price_btn, "field 'mCurrencyRadioBtn'", RadioButton.class);
    target.mCoinRadioBtn = Utils.findRequiredViewAsType(source, R.id.coin_btn, "field 'mCoinRadioBtn'", RadioButton.class);
    target.mCurrencyText = Utils.findRequiredViewAsType(source, R.id.currency_text, "field 'mCurrencyText'", TextView.class);
    target.mCoinText = Utils.findRequiredViewAsType(source, R.id.coin_text, "field 'mCoinText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PublishGoodPriceActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mCurrencyEdit = null;
    target.mCoinEdit = null;
    target.mCurrencyRadioBtn = null;
    target.mCoinRadioBtn = null;
    target.mCurrencyText = null;
    target.mCoinText = null;
  }
}
