/*
 * Butter Knife view binding for the goods category screen. The constructor finds the top bar and
 * list view in the source view and stores them in the activity's fields. It also installs an
 * item-click listener that forwards the row position to the activity's onItemClick. unbind()
 * clears those fields and the listener, and it may run only once.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsGoodClassificationActivity_ViewBinding implements Unbinder {
  private AdsGoodClassificationActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's field is cleared.
   */
  private View goodsListView;

  @UiThread
  public AdsGoodClassificationActivity_ViewBinding(AdsGoodClassificationActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsGoodClassificationActivity_ViewBinding(final AdsGoodClassificationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted text names the field in that error.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    view = Utils.findRequiredView(source, R.id.goods_classification_lv, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.goods_classification_lv, "field 'mListView'", ListView.class);
    goodsListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; the parent view, row view and row id are dropped.
        target.onItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsGoodClassificationActivity target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so later calls hit the check above.
    this.target = null;

    target.mTopContentView = null;
    target.mListView = null;

    ((AdapterView<?>) goodsListView).setOnItemClickListener(null);
    goodsListView = null;
  }
}
