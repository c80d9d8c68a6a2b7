/*
 * Connects CoinTypeSelectActivity's four view fields to the views in its layout, by id. The
 * one-argument constructor searches the window's decor view. unbind clears the fields and can run
 * only once.
 */
package io.quanorix.hashare.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class CoinTypeSelectActivity_ViewBinding implements Unbinder {
    private CoinTypeSelectActivity target;

    @UiThread
    public CoinTypeSelectActivity_ViewBinding(CoinTypeSelectActivity target) {
        // Delegates to the two-argument constructor with the whole window as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CoinTypeSelectActivity_ViewBinding(CoinTypeSelectActivity target, View source) {
        this.target = target;

        // If a view with this id is missing or has a different type, binding fails with an
        // exception naming the field.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mCoinEditText = Utils.findRequiredViewAsType(source, R.id.coin_editText, "field 'mCoinEditText'", EditText.class);
        target.mCoinSearch = Utils.findRequiredViewAsType(source, R.id.coin_search, "field 'mCoinSearch'", ImageView.class);
        target.mCoinTypeListview = Utils.findRequiredViewAsType(source, R.id.coin_type_listview, "field 'mCoinTypeListview'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoinTypeSelectActivity target = this.target;
        // A second unbind throws, because the target reference has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mCoinEditText = null;
        target.mCoinSearch = null;
        target.mCoinTypeListview = null;
    }
}
