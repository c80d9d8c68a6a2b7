/*
 * Assigns the activity's top bar and list fields by looking up their ids. The views are searched
 * in the given source view, or in the window's decor view when only the activity is passed. A
 * missing view or a view of the wrong type fails at bind time. unbind clears both fields and can
 * run only once.
 */
package io.quanorix.hashare.ads.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsListForMapActivity_ViewBinding implements Unbinder {

    private AdsListForMapActivity target;

    @UiThread
    public AdsListForMapActivity_ViewBinding(AdsListForMapActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdsListForMapActivity_ViewBinding(AdsListForMapActivity target, View source) {
        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.ads_listview, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdsListForMapActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mListView = null;
    }
}
