/*
 * Shows one option list at a time as a drop-down PopupWindow under an anchor view, filled through
 * a CheckedTextAdapter, and reports the tapped option to a listener. The shared instance holds the
 * current window, so every show first closes the previous one. A separate pop layer view is made
 * visible before showing. The dismiss listener hides it again, whether the window closes by a tap
 * on an option, a touch outside, or close().
 */
package io.quanorix.hashare.miner;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.CheckedTextAdapter;

import java.util.List;

/**
 * One option list at a time, dropped below an anchor. The pop layer behind it is shown while it
 * is open.
 */
final class PopupManager {

    interface PopupSelectListener {
        void onSelected(String selected);
    }

    private static final PopupManager INSTANCE = new PopupManager();

    private PopupWindow popupWindow;

    private PopupManager() {
    }

    static PopupManager getInstance() {
        return INSTANCE;
    }

    void show(List<String> options, PopupSelectListener listener, View anchor, View popLayer) {
        // Default size is three quarters of ApiConfig.SCREEN_WIDTH, e.g. 1080 gives 810 pixels
        // wide, with the height wrapping the list and no vertical offset.
        showWithSize(options, listener, anchor, popLayer, (int) (ApiConfig.SCREEN_WIDTH * 0.75f),
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    void showWithSize(final List<String> options, final PopupSelectListener listener, View anchor,
                      final View popLayer, int width, int height, int yOffset) {
        // Closing first keeps a single window open and drops the old reference before the new
        // window is stored.
        close();
        View view = LayoutInflater.from(Lorraro.getAppContext()).inflate(R.layout.miner_batch_fiter_pop_view, null);
        ListView listView = (ListView) view.findViewById(R.id.miner_batch_filter_list);
        CheckedTextAdapter adapter = new CheckedTextAdapter(Lorraro.getAppContext());
        listView.setAdapter(adapter);
        adapter.setItems(options);
        // The window is focusable, so it takes touches and key presses while open.
        popupWindow = new PopupWindow(view, width, height, true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // window dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popLayer.setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is closed before the listener runs, so a listener that opens another
                // popup does not have that new popup closed right after.
                close();
                listener.onSelected(options.get(position));
            }
        });
        popLayer.setVisibility(View.VISIBLE);
        popupWindow.showAsDropDown(anchor, 0, yOffset);
    }

    /**
     * Can be called at any time: a missing or hidden window is only forgotten. Dismissing a
     * showing window also runs its dismiss listener, which hides the pop layer.
     */
    void close() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
