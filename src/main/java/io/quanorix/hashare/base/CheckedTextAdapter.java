/*
 * List adapter that shows each String item as one text row and colours the row at the selected
 * position differently from the others. Gravity and text size are fixed at construction.
 * setSelected stores a new position and asks the list to rebind. bindView then reads that position
 * each time it binds a row.
 */
package io.quanorix.hashare.base;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * 带单选TextView的ListView Adapter
 */
public final class CheckedTextAdapter extends ViewHolderAdapter<String> {

    private static final int DEFAULT_TEXT_SIZE = 14;

    @ColorInt
    private final int normalColor;
    @ColorInt
    private final int selectedColor;

    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until
     * setSelected is called, and no range check is made.
     */
    private int selected = 0;

    private int gravity;
    private int textSize;

    public CheckedTextAdapter(Context context) {
        this(context, Gravity.LEFT);
    }

    public CheckedTextAdapter(Context context, int gravity) {
        this(context, gravity, DEFAULT_TEXT_SIZE);
    }

    public CheckedTextAdapter(Context context, int gravity, int textSize) {
        super(context);
        this.gravity = gravity;
        normalColor = ResourceUtils.getColor(context, R.color.color_787878);
        selectedColor = ResourceUtils.getColor(context, R.color.color_277cd9);
        this.textSize = textSize;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id follows the slot and not the item.
        return position;
    }

    @Override
    protected int ensureItems() {
        return R.layout.item_simple_checked_text;
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder viewHolder) {
        final String item = getItem(position);
        // A null or empty item returns the recycled row with none of the setup below applied.
        if (!TextUtils.isEmpty(item)) {
            TextView textView = (TextView) viewHolder.findView(R.id.simple_text);
            textView.setText(item);

            // 设置色彩
            textView.setTextColor(selected == position ? selectedColor : normalColor);
            // Size is taken in scaled pixels, so the default 14 follows the user's font-size
            // setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            // 设置重力
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            params.gravity = gravity;
            // Only a left-aligned row keeps the layout's left margin. Any other gravity sets it to
            // 0, so centred or right-aligned text is not shifted.
            if (gravity != Gravity.LEFT) {
                params.leftMargin = 0;
            }
        }
        return convertView;
    }

    /**
     * @param selected 当前被选中的节点
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }


    /**
     * @return 当前被选中的项
     */
    public int getSelected() {
        return selected;
    }

}
