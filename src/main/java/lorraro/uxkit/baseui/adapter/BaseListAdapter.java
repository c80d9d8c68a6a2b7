/*
 * Holds a list of items for a BaseAdapter and reports it through getCount, getItem and getItemId.
 * The mutators create an ArrayList when none exists and call notifyDataSetChanged so an attached
 * list view redraws. getCount and getItem tolerate a null list and out-of-range positions. The
 * constructors are package-private, so only adapters in this package can extend it directly.
 */
package lorraro.uxkit.baseui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for loading lists of data from different sources.
 *
 * Show images on each list item, use ImageListAdapter instead.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * List of items
     */
    protected List<T> items;

    /*
     * Context from container view
     */
    protected Context context;

    /**
     * @param context
     *            context from container view
     *
     * @throws IllegalArgumentException
     *             if context is null
     */
    BaseListAdapter(Context context) {
        // A null context fails here, so getInflater can rely on it.
        if (context == null)
            throw new IllegalArgumentException("Invalid param: Context cannot be null");
        this.context = context;
    }

    BaseListAdapter(Context context, List<T> initialItems) {
        this(context);
        // Keeps the caller's list itself, so later changes the caller makes to it show up after
        // the next notify.
        this.items = initialItems;
    }

    public void setItems(List<T> items) {
        // The list built here is replaced right away. Passing null leaves items null, and getCount
        // then returns 0.
        ensureItems();
        this.items = items;
        notifyDataSetChanged();
    }
    public void addItems(List<T> item){
        ensureItems();
        // Needs a modifiable list, and a null argument fails in addAll.
        this.items.addAll(item);
        notifyDataSetChanged();
    }
    public List<T> getItems() {
        return items;
    }
    public int getSize(){
        return items == null?0:items.size();
    }



    public void removeItem(int position) {
        // Positions at or past the end are ignored without a notify.
        if (items == null || position >= items.size())
            return;
        items.remove(position);
        notifyDataSetChanged();
    }

    private void ensureItems() {
        if (null == items) {
            items = new ArrayList<T>();
        }
    }

    public void clearItems() {
        // Skips the notify when there is nothing to clear.
        if (null == items || items.isEmpty()) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return LayoutInflater from current context
     */
    LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions or a null list yield null instead of an exception.
        if (null != items && 0 <= position &&
                position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are removed.
        return position;
    }

}
