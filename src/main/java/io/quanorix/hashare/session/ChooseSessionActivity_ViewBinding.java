/*
 * Butter Knife binding that fills ChooseSessionActivity's two @BindView fields from the view tree
 * and clears them in unbind. findRequiredViewAsType throws if either id is missing or has the
 * wrong type.
 */
package io.quanorix.hashare.session;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ChooseSessionActivity_ViewBinding implements Unbinder {
  private ChooseSessionActivity target;

  @UiThread
  public ChooseSessionActivity_ViewBinding(ChooseSessionActivity target) {
    // Without an explicit source, the window's decor view is the root searched for both ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseSessionActivity_ViewBinding(ChooseSessionActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mSessionList = Utils.findRequiredViewAsType(source, R.id.session_list, "field 'mSessionList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSessionActivity target = this.target;
    // A second unbind call throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are nulled, so this binding no longer
    // points at the activity.
    this.target = null;

    target.mTopContentView = null;
    target.mSessionList = null;
  }
}
