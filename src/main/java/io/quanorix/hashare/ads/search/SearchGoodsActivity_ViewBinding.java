/*
 * Connects a SearchGoodsActivity to the views of its layout and later disconnects them. The
 * constructor looks up each required view by resource id under a root view, writes it into the
 * activity's fields, and attaches debounced click listeners to three views, all forwarding to the
 * activity's onClick. Those three clickable views are also kept in this object's fields so unbind
 * can detach their listeners after the activity's view fields are cleared. unbind works once; a
 * second call throws.
 */
package io.quanorix.hashare.ads.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.tagView.TagGridView;

public class SearchGoodsActivity_ViewBinding implements Unbinder {
  private SearchGoodsActivity target;

  private View viewCurrencyText;

  private View viewTopLeftContainer;

  private View viewClearHistoryBtn;

  @UiThread
  public SearchGoodsActivity_ViewBinding(SearchGoodsActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchGoodsActivity_ViewBinding(final SearchGoodsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails if the id is absent or the view has another type; the quoted text
    // names the field in that failure message.
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEdit'", EditText.class);
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.search_goods_refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.search_goods_listview, "field 'mListView'", ListView.class);
    // The currency text needs both a field and a click handler, so it is found once as a plain
    // View and then cast for the field.
    view = Utils.findRequiredView(source, R.id.currency_text, "field 'mCurrencyText' and method 'onClick'");
    target.mCurrencyText = Utils.castView(view, R.id.currency_text, "field 'mCurrencyText'", TextView.class);
    viewCurrencyText = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTagGridView = Utils.findRequiredViewAsType(source, R.id.tag_grid_view, "field 'mTagGridView'", TagGridView.class);
    target.mRecordContainer = Utils.findRequiredView(source, R.id.record_container, "field 'mRecordContainer'");
    target.mTagTipContainer = Utils.findRequiredView(source, R.id.tag_tip_container, "field 'mTagTipContainer'");
    // The top-left container has no field in the activity; it is looked up only to bind its click,
    // and kept here so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.top_left_container, "method 'onClick'");
    viewTopLeftContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_history_btn, "method 'onClick'");
    viewClearHistoryBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGoodsActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEdit = null;
    target.mMaterialRefreshLayout = null;
    target.mListView = null;
    target.mCurrencyText = null;
    target.mTagGridView = null;
    target.mRecordContainer = null;
    target.mTagTipContainer = null;

    // Each anonymous listener holds the activity, so listeners are removed as well as the
    // references, keeping the views from pointing back at it.
    viewCurrencyText.setOnClickListener(null);
    viewCurrencyText = null;
    viewTopLeftContainer.setOnClickListener(null);
    viewTopLeftContainer = null;
    viewClearHistoryBtn.setOnClickListener(null);
    viewClearHistoryBtn = null;
  }
}
