/*
 * Builds the category filter list for a drawer: an All entry with category -1, followed by entries
 * read from three parallel resource arrays of titles, icon names and category codes. setupList
 * fills the shared groups list, hands it to a new CategoryGroupAdapter, and on each click
 * highlights the row before reporting its category and position to the listener. refresh rebuilds
 * the same list and uses the adapter that setupList creates, so setupList must run first.
 */
package io.quanorix.hashare.wallet.filter;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;

public final class CategoryFilterPanel {

  /**
   * Caps how many entries are copied from the resource arrays; the All entry comes in addition to
   * these.
   */
  private static final int MAX_ITEMS = 4;

  private CategoryGroupAdapter adapter;
  protected final Context context = Lorraro.getAppContext();
  private final List<ClassifyGroup> groups = new ArrayList<>();

  public void toggleDrawer(DrawerLayout drawer, View v) {
    if (null == drawer || null == v) return;
    if (drawer.isDrawerOpen(v)) {
      drawer.closeDrawers();
    } else {
      drawer.openDrawer(v);
    }
  }

  /**
   * Returns without changes when either argument is null.
   */
  public final void setupList(ListView list, final OnCategorySelectedListener listener) {
    if (null == list || null == listener) return;
    groups.clear();
    groups.addAll(buildGroups());
    adapter = new CategoryGroupAdapter(context);
    adapter.setItems(groups);
    list.setAdapter(adapter);
    list.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.setSelectedIndex(position);
            ClassifyGroup g = adapter.getItem(position);
            listener.onCategoryChanged(g.category, position);
          }
        });
  }

  private List<ClassifyGroup> buildGroups() {
    List<ClassifyGroup> groups = new ArrayList<>();
    ClassifyGroup all = new ClassifyGroup();
    all.title = ResourceUtils.getString(context, R.string.All);
    all.category = -1;
    all.drawable = "ic_wallet_group_filter0";
    groups.add(all);
    String[] titles = ResourceUtils.getStringArray(context, R.array.wallet_record_category);
    // A missing array yields an empty list, which drops even the All entry.
    if (null == titles) return Collections.emptyList();
    String[] drawables = ResourceUtils.getStringArray(context, R.array.wallet_record_category_image);
    if (null == drawables) return Collections.emptyList();
    int[] categories = ResourceUtils.getIntArray(context, R.array.wallet_record_category_index);
    if (null == categories) return Collections.emptyList();
    // The arrays pair up by index, so any length mismatch also yields an empty list.
    if (titles.length != categories.length || titles.length != drawables.length)
      return Collections.emptyList();
    int i = 0;
    for (int size = titles.length; i < size; i++) {
      // For example, six titles copy indexes 0 to 3, giving five groups once All is counted.
      if (i >= MAX_ITEMS) break;
      ClassifyGroup group = new ClassifyGroup();
      group.title = titles[i];
      group.category = categories[i];
      group.drawable = drawables[i];
      groups.add(group);
    }
    return CollectionUtils.toSafeList(groups);
  }

  public void refresh() {
    groups.clear();
    groups.addAll(buildGroups());
    adapter.notifyDataSetChanged();
  }
}
