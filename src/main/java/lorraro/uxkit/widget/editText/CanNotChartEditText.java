/*
 * Edit text whose context-menu paste does nothing: onTextContextMenuItem refuses the paste id and
 * passes every other item to the base class.
 */
package lorraro.uxkit.widget.editText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不允许粘贴的文本框
 *
 */

public class CanNotChartEditText extends EditText {

    public CanNotChartEditText(Context context) {
        super(context);
    }

    public CanNotChartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanNotChartEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning false reports the item as not handled, and the text stays unchanged.
        if (id == android.R.id.paste) {
            return false;
        } else {
            return super.onTextContextMenuItem(id);
        }
    }
}
