/*
 * Connects the activity's annotated fields and click handlers to views in its layout, and later
 * clears them. The constructor looks up each required view by id in the source view and stores it
 * in the target's field. For the three buttons it also keeps the view and attaches a debouncing
 * click listener that calls the matching handler. unbind nulls the target and its view fields and
 * removes the listeners from the kept button views, so it can succeed only once.
 */
package io.quanorix.hashare.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.button.ColorButton;
import lorraro.uxkit.widget.topBar.TopContentView;

public class FillVerifyCodeActivity_ViewBinding implements Unbinder {
  private FillVerifyCodeActivity target;

  private View sendCodeBtnView;

  private View callCodeBtnView;

  private View signInBtnView;

  @UiThread
  public FillVerifyCodeActivity_ViewBinding(FillVerifyCodeActivity target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FillVerifyCodeActivity_ViewBinding(final FillVerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description when the id is missing or the view has
    // another type.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mVerifyCodeEdit = Utils.findRequiredViewAsType(source, R.id.verify_code_edit, "field 'mVerifyCodeEdit'", EditText.class);
    target.mVerifyCodeEditLine = Utils.findRequiredView(source, R.id.verify_code_edit_line, "field 'mVerifyCodeEditLine'");
    view = Utils.findRequiredView(source, R.id.resend_verifycode_btn, "field 'mSendCodeBtn' and method 'onSendCodeBtnClick'");
    target.mSendCodeBtn = Utils.castView(view, R.id.resend_verifycode_btn, "field 'mSendCodeBtn'", ColorButton.class);
    // The button view is kept so that unbind can remove its listener later.
    sendCodeBtnView = view;
    // Debouncing ignores clicks that arrive in quick succession, so a fast double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendCodeBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_verifycode_btn, "field 'mCallCodeBtn' and method 'onCallCodeBtnClick'");
    target.mCallCodeBtn = Utils.castView(view, R.id.call_verifycode_btn, "field 'mCallCodeBtn'", ColorButton.class);
    callCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallCodeBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_btn, "field 'mSignInBtn' and method 'onSignInBtnClick'");
    target.mSignInBtn = Utils.castView(view, R.id.sign_in_btn, "field 'mSignInBtn'", TextView.class);
    signInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FillVerifyCodeActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mVerifyCodeEdit = null;
    target.mVerifyCodeEditLine = null;
    target.mSendCodeBtn = null;
    target.mCallCodeBtn = null;
    target.mSignInBtn = null;

    // Removing the listeners drops the views' references back to the activity.
    sendCodeBtnView.setOnClickListener(null);
    sendCodeBtnView = null;
    callCodeBtnView.setOnClickListener(null);
    callCodeBtnView = null;
    signInBtnView.setOnClickListener(null);
    signInBtnView = null;
  }
}
