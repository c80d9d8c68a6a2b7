package io.quanorix.hashare.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.detail.AdsDetailActivity;
import io.quanorix.hashare.ads.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * Ads as folding cells: the folded face shows topic, price and payment, the unfolded face adds
 * seller, limits and (with showDetail) description and terms, and a button to the detail page.
 * Positions registered through registerToggle stay unfolded when rows are recycled.
 */
public final class AdsAdapter extends ViewHolderAdapter<AdsEntity> {

    public interface OnCellClickListener {
        void onCellClick(int position, View view);
    }

    private final Set<Integer> unfoldedPositions = new HashSet<>();
    private OnCellClickListener cellClickListener;
    private ListView listView;
    private boolean previewMode;
    private boolean showDetail;
    private boolean expandable = true;
    private boolean optionEnabled = true;

    public AdsAdapter(Context context) {
        super(context);
    }

    /**
     * Preview mode shows every cell unfolded.
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    /**
     * When false the cells are shown unfolded and clicks do not fold them.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Whether the unfolded face has the button that opens the detail page.
     */
    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        this.cellClickListener = listener;
    }

    /**
     * Row clicks of this list go to the cell listener through the list itself, so a context menu
     * registered on the list keeps working.
     */
    public void attachTo(ListView listView) {
        this.listView = listView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cellClickListener != null && view instanceof FoldingCell) {
                    cellClickListener.onCellClick(position - AdsAdapter.this.listView.getHeaderViewsCount(), view);
                }
            }
        });
    }

    public void registerToggle(int position) {
        if (!unfoldedPositions.remove(position)) {
            unfoldedPositions.add(position);
        }
    }

    public void setData(List<AdsEntity> data) {
        unfoldedPositions.clear();
        setItems(new ArrayList<>(data));
    }

    public void clear() {
        unfoldedPositions.clear();
        clearItems();
    }

    public void updateStatus(int position, int active) {
        AdsEntity entity = getItem(position);
        if (entity != null) {
            entity.active = active;
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(int position) {
        unfoldedPositions.clear();
        super.removeItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AdsEntity entity = getItem(position);
        Context context = getContext();
        TextView title = text(context, entity.topic + "\n" + entity.price + " " + entity.currency + "  " + entity.payment);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(text(context, entity.topic + "\n" + entity.nickName + "  " + entity.price + " " + entity.currency
                + "\n" + entity.singleMin + " - " + entity.singleMax + "  " + entity.payment));
        if (showDetail) {
            content.addView(text(context, entity.description + "\n" + entity.terms));
        }
        if (optionEnabled) {
            Button detail = new Button(context);
            detail.setText(R.string.Detail);
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsDetailActivity.start(getContext(), entity, position);
                }
            });
            content.addView(detail);
        }
        final FoldingCell cell = new FoldingCell(context, title, content);
        if (previewMode || !expandable || unfoldedPositions.contains(position)) {
            cell.toggle(true);
        }
        if (listView == null && expandable && !previewMode) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cellClickListener != null) {
                        cellClickListener.onCellClick(position, cell);
                    }
                }
            });
        }
        return cell;
    }

    private static TextView text(Context context, String value) {
        TextView textView = new TextView(context);
        textView.setText(value);
        textView.setPadding(24, 16, 24, 16);
        return textView;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        return view;
    }
}
