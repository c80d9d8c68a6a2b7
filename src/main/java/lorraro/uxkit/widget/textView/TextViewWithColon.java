/*
 * Text view that passes its text through StringUtils.addColon: only the two-argument constructor
 * converts the text inflated from XML, and setColonText applies the same conversion to later text.
 */
package lorraro.uxkit.widget.textView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import lorraro.commonlibs.utils.StringUtils;

/**
 * 文本自动加冒号
 */
public class TextViewWithColon extends AppCompatTextView {

    public TextViewWithColon(Context context) {
        super(context);
    }

    public TextViewWithColon(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColon();
    }

    public TextViewWithColon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 给文字加冒号
     */
    private void applyColon() {
        // The text is taken as a plain string, so any styling from XML is dropped before the colon
        // is added.
        CharSequence cs = getText().toString();
        setColonText(cs);
    }

    public final void setColonText(CharSequence sequence) {
        setText(StringUtils.addColon(sequence));
    }
}
