/*
 * Fills SessionActivity's bound fields: the top bar and no-network views from the view tree, and
 * two colors from resources. unbind clears the view references and may run only once.
 */
package io.quanorix.hashare.session;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SessionActivity_ViewBinding implements Unbinder {
  private SessionActivity target;

  @UiThread
  public SessionActivity_ViewBinding(SessionActivity target) {
    // Uses the window's decor view as the root to search from.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SessionActivity_ViewBinding(SessionActivity target, View source) {
    this.target = target;

    // Throws when the id is missing or has another type; the quoted field name goes into the error
    // message.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mNoNetworkView = Utils.findRequiredView(source, R.id.no_network_view, "field 'mNoNetworkView'");
    Context context = source.getContext();
    target.mTopBarColor = ContextCompat.getColor(context, R.color.color_015c72);
      target.mTopTitleColor = ContextCompat.getColor(context, R.color.abs_white);
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mNoNetworkView = null;
  }
}
