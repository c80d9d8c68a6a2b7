package lorraro.uxkit.baseui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Abstract list adapter for caching a view holder.
 */
public abstract class ViewHolderAdapter<T> extends BaseListAdapter<T> {


    protected ViewHolderAdapter(Context context) {
        super(context);
    }

    protected ViewHolderAdapter(Context context, List<T> initialItems) {
        super(context, initialItems);
    }

    /**
     * @return resource id of the view for displaying each item. Subclasses override this or
     *         {@link #ensureItems()}.
     */
    protected int getItemLayoutId() {
        return ensureItems();
    }

    /**
     * The item layout id under the name most adapters override.
     */
    protected int ensureItems() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        if (view == null) {
            // Passing parent with attachToRoot false applies its layout params, while the list
            // still adds the view itself.
            view = getInflater().inflate(getItemLayoutId(), parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled view not tagged with a ViewHolder is returned as is, and bindView is not
            // called for it.
            if (view.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) view.getTag();
            } else {
                return view;
            }
        }

        return bindView(position, view, holder);
    }

    /**
     * Override to bind variable to the cached view holder in the concrete list adapter
     *
     * @param position
     * @param view
     * @param holder
     *
     * @return
     */
    protected abstract View bindView(int position, View view, ViewHolder holder);

}
