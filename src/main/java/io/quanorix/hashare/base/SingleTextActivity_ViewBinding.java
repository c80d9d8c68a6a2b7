/*
 * Binds SingleTextActivity's top bar and text view to its fields by view id, and clears them again
 * in unbind. The one-argument constructor searches the window's decor view.
 */
package io.quanorix.hashare.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SingleTextActivity_ViewBinding implements Unbinder {
    private SingleTextActivity target;

    @UiThread
    public SingleTextActivity_ViewBinding(SingleTextActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SingleTextActivity_ViewBinding(SingleTextActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in the message.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mSingleText = Utils.findRequiredViewAsType(source, R.id.single_text, "field 'mSingleText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleTextActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mSingleText = null;
    }
}
