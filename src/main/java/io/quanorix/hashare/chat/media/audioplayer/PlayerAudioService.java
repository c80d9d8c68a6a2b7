/*
 * Plays one audio file at a time inside a bound service and announces its state as AudioEvent
 * values on the default EventBus. A client reaches the service through PlayerBinder, calls play
 * with a path, and can then pause, resume, seek and release. While audio plays, a background
 * thread posts the played fraction every 10 ms. That thread shares the service's monitor with
 * releasePlayer, so the player is not released between the thread's checks and reads.
 */
package io.quanorix.hashare.chat.media.audioplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ThreadUtils;

/**
 * 音频播放数据
 */
public class PlayerAudioService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    private final PlayerBinder binder = new PlayerBinder();

    private MediaPlayer mediaPlayer;
    private Thread progressThread;
    private Context context;
    private static final long PROGRESS_INTERVAL_MS = 10L; // 音频进度刷新间隔
    public PlayerAudioService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 播放音频
     */
    public void play(Context context, String audioPath) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        if (TextUtils.isEmpty(audioPath)) {
            throw new IllegalArgumentException("AudioPath is null!");
        }

        // Kept for setWakeMode and for creating the progress thread.
        this.context = context;

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // PARTIAL_WAKE_LOCK keeps the CPU running while audio plays with the screen off.
            mediaPlayer.setWakeMode(PlayerAudioService.this.context, PowerManager.PARTIAL_WAKE_LOCK);
            // reset returns a reused player to the idle state that setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(audioPath);
            // prepare blocks until the source is ready, so the duration read below is valid.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.start();

            // AUDIO_INIT is a shared static instance, and its duration is overwritten on each play
            // before it is posted.
            AudioEvent.AUDIO_INIT.setDuration(mediaPlayer.getDuration());
            EventBus.getDefault().post(AudioEvent.AUDIO_INIT);
            startProgressUpdates();
        } catch (Exception e) {
            // A failure at any step is only logged, and this call then posts no event and starts
            // no progress thread.
            LogUtils.logException(e);
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // The earlier progress thread exits once playback pauses, so resuming starts a fresh
            // one.
            startProgressUpdates();
            EventBus.getDefault().post(AudioEvent.AUDIO_CONTINUE);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            EventBus.getDefault().post(AudioEvent.AUDIO_PAUSE);
        }
    }

    public void seek(float seekFactor) {
        // A factor of exactly 0 returns without seeking.
        if (seekFactor == 0) return;

        if (mediaPlayer != null) {
            // Scales the factor by the duration in ms and rounds up: 0.5 on a 61000 ms track seeks
            // to 30500.
            mediaPlayer.seekTo((int) Math.ceil(seekFactor * mediaPlayer.getDuration()));
        }
    }

    /**
     * 释放音频进度刷新线程和媒体播放资源
     */
    public void release() {
        stopProgressUpdates();
        releasePlayer();
    }

    /**
     * 释放播放资源
     */
    private synchronized void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 开始音频进度刷新
     */
    private void startProgressUpdates() {
        progressThread = ThreadUtils.newThread(context, new Runnable() {
            @Override
            public void run() {
                while (true) {
                    ThreadUtils.sleep(PROGRESS_INTERVAL_MS);
                    // The lock is on the service, as in releasePlayer, so mediaPlayer cannot be
                    // released between the null check and the position reads.
                    synchronized (PlayerAudioService.this) {
                        // The thread ends itself once playback pauses, stops or completes, or once
                        // the player is released.
                        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                            break;
                        }
                        // Progress is a fraction of the duration: 15000 ms into a 60000 ms track
                        // gives 0.25.
                        AudioEvent.AUDIO_PROGRESS.setProgress((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration());
                    }
                    EventBus.getDefault().post(AudioEvent.AUDIO_PROGRESS);
                }
            }
        }, "update_seek");
        progressThread.start();
    }

    /**
     * 停止音频进度刷新
     */
    private void stopProgressUpdates() {
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
        // AUDIO_STOP is posted even when no thread was running, so both release and completion
        // announce a stop.
        EventBus.getDefault().post(AudioEvent.AUDIO_STOP);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        EventBus.getDefault().post(AudioEvent.AUDIO_COMPLETE);
        stopProgressUpdates();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        EventBus.getDefault().post(AudioEvent.AUDIO_PREPARED);
    }

    public class PlayerBinder extends Binder {
        public PlayerAudioService getService() {
            return PlayerAudioService.this;
        }
    }
}
