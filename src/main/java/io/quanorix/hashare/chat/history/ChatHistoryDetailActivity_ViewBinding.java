/*
 * Binds ChatHistoryDetailActivity's top bar and list fields and forwards list item clicks to its
 * onItemClick, passing only the tapped position. unbind() clears the fields and detaches the click
 * listener.
 */
package io.quanorix.hashare.chat.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ChatHistoryDetailActivity_ViewBinding implements Unbinder {
  private ChatHistoryDetailActivity target;

  /**
   * Kept here so unbind() can still reach the list and remove its item click listener after the
   * activity's field has been set to null.
   */
  private View listView;

  @UiThread
  public ChatHistoryDetailActivity_ViewBinding(ChatHistoryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatHistoryDetailActivity_ViewBinding(final ChatHistoryDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    view = Utils.findRequiredView(source, R.id.result_Detail_listview, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.result_Detail_listview, "field 'mListView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatHistoryDetailActivity target = this.target;
    // target is cleared on the first call, so calling unbind() a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mListView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
