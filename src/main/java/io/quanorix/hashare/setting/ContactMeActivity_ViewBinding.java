/*
 * Wires ContactMeActivity's two annotated fields to views in the layout and clears them again on
 * unbind. Each lookup fails with an exception if the id is missing or has the wrong type.
 */
package io.quanorix.hashare.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ContactMeActivity_ViewBinding implements Unbinder {
    private ContactMeActivity activity;

    @UiThread
    public ContactMeActivity_ViewBinding(ContactMeActivity target) {
        // Without an explicit root, views are looked up from the window's decor view, which
        // contains the inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContactMeActivity_ViewBinding(ContactMeActivity activity, View content) {
        this.activity = activity;

        activity.mTopContentView = Utils.findRequiredViewAsType(content, R.id.top_content_view,
                "field 'mTopContentView'", TopContentView.class);
        activity.mEmailAddress = Utils.findRequiredViewAsType(content, R.id.email_txt,
                "field 'mEmailAddress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactMeActivity target = this.activity;
        // Unbinding twice is an error; the first call nulls the activity reference so a second
        // call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mTopContentView = null;
        target.mEmailAddress = null;
    }
}
