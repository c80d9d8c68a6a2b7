/*
 * Feeds a list view with worker counts, one bare TextView row per item, where the list may mix
 * pool count beans and address count beans. getView checks each item's type to pick the name and
 * the online and offline counts to show. An item of any other type leaves the row's text as it
 * was: empty for a new row, or the old text for a reused one.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Worker counts by pool (MinerCountPoolBean) and by address (MinerCountAddressBean), one row
 * each: the pool or address with its online and offline counts.
 */
final class MinerStatusAdapter extends BaseAdapter {

    private final Context context;
    private final PoolLanguageMap poolLanguageMap = PoolLanguageMap.instance();
    /**
     * Starts empty, so getCount is 0 before setData runs. setData swaps in the caller's list
     * object itself, so changes made to that list reach the screen only after the next
     * notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();

    MinerStatusAdapter(Context context) {
        this.context = context;
    }

    void setData(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews, so a recycled convertView is reused by a cast, and a new one
        // is built only when the list view has none to hand back.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
        }
        Object item = getItem(position);
        if (item instanceof MinerCountPoolBean) {
            MinerCountPoolBean pool = (MinerCountPoolBean) item;
            // A pool row shows the name PoolLanguageMap gives for the pool key, not the raw key.
            row.setText(line(poolLanguageMap.getPoolName(pool.minerPool), pool.pool_online_total, pool.pool_offline_total));
        } else if (item instanceof MinerCountAddressBean) {
            MinerCountAddressBean address = (MinerCountAddressBean) item;
            row.setText(line(address.address, address.address_online_total, address.address_offline_total));
        }
        return row;
    }

    /**
     * Builds two lines: the name, then the localized online label with its count, a slash, and the
     * offline label with its count, e.g. name over "<online label> 3 / <offline label> 1".
     */
    private String line(String name, int online, int offline) {
        return String.format("%s\n%s %s / %s %s", name,
                ResourceUtils.getString(context, R.string.Worker_Online), online,
                ResourceUtils.getString(context, R.string.Worker_Offline), offline);
    }
}
