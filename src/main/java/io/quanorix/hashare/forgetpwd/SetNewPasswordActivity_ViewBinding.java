/*
 * Binds the password screen's views into the activity fields and routes confirm-button clicks to
 * onConfirmBtnClick; unbind clears those references again. The constructor must run after the
 * layout is set, because each lookup requires the view to exist under the given root.
 */
package io.quanorix.hashare.forgetpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SetNewPasswordActivity_ViewBinding implements Unbinder {
  private SetNewPasswordActivity target;

  private View viewConfirmBtn;

  @UiThread
  public SetNewPasswordActivity_ViewBinding(SetNewPasswordActivity target) {
    // Uses the window's decor view as the lookup root, which covers the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetNewPasswordActivity_ViewBinding(final SetNewPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'mPasswordEdit'", EditText.class);
    target.mConfirmPasswordEdit = Utils.findRequiredViewAsType(source, R.id.sure_pwd_et, "field 'mConfirmPasswordEdit'", EditText.class);
    target.mOriginalPasswordEdit = Utils.findRequiredViewAsType(source, R.id.originnal_password_et, "field 'mOriginalPasswordEdit'", EditText.class);
    target.mPasswordTipText = Utils.findRequiredViewAsType(source, R.id.pwd_tip_text, "field 'mPasswordTipText'", TextView.class);
    // The confirm button is found once, kept in viewConfirmBtn so unbind can detach its listener,
    // and cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onConfirmBtnClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", TextView.class);
    viewConfirmBtn = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not send two change-password requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNewPasswordActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mPasswordEdit = null;
    target.mConfirmPasswordEdit = null;
    target.mOriginalPasswordEdit = null;
    target.mPasswordTipText = null;
    target.mConfirmBtn = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;
  }
}
