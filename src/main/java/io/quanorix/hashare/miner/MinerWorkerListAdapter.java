/*
 * Backs the worker list with its own list of worker beans, which setData replaces and addData
 * extends. Each bean is drawn as a two-line TextView whose colour comes from the status through
 * StatusHelper. Selection lives on each bean's isSelected flag. setAllSelected sets that flag on
 * every loaded worker, and getSelectedWorkers collects the identities of the flagged ones for
 * batch commands, so only loaded rows can be part of a selection.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Worker rows: name, status, coin and hashrate. Rows can be selected for batch commands; a
 * selected row is marked.
 */
final class MinerWorkerListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter: setData clears it and copies the new elements in, so the caller's list
     * object is never kept.
     */
    private final List<MinerWorkerBean> workers = new ArrayList<>();
    private final StatusHelper statusHelper = StatusHelper.getInstance();

    MinerWorkerListAdapter(Context context) {
        this.context = context;
    }

    void setData(List<MinerWorkerBean> data) {
        workers.clear();
        workers.addAll(data);
        notifyDataSetChanged();
    }

    void addData(List<MinerWorkerBean> data) {
        workers.addAll(data);
        notifyDataSetChanged();
    }

    void setAllSelected(boolean selected) {
        for (MinerWorkerBean worker : workers) {
            // The flag is stored on the beans themselves, so it survives redraws but goes with the
            // beans when setData replaces them.
            worker.isSelected = selected;
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the full list of selected identities just to count it, so the cost grows with the
     * number of loaded workers.
     */
    int getSelectedCount() {
        return getSelectedWorkers().size();
    }

    /** Identities of the selected workers. */
    List<String> getSelectedWorkers() {
        List<String> selected = new ArrayList<>();
        for (MinerWorkerBean worker : workers) {
            if (worker.isSelected) {
                selected.add(worker.identity);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return workers.size();
    }

    @Override
    public MinerWorkerBean getItem(int position) {
        return workers.get(position);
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
        MinerWorkerBean worker = getItem(position);
        // A selected row starts with a check mark and a space. The first line holds the name and
        // status text, the second the coin and the hashrate rounded by NumberUtils.round, e.g. "✓
        // rig1  <status>" over "<coin>  <rounded rate>".
        row.setText(String.format("%s%s  %s\n%s  %s", worker.isSelected ? "\u2713 " : "", worker.name,
                statusHelper.getStatusText(worker.status), worker.currency, NumberUtils.round(worker.cpower)));
        // StatusHelper returns a colour resource id, and ResourceUtils resolves it to the colour
        // value the text needs.
        row.setTextColor(ResourceUtils.getColor(context, statusHelper.getStatusColor(worker.status)));
        return row;
    }
}
