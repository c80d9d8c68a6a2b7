/*
 * Connects CommitManualVerifyActivity's annotated fields and click handlers to its views. The
 * constructor looks up the area-code text, the phone input and the submit button in a root view,
 * the window's decor view by default, and assigns them to the target. It routes debounced clicks
 * to onAreaCodeClick and onSubmitBtnClick. unbind undoes all of this and works once per binding.
 */
package io.quanorix.hashare.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;

public class CommitManualVerifyActivity_ViewBinding implements Unbinder {
  private CommitManualVerifyActivity target;

  private View viewAreaCode;

  private View viewSubmit;

  @UiThread
  public CommitManualVerifyActivity_ViewBinding(CommitManualVerifyActivity target) {
    // Searches the whole window, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommitManualVerifyActivity_ViewBinding(final CommitManualVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws with this description if the id is absent, naming the field and the
    // method tied to it.
    view = Utils.findRequiredView(source, R.id.area_code_tv, "field 'mMobileCodeText' and method 'onAreaCodeClick'");
    target.mMobileCodeText = Utils.castView(view, R.id.area_code_tv, "field 'mMobileCodeText'", TextView.class);
    viewAreaCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAreaCodeClick();
      }
    });
    target.mMobileEt = Utils.findRequiredViewAsType(source, R.id.login_name_et, "field 'mMobileEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onSubmitBtnClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", MorphingButton.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommitManualVerifyActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileCodeText = null;
    target.mMobileEt = null;
    target.mSubmitBtn = null;

    // Listeners are removed from the kept views so those views no longer call into the activity.
    viewAreaCode.setOnClickListener(null);
    viewAreaCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
