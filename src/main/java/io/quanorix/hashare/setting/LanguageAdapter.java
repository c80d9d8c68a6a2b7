/*
 * Binds language entries to list rows. Each row shows the entry's local and current language
 * labels, and a check image appears only on the selected entry. A row click first calls
 * selectItem, which clears every flag, marks that row and refreshes the list. It then tells the
 * optional ItemClickListener the position, so the listener sees the new selection already applied.
 */
package io.quanorix.hashare.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * describe:语言适配器
 *
 */
final class LanguageAdapter extends ViewHolderAdapter<LanguageEntity> {

  LanguageAdapter(Context context) {
    super(context);
  }


  @Override
  protected View bindView(final int position, View convertView, ViewHolder holder) {
    final LanguageEntity entity = getItem(position);
    if (entity != null) {
      // The labels are string resource ids taken from the entity. A failing lookup is only logged,
      // so the row still gets its check image state and its click handler.
      try {
        ((TextView) holder.findView(R.id.local_language)).setText(entity.localLanguageRes);
        ((TextView) holder.findView(R.id.current_language)).setText(entity.currentLanguageRes);
      } catch (Exception e) {
        LogUtils.logException(e);
      }

      int selectVisibility = entity.isSelect ? View.VISIBLE : View.GONE;
      holder.findView(R.id.select_img).setVisibility(selectVisibility);
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectItem(position);
          if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
          }
        }
      });
    }

    return convertView;
  }

  /**
   * Keeps at most one entry selected. It clears isSelect on every item, sets it on the item at
   * position and redraws the list. It does nothing when CollectionUtils reports the items empty.
   */
  void selectItem(int position) {
    if (!CollectionUtils.isEmpty(items)) {
      for (LanguageEntity entity : items) {
        entity.isSelect = false;
      }
      LanguageEntity selectEntity = getItem(position);
      selectEntity.isSelect = true;
      notifyDataSetChanged();
    }
  }

  @Override
  protected int getItemLayoutId() {
    return R.layout.item_setting_language;
  }


  public interface ItemClickListener {
    void onItemClick(int position);
  }

  private ItemClickListener itemClickListener;

  public void setOnItemClickListener(ItemClickListener listener) {
    itemClickListener = listener;
  }
}
