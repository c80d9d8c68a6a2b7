/*
 * Binds the annotated fields of MinerWorkersListActivity to views found by id in a source view,
 * which defaults to the window's decor view. It wires the status title click and the status list
 * item click to the activity's handlers and resolves the two bound colors. unbind reverses this:
 * it nulls the activity's view fields and detaches both listeners, and it may run only once.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.slidingUpPanel.SlidingUpPanelLayout;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerWorkersListActivity_ViewBinding implements Unbinder {

    /**
     * Non-null between construction and unbind; unbind uses null as the already-cleared marker.
     */
    private MinerWorkersListActivity target;

    /**
     * Kept only so unbind can detach the listeners set on these two views.
     */
    private View statusTitleView;
    private View statusListView;

    @UiThread
    public MinerWorkersListActivity_ViewBinding(
            MinerWorkersListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MinerWorkersListActivity_ViewBinding(
            final MinerWorkersListActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field, when the id is missing or the view has
        // the wrong type, so a layout lacking any of these ids cannot bind.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.worker_refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.worker_listview, "field 'mListView'", ListView.class);
        target.mSlidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mSlidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.mDragView = Utils.findRequiredView(source, R.id.dragView, "field 'mDragView'");
        // The title view is both a bound field and a click source, so it is looked up once and
        // cast afterwards.
        view = Utils.findRequiredView(source, R.id.worker_status_title, "field 'mWorkerStatusText' and method 'onPanelClick'");
        target.mWorkerStatusText = Utils.castView(view, R.id.worker_status_title, "field 'mWorkerStatusText'", TextView.class);
        statusTitleView = view;
        // The debouncing listener drops rapid repeat clicks before onPanelClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPanelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.worker_status_list, "field 'mWorkerStatusList' and method 'onPanelListItemClick'");
        target.mWorkerStatusList = Utils.castView(view, R.id.worker_status_list, "field 'mWorkerStatusList'", ListView.class);
        statusListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // Only the position is forwarded; the handler reads the item from its own adapter.
                target.onPanelListItemClick(position);
            }
        });
        target.mDeleteGuideView = Utils.findRequiredViewAsType(source, R.id.miner_delete_guide_view, "field 'mDeleteGuideView'", MinerDeleteGuideView.class);

        Context context = source.getContext();
        // Colors are resolved from the source view's context when binding happens.
        target.mTopBarColor = ContextCompat.getColor(context, R.color.color_015c72);
        target.mTopTextColor = ContextCompat.getColor(context, R.color.abs_white);
    }

    @CallSuper
    @Override
    public void unbind() {
        MinerWorkersListActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTopContentView = null;
        target.mRefreshLayout = null;
        target.mListView = null;
        target.mSlidingUpPanelLayout = null;
        target.mDragView = null;
        target.mWorkerStatusText = null;
        target.mWorkerStatusList = null;
        target.mDeleteGuideView = null;

        // Listeners are cleared so these views no longer call back into the released activity.
        statusTitleView.setOnClickListener(null);
        statusTitleView = null;
        ((AdapterView<?>) statusListView).setOnItemClickListener(null);
        statusListView = null;
    }
}
