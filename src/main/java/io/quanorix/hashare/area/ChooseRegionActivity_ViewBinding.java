/*
 * Butter Knife binding for ChooseRegionActivity: the constructor looks up the top bar, region list
 * and category title by id and stores them in the activity's fields, and unbind clears those
 * fields.
 */
package io.quanorix.hashare.area;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ChooseRegionActivity_ViewBinding implements Unbinder {
    private ChooseRegionActivity target;

    @UiThread
    public ChooseRegionActivity_ViewBinding(ChooseRegionActivity target) {
        // Without a source view, lookups run against the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseRegionActivity_ViewBinding(ChooseRegionActivity target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field description when the view is missing or has
        // another type.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mRegionListView = Utils.findRequiredViewAsType(source, R.id.region_listView, "field 'mRegionListView'", ListView.class);
        target.mCategoryText = Utils.findRequiredViewAsType(source, R.id.region_category_title, "field 'mCategoryText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChooseRegionActivity target = this.target;
        // A second unbind throws, since target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mRegionListView = null;
        target.mCategoryText = null;
    }
}
