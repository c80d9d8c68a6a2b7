package lorraro.uxkit.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows a "back to top" view once a list has scrolled past its first screen of items; a click on
 * that view jumps the list back to the top. One helper serves one list at a time.
 */
public class ScrollHelper implements AbsListView.OnScrollListener, View.OnClickListener {

    private AbsListView listView;
    private View scrollToTopView;

    private ScrollHelper() {
    }

    public static ScrollHelper create() {
        return new ScrollHelper();
    }

    /**
     * Takes over the list's scroll listener; the view starts hidden.
     */
    public void attach(AbsListView listView, View scrollToTopView) {
        release();
        this.listView = listView;
        this.scrollToTopView = scrollToTopView;
        scrollToTopView.setVisibility(View.GONE);
        scrollToTopView.setOnClickListener(this);
        listView.setOnScrollListener(this);
    }

    public void release() {
        if (listView != null) {
            listView.setOnScrollListener(null);
            listView = null;
        }
        if (scrollToTopView != null) {
            scrollToTopView.setOnClickListener(null);
            scrollToTopView = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollToTopView != null) {
            scrollToTopView.setVisibility(visibleItemCount > 0 && firstVisibleItem >= visibleItemCount
                    ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listView != null) {
            listView.setSelection(0);
        }
        v.setVisibility(View.GONE);
    }
}
