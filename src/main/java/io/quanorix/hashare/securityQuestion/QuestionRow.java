package io.quanorix.hashare.securityQuestion;

import android.view.View;
import android.widget.EditText;

/**
 * One question with its answer field and the underlines drawn below them.
 */
final class QuestionRow {
    final EditText question;
    final EditText answer;
    /**
     * Null when the row has no line under its question.
     */
    final View questionLine;
    final View answerLine;

    QuestionRow(EditText question, EditText answer, View answerLine) {
        this(question, answer, null, answerLine);
    }

    QuestionRow(EditText question, EditText answer, View questionLine, View answerLine) {
        this.question = question;
        this.answer = answer;
        this.questionLine = questionLine;
        this.answerLine = answerLine;
    }
}
