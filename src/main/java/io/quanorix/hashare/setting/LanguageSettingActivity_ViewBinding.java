/*
 * Wires LanguageSettingActivity's three annotated fields to layout views and nulls them on unbind.
 * The title bar and list are checked against their types, while the scroll-to-top view is taken as
 * a plain View. Missing ids fail with an exception at bind time.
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

public class LanguageSettingActivity_ViewBinding implements Unbinder {
    private LanguageSettingActivity activity;

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target) {
        // Without an explicit root, lookups start from the window's decor view, which holds the
        // inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity activity, View content) {
        this.activity = activity;

        activity.mTopContentView = Utils.findRequiredViewAsType(
                content, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        activity.mListView = Utils.findRequiredViewAsType(
                content, R.id.language_list, "field 'mListView'", ListView.class);
        activity.mScrollToTopView = Utils.findRequiredView(
                content, R.id.listview_scroll_to_top_view, "field 'mScrollToTopView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingActivity target = this.activity;
        // A second unbind throws because the first cleared the activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Fields are nulled after the reference is cleared, so the activity no longer points at
        // views from the old layout.
        target.mTopContentView = null;
        target.mListView = null;
        target.mScrollToTopView = null;
    }
}
