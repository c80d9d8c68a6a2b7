/*
 * Connects IDVerifyActivity's annotated fields to views found in a root view. Debounced clicks on
 * both the ID image and the submit button go to the single onSumbitClick, which receives the
 * clicked view and switches on its id. The top bar and the text input are bound without listeners.
 * unbind clears all four fields and both listeners, and can run only once.
 */
package io.quanorix.hashare.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class IDVerifyActivity_ViewBinding implements Unbinder {
  private IDVerifyActivity target;

  private View viewIdImage;

  private View viewSubmit;

  @UiThread
  public IDVerifyActivity_ViewBinding(IDVerifyActivity target) {
    // Defaults the root to the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IDVerifyActivity_ViewBinding(final IDVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    // A required lookup throws with this description if the id is absent, naming the field and the
    // method tied to it.
    view = Utils.findRequiredView(source, R.id.id_img, "field 'mIDPortraitImage' and method 'onSumbitClick'");
    target.mIDPortraitImage = Utils.castView(view, R.id.id_img, "field 'mIDPortraitImage'", ImageView.class);
    viewIdImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSumbitClick(v);
      }
    });
    target.mIDInputEdit = Utils.findRequiredViewAsType(source, R.id.id_input_edit, "field 'mIDInputEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mSubmitBtn' and method 'onSumbitClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'mSubmitBtn'", MorphingButton.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSumbitClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IDVerifyActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mIDPortraitImage = null;
    target.mIDInputEdit = null;
    target.mSubmitBtn = null;

    // Both click listeners are cleared from the kept views so they stop calling into the activity.
    viewIdImage.setOnClickListener(null);
    viewIdImage = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
