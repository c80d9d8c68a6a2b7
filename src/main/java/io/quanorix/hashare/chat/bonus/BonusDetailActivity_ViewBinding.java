/*
 * Binds the activity's annotated views from a root view and wires click listeners that forward to
 * its onClick, and unbind undoes both. Five view fields are set, and four views get debounced
 * listeners that are kept in fields so that unbind can detach them.
 */
package io.quanorix.hashare.chat.bonus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class BonusDetailActivity_ViewBinding implements Unbinder {
    private BonusDetailActivity target;

    private View topLeftContainerView;
    private View unitTextView;
    private View joinOrFinishView;
    private View shareView;

    @UiThread
    public BonusDetailActivity_ViewBinding(BonusDetailActivity target) {
        // Given only the activity, binding searches its window's decor view, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BonusDetailActivity_ViewBinding(final BonusDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error if the id is missing from the layout, and the
        // description string names the field or method in that message.
        target.mTitleView = Utils.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.right_txt, "field 'mUnitText' and method 'onClick'");
        target.mUnitText = Utils.castView(view, R.id.right_txt, "field 'mUnitText'", TextView.class);
        unitTextView = view;
        // The debouncing listener ignores rapid repeat taps, so onClick does not run twice for one
        // quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mRobUserListView = Utils.findRequiredViewAsType(source, R.id.rob_user_list, "field 'mRobUserListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.join_or_finish_btn, "field 'mJoinOrFinishBtn' and method 'onClick'");
        target.mJoinOrFinishBtn = Utils.castView(view, R.id.join_or_finish_btn, "field 'mJoinOrFinishBtn'", Button.class);
        joinOrFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The back container and the share button have no field; only their listeners are kept, so
        // that unbind can remove them.
        view = Utils.findRequiredView(source, R.id.top_left_container, "method 'onClick'");
        topLeftContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_btn, "method 'onClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BonusDetailActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields and the listeners drops every reference between this binding, the
        // activity and its views.
        target.mTitleView = null;
        target.mTitleText = null;
        target.mUnitText = null;
        target.mRobUserListView = null;
        target.mJoinOrFinishBtn = null;

        unitTextView.setOnClickListener(null);
        unitTextView = null;
        joinOrFinishView.setOnClickListener(null);
        joinOrFinishView = null;
        topLeftContainerView.setOnClickListener(null);
        topLeftContainerView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
