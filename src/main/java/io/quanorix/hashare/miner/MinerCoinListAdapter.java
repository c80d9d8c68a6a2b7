/*
 * Shows each mined coin as a vertical row: a two-line summary text above a hashrate curve. setData
 * copies the given coins into the adapter's own list, so later changes to the caller's list do not
 * show until setData is called again; clear empties the list and redraws.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;

/**
 * One row per mined coin: the coin with its current hashrate, worker counts and the hashrate
 * curve.
 */
final class MinerCoinListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter and final; it is filled and cleared in place rather than replaced.
     */
    private final List<MinerCoinBean> coins = new ArrayList<>();

    MinerCoinListAdapter(Context context) {
        this.context = context;
    }

    void setData(List<MinerCoinBean> data) {
        coins.clear();
        coins.addAll(data);
        notifyDataSetChanged();
    }

    void clear() {
        coins.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coins.size();
    }

    @Override
    public Object getItem(int position) {
        return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // Rows are built in code with a fixed child order, text at index 0 and curve at index
            // 1, which the casts of getChildAt below rely on when a row is recycled.
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(new TextView(context));
            // The curve fills the row's width at a fixed height of 60 dp, converted to pixels for
            // the current screen.
            row.addView(new MinerHashrateCurveView(context), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 60)));
        }
        // Example: BTC with unit TH/s, 12 workers online and 1 offline shows BTC, the rounded
        // power and TH/s on the first line, and the online label with 12, a slash, and the offline
        // label with 1 on the second.
        MinerCoinBean coin = coins.get(position);
        ((TextView) row.getChildAt(0)).setText(String.format("%s  %s %s\n%s %s / %s %s",
                coin.currency, NumberUtils.round(coin.currentCpower), coin.unit,
                ResourceUtils.getString(context, R.string.Worker_Online), coin.onlineTotal,
                ResourceUtils.getString(context, R.string.Worker_Offline), coin.offlineTotal));
        ((MinerHashrateCurveView) row.getChildAt(1)).setData(coin);
        return row;
    }
}
