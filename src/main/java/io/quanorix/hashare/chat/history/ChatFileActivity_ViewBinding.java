/*
 * Binds ChatFileActivity's top bar and grid fields to their views, looked up by id in the window's
 * decor view when no source view is passed, and unbind() clears both fields again.
 */
package io.quanorix.hashare.chat.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ChatFileActivity_ViewBinding implements Unbinder {
  private ChatFileActivity target;

  @UiThread
  public ChatFileActivity_ViewBinding(ChatFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatFileActivity_ViewBinding(ChatFileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has another type, so the
    // layout must contain both views.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFileActivity target = this.target;
    // target is set to null on the first call, so a second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mGridView = null;
  }
}
