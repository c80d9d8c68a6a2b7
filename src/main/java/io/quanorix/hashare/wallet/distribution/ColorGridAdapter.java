/*
 * Supplies the legend cells under the distribution chart, one per coin name. Each cell is a
 * TextView whose left drawable is a solid square in the colour that WalletManager gives for that
 * coin, sized to the text height, with the coin name after it.
 */
package io.quanorix.hashare.wallet.distribution;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.quanorix.hashare.wallet.WalletManager;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Legend of the distribution graph: each coin name after a square in the coin's colour.
 */
final class ColorGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty so that getCount is 0 before setData; setData keeps the caller's list itself
     * rather than a copy.
     */
    private List<String> coins = new ArrayList<>();

    ColorGridAdapter(Context context) {
        this.context = context;
    }

    void setData(List<String> coins) {
        this.coins = coins;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coins.size();
    }

    @Override
    public String getItem(int position) {
        return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // Gravity is set only when a cell is created, because reused cells keep it.
            cell.setGravity(Gravity.CENTER_VERTICAL);
        }
        String coin = getItem(position);
        // The square's side equals the text size in pixels; for example, 14sp text at density 3
        // gives a 42px square and a 21px gap before the name.
        int size = (int) cell.getTextSize();
        ColorDrawable square = new ColorDrawable(ResourceUtils.getColor(context, WalletManager.getInstance().getCoinColorRes(coin)));
        // ColorDrawable has no intrinsic size, so bounds must be set here or setCompoundDrawables
        // would draw nothing.
        square.setBounds(0, 0, size, size);
        cell.setCompoundDrawables(square, null, null, null);
        cell.setCompoundDrawablePadding(size / 2);
        cell.setText(coin);
        return cell;
    }
}
