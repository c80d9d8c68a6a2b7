/*
 * Lets the user pick how to recover a password: by answering security questions or by manual
 * verification. start packs a SecurityQuestionEntity and an int verified value into the Intent,
 * and onCreate reads them back. initViews then hides each "not set" hint whose option is usable. A
 * tap on an option either opens the next screen or creates an explanatory confirm dialog. The
 * screen is subscribed to EventBus between onCreate and onDestroy, and it closes itself when a
 * PasswordState or VerifyCode event reports code 1.
 */
package io.quanorix.hashare.forgetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.securityQuestion.FindbackPasswordBySecQuestionActivity;
import io.quanorix.hashare.securityQuestion.SecurityQuestionEntity;
import io.quanorix.hashare.securityQuestion.PasswordState;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.verify.CommitManualVerifyEntity;
import io.quanorix.hashare.verify.ManualVerifyActivity;
import io.quanorix.hashare.verify.VerifyCode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Find back password ways.
 */
public class FindbackPasswordWaysActivity extends BaseActivity {

    /**
     * Read with getIntExtra and a default of 0, so a start without this extra counts as not
     * verified. The key string is used exactly as spelled, and start and readIntentArguments must
     * both go through this constant.
     */
    public static final String EXTRA_IS_VERIFIED = "io.quanorix.hashare.EXTRA_isVeryfied";
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.no_set_security_question_text)
    View mNoSetSecurityQuestionView;
    @BindView(R.id.no_set_unauthorized_text)
    View mNoSetUnauthorizedView;
    /**
     * Stays null when the Intent lacks the entity extra. The manual path checks for null before
     * copying from it, and the question path hands it to questionListIsEmpty as it is.
     */
    private SecurityQuestionEntity mSecurityQuestionEntity;

    /**
     * Both dialogs are kept only so onDestroy can dismiss them. Each show call overwrites the
     * previous reference.
     */
    private AlertDialog2 mNotVerifiedDialog;
    private AlertDialog2 mNotSetDialog;
    /**
     * Zero means not verified and any other value counts as verified. ForgetPasswordActivity
     * passes its QuestionState count here. With a count of 0 the hint stays visible and a tap on
     * manual verification only creates the dialog. With a count of 2 the hint is hidden and the
     * tap opens ManualVerifyActivity.
     */
    private int mIsVerified;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_findback_password_ways;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so the finish-on-code-1 handlers below can reach this screen;
        // onDestroy unregisters it.
        AppHelper.registerEventBus(this);

        readIntentArguments();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();

        dismissDialogs();
    }

    private void readIntentArguments() {
        Intent intent = getIntent();
        // Without an Intent there is nothing to choose from, so the screen finishes. The fields
        // keep their defaults: a null entity and 0.
        if (intent == null) {
            finish();
            return;
        }

        // This literal key must match the one written in start. A missing extra leaves
        // mSecurityQuestionEntity null.
        if (intent.hasExtra("io.quanorix.hashare.EXTRA_securityQuestionEntity")) {
            mSecurityQuestionEntity = (SecurityQuestionEntity) intent
                    .getSerializableExtra("io.quanorix.hashare.EXTRA_securityQuestionEntity");
        }

        mIsVerified = intent.getIntExtra(EXTRA_IS_VERIFIED, 0);
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Select_The_Find_Back_Way);
        mTopContentView.setTitleColor(getResources().getColor((R.color.abs_white)));
        mTopContentView.setTopBarBackground(R.drawable.ic_set_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each hint view stays visible only while its option cannot be used. onClick repeats the
        // same two tests, so the hints and the tap behaviour agree.
        if (!SecurityQuestionEntity.questionListIsEmpty(mSecurityQuestionEntity)) {
            mNoSetSecurityQuestionView.setVisibility(View.GONE);
        }

        if (mIsVerified != 0) {
            mNoSetUnauthorizedView.setVisibility(View.GONE);
        }

    }

    /**
     * Both options share one handler that dispatches on the view id. The view binding routes
     * clicks on security_verification and manual_verification here.
     */
    @OnClick({R.id.security_verification, R.id.manual_verification})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.security_verification:
                if (SecurityQuestionEntity.questionListIsEmpty(mSecurityQuestionEntity)) {
                    showNotSetDialog();
                } else {
                    FindbackPasswordBySecQuestionActivity.start(mContext, mSecurityQuestionEntity);
                }
                break;
            case R.id.manual_verification:
                if (mIsVerified == 0) {
                    showNotVerifiedDialog();
                } else {
                    // Copies nickName, mobileCode and mobile into the request under its reg*
                    // names. Without an entity the request is passed on with none of these fields
                    // filled.
                    CommitManualVerifyEntity manualVerifyEntity = new CommitManualVerifyEntity();
                    if (mSecurityQuestionEntity != null) {
                        manualVerifyEntity.nickName = mSecurityQuestionEntity.nickName;
                        manualVerifyEntity.regMobileCode = mSecurityQuestionEntity.mobileCode;
                        manualVerifyEntity.regMobile = mSecurityQuestionEntity.mobile;
                    }
                    ManualVerifyActivity.start(mContext, manualVerifyEntity);
                }
                break;
            default:
                break;
        }
    }

    private void showNotVerifiedDialog() {
        String title = ResourceUtils.getString(mContext, R.string.Tip);
        String msg = ResourceUtils.getString(mContext, R.string.You_are_not_verified);
        String confirm = ResourceUtils.getString(mContext, R.string.Confirm);

        // createConfirmDialog gets a null last argument here. The result is stored so
        // dismissDialogs can close it later.
        mNotVerifiedDialog = DialogFactory.createConfirmDialog(this, title, msg, confirm, null);
    }

    private void dismissNotVerifiedDialog() {
        if (mNotVerifiedDialog != null) {
            mNotVerifiedDialog.dismiss();
        }
    }

    private void showNotSetDialog() {
        String title = ResourceUtils.getString(mContext, R.string.Tip);
        String msg = ResourceUtils.getString(mContext, R.string.You_have_not_set_a_password_protection_can_not_be_recovered_in_this_way);
        String confirm = ResourceUtils.getString(mContext, R.string.Confirm);

        mNotSetDialog = DialogFactory.createConfirmDialog(this, title, msg, confirm, null);
    }

    private void dismissNotSetDialog() {
        if (mNotSetDialog != null) {
            mNotSetDialog.dismiss();
        }
    }

    /**
     * Called from onDestroy after super.onDestroy. A dialog that was never created is skipped by
     * the null checks.
     */
    private void dismissDialogs() {
        dismissNotVerifiedDialog();
        dismissNotSetDialog();
    }

    /////////////////////////////////////////////////////////////////
    // Events
    /////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PasswordState resultEvent) {
        // Only code 1 ends this screen; a null event or any other code leaves it open.
        // ForgetPasswordActivity handles the same two event types the same way, so both screens
        // close together.
        if (resultEvent == null) {
            return;
        }

        if (resultEvent.code == 1) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifyCode verifyResultEvent) {
        // Same rule as for PasswordState: only a VerifyCode with code 1 finishes the screen.
        if (verifyResultEvent == null) {
            return;
        }

        if (verifyResultEvent.code == 1) {
            finish();
        }
    }

    /**
     * Start.
     */
    public static void start(Context context, SecurityQuestionEntity entity, int
            verified) {
        // Writes the entity under the literal key that readIntentArguments looks for, and the
        // verified value under EXTRA_IS_VERIFIED.
        Intent intent = new Intent(context, FindbackPasswordWaysActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_securityQuestionEntity", entity);
        intent.putExtra(EXTRA_IS_VERIFIED, verified);
        ActivityUtils.startActivity(context, intent);
    }

}
