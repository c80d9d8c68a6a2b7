/*
 * Wires FindbackPasswordWaysActivity to its layout. The constructor looks up three views into the
 * activity's fields, and it sends clicks on security_verification and manual_verification to the
 * activity's onClick through debounced listeners. unbind reverses this and may run only once.
 */
package io.quanorix.hashare.forgetpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Used to execute ButterKnife to inject views.
 */
public class FindbackPasswordWaysActivity_ViewBinding implements Unbinder {
    private FindbackPasswordWaysActivity target;

    private View securityVerificationView;
    private View manualVerificationView;

    /**
     * Uses the window's decor view as the root of every lookup, so the activity's layout must
     * already be set when this runs.
     */
    @UiThread
    public FindbackPasswordWaysActivity_ViewBinding(FindbackPasswordWaysActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindbackPasswordWaysActivity_ViewBinding(final FindbackPasswordWaysActivity target, View source) {
        this.target = target;

        View view;
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mNoSetSecurityQuestionView = Utils.findRequiredView(source, R.id.no_set_security_question_text, "field 'mNoSetSecurityQuestionView'");
        target.mNoSetUnauthorizedView = Utils.findRequiredView(source, R.id.no_set_unauthorized_text, "field 'mNoSetUnauthorizedView'");
        // The description string goes into the error that findRequiredView raises when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.security_verification, "method 'onClick'");
        // Kept so unbind can remove the listener, because the activity holds no field for this
        // view.
        securityVerificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.manual_verification, "method 'onClick'");
        manualVerificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FindbackPasswordWaysActivity target = this.target;
        // A second unbind fails here because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mNoSetSecurityQuestionView = null;
        target.mNoSetUnauthorizedView = null;

        // Clearing the listeners means the views no longer hold the anonymous classes that capture
        // target.
        securityVerificationView.setOnClickListener(null);
        securityVerificationView = null;
        manualVerificationView.setOnClickListener(null);
        manualVerificationView = null;
    }
}
