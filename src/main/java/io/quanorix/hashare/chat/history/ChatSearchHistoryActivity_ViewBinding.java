/*
 * Binds ChatSearchHistoryActivity's top bar, search result list, empty view and recent message
 * list, looking them up in the window's decor view when no source view is passed. Item clicks on
 * the result list are forwarded to the activity's onItemClick with only the position. unbind()
 * sets all four fields to null, detaches that click listener, and throws if called twice.
 */
package io.quanorix.hashare.chat.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ChatSearchHistoryActivity_ViewBinding implements Unbinder {
  private ChatSearchHistoryActivity target;

  /**
   * Holds the result list so unbind() can detach its click listener after the activity's field has
   * been cleared.
   */
  private View listView;

  @UiThread
  public ChatSearchHistoryActivity_ViewBinding(ChatSearchHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSearchHistoryActivity_ViewBinding(final ChatSearchHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // ListView.
    view = Utils.findRequiredView(source, R.id.search_result_listview, "field 'mSearchResultListView' and method 'onItemClick'");
    target.mSearchResultListView = Utils.castView(view, R.id.search_result_listview, "field 'mSearchResultListView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSearchHistoryActivity target = this.target;
    // target becomes null on the first call, so a second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mSearchResultListView = null;
    target.mEmptyView = null;
    target.mRecyclerView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
