package io.quanorix.hashare.chat.media.audioplayer;

/**
 * Player state posted by PlayerAudioService. The constants are shared instances, so duration
 * (AUDIO_INIT) and progress (AUDIO_PROGRESS, 0 to 1) hold the last value set.
 */
public enum AudioEvent {
    AUDIO_INIT,
    AUDIO_PREPARED,
    AUDIO_PROGRESS,
    AUDIO_PAUSE,
    AUDIO_CONTINUE,
    AUDIO_STOP,
    AUDIO_COMPLETE;

    private int duration;
    private float progress;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
