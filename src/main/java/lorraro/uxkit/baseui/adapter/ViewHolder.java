/*
 * Caches a root view's children by id, so repeated lookups skip findViewById.
 */
package lorraro.uxkit.baseui.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private SparseArray<View> views = new SparseArray<View>();
    private View root;

    public ViewHolder(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        // A null lookup result is also stored, then searched again on the next call.
        if (null == view) {
            view = root.findViewById(id);
            views.put(id, view);
        }

        return (T) view;
    }
}
