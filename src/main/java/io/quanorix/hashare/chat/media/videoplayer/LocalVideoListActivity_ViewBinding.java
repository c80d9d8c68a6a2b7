/*
 * Fills the activity's top bar and grid fields with views looked up by id, and clears them again
 * on unbind. The one-argument constructor searches the window's decor view. findRequiredViewAsType
 * throws if a view is missing or has the wrong type, so a layout without these ids fails right
 * away.
 */
package io.quanorix.hashare.chat.media.videoplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class LocalVideoListActivity_ViewBinding implements Unbinder {
  private LocalVideoListActivity target;

  @UiThread
  public LocalVideoListActivity_ViewBinding(LocalVideoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalVideoListActivity_ViewBinding(LocalVideoListActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.video_grid, "field 'mGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalVideoListActivity target = this.target;
    // A second unbind throws instead of quietly running again, because the target is cleared on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mGridView = null;
  }
}
