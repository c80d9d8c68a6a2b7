/*
 * Wires LoginActivity to its layout for Butter Knife. The constructor finds each view in the given
 * root, stores the typed views in the activity's fields and attaches debounced click listeners
 * that call the activity's @OnClick methods. unbind reverses this, nulling the fields and
 * detaching the listeners. The clicked views are kept in this class's own fields only so unbind
 * can reach them.
 */
package io.quanorix.hashare.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and then used as the marker that the bindings are already cleared.
     */
    private LoginActivity target;

    private View viewPasswordEyesArea;
    private View viewPrivacyPolicyText;
    private View viewForgetPassword;
    private View viewLogin;
    private View viewRegister;
    private View viewPhoneNumberCodeArea;

    /**
     * Binds against the window's decor view, so the layout must already be set on the activity.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or a wrong type fails with the given description, so layout ids and field
        // types must match.
        target.mUsernameEdit = Utils.findRequiredViewAsType(source, R.id.login_username_edit, "field 'mUsernameEdit'", EditText.class);
        target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_password_edit, "field 'mPasswordEdit'", EditText.class);
        target.mPasswordEyesEditImage = Utils.findRequiredViewAsType(source, R.id.password_eyes_edit_image, "field 'mPasswordEyesEditImage'", ImageView.class);
        target.mCountryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'mCountryName'", TextView.class);
        target.mCountryCodeText = Utils.findRequiredViewAsType(source, R.id.country_code_text, "field 'mCountryCodeText'", TextView.class);
        target.mAreaCodeText = Utils.findRequiredViewAsType(source, R.id.area_code_text, "field 'mAreaCodeText'", TextView.class);
        target.mPrivacyCheckbox = Utils.findRequiredViewAsType(source, R.id.agree_privacy_policy_cb, "field 'mPrivacyCheckbox'", CheckBox.class);
        // Views that are both a field and a click target are looked up once and then cast, so one
        // lookup serves both.
        view = Utils.findRequiredView(source, R.id.privacy_policy_text, "field 'mPrivacyText' and method 'onPrivacyTextClick'");
        target.mPrivacyText = Utils.castView(view, R.id.privacy_policy_text, "field 'mPrivacyText'", TextView.class);
        viewPrivacyPolicyText = view;
        // Ignores further clicks until the main thread has handled the first, so a fast double tap
        // calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyTextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.register_btn, "field 'mRegisterBtn' and method 'onRegisterBtnClick'");
        target.mRegisterBtn = Utils.castView(view, R.id.register_btn, "field 'mRegisterBtn'", TextView.class);
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegisterBtnClick();
            }
        });
        // Views bound only for a click have no matching field in the activity.
        view = Utils.findRequiredView(source, R.id.phone_number_code_area, "method 'onPhoneNumberCodeAreaClick'");
        viewPhoneNumberCodeArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPhoneNumberCodeAreaClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_password_text, "method 'onForgetPasswordClick'");
        viewForgetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onForgetPasswordClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.password_eyes_edit_area, "method 'onPasswordEyesAreaClick'");
        viewPasswordEyesArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPasswordEyesAreaClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second call throws, because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUsernameEdit = null;
        target.mPasswordEdit = null;
        target.mPasswordEyesEditImage = null;
        target.mCountryName = null;
        target.mCountryCodeText = null;
        target.mAreaCodeText = null;
        target.mPrivacyCheckbox = null;
        target.mPrivacyText = null;
        target.mRegisterBtn = null;

        // Detaching the listeners means views that outlive the activity no longer call into it.
        viewPrivacyPolicyText.setOnClickListener(null);
        viewPrivacyPolicyText = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
        viewPhoneNumberCodeArea.setOnClickListener(null);
        viewPhoneNumberCodeArea = null;
        viewForgetPassword.setOnClickListener(null);
        viewForgetPassword = null;
        viewPasswordEyesArea.setOnClickListener(null);
        viewPasswordEyesArea = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
    }
}
