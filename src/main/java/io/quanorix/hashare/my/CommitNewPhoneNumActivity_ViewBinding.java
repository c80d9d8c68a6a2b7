/*
 * Binds CommitNewPhoneNumActivity's annotated fields to views in its window and routes clicks on
 * the two code buttons and the submit button to the activity's onClick. All binding happens in the
 * constructor. unbind reverses it only once, clearing the fields and the listeners so the views
 * stop referencing the activity.
 */
package io.quanorix.hashare.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class CommitNewPhoneNumActivity_ViewBinding implements Unbinder {
  private CommitNewPhoneNumActivity target;

  private View sendVerifyCodeView;

  private View callVerifyCodeView;

  private View submitBtnView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  @UiThread
  public CommitNewPhoneNumActivity_ViewBinding(CommitNewPhoneNumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommitNewPhoneNumActivity_ViewBinding(final CommitNewPhoneNumActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist with the expected type. The quoted text names the
    // field in the exception raised otherwise.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mVerifyCodeEdit = Utils.findRequiredViewAsType(source, R.id.identify_code, "field 'mVerifyCodeEdit'", EditText.class);
    target.mLoginPwdEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'mLoginPwdEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_verify_code, "field 'mSendSmsBtn' and method 'onClick'");
    target.mSendSmsBtn = Utils.castView(view, R.id.send_verify_code, "field 'mSendSmsBtn'", Button.class);
    // The view is kept so unbind can remove its listener later.
    sendVerifyCodeView = view;
    // The debouncing listener drops a click that comes too soon after another, so a double tap
    // does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_verify_code, "field 'mCallBtn' and method 'onClick'");
    target.mCallBtn = Utils.castView(view, R.id.call_verify_code, "field 'mCallBtn'", Button.class);
    callVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", MorphingButton.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * target is set to null first, so a second call throws instead of clearing views that are
   * already released.
   */
  @Override
  @CallSuper
  public void unbind() {
    CommitNewPhoneNumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mVerifyCodeEdit = null;
    target.mLoginPwdEdit = null;
    target.mSendSmsBtn = null;
    target.mCallBtn = null;
    target.mSubmitBtn = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners.
    sendVerifyCodeView.setOnClickListener(null);
    sendVerifyCodeView = null;
    callVerifyCodeView.setOnClickListener(null);
    callVerifyCodeView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
