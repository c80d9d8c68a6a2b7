/*
 * Fills GoodsTagActivity's three view fields and sends add_btn clicks to addClick. Unbinding
 * clears the fields and detaches the click listener.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class GoodsTagActivity_ViewBinding implements Unbinder {
  private GoodsTagActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View addButton;

  @UiThread
  public GoodsTagActivity_ViewBinding(GoodsTagActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsTagActivity_ViewBinding(final GoodsTagActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mTagEdit = Utils.findRequiredViewAsType(source, R.id.tag_et, "field 'mTagEdit'", EditText.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.tag_grid_view, "field 'mGridView'", GridView.class);
    addButton = Utils.findRequiredView(source, R.id.add_btn, "method 'addClick'");
    // Ignores a quick repeat click, so a double tap runs addClick once.
    addButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsTagActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mTagEdit = null;
    target.mGridView = null;

    addButton.setOnClickListener(null);
    addButton = null;
  }
}
