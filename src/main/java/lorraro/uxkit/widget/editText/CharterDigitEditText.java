/*
 * Clear-button edit text that also refuses paste from its context menu, while cut, copy and the
 * other items still reach the base handling.
 */
package lorraro.uxkit.widget.editText;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不允许粘贴的一键清空文本框
 *
 */

public class CharterDigitEditText extends AKeyEmptyEditText {

    public CharterDigitEditText(Context context) {
        super(context);
    }

    public CharterDigitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharterDigitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is stopped here, before the base class could insert the clipboard.
        if (id == android.R.id.paste) {
            return false;
        }else{
            return super.onTextContextMenuItem(id);
        }
    }
}
