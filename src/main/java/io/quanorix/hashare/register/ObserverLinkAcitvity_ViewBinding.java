/*
 * Binds the observer-link activity's two text fields and its later-set label, and wires three
 * click handlers, when the object is built; unbind undoes all of it. The three click views are
 * kept here so unbind can detach their debounced listeners. A second call to unbind throws.
 */
package io.quanorix.hashare.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.editText.AKeyEmptyEditText;

public class ObserverLinkAcitvity_ViewBinding implements Unbinder {
  private ObserverLinkAcitvity target;

  private View laterSetView;

  private View backBtnView;

  private View confirmBtnView;

  @UiThread
  public ObserverLinkAcitvity_ViewBinding(ObserverLinkAcitvity target) {
    // Searches from the decor view, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObserverLinkAcitvity_ViewBinding(final ObserverLinkAcitvity target, View source) {
    this.target = target;

    View view;
    target.observeLinkEdit = Utils.findRequiredViewAsType(source, R.id.observe_link_edit, "field 'observeLinkEdit'", AKeyEmptyEditText.class);
    target.remarkEdit = Utils.findRequiredViewAsType(source, R.id.remark_edit, "field 'remarkEdit'", AKeyEmptyEditText.class);
    // The later-set label is both a field and a click target and is looked up once; its clicks
    // call onSetBtnClick.
    view = Utils.findRequiredView(source, R.id.later_set, "field 'laterSet' and method 'onSetBtnClick'");
    target.laterSet = Utils.castView(view, R.id.later_set, "field 'laterSet'", TextView.class);
    laterSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetBtnClick();
      }
    });
    // The back and confirm buttons have no fields in the activity, only handlers, so unbind can
    // reach them only through the views kept here.
    view = Utils.findRequiredView(source, R.id.left_back_btn, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmBtnClick'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ObserverLinkAcitvity target = this.target;
    // Clearing target right after this check means a repeated unbind finds null here and fails
    // with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.observeLinkEdit = null;
    target.remarkEdit = null;
    target.laterSet = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer refer to the activity.
    laterSetView.setOnClickListener(null);
    laterSetView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
