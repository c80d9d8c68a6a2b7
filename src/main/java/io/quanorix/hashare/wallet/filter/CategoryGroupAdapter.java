/*
 * Adapter that draws each filter group as a title and an icon, and colours the selected row's
 * title differently from the others.
 */
package io.quanorix.hashare.wallet.filter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

public final class CategoryGroupAdapter extends ViewHolderAdapter<ClassifyGroup> {

  private final Context context = Lorraro.getAppContext();
  private final int darkColor = ResourceUtils.getColor(context, R.color.color_015c72);
  private final int normalColor = ResourceUtils.getColor(context, R.color.abs_white);
  private final int selectedColor = ResourceUtils.getColor(context, R.color.color_00d9ed);
  /**
   * Starts at 0, so the first row is highlighted until a click; in the panel's list that row is
   * the All entry.
   */
  private int selectedIndex;

  CategoryGroupAdapter(Context context) {
    super(context);
  }

  @Override
  protected View bindView(int position, View convertView, ViewHolder holder) {
    TextView title = (TextView) holder.findView(R.id.group_title);
    ImageView img = (ImageView) holder.findView(R.id.group_image);
    ClassifyGroup group = getItem(position);
    title.setText(group.title);
    title.setTextColor(position == selectedIndex ? selectedColor : normalColor);
    // The icon is looked up by its resource name within the drawable type, not by an id.
    img.setImageResource(ResourceUtils.getIdentifier(context, group.drawable, "drawable"));
    return convertView;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    // Invalidating makes every visible row rebind with the new colours.
    notifyDataSetInvalidated();
  }

  @Override
  protected int ensureItems() {
    // Supplies the row layout to the base adapter.
    return R.layout.item_gridview_group_layout;
  }
}
