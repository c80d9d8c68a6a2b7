/*
 * Binds the activity's annotated view fields to views found by id, and routes confirm-button
 * clicks to onConfirmBtnClick. The constructor does all lookups at once. Any required id that is
 * missing or has the wrong type stops binding with an exception. unbind reverses the work by
 * nulling each field and detaching the click listener, and it may run only once per binding.
 */
package io.quanorix.hashare.securityQuestion;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class FindbackPasswordBySecQuestionActivity_ViewBinding implements Unbinder {
    private FindbackPasswordBySecQuestionActivity target;

    private View confirmBtnView;

    @UiThread
    public FindbackPasswordBySecQuestionActivity_ViewBinding(FindbackPasswordBySecQuestionActivity target) {
        // Uses the window's decor view as the search root, so ids are looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindbackPasswordBySecQuestionActivity_ViewBinding(final FindbackPasswordBySecQuestionActivity target, View source) {
        this.target = target;

        View view;
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mQuestion1Edit = Utils.findRequiredViewAsType(source, R.id.question1_et, "field 'mQuestion1Edit'", EditText.class);
        target.mQuestion2Edit = Utils.findRequiredViewAsType(source, R.id.question2_et, "field 'mQuestion2Edit'", EditText.class);
        target.mQuestion3Edit = Utils.findRequiredViewAsType(source, R.id.question3_et, "field 'mQuestion3Edit'", EditText.class);
        target.mAnswer1Edit = Utils.findRequiredViewAsType(source, R.id.answer1_et, "field 'mAnswer1Edit'", EditText.class);
        target.mAnswer2Edit = Utils.findRequiredViewAsType(source, R.id.answer2_et, "field 'mAnswer2Edit'", EditText.class);
        target.mAnswer3Edit = Utils.findRequiredViewAsType(source, R.id.answer3_et, "field 'mAnswer3Edit'", EditText.class);
        target.mAnswer1EditLine = Utils.findRequiredView(source, R.id.answer1_et_line, "field 'mAnswer1EditLine'");
        target.mAnswer2EditLine = Utils.findRequiredView(source, R.id.answer2_et_line, "field 'mAnswer2EditLine'");
        target.mAnswer3EditLine = Utils.findRequiredView(source, R.id.answer3_et_line, "field 'mAnswer3EditLine'");
        // The lookup message names both the field and the method, because this one view feeds a
        // field and a click handler.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onConfirmBtnClick'");
        target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", MorphingButton.class);
        // Kept so that unbind can detach the listener after the activity's field has been cleared.
        confirmBtnView = view;
        // Butter Knife's DebouncingOnClickListener ignores further clicks until its reset runs, so
        // one quick double tap starts at most one confirm.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FindbackPasswordBySecQuestionActivity target = this.target;
        // A second unbind fails here, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mQuestion1Edit = null;
        target.mQuestion2Edit = null;
        target.mQuestion3Edit = null;
        target.mAnswer1Edit = null;
        target.mAnswer2Edit = null;
        target.mAnswer3Edit = null;
        target.mAnswer1EditLine = null;
        target.mAnswer2EditLine = null;
        target.mAnswer3EditLine = null;
        target.mConfirmBtn = null;

        // Detaching the listener stops the anonymous class from keeping the activity reachable
        // through the button.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
