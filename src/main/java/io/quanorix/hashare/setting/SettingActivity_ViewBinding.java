/*
 * Ties SettingActivity's annotated fields to views found under a root view and sends clicks on ten
 * rows to its onClick. The constructor looks up each required view by id and fails if one is
 * missing or of the wrong type. It keeps each clickable view and gives it a debouncing listener
 * that forwards the clicked view. unbind undoes this exactly once: it drops the target, nulls
 * every bound field and removes each listener, and it throws if called again.
 */
package io.quanorix.hashare.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SettingActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind. unbind uses the null value to detect a second call.
     */
    private SettingActivity target;

    /**
     * Each clickable view is kept so unbind can remove the listener it was given.
     */
    private View logOutView;
    private View securitySettingView;
    private View notifySettingView;
    private View clearCacheView;
    private View secQuestionView;
    private View privacyView;
    private View contactUsView;
    private View languageSettingView;
    private View checkUpdatesView;
    private View modifyPasswordView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // Searches from the window's decor view, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class. The string
        // names the field in that error message.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mCurrencyText = Utils.findRequiredViewAsType(source, R.id.currency_text, "field 'mCurrencyText'", TextView.class);
        target.mSecurityStatus = Utils.findRequiredViewAsType(source, R.id.current_security_status, "field 'mSecurityStatus'", TextView.class);
        target.mNewVersionTipsView = Utils.findRequiredView(source, R.id.new_version_tips, "field 'mNewVersionTipsView'");
        target.mCurrentVersionText = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'mCurrentVersionText'", TextView.class);
        target.mCurrentLanguageText = Utils.findRequiredViewAsType(source, R.id.current_language, "field 'mCurrentLanguageText'", TextView.class);
        target.mBTCUnitText = Utils.findRequiredViewAsType(source, R.id.btc_unit_text, "field 'mBTCUnitText'", TextView.class);
        target.mCacheSizeText = Utils.findRequiredViewAsType(source, R.id.cache_size_text, "field 'mCacheSizeText'", TextView.class);

        // The log-out button is both a field and a click target, so it is found once and then
        // cast. Its description names both uses for the error message.
        View view = Utils.findRequiredView(source, R.id.log_out_btn, "field 'mLoginOutBtn' and method 'onClick'");
        target.mLoginOutBtn = Utils.castView(view, R.id.log_out_btn, "field 'mLoginOutBtn'", TextView.class);
        logOutView = view;
        // The debouncing listener ignores further clicks until it re-enables itself after the
        // current one, so a quick double tap does not open two screens or dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSecurityArrow = Utils.findRequiredViewAsType(source, R.id.arrow_security, "field 'mSecurityArrow'", ImageView.class);

        // The remaining rows are click targets only, so no activity field is set for them. Each
        // one reuses the local view variable and stores it in its own field for unbind.
        view = Utils.findRequiredView(source, R.id.security_setting_part, "method 'onClick'");
        securitySettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.notify_setting_part, "method 'onClick'");
        notifySettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.clear_cache_part, "method 'onClick'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.set_sec_question, "method 'onClick'");
        secQuestionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.privacy_part, "method 'onClick'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.contact_us_part, "method 'onClick'");
        contactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.language_setting_part, "method 'onClick'");
        languageSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.check_for_updates, "method 'onClick'");
        checkUpdatesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.modify_login_password_part, "method 'onClick'");
        modifyPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second call throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so this binder no longer reaches the
        // activity even though the views stay alive.
        this.target = null;

        // Nulls every field the constructor set, in the same order, so the activity keeps no
        // references to views after unbinding.
        target.mTopContentView = null;
        target.mCurrencyText = null;
        target.mSecurityStatus = null;
        target.mNewVersionTipsView = null;
        target.mCurrentVersionText = null;
        target.mCurrentLanguageText = null;
        target.mBTCUnitText = null;
        target.mCacheSizeText = null;
        target.mLoginOutBtn = null;
        target.mSecurityArrow = null;

        // Each listener is removed before its view reference is dropped, so these views stop
        // forwarding clicks into the released activity.
        logOutView.setOnClickListener(null);
        logOutView = null;
        securitySettingView.setOnClickListener(null);
        securitySettingView = null;
        notifySettingView.setOnClickListener(null);
        notifySettingView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        secQuestionView.setOnClickListener(null);
        secQuestionView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        contactUsView.setOnClickListener(null);
        contactUsView = null;
        languageSettingView.setOnClickListener(null);
        languageSettingView = null;
        checkUpdatesView.setOnClickListener(null);
        checkUpdatesView = null;
        modifyPasswordView.setOnClickListener(null);
        modifyPasswordView = null;
    }
}
