/*
 * Binds SelectCoinActivity's top bar and coin list by ID, failing at bind time if the layout lacks
 * either view; unbind clears both fields and may run only once.
 */
package io.quanorix.hashare.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SelectCoinActivity_ViewBinding implements Unbinder {
    private SelectCoinActivity target;

    @UiThread public SelectCoinActivity_ViewBinding(SelectCoinActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread public SelectCoinActivity_ViewBinding(SelectCoinActivity target, View source) {
        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view,
            "field 'mTopContentView'", TopContentView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.select_coin_list,
            "field 'mListView'", ListView.class);
    }

    @Override @CallSuper public void unbind() {
        SelectCoinActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mListView = null;
    }
}
