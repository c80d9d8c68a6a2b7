/*
 * Edit text for chat input that reports short taps and turns pasted text into parsed emoji
 * content. Touch down records the raw screen coordinates. Touch up within 5 pixels on both axes
 * fires the short-click listener. Every event still reaches the default handling, so cursor and
 * focus behaviour is kept.
 */
package io.quanorix.hashare.chat.emo;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lorraro.commonlibs.utils.LogUtils;

public final class EmoEditView extends AppCompatEditText {

    private static final    int   PASTE_ID   = android.R.id.paste;
    private static final   float TOUCH_SLOP = 5.0f;

    float downX;
    float downY;
    private OnShortClickListener shortClickListener;

    public EmoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判定点击事件
     *
     * @param event 原始点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at (100,200) and up at (104,197) is a move of 4 and 3 pixels, both
                // under 5, so it counts as a short click. A move of exactly 5 pixels on either
                // axis does not.
                if (Math.abs(event.getRawX() - downX) < TOUCH_SLOP && Math.abs(event.getRawY() - downY) < TOUCH_SLOP) {
                    if (shortClickListener != null) shortClickListener.onShortClick();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnShortClickListener(OnShortClickListener listener) {
        this.shortClickListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is replaced: clipboard text is parsed through EmojiParser and appended at the end
        // of the text, not at the cursor. If anything here throws, the exception is logged and the
        // default paste runs instead.
        if (id == PASTE_ID) {
            try {
                ClipboardManager clipboard
                        = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                String input = clipboard.getText().toString();
                getEditableText()
                        .append(io.quanorix.hashare.chat.emo.EmojiParser.getInstance().parse(input));
                return true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }//END IF

        return super.onTextContextMenuItem(id);
    }

    public interface OnShortClickListener {
        void onShortClick();
    }

}
