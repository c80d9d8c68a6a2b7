/*
 * Applies emoji keyboard taps to an EditText. One position per group acts as delete, and any other
 * position inserts that emoji's text. The whole text is then reparsed and the cursor moved to the
 * end.
 */
package io.quanorix.hashare.chat.emo;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

/**
 * 表情处理委托类
 */
public final class EmoInputHandler implements EmoClickListener {

    private final EmojiParser emojiManager = EmojiParser.getInstance();

    private final EditText editText;

    public EmoInputHandler(EditText editText) {
        if (editText == null) throw new IllegalArgumentException("EditText is Null!");
        this.editText = editText;
    }

    @Override
    public void onEmoClick(int position, int group) {
        // The delete key sits at (group + 1) * 20, capped at the number of emoji codes. For
        // example, with 50 codes, group 0 deletes at 20 and group 2 at min(60, 50) = 50.
        if (((group + 1) * 20 > emojiManager.getEmojiCodes().length ? emojiManager.getEmojiCodes().length : (group + 1) * 20) == position) {//删除功能
            String content = editText.getText().toString();
            if (content.isEmpty()) return;

            // A trailing bracketed token is removed whole, so "hi[abc]" becomes "hi". Otherwise,
            // one character is dropped from the end.
            if (content.contains("[") && content.endsWith("]"))//命令匹配
                content = content.substring(0, content.lastIndexOf('['));
            else
                content = content.substring(0, content.length() - 1);
            editText.setText(EmojiParser.getInstance().parse(content));
        } else {//普通表情keyboard
            int unicode = emojiManager.getEmojiCodes()[position];
            String AI = emojiManager.getEmojiMap().get(unicode);
            int start = editText.getSelectionStart();
            Editable content = editText.getEditableText();
            // A cursor that is unset or at the end appends the text; otherwise the text goes in at
            // the cursor. An unmapped code inserts nothing, but the text is still reparsed.
            if (start < 0 || start >= content.length()) {
                if (AI != null) content.append(AI);
            } else {
                if (AI != null) content.insert(start, AI);
            }
            editText.setText(emojiManager.parse(content.toString()));
        }
        Editable charSequence = editText.getText();
        Selection.setSelection(charSequence, charSequence.length());
    }
}
