/*
 * Connects MaintenancePersonActivity's annotated view fields to the views found by id in a source
 * view, and routes clicks on the search button to onViewClicked. The one-argument constructor uses
 * the activity's window decor view as the source. unbind clears every field and the click
 * listener, and it can run only once.
 */
package io.quanorix.hashare.contact.buddy;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public final class MaintenancePersonActivity_ViewBinding implements Unbinder {
	private MaintenancePersonActivity target;

	private View searchButton;

	@UiThread
	public MaintenancePersonActivity_ViewBinding(MaintenancePersonActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MaintenancePersonActivity_ViewBinding(final MaintenancePersonActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing from the layout or the view has another type, so
		// a layout change fails at bind time rather than later.
		target.topContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'topContentView'", TopContentView.class);
		target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
		target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText.class);
		target.mNewFriendListView = Utils.findRequiredViewAsType(source, R.id.maintenance_friend_list, "field 'mNewFriendListView'", ListView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.search_btn, "method 'onViewClicked'");
		searchButton = view;
		// DebouncingOnClickListener drops clicks that follow too closely, so a double tap runs the
		// search once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked();
			}
		});
	}

	@Override
	public void unbind() {
		MaintenancePersonActivity target = this.target;
		// A second unbind throws, since the first one nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.topContentView = null;
		target.mMaterialRefreshLayout = null;
		target.searchText = null;
		target.mNewFriendListView = null;

		searchButton.setOnClickListener(null);
		searchButton = null;
	}
}
