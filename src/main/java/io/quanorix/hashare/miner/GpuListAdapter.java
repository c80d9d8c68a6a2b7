/*
 * Lists a worker's GPUs as one plain TextView line each. setCurrency resolves the hashrate unit
 * from the wallet of that coin and stores it, and getView appends the stored unit to every row's
 * speed, so setCurrency has to run before the rows are drawn for the unit to appear.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.WalletManager;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.NumberUtils;

/**
 * GPU rows of a worker: name, average temperature and average speed in the coin's hashrate unit.
 * Missing values show as "--".
 */
final class GpuListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before setData; setData stores the given list reference,
     * not a copy.
     */
    private List<MinerWorkerDetailGPUBean> gpus = new ArrayList<>();
    /**
     * Stays empty until setCurrency finds a wallet with a unit, and the speed then shows with no
     * unit after it.
     */
    private String unit = "";

    GpuListAdapter(Context context) {
        this.context = context;
    }

    void setCurrency(String currency) {
        // Wallets are looked up by the upper-cased coin, so eth and ETH find the same wallet; a
        // null coin skips the lookup and clears the unit.
        BaseWallet wallet = currency == null ? null : WalletManager.getInstance().getWallet(currency.toUpperCase());
        unit = wallet == null || wallet.getHashrateUnit() == null ? "" : wallet.getHashrateUnit();
    }

    void setData(List<MinerWorkerDetailGPUBean> gpus) {
        this.gpus = gpus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gpus.size();
    }

    @Override
    public MinerWorkerDetailGPUBean getItem(int position) {
        return gpus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
        }
        MinerWorkerDetailGPUBean gpu = getItem(position);
        // A null tempAvg or speedAvg prints -- in its place, while the unit is still appended
        // after the speed.
        row.setText(String.format("%s  %s\u2103  %s %s", gpu.name,
                gpu.tempAvg == null ? "--" : NumberUtils.round(gpu.tempAvg),
                gpu.speedAvg == null ? "--" : NumberUtils.round(gpu.speedAvg), unit));
        return row;
    }
}
