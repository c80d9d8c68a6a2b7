/*
 * A filter panel, stretched to the screen height, lets the user pick one pool and one address from
 * drop-down popups and then confirm. Each picker's option list starts with a localised All entry,
 * followed by names taken from the current status bean. The chosen entry is written into that
 * picker's TextView, which is the only place the selection is kept. On confirm, the texts become
 * filter values, with All turned into an empty string, and are handed to the listener before the
 * panel hides. Tapping the pop layer hides the panel without reporting anything.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.CheckedTextAdapter;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewAnimUtils;

/**
 * @Description: 批量操作过滤面板 View
 */
final class MinerBatchProcessFilterView extends LinearLayout {
    private final Context appContext;
    private final PoolLanguageMap poolLanguageMap;
    /**
     * Built on first open of each picker and then reused. A later setStatusBean clears them so they
     * are rebuilt on the next open.
     */
    private List<String> poolNames;
    private List<String> addressNames;
    /**
     * Source of the pool and address options. It may be null, in which case each list holds only
     * the All entry.
     */
    private MinerCountStatusBean statusBean;
    private FilterListener filterListener;
    /**
     * Set before the animation starts, so isShowing reports the requested state as soon as show or
     * hide is called.
     */
    private boolean visible;

    public MinerBatchProcessFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = Lorraro.getAppContext();
        poolLanguageMap = PoolLanguageMap.instance();
        initViews();
    }

    public MinerBatchProcessFilterView(Context context) {
        this(context, null);
    }

    public MinerBatchProcessFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_miner_batch_process_filter, this);
        View filterRoot = findViewById(R.id.batch_filter_root);
        ViewGroup.LayoutParams lp = filterRoot.getLayoutParams();
        // Stretches the root to the screen height so the pop layer can cover the screen and catch
        // the taps that close the panel.
        lp.height = ApiConfig.SCREEN_HEIGHT;
        View popLayer = findViewById(R.id.pop_layer);
        popLayer.setVisibility(VISIBLE);
        popLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        final TextView poolText = (TextView) findViewById(R.id.miner_batch_filter_pool_text);
        final TextView addressText = (TextView) findViewById(R.id.miner_batch_filter_address_text);

        findViewById(R.id.pick_pool_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: pools whose display names are A and B give the list [All, A, B]. Each
                // name comes from poolLanguageMap.
                if (poolNames == null) {
                    poolNames = createAllOptionList();
                    if (statusBean != null && statusBean.pools != null) {
                        for (final MinerCountPoolBean poolBean : statusBean.pools) {
                            poolNames.add(poolLanguageMap.getPoolName(poolBean.minerPool));
                        }
                    }
                }
                // The last argument is passed to CheckedTextAdapter as its third constructor
                // argument; the pool and address lists use different values.
                showOptionPopup(poolText, poolNames, 14);
            }
        });
        findViewById(R.id.pick_address_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressNames == null) {
                    addressNames = createAllOptionList();
                    if (statusBean != null && statusBean.addresses != null) {
                        for (final MinerCountAddressBean addrBean : statusBean.addresses) {
                            addressNames.add(addrBean.address);
                        }
                    }
                }
                showOptionPopup(addressText, addressNames, 12);
            }
        });

        findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterListener != null) {
                    // The pool text holds a display name, so it is mapped back to the pool's
                    // origin name before the All check.
                    String poolString = poolLanguageMap.getPoolOriginName(poolText.getText().toString());
                    poolString = removeAllOption(poolString);
                    String addressString = removeAllOption(addressText.getText().toString());
                    filterListener.onFilterChanged(poolString, addressString);
                }
                // Hides even when no listener is set; the picks stay in the texts, but nothing is
                // reported.
                hide();
            }
        });
    }

    /**
     * Dropping both cached lists makes the next picker open rebuild them from the new bean.
     * Selections already in the texts are kept.
     */
    void setStatusBean(MinerCountStatusBean bean) {
        statusBean = bean;
        poolNames = null;
        addressNames = null;
    }

    private List<String> createAllOptionList() {
        List<String> popList = new ArrayList<>();
        popList.add(ResourceUtils.getString(appContext, R.string.All));
        return popList;
    }

    /**
     * Returns an empty string only for an exact match with the localised All text. Null, empty and
     * any other value come back unchanged.
     */
    private String removeAllOption(String option) {
        if (!TextUtils.isEmpty(option) && option.equals(ResourceUtils.getString(appContext, R.string.All))) {
            return "";
        }
        return option;
    }

    void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    void show() {
        visible = true;
        ViewAnimUtils.show(this, 100L);
    }

    void hide() {
        visible = false;
        ViewAnimUtils.hide(this, 100L);
    }

    boolean isShowing() {
        return visible;
    }

    private void showOptionPopup(final TextView anchor, final List<String> options, int adapterType) {
        // From the two pickers the list is never empty, because each list always starts with the
        // All entry.
        if (anchor == null || CollectionUtils.isEmpty(options)) {
            return;
        }
        final View view = LayoutInflater.from(appContext).inflate(R.layout.miner_batch_fiter_pop_view, null);
        // Popup width is 75 percent of the screen width, truncated: 1080 px gives 810.
        final int width = (int) (ApiConfig.SCREEN_WIDTH * 0.75f);
        final PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable is set together with setOutsideTouchable so that touches
        // outside the popup, and the back key, dismiss it.
        BitmapDrawable dw = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        // 设置好参数之后再show
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
        popupWindow.setOutsideTouchable(true);
        final ListView listView = (ListView)view.findViewById(R.id.miner_batch_filter_list);
        final CheckedTextAdapter listAdapter = new CheckedTextAdapter(appContext, 17, adapterType);
        listView.setAdapter(listAdapter);
        listAdapter.setItems(options);
        // Pre-checks the entry that equals the current text. For duplicates the first match wins,
        // and text not in the list checks nothing.
        final String oldString = anchor.getText().toString();
        if (!TextUtils.isEmpty(oldString)) {
            final int oldIndex = options.indexOf(oldString);
            if (oldIndex >= 0) {
                listAdapter.setSelected(oldIndex);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listAdapter.setSelected(position);
                // The anchor text is the stored selection that confirm reads back later.
                anchor.setText(options.get(position));
                popupWindow.dismiss();
            }
        });
        // Offsets are in pixels: 100 to the left of the anchor and 20 below it.
        popupWindow.showAsDropDown(anchor, -100, 20);
    }

    /**
     * Receives the pool origin name and the address, each as an empty string when All was chosen.
     */
    interface FilterListener {
        void onFilterChanged(String selectedPool, String selectedAddress);
    }
}
