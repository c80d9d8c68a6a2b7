/*
 * Lets the user pick three security questions from a picker, type an answer to each, and submit
 * them, then reacts to the server's reply. onCreate registers on the event bus and loads the
 * question strings. createContentView then binds three question/answer rows to one PickerView, and
 * each selection fills whichever row holds focus. Submit checks every row, sends a
 * question-to-answer map through SecurityQuestionManager.submitAnswers and shows loading text. The
 * reply arrives later as a Status event, which onEventMainThread handles on the main thread.
 * bindQuestionRows reads questionList, so loadQuestions must have run before it or the rows and
 * picker stay blank.
 */
package io.quanorix.hashare.securityQuestion;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.baseui.fragment.BaseTopBarFragment;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.pickView.PickerView;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class SecurityQuestionFragment extends BaseTopBarFragment {

    /**
     * Largest and smallest text sizes handed to the PickerView at the end of bindQuestionRows, in
     * whatever unit PickerView expects.
     */
    private static final int MAX_TEXT_SIZE = 60;
    private static final int MIN_TEXT_SIZE = 30;

    /**
     * Taken from Lorraro.getAppContext() when the fragment is constructed; used for toasts,
     * strings and colors rather than the host activity.
     */
    private final Context context = Lorraro.getAppContext();

    /**
     * The three rows in screen order, filled once by bindQuestionRows; a row's index here is also
     * the tag set on its two fields, and collectAnswers and both validators walk the rows in this
     * order.
     */
    private final List<QuestionRow> questionRows = new LinkedList<>();
    private List<String> questionList;
    private PickerView pickerView;
    /**
     * Set in the picker's onSelect to whether the chosen index is the list's last position, which
     * switches the focused row into free-text mode.
     */
    private boolean lastQuestionSelected;

    public static SecurityQuestionFragment newInstance() {
        return new SecurityQuestionFragment();
    }

    @Override
    protected void initTopContentView(TopContentView topContentView) {
        if (topContentView != null) {
            topContentView.setLeftButton(R.drawable.wallet_back_arrow);
            topContentView.setTitle(R.string.Security_Questions);
            topContentView.setRightText(R.string.Submit);
            topContentView.setRightTextColor(ResourceUtils.getColor(getActivity(),R.color.color_f9f9f9));
            topContentView.setTitleColor(getResources().getColor(R.color.abs_white));
            topContentView.setTopBarBackground(R.drawable.ic_set_bg);

            // The host activity must be a SingleFragmentActivity, otherwise this cast throws
            // ClassCastException.
            if (((SingleFragmentActivity) getActivity()).isShowBackButton()) {
                topContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
                topContentView.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
            } else {
                topContentView.hideLeftButton();
            }

            topContentView.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Questions are checked before answers, so an empty question's toast wins;
                    // each validator shows its own toast and stops at the first empty row.
                    if (!allQuestionsFilled() || !allAnswersFilled()) {
                        return;
                    }

                    // The result comes back asynchronously as a Status event, and
                    // onEventMainThread dismisses this loading text whatever the status code.
                    SecurityQuestionManager.submitAnswers(collectAnswers());
                    showLoadingText(ResourceUtils.getString(context, R.string.Please_Wait), false);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the Status posted after submitting
        // never reaches onEventMainThread.
        AppHelper.registerEventBus(this);

        // Must run before the view is built, because bindQuestionRows prefills the rows and the
        // picker from questionList.
        loadQuestions();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.createContentView(inflater, container, savedInstanceState);
        // Relies on super.createContentView having set the contentView field; if it is null,
        // bindQuestionRows does nothing and no rows or picker are wired.
        bindQuestionRows();
        return contentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_security_question;
    }

    @Override
    public void onVisible() {
        // do nothing
    }

    /**
     * Builds one QuestionRow per fixed pair of question/answer fields and their underline views,
     * then links them to the picker; the three findViewById blocks differ only in their ids.
     */
    private void bindQuestionRows() {
        if (contentView != null) {
            questionRows.add(new QuestionRow(
                    (EditText) contentView.findViewById(R.id.question1_et),
                    (EditText) contentView.findViewById(R.id.answer1_et),
                    contentView.findViewById(R.id.question1_et_line),
                    contentView.findViewById(R.id.answer1_et_line)
            ));

            questionRows.add(new QuestionRow(
                    (EditText) contentView.findViewById(R.id.question2_et),
                    (EditText) contentView.findViewById(R.id.answer2_et),
                    contentView.findViewById(R.id.question2_et_line),
                    contentView.findViewById(R.id.answer2_et_line)
            ));

            questionRows.add(new QuestionRow(
                    (EditText) contentView.findViewById(R.id.question3_et),
                    (EditText) contentView.findViewById(R.id.answer3_et),
                    contentView.findViewById(R.id.question3_et_line),
                    contentView.findViewById(R.id.answer3_et_line)
            ));

            int count = questionRows.size();

            // Only the first answer starts enabled and focused, so the picker's first selection
            // goes to row 0.
            QuestionRow first = questionRows.get(0);
            first.answer.setEnabled(true);
            first.answer.requestFocus();

            for (int i = 0; i < count; i++) {
                final QuestionRow row = questionRows.get(i);

                // Question fields start locked so that only the picker can fill them, unless the
                // user picks the last, custom entry.
                row.question.setEnabled(false);
                row.question.setTag(i);
                row.question.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        highlightLine(row.questionLine, hasFocus);
                    }
                });

                row.answer.setTag(i);
                row.answer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        highlightLine(row.answerLine, hasFocus);
                    }
                });

                enableFocusOnTouch(row.answer);

                // Row i starts with list entry i, so the three rows show entries 0, 1 and 2 and
                // begin with distinct questions; a shorter list leaves the later rows empty.
                if (questionList != null && i < questionList.size()) {
                    row.question.setText(questionList.get(i));
                }
            }

            pickerView = (PickerView) contentView.findViewById(R.id.picker_view);

            if (questionList != null) {
                pickerView.setData(questionList);
            }

            pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        // Compares the picker's index with the last list position; with eight
                        // entries, for example, index 7 sets the flag and indexes 0 to 6 clear it.
                        lastQuestionSelected = (pickerView.getCUrrentOriginalSelected() == questionList.size() - 1);

                        // The choice goes only to the first row whose question or answer has
                        // focus; if no row has focus, the selection changes nothing.
                        for (QuestionRow row : questionRows) {
                            if (row.question.hasFocus() || row.answer.hasFocus()) {
                                if (lastQuestionSelected) { // 自定义问题
                                    // Clears and unlocks the question field and moves focus into
                                    // it, so the user can type a question of their own.
                                    row.question.setText("");
                                    row.question.setEnabled(true);
                                    row.question.requestFocus();
                                } else {
                                    // If another row already shows the chosen text, the method
                                    // returns and leaves the focused row unchanged, which keeps
                                    // picked questions distinct; typed custom questions are not
                                    // compared here.
                                    for (QuestionRow other : questionRows) {
                                        if (other != row && text.equals(other.question.getText().toString())) {
                                            return;
                                        }
                                    }
                                    row.question.setEnabled(false);
                                    row.question.setText(text);

                                    row.answer.setEnabled(true);
                                    row.answer.requestFocus();
                                }
                                return;
                            }
                        }
                    }
                }
            });

            pickerView.setMaxTextSize(MAX_TEXT_SIZE);
            pickerView.setMinTextSize(MIN_TEXT_SIZE);
            // Starts the picker on the first entry.
            pickerView.setSelected(0);
        }
    }

    private void loadQuestions() {
        // If the resource lookup returns null, questionList stays null, and the null checks in
        // bindQuestionRows leave the rows and picker empty.
        String[] list = ResourceUtils.getStringArray(context, R.array.security_question_list);
        if (list != null) {
            questionList = new ArrayList<>();
            questionList.addAll(Arrays.asList(list));
        }
    }

    private void highlightLine(View line, boolean highlight) {
        // The focused field's underline gets color_primary, and it returns to color_ccd9df when
        // focus leaves.
        line.setBackgroundColor(ResourceUtils.getColor(context,
                highlight ? R.color.color_primary : R.color.color_ccd9df));
    }

    /**
     * Each touch makes the field focusable and focused before normal handling; onTouch returns
     * false, so the EditText still receives the event for the cursor and keyboard.
     */
    private void enableFocusOnTouch(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                return false;
            }
        });
    }

    private Map<String, String> collectAnswers() {
        // Keyed by question text, so two rows with identical text would give one entry, and the
        // later row's answer would win under Map.put.
        Map<String, String> answers = CollectionUtils.newMap();
        for (QuestionRow row : questionRows) {
            answers.put(
                    StringUtils.nullToEmpty(row.question.getText().toString()),
                    StringUtils.nullToEmpty(row.answer.getText().toString())
            );
        }
        return CollectionUtils.copyMap(answers);
    }

    private boolean allQuestionsFilled() {
        for (QuestionRow row : questionRows) {
            // TextUtils.isEmpty only catches zero-length text, so a question made only of spaces
            // counts as filled; the answer check below works the same way.
            if (TextUtils.isEmpty(row.question.getText().toString())) {
                ToastUtils.showToast(context, R.string.The_problem_can_not_be_empty);
                return false;
            }
        }
        return true;
    }

    private boolean allAnswersFilled() {
        for (QuestionRow row : questionRows) {
            if (TextUtils.isEmpty(row.answer.getText().toString())) {
                ToastUtils.showToast(context, R.string.Answer_cannot_be_empty);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Status status) {
        // Loading is dismissed for every status. Code 1 (response) resets the security-question
        // flag to 0 and closes the screen, code 3 (timeout) shows a toast, and code 2 (failure)
        // falls through the switch with only the dismiss.
        dismissLoading();
        switch (status.code) {
            case 1:
                LoginManager.getInstance().setSecQuestion(0);

                getActivity().finish();
                break;
            case 3:
                ToastUtils.showToast(context, R.string.Time_out);
                break;
        }
    }

}
