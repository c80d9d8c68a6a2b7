/*
 * Feeds GroupEntity rows to a list: ensureItems names the row layout and bindView writes the
 * group's main name into that row's title view.
 */
package io.quanorix.hashare.contact.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.GroupEntity;

import lorraro.uxkit.baseui.adapter.ImageListAdapter;
import lorraro.uxkit.baseui.adapter.ViewHolder;

public final class GroupListAdapter extends ImageListAdapter<GroupEntity> {

  public GroupListAdapter(Context context) {
    super(context, 0);
  }

  @Override protected View bindView(int position, View convertView, ViewHolder holder) {
    GroupEntity groupEntity = getItem(position);//获取到对象实例
    // A null entity or an empty name skips the text update, so the title view keeps whatever text
    // it already had.
    if (groupEntity != null && !TextUtils.isEmpty(groupEntity.getMainName())) {
      TextView nameView = (TextView) holder.findView(R.id.contact_item_title);
      nameView.setText(groupEntity.getMainName());
    }
    return convertView;
  }

  @Override protected int ensureItems() {
    return R.layout.item_contact_group;
  }
}
