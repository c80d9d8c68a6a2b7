package io.quanorix.hashare.chat.media.videoplayer;

import android.content.Context;
import android.widget.MediaController;

/**
 * The platform's play/pause and seek bar over an IjkVideoView.
 */
public final class AndroidMediaController extends MediaController {

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
