/*
 * Shows a message cell with one of two fixed invalid-message layouts, chosen by whether the
 * message is the user's own, and adds no binding of its own.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.quanorix.hashare.R;

public final class InvalidMessageCell extends BaseMessageCell {

    public InvalidMessageCell(Context context) {
        super(context);
    }

    public InvalidMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvalidMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout root must be an InvalidMessageCell for the cast to hold. mine and parentView are
     * assigned after inflation.
     */
    public static InvalidMessageCell create(final Context context, final ViewGroup parent, final boolean mine) {
        final int layoutId = mine ? R.layout.item_message_invalid_mine : R.layout.item_message_invalid_other;
        final InvalidMessageCell view = (InvalidMessageCell) LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.mine = mine;
        view.parentView = parent;
        return view;
    }
}
