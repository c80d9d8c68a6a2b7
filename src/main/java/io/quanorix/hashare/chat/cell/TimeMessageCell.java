/*
 * A plain LinearLayout row showing one line of text: a formatted timestamp set through setTime, or
 * a message's system tip set through setMessage.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.util.DateFormatter;

public final class TimeMessageCell extends LinearLayout {
    private TextView timeView;

    public TimeMessageCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the message cells, it sets no mine or parentView and needs only the layout root to be
     * a TimeMessageCell.
     */
    public static TimeMessageCell create(final Context context, final ViewGroup parent) {
        final TimeMessageCell view = (TimeMessageCell) LayoutInflater.from(context)
                .inflate(R.layout.item_message_time_bubble, parent, false);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView = (TextView) findViewById(R.id.time_title);
    }

    public void setTime(final long timestamp) {
        // The timestamp is boxed and formatted by DateFormatter.formatDateTime.
        final String text = DateFormatter.formatDateTime(Long.valueOf(timestamp));
        timeView.setText(text);
    }

    public void setMessage(MessageEntity message) {
        // A null message leaves the previous text in place.
        if (message != null) {
            String text = MessageEntity.getSystemTip(message);
            timeView.setText(text);
        }
    }
}
