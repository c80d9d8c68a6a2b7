/*
 * Shows a fixed security prompt bubble from a single layout. The factory takes no mine flag and
 * does not set mine or parentView.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.quanorix.hashare.R;

public final class SecurityPromptMessageCell extends BaseMessageCell {

    public SecurityPromptMessageCell(Context context) {
        super(context);
    }

    public SecurityPromptMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityPromptMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout root must be a SecurityPromptMessageCell for the cast to hold.
     */
    public static SecurityPromptMessageCell create(final Context context, final ViewGroup parent) {
        return (SecurityPromptMessageCell) LayoutInflater.from(context).inflate(R.layout.item_message_security_prompt_bubble, parent, false);
    }
}
