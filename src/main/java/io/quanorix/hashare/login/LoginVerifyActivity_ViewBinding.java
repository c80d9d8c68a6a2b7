/*
 * ButterKnife-style binder for LoginVerifyActivity. It assigns the top bar, tip text and SMS
 * button fields, wires the button to onSMSVerifyBtnClick, and clears all of them in unbind, which
 * works only once.
 */
package io.quanorix.hashare.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class LoginVerifyActivity_ViewBinding implements Unbinder {

    private LoginVerifyActivity target;

    private View smsVerifyBtnView;

    @UiThread
    public LoginVerifyActivity_ViewBinding(LoginVerifyActivity target) {
        // Uses the window's decor view as the root to search, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginVerifyActivity_ViewBinding(final LoginVerifyActivity target, View source) {

        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mVerifyTipText = Utils.findRequiredViewAsType(source, R.id.verify_tip, "field 'mVerifyTipText'", TextView.class);

        View view;
        // Throws if the button id is missing from the layout. The message names both the field and
        // the method.
        view = Utils.findRequiredView(source, R.id.sms_verify_btn, "field 'mVerifySMSBtn' and method 'onSMSVerifyBtnClick'");
        target.mVerifySMSBtn = Utils.castView(view, R.id.sms_verify_btn, "field 'mVerifySMSBtn'", TextView.class);
        smsVerifyBtnView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps sends one SMS
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSMSVerifyBtnClick();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {

        LoginVerifyActivity target = this.target;

        // A second unbind throws, because target was nulled by the first.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mTopContentView = null;
        target.mVerifyTipText = null;
        target.mVerifySMSBtn = null;

        // Detaches the listener so the view no longer holds a reference to the activity.
        smsVerifyBtnView.setOnClickListener(null);
        smsVerifyBtnView = null;
    }
}
