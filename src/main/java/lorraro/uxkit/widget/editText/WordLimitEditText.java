/*
 * Wraps an inflated layout holding an edit field, a current-count label and a max-count label
 * inside a container. The view listens to its own field and writes the text length to the
 * current-count label after each change. The max count from XML both fills the total label and
 * caps input with a length filter, and the public setters forward to the inner field.
 */
package lorraro.uxkit.widget.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorraro.uxkit.widget.AppResources;

/**
 * 条款字数限制文本框
 */
public class WordLimitEditText extends RelativeLayout implements TextWatcher {

    private TextView totalNumView;
    private TextView currentNumView;
    private EditText contentEdit;
    private View limitNumContainer;

    public WordLimitEditText(Context context) {
        super(context);
        initView();
    }

    public WordLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before inflation but applied after it, since applyAttributes writes
        // into the inflated views; only this constructor reads them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.wordLimitEditText);
        initView();
        applyAttributes(typedArray);
    }

    public WordLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void applyAttributes(TypedArray typedArray) {
        String maxNum = typedArray.getString(AppResources.Styleable.wordLimitEditText_max_num);
        String hint = typedArray.getString(AppResources.Styleable.wordLimitEditText_hint);

        totalNumView.setText(maxNum);
        // max_num must hold a number, as it is parsed with Integer.valueOf; the filter then keeps
        // the text at most that many chars, e.g. 200.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(maxNum))});
        contentEdit.setHint(hint);
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(AppResources.Layout2.word_limit_edittext, this, true);
        limitNumContainer = contentView.findViewById(AppResources.Id.limit_num_container);
        totalNumView = contentView.findViewById(AppResources.Id.terms_total_num);
        currentNumView = contentView.findViewById(AppResources.Id.terms_current_num);
        contentEdit = contentView.findViewById(AppResources.Id.content_edit);
        contentEdit.addTextChangedListener(this);
    }

    public String getText() {
        return contentEdit.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The label shows the char count of the whole text, and it is first written on the first
        // change.
        currentNumView.setText(String.valueOf(s.toString().length()));
    }

    @Override
    public void setGravity(int gravity) {
        contentEdit.setGravity(gravity);
    }

    public void setText(CharSequence text) {
        contentEdit.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner field is enabled or disabled; the layout's own flag stays as it was.
        contentEdit.setEnabled(enabled);
    }

    public void setLimitNumContainerVisible(int visibility) {
        limitNumContainer.setVisibility(visibility);
    }

    public void setSelection(int index) {
        contentEdit.setSelection(index);
    }
}
