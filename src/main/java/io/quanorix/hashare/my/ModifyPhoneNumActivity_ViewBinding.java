/*
 * Binds ModifyPhoneNumActivity's fields to views in its window and routes clicks on the area code
 * text and the confirm button to the activity's onClick. The constructor does all binding. unbind
 * undoes it only once, nulling the fields and removing both listeners.
 */
package io.quanorix.hashare.my;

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

public class ModifyPhoneNumActivity_ViewBinding implements Unbinder {
  private ModifyPhoneNumActivity target;

  private View areaCodeView;

  private View confirmBtnView;

  /**
   * Looks up views from the window's decor view.
   */
  @UiThread
  public ModifyPhoneNumActivity_ViewBinding(ModifyPhoneNumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPhoneNumActivity_ViewBinding(final ModifyPhoneNumActivity target, View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    // The area code text also acts as a button, so it is both bound to a field and given a click
    // listener.
    view = Utils.findRequiredView(source, R.id.area_code_tv, "field 'mMobileCodeText' and method 'onClick'");
    target.mMobileCodeText = Utils.castView(view, R.id.area_code_tv, "field 'mMobileCodeText'", TextView.class);
    areaCodeView = view;
    // Debouncing ignores a click that follows another too quickly, so one tap opens the picker
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMobileEdit = Utils.findRequiredViewAsType(source, R.id.login_name_et, "field 'mMobileEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", TextView.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPhoneNumActivity target = this.target;
    // target is cleared first, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mMobileCodeText = null;
    target.mMobileEdit = null;
    target.mConfirmBtn = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners.
    areaCodeView.setOnClickListener(null);
    areaCodeView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
