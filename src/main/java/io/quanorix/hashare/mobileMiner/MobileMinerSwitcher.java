/*
 * A LinearLayout that inflates a coin list into itself and shows it through an adapter.
 * MobileMinerActivity supplies the rows with setData and the row-click listener with
 * setSwitcherListener, and hands this view to CoinPopup for display.
 */
package io.quanorix.hashare.mobileMiner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.quanorix.hashare.R;

import java.util.List;

public final class MobileMinerSwitcher extends LinearLayout {

    private MobileMinerSwitcherAdapter adapter;
    private ListView listView;

    public MobileMinerSwitcher(Context context) {
        this(context, null);
    }

    public MobileMinerSwitcher(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileMinerSwitcher(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this view as the root, the layout is attached to it and the returned view is this
        // view itself, so the list is looked up inside it.
        View contentView = inflate(getContext(), R.layout.view_mobile_miner_drop_switcher, this);
        listView = (ListView) contentView.findViewById(R.id.mobile_miner_coin_list);
        adapter = new MobileMinerSwitcherAdapter(getContext());
        listView.setAdapter(adapter);

        // Lets the content take focus from touch.
        contentView.setFocusableInTouchMode(true);
    }

    void setSwitcherListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (null == listView || null == listener) return;
        listView.setOnItemClickListener(listener);
    }

    void setData(final List<MobileMinerSwitcherBean> list) {
        // A null list is ignored, so the adapter keeps its current rows.
        if (null == list) return;
        adapter.setData(list);
    }
}
