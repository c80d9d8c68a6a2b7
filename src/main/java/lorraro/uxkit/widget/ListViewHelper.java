package lorraro.uxkit.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表视图（ListView）辅助类
 */
public final class ListViewHelper {
    private ListViewHelper() {
    }

    /**
     * 根据项的高度，设置ListView高度
     *
     * @param listView ListView对象
     */
    public static void setListViewHeight(ListView listView) {
        if (listView == null) {
            return;
        }

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int count = 0, len = adapter.getCount(); count < len; count++){
            // Each item view is created fresh with no convertView to recycle, so the cost grows
            // with the item count.
            View convertView = adapter.getView(count, null, listView);
            convertView.measure(0, 0);
            totalHeight += convertView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are n - 1 dividers between n items. For example, three 40 px items with 1 px
        // dividers give 122. An empty adapter yields 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

}
