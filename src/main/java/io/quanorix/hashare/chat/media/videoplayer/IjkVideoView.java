/*
 * Wraps an IjkMediaPlayer around a SurfaceView and exposes it to a MediaController. A player is
 * opened only once both a path and a live surface exist; whichever of the two arrives second
 * triggers openVideo. The prepared flag gates the playback-control calls. A start() made before
 * preparation sets startWhenPrepared, and the prepared callback acts on it; pause and a full
 * release clear it. enterBackground hands the current player to MediaPlayerService and forgets it
 * here, so later release calls in this view leave that player alone.
 */
package io.quanorix.hashare.chat.media.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import lorraro.commonlibs.utils.LogUtils;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Plays one video file with IjkMediaPlayer on a SurfaceView. start() before the player is prepared
 * starts it once prepared. In the background the player can be handed to MediaPlayerService.
 */
public final class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    private static final String TAG = "IjkVideoView";

    private final SurfaceView surfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo does nothing without
     * it.
     */
    private SurfaceHolder surfaceHolder;
    private IjkMediaPlayer mediaPlayer;
    private MediaController mediaController;
    private IMediaPlayer.OnCompletionListener completionListener;
    private String videoPath;
    /**
     * Set by the prepared callback and cleared on every release; until it is true, the control
     * methods return defaults.
     */
    private boolean prepared;
    /**
     * Records a start requested before preparation finished; start() clears it once the player is
     * ready.
     */
    private boolean startWhenPrepared;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                // When the surface is recreated while a player still exists, that player is
                // reattached rather than the file being reopened.
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                } else {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    // Detaching the display keeps the player from drawing to a surface that no
                    // longer exists.
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        // The controller calls back into this view's MediaPlayerControl methods and positions
        // itself over this view.
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(this);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // If the surface is not ready yet, this does nothing, and surfaceCreated opens the video
        // later.
        openVideo();
    }

    private void openVideo() {
        if (videoPath == null || surfaceHolder == null) {
            return;
        }
        // Passing false drops any old player but keeps a pending start, so a start asked for
        // before the reopen still happens.
        release(false);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtils.logError(TAG, "play error " + what + " " + extra);
                // Returning true marks the error as handled once it is logged.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // When the data source fails, the player stays unprepared, so start() only records a
            // pending start.
            LogUtils.logException(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a lifted finger toggles the controller, and only after the player is prepared.
        if (ev.getAction() == MotionEvent.ACTION_UP && mediaController != null && prepared) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            startWhenPrepared = false;
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        // -1 reports an unknown duration to the controller.
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Releasing with true also cancels a pending start, so a later prepare does not resume
        // playback.
        release(true);
    }

    /**
     * clearTargetState also forgets a pending start.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    public void destroy() {
        if (mediaController != null) {
            mediaController.hide();
        }
        release(true);
    }

    /**
     * Background play is not offered, so leaving the screen always stops playback.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /**
     * Keeps the player playing in MediaPlayerService after the screen goes away.
     */
    public void enterBackground() {
        MediaPlayerService.setPlayer(mediaPlayer);
        MediaPlayerService.start(getContext());
        // Nulling the field leaves the player to the service, so release and destroy here skip it.
        mediaPlayer = null;
    }

    public void stopBackgroundPlay() {
        MediaPlayerService.setPlayer(null);
    }

    public ITrackInfo[] getTrackInfo() {
        return mediaPlayer != null ? mediaPlayer.getTrackInfo() : null;
    }

    public void selectTrack(int stream) {
        if (mediaPlayer != null) {
            mediaPlayer.selectTrack(stream);
        }
    }

    public void deselectTrack(int stream) {
        if (mediaPlayer != null) {
            mediaPlayer.deselectTrack(stream);
        }
    }

    public int getSelectedTrack(int trackType) {
        // -1 when there is no player.
        return mediaPlayer != null ? mediaPlayer.getSelectedTrack(trackType) : -1;
    }
}
