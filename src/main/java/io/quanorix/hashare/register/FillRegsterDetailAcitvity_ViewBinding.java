/*
 * Binds the registration-detail activity's views and click handlers when the object is built, and
 * undoes that binding in unbind. Each lookup runs against the given root view and writes its
 * result straight into the activity's package-visible fields. Three views get debounced listeners
 * that call back into the activity. Those three views are also kept here so unbind can detach
 * their listeners, and unbind may run only once because a second call throws.
 */
package io.quanorix.hashare.register;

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

public class FillRegsterDetailAcitvity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private FillRegsterDetailAcitvity target;

  /**
   * Held only so unbind can remove the register button's listener; the activity's mRegisterBtn
   * field holds the same view object.
   */
  private View registerBtnView;

  private View termsTextView;

  private View backBtnView;

  @UiThread
  public FillRegsterDetailAcitvity_ViewBinding(FillRegsterDetailAcitvity target) {
    // Uses the window's decor view as the root, so every id is searched across the activity's
    // whole view tree; the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FillRegsterDetailAcitvity_ViewBinding(final FillRegsterDetailAcitvity target,
      View source) {
    this.target = target;

    // Each findRequired call throws IllegalStateException, quoting its description string, when
    // the id is missing from source. The cast and AsType calls throw when the view has another
    // class. A layout without one of these ids therefore fails here, not later through a null
    // field.
    View view;
    target.mUsernameEdit = Utils.findRequiredViewAsType(source, R.id.username_edit, "field 'mUsernameEdit'", EditText.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPasswordEdit'", EditText.class);
    target.mConfirmPasswordEdit = Utils.findRequiredViewAsType(source, R.id.confirm_password_edit, "field 'mConfirmPasswordEdit'", EditText.class);
    target.mRecommendCodeEdit = Utils.findRequiredViewAsType(source, R.id.recommended_code_edit, "field 'mRecommendCodeEdit'", EditText.class);
    target.mUsernameEditLine = Utils.findRequiredView(source, R.id.username_edit_line, "field 'mUsernameEditLine'");
    target.mPasswordEditLine = Utils.findRequiredView(source, R.id.password_edit_line, "field 'mPasswordEditLine'");
    target.mConfirmPasswordEditLine = Utils.findRequiredView(source, R.id.password_confirm_edit_line, "field 'mConfirmPasswordEditLine'");
    target.mRecommendedCodeEditLine = Utils.findRequiredView(source, R.id.recommended_code_edit_line, "field 'mRecommendedCodeEditLine'");
    target.mRecommendCodeNoticeView = Utils.findRequiredView(source, R.id.recommended_code_notice_image, "field 'mRecommendCodeNoticeView'");
    target.mUsernameFormatCB = Utils.findRequiredViewAsType(source, R.id.username_format, "field 'mUsernameFormatCB'", CheckBox.class);
    target.mPasswordFormatCB = Utils.findRequiredViewAsType(source, R.id.password_format, "field 'mPasswordFormatCB'", CheckBox.class);
    target.mConfirmPasswordFormatCB = Utils.findRequiredViewAsType(source, R.id.confirm_password_format, "field 'mConfirmPasswordFormatCB'", CheckBox.class);
    target.mRecommendCodeFormatCB = Utils.findRequiredViewAsType(source, R.id.recommend_code_format, "field 'mRecommendCodeFormatCB'", CheckBox.class);
    // One lookup serves both the field and the click handler, so the listener and mRegisterBtn
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mRegisterBtn' and method 'onRegisterBtnClick'");
    target.mRegisterBtn = Utils.castView(view, R.id.btn_register, "field 'mRegisterBtn'", TextView.class);
    registerBtnView = view;
    // The debouncing listener ignores a click that arrives before it re-enables itself, so a fast
    // double tap on register calls onRegisterBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterBtnClick();
      }
    });
    target.mAgreeTermsCB = Utils.findRequiredViewAsType(source, R.id.agree_terms, "field 'mAgreeTermsCB'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.terms_text, "field 'mTermsText' and method 'onTermsTextClick'");
    target.mTermsText = Utils.castView(view, R.id.terms_text, "field 'mTermsText'", TextView.class);
    termsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsTextClick();
      }
    });
    // The back button is bound only for its click handler; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.left_back_btn, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FillRegsterDetailAcitvity target = this.target;
    // Because target is cleared right after this check, a second call reaches the check with null
    // and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameEdit = null;
    target.mPasswordEdit = null;
    target.mConfirmPasswordEdit = null;
    target.mRecommendCodeEdit = null;
    target.mUsernameEditLine = null;
    target.mPasswordEditLine = null;
    target.mConfirmPasswordEditLine = null;
    target.mRecommendedCodeEditLine = null;
    target.mRecommendCodeNoticeView = null;
    target.mUsernameFormatCB = null;
    target.mPasswordFormatCB = null;
    target.mConfirmPasswordFormatCB = null;
    target.mRecommendCodeFormatCB = null;
    target.mRegisterBtn = null;
    target.mAgreeTermsCB = null;
    target.mTermsText = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer keep the activity reachable.
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    termsTextView.setOnClickListener(null);
    termsTextView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
