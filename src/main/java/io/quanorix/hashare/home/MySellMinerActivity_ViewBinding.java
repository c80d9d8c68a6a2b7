/*
 * Binds MySellMinerActivity's four annotated view fields by id and nulls them on unbind. The
 * single-argument constructor looks in the activity's decor view. Three fields are checked against
 * their declared types, while no_data_layout is taken as a plain View, so any view type fits
 * there. A missing id throws, with the field name in the message.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MySellMinerActivity_ViewBinding implements Unbinder {
  private MySellMinerActivity target;

  @UiThread
  public MySellMinerActivity_ViewBinding(MySellMinerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySellMinerActivity_ViewBinding(MySellMinerActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MySellMinerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mListView = null;
    target.mMaterialRefreshLayout = null;
    target.mNoDataLayout = null;
  }
}
