/*
 * Lets a user answer their stored security questions to recover a password, then shows the new
 * password. onCreate reads a SecurityQuestionEntity from the launching intent and closes at once
 * if it has no questions. initViews pairs each of the three question, answer and underline views
 * into a row and fills the question texts. A confirm click copies the trimmed answers into the
 * entity's commit map. It then either fetches the password directly or, while the socket is
 * disconnected, queues an ImCallback that fetches after connecting. The loading message stays up
 * until a PasswordState event arrives on the main thread, which shows the password dialog or a
 * timeout toast.
 */
package io.quanorix.hashare.securityQuestion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 通过安全问题找回密码
 */
public class FindbackPasswordBySecQuestionActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.question1_et)
    EditText mQuestion1Edit;
    @BindView(R.id.question2_et)
    EditText mQuestion2Edit;
    @BindView(R.id.question3_et)
    EditText mQuestion3Edit;
    @BindView(R.id.answer1_et)
    EditText mAnswer1Edit;
    @BindView(R.id.answer2_et)
    EditText mAnswer2Edit;
    @BindView(R.id.answer3_et)
    EditText mAnswer3Edit;
    @BindView(R.id.answer1_et_line)
    View mAnswer1EditLine;
    @BindView(R.id.answer2_et_line)
    View mAnswer2EditLine;
    @BindView(R.id.answer3_et_line)
    View mAnswer3EditLine;
    @BindView(R.id.confirm_btn)
    MorphingButton mConfirmBtn;

    /**
     * Computed once, when the class loads, from the application context: 40dp in pixels. The
     * confirm button is the screen width minus this margin on each side, so at density 2 on a
     * 1080px screen it gets 1080 - 80 * 2 = 920px.
     */
    private final static int sideMargin = ScreenUtils.dpToPx(Lorraro.getAppContext(), 40);
    private AlertDialog2 resultDialog;
    private SecurityQuestionEntity securityQuestion;
    /**
     * Holds the three rows in screen order, so index i of the entity's question list maps to
     * rows.get(i).
     */
    private final List<QuestionRow> rows = new LinkedList<>();
    private int questionCount;
    private int rowCount;
    private final SocketManager imManager = SocketManager.getInstance();
    /**
     * Holds the task queued while the socket connects. It is kept so that a later click, a result
     * event or onDestroy can remove it from the TaskQueue.
     */
    private TaskHolder imCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_pwd_by_sec_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setAdjustResize(this);
        AppHelper.registerEventBus(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra(SecurityQuestionActivity.EXTRA_ENTITY)) {
            securityQuestion = (SecurityQuestionEntity) intent.getSerializableExtra(SecurityQuestionActivity.EXTRA_ENTITY);
        }

        // This check covers both a missing extra and an entity with no questions. The return keeps
        // initViews from dereferencing a null entity.
        if (SecurityQuestionEntity.questionListIsEmpty(securityQuestion)) {
            finish();
            return;
        }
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
        // The event bus is unregistered before teardown, so no PasswordState reaches views
        // that are being destroyed.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        dismissResultDialog();
        unregisterImCallback();
    }

    private void initViews() {
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setTitle(R.string.Answer_the_security_question);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The question fields only display text, so they are made unfocusable and the user cannot
        // edit them.
        mQuestion1Edit.setFocusable(false);
        mQuestion2Edit.setFocusable(false);
        mQuestion3Edit.setFocusable(false);

        rows.add(new QuestionRow(mQuestion1Edit, mAnswer1Edit, mAnswer1EditLine));
        rows.add(new QuestionRow(mQuestion2Edit, mAnswer2Edit, mAnswer2EditLine));
        rows.add(new QuestionRow(mQuestion3Edit, mAnswer3Edit, mAnswer3EditLine));
        for (QuestionRow row : rows) {
            bindFocusColor(row.answer, row.answerLine);
        }

        // The label and width are set in code, so the layout's button text does not decide what
        // the user sees.
        AppHelper.morphButton(mConfirmBtn, ApiConfig.SCREEN_WIDTH - sideMargin * 2, ResourceUtils.getString(appContext, R.string.Confirm));

        questionCount = securityQuestion.questionList.size();
        rowCount = rows.size();
        // Only the first min(questionCount, rowCount) rows get text. With two questions the third
        // row stays blank. With four questions the fourth is never shown or answered.
        for (int i = 0; i < questionCount; i++) {
            if (i < rowCount) {
                String question = StringUtils.nullToEmpty(securityQuestion.questionList.get(i));
                rows.get(i).question.setText(question);
            }
        }
    }

    /**
     * While the answer field has focus its underline takes the primary color, and it reverts to
     * color_ccd9df when focus leaves.
     */
    private void bindFocusColor(EditText editText, final View line) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                line.setBackgroundColor(ResourceUtils.getColor(appContext,
                        hasFocus ? R.color.color_primary : R.color.color_ccd9df));
            }
        });
    }

    @OnClick(R.id.confirm_btn)
    void onConfirmBtnClick() {
        // Returns before touching the commit map, so a rejected click leaves the previous answers
        // in place.
        if (!AppHelper.checkNetworkAvailable()) return;
        if (hasEmptyAnswer()) return;

        //保存答案
        securityQuestion.commit.clear();
        for (int i = 0; i < questionCount; i++) {
            if (i < rowCount) {
                // Emptiness was checked on the untrimmed text, so an answer of only spaces passes
                // that check and is stored here after trimming.
                String answer = StringUtils.trim(rows.get(i).answer.getText().toString());
                securityQuestion.commit.put(securityQuestion.questionList.get(i), answer);
            }
        }

        // The false argument is passed on every click. Only onEventMainThread dismisses this
        // message.
        showLoadingMessage(ResourceUtils.getString(appContext, R.string.Please_Wait), false);
        if (!imManager.isConnected()) {
            // Any earlier pending callback is removed before a new one is queued, so repeated
            // clicks while disconnected leave one queued fetch.
            this.unregisterImCallback();
            this.imCallback = new TaskHolder(new ImCallback());
            TaskQueue.getInstance().enqueue(this.imCallback);
            imManager.connect();
            // Returns without fetching, because the queued ImCallback makes the fetch instead.
            return;
        }
        SecurityQuestionManager.fetchPassword(securityQuestion);
    }

    private boolean hasEmptyAnswer() {
        // Checks every row that shows a question and stops at the first empty answer, so only one
        // toast appears.
        for (int i = 0, size = Math.min(questionCount, rowCount); i < size; i++) {
            if (TextUtils.isEmpty(rows.get(i).answer.getText().toString())) {
                ToastUtils.showToast(appContext, R.string.Answer_cannot_be_empty);
                return true;
            }
        }
        return false;
    }

    private void showNewPasswordDialog(final String newPassword) {
        StringBuilder message = new StringBuilder();
        // Built as the localized prefix, one space and the password, e.g. "<New_password_is>
        // abc123".
        message.append(ResourceUtils.getString(appContext, R.string.New_password_is)).append(" ").append(newPassword);
        // Both buttons close the activity. Only the Copy button first puts the password on the
        // clipboard.
        resultDialog = DialogFactory.createDialogWithTwoButtons(this,
                ResourceUtils.getString(appContext, R.string.Verification_Success),
                message.toString(),
                ResourceUtils.getString(appContext, R.string.Copy),
                ResourceUtils.getString(appContext, R.string.OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.copyToClipboard(newPassword);
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 不拷贝到剪贴板
                        finish();
                    }
                });
    }

    private void dismissResultDialog() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PasswordState event) {
        // Any event, including a null one or an unhandled code, clears the loading message and
        // removes the queued fetch, so it cannot run again after a result.
        dismissLoading();
        unregisterImCallback();
        if (event != null) {
            switch (event.code) {
                case 1: {
                    Analytics.onEvent(this, "find_back_password_by_security_question");
                    showNewPasswordDialog(StringUtils.nullToEmpty(event.password));
                    // This flag is stored in preferences only on success, after the dialog has
                    // been built.
                    AppPreferences.getInstance().putBoolean("isJustRetrievePwd", true);
                    break;
                }
                // Codes other than 1 and 3 fall through with no message shown to the user.
                case 3: { // 超时
                    ToastUtils.showToast(appContext, R.string.Time_out);
                    break;
                }
            }
        }
    }

    private void unregisterImCallback() {
        if (imCallback != null) {
            TaskQueue.getInstance().remove(imCallback);
        }
    }

    /**
     * Queued while the socket reconnects; run makes the same fetch the click would have made
     * directly.
     */
    private final class ImCallback extends Task {
        @Override
        public void run() {
            SecurityQuestionManager.fetchPassword(securityQuestion);
        }
    }

    /**
     * Stores the entity under EXTRA_ENTITY, the key onCreate reads back. An entity with no
     * questions makes the new activity finish at once.
     */
    public static void start(Context context, SecurityQuestionEntity entity) {
        Intent intent = new Intent(context, FindbackPasswordBySecQuestionActivity.class);
        intent.putExtra(SecurityQuestionActivity.EXTRA_ENTITY, entity);
        ActivityUtils.startActivity(context, intent);
    }
}
