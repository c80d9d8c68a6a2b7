/*
 * Binds the top_content_view view into the activity's mTopContentView and clears that field again
 * on unbind.
 */
package io.quanorix.hashare.contact.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class InitiateGroupChatActivity_ViewBinding implements Unbinder {
  private InitiateGroupChatActivity target;

  @UiThread
  public InitiateGroupChatActivity_ViewBinding(InitiateGroupChatActivity target) {
    // With no view given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InitiateGroupChatActivity_ViewBinding(InitiateGroupChatActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or is of another type.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InitiateGroupChatActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
  }
}
