/*
 * Binds the activity's three view fields from its decor view or a given root. It routes list item
 * clicks to the activity's onItemClick with the clicked position. unbind clears those fields and
 * the click listener. It can succeed only once; a second call throws IllegalStateException.
 */
package io.quanorix.hashare.chat.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SearchAllChatHistoryActivity_ViewBinding implements Unbinder {
  private SearchAllChatHistoryActivity target;

  private View resultListView;

  @UiThread
  public SearchAllChatHistoryActivity_ViewBinding(SearchAllChatHistoryActivity target) {
    // Looks the views up in the window's decor view, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAllChatHistoryActivity_ViewBinding(final SearchAllChatHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    // The list view is kept in a field so that unbind can remove the click listener installed
    // below.
    view = Utils.findRequiredView(source, R.id.result_list_view, "field 'mResultListView' and method 'onItemClick'");
    target.mResultListView = Utils.castView(view, R.id.result_list_view, "field 'mResultListView'", ListView.class);
    resultListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAllChatHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are cleared, so a repeated unbind reaches the
    // IllegalStateException above.
    this.target = null;

    target.mTopContentView = null;
    target.mResultListView = null;
    target.mEmptyView = null;

    ((AdapterView<?>) resultListView).setOnItemClickListener(null);
    resultListView = null;
  }
}
