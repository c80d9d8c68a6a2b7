/*
 * Wires ModifyGroupNameActivity's three view fields and its confirm-button click for ButterKnife,
 * and clears them again in unbind.
 */
package io.quanorix.hashare.contact.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ModifyGroupNameActivity_ViewBinding implements Unbinder {
  private ModifyGroupNameActivity target;

  private View view2131296709;

  @UiThread
  public ModifyGroupNameActivity_ViewBinding(ModifyGroupNameActivity target) {
    // Searches the window's decor view for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyGroupNameActivity_ViewBinding(final ModifyGroupNameActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws, naming the quoted field, when the view is missing or has the
    // wrong type.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mGroupNameEdit = Utils.findRequiredViewAsType(source, R.id.group_name_et, "field 'mGroupNameEdit'", EditText.class);
    target.mGroupNameEditLine = Utils.findRequiredView(source, R.id.group_name_edit_line, "field 'mGroupNameEditLine'");
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onConfirmBtnClick'");
    view2131296709 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not send two rename
    // requests.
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
    ModifyGroupNameActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mGroupNameEdit = null;
    target.mGroupNameEditLine = null;

    view2131296709.setOnClickListener(null);
    view2131296709 = null;
  }
}
