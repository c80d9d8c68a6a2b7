/*
 * Fills the player activity's location text, progress bar and video view fields with views looked
 * up by id, and sets them back to null on unbind. The one-argument constructor searches the
 * window's decor view. findRequiredViewAsType throws if a view is missing or has the wrong type,
 * so a broken layout fails as soon as it is bound.
 */
package io.quanorix.hashare.chat.media.videoplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.progressBar.TasksCompletedProgressBar;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  @UiThread
  public PlayVideoActivity_ViewBinding(PlayVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayVideoActivity_ViewBinding(PlayVideoActivity target, View source) {
    this.target = target;

    target.mLocationNameView = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'mLocationNameView'", TextView.class);
    target.mTaskCompletedView = Utils.findRequiredViewAsType(source, R.id.tasks_view, "field 'mTaskCompletedView'", TasksCompletedProgressBar.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayVideoActivity target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationNameView = null;
    target.mTaskCompletedView = null;
    target.mVideoView = null;
  }
}
