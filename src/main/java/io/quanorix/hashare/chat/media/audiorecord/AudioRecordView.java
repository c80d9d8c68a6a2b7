package io.quanorix.hashare.chat.media.audiorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holder of the voice recorder (record button and tip text) under the chat input.
 */
public final class AudioRecordView extends LinearLayout {

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
