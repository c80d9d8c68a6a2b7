/*
 * Binds ForgetPasswordActivity to its layout. The constructor fills eight view fields and attaches
 * debounced click listeners that call onAreaCodeAreaClick, onSwitchFindbackMethod and onNextClick.
 * unbind clears those fields and listeners and may be called only once.
 */
package io.quanorix.hashare.forgetpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

/**
 * Used to execute ButterKnife to inject views.
 */
public class ForgetPasswordActivity_ViewBinding implements Unbinder {
    private ForgetPasswordActivity target;

    private View areaCodeAreaView;
    private View switchFindbackMethodView;
    private View nextButtonView;

    /**
     * Roots the lookups at the decor view, so the activity's content view must already be set.
     */
    @UiThread
    public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.mUsernameEditImage = Utils.findRequiredViewAsType(source, R.id.username_edit_image, "field 'mUsernameEditImage'", ImageView.class);
        // leftBackBtn is bound here, but its click listener is set in initViews, so unbind does
        // not clear that listener.
        target.leftBackBtn = Utils.findRequiredViewAsType(source, R.id.left_back_btn, "field 'leftBackBtn'", ImageView.class);
        // This view is both a field and a click target, so one lookup serves both and the
        // description string names both.
        view = Utils.findRequiredView(source, R.id.area_code_area, "field 'mAreaCodeArea' and method 'onAreaCodeAreaClick'");
        target.mAreaCodeArea = view;
        areaCodeAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAreaCodeAreaClick();
            }
        });
        target.mAreaCodeText = Utils.findRequiredViewAsType(source, R.id.area_code_text, "field 'mAreaCodeText'", TextView.class);
        target.mUsernameSwitch = Utils.findRequiredViewAsType(source, R.id.user_name_switch_title, "field 'mUsernameSwitch'", TextView.class);
        target.mUsernameEdit = Utils.findRequiredViewAsType(source, R.id.username_edit, "field 'mUsernameEdit'", EditText.class);
        target.mUsernameEditLine = Utils.findRequiredView(source, R.id.username_edit_line, "field 'mUsernameEditLine'");
        view = Utils.findRequiredView(source, R.id.switch_findback_method_text, "field 'mSwitchFindbackMethodText' and method 'onSwitchFindbackMethod'");
        // castView checks that the view already found is a TextView and reuses it, so no second
        // lookup is needed.
        target.mSwitchFindbackMethodText = Utils.castView(view, R.id.switch_findback_method_text, "field 'mSwitchFindbackMethodText'", TextView.class);
        switchFindbackMethodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchFindbackMethod();
            }
        });
        // The Next button gets only a listener, and the activity has no field for it.
        // nextButtonView is therefore the only reference used to clear that listener.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetPasswordActivity target = this.target;
        // Guards against a second unbind, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All eight bound fields are nulled, so the activity must not touch these views after
        // unbind.
        target.mUsernameEditImage = null;
        target.leftBackBtn = null;
        target.mAreaCodeArea = null;
        target.mAreaCodeText = null;
        target.mUsernameSwitch = null;
        target.mUsernameEdit = null;
        target.mUsernameEditLine = null;
        target.mSwitchFindbackMethodText = null;

        // Each stored click view loses its listener, which releases the anonymous classes that
        // capture target.
        areaCodeAreaView.setOnClickListener(null);
        areaCodeAreaView = null;
        switchFindbackMethodView.setOnClickListener(null);
        switchFindbackMethodView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
