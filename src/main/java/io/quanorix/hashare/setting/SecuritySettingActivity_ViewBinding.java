/*
 * Connects SecuritySettingActivity to its layout. The constructor looks up the top bar and both
 * checkboxes and writes them into the activity's fields, then attaches listeners on four rows that
 * all forward to the activity's single onClick, which switches on the view id. unbind reverses
 * this and may be called only once.
 */
package io.quanorix.hashare.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SecuritySettingActivity_ViewBinding implements Unbinder {
  private SecuritySettingActivity target;

  /**
   * Kept so unbind can detach the listeners set on these rows.
   */
  private View viewGestureResetPart;
  private View viewModifyPaymentPassword;
  private View viewModifyLoginPassword;
  private View viewSetSecQuestion;

  @UiThread
  public SecuritySettingActivity_ViewBinding(SecuritySettingActivity target) {
    // Without an explicit root view, lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecuritySettingActivity_ViewBinding(final SecuritySettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the id is absent or the view has
    // another type, so a layout missing one of these ids cannot open this screen.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mLoginLockCb = Utils.findRequiredViewAsType(source, R.id.cb_login_lock, "field 'mLoginLockCb'", CheckBox.class);
    target.mGestureLockCb = Utils.findRequiredViewAsType(source, R.id.gesture_lock_toggle, "field 'mGestureLockCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.gesture_reset_part, "method 'onClick'");
    viewGestureResetPart = view;
    // The debouncing listener ignores clicks arriving in quick succession, so one tap cannot open
    // a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_payment_password, "method 'onClick'");
    viewModifyPaymentPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_login_password, "method 'onClick'");
    viewModifyLoginPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_sec_question, "method 'onClick'");
    viewSetSecQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecuritySettingActivity target = this.target;
    // A second call throws, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners lets the activity and its views be released even if this
    // binding object is still referenced.
    target.mTopContentView = null;
    target.mLoginLockCb = null;
    target.mGestureLockCb = null;

    viewGestureResetPart.setOnClickListener(null);
    viewGestureResetPart = null;
    viewModifyPaymentPassword.setOnClickListener(null);
    viewModifyPaymentPassword = null;
    viewModifyLoginPassword.setOnClickListener(null);
    viewModifyLoginPassword = null;
    viewSetSecQuestion.setOnClickListener(null);
    viewSetSecQuestion = null;
  }
}
