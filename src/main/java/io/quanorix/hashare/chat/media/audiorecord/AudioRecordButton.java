/*
 * Turns a text view into a press-and-hold voice recorder that writes AMR-NB microphone audio to a
 * caller-set path. A press starts the recorder, a centered dialog and a once-per-second timer. A
 * background thread samples loudness every 200 ms, and a main-thread handler swaps the dialog's
 * microphone icon. Dragging out of the view's widened bounds switches the dialog to a cancel
 * prompt. Lifting there cancels the take and deletes the file, while lifting inside stops it and
 * reports the path and length to the RecordListener. The timer also stops the take by itself when
 * the maximum is reached.
 */
package io.quanorix.hashare.chat.media.audiorecord;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 自定义mButton,实现长按说话
 */
@SuppressLint("NewApi")
public final class AudioRecordButton extends AppCompatTextView {
    /**
     * Compared directly against a millisecond duration in stopRecording, and also used as the
     * timer's first delay in ms.
     */
    private final static int defaultMinRecordSeconds = 2000;
    /**
     * Number of timer ticks after which the timer stops the recording itself.
     */
    private final static int defaultMaxRecordSeconds = 30;

    // 手指move时的额外距离
    private final static float touchMarginX = 30;
    /**
     * The vertical slack is larger than the horizontal one, so the finger must slide well above
     * the view before the gesture counts as a cancel.
     */
    private final static float touchMarginY = 200;

    /**
     * Indexed by the handler's message code, from 0 for the quietest to 3 for the loudest.
     */
    private static int[] volumeIcons = {
            R.drawable.mic_2,
            R.drawable.mic_3,
            R.drawable.mic_4,
            R.drawable.mic_5};

    private ImageView indicatorImage;
    private TextView tipText;
    private TextView remainTimeText;
    private MediaRecorder recorder;
    private Dialog recordDialog;
    private AmplitudeThread amplitudeThread;
    private Handler volumeHandler;
    private RecordListener listener;
    private String savePath;
    private int minRecordSeconds;
    private int maxRecordSeconds;
    /**
     * Set while the finger is outside the bounds; it keeps the handler from overwriting the cancel
     * prompt.
     */
    private boolean cancelled;

    /**
     * Start time in ms, used to measure the take's length when the finger lifts.
     */
    private long startTime;
    /**
     * Non-null only between a successful recorder start and its stop or cancel, so it also marks a
     * take in progress.
     */
    private Timer timer;
    private int elapsedSeconds;

    public AudioRecordButton(Context context) {
        super(context);
        minRecordSeconds = defaultMinRecordSeconds;
        maxRecordSeconds = defaultMaxRecordSeconds;
        initVolumeHandler();
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        minRecordSeconds = defaultMinRecordSeconds;
        maxRecordSeconds = defaultMaxRecordSeconds;
        initVolumeHandler();
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minRecordSeconds = defaultMinRecordSeconds;
        maxRecordSeconds = defaultMaxRecordSeconds;
        initVolumeHandler();
    }

    private void initVolumeHandler() {
        // Built on the constructing thread, normally the UI thread, so volume messages are handled
        // where views may be changed.
        volumeHandler = new VolumeHandler();
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setMinRecordSeconds(int seconds) {
        minRecordSeconds = seconds;
    }

    public void setMaxRecordSeconds(int seconds) {
        maxRecordSeconds = seconds;
    }

    public void setOnFinishedRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no save path the view consumes no touches, so a press records nothing.
        if (savePath == null) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (isTouchInside(event.getX(), event.getY())) {
                    // Moving back inside clears the flag, and the cancel icon stays until the next
                    // volume message replaces it.
                    if (cancelled) cancelled = false;

                } else if (indicatorImage != null) {
                    // Reached only after a press has built the dialog views, since indicatorImage
                    // is null before the first press.
                    cancelled = true;
                    indicatorImage.setImageResource(R.drawable.cancel_record);
                    tipText.setText(R.string.Release_to_Cancel);
                    tipText.setBackgroundResource(R.drawable.cancel_record_bg);
                }

                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isSdCardMounted()) {
                    startRecording();

                } else {
                    ToastUtils.showToast(getContext(), R.string.The_SD_card_does_not_exist);
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                // Lifting outside the widened bounds discards the take and deletes its file
                // instead of stopping it.
                if (!isTouchInside(event.getX(), event.getY())) {
                    cancelRecording();
                    return true;
                }

                if (isSdCardMounted()) stopRecording();

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (isSdCardMounted()) cancelRecording();
                break;
            }
        }
        // Returning true keeps the MOVE and UP events that follow DOWN coming to this view.
        return true;
    }

    private boolean isTouchInside(float x, float y) {
        // Checks the view-relative touch point against the view's own bounds widened by the margins.
        return x >= -touchMarginX && x <= this.getWidth() + touchMarginX
                && y >= -touchMarginY && y <= this.getHeight() + touchMarginY;
    }

    private void startRecording() {
        startTime = System.currentTimeMillis();
        // Each press builds a new dialog and new views, replacing the previous ones.
        recordDialog = new Dialog(getContext(), R.style.like_toast_dialog_style);

        // 自定义mDialog布局
        View view = inflate(getContext(), R.layout.record_voice_view, null);
        indicatorImage = (ImageView) view.findViewById(R.id.record_image_indicator);
        tipText = (TextView) view.findViewById(R.id.record_audio_tip);
        remainTimeText = (TextView) view.findViewById(R.id.remain_time);
        recordDialog.setContentView(view);
        recordDialog.setOnDismissListener(dismissListener);

        // 控制mDialog显示的位置
        WindowManager.LayoutParams dialogParams = recordDialog.getWindow().getAttributes();
        dialogParams.gravity = Gravity.CENTER;
        // The dialog is a square half the screen wide, so a 1080-pixel-wide screen gives 540 by
        // 540.
        dialogParams.width = ScreenUtils.getScreenWidth(getContext()) / 2;
        dialogParams.height = dialogParams.width;

        // The recorder is started before the dialog is shown. If the start fails, the dialog still
        // shows, and the later UP reaches cancelRecording through stopRecording's else branch.
        startRecorder();
        recordDialog.show();
        if (listener != null)
            listener.onRecordStart();
    }

    /**
     * Any way the dialog closes also releases the recorder; releaseRecorder does nothing once its
     * fields are already null.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            releaseRecorder();
        }
    };

    private void stopRecording() {
        // timer is set only after the recorder started and is cleared here, so a repeated stop
        // does nothing and a failed start is cancelled.
        if (timer != null)
            try {
                cancelTimer();
                releaseRecorder();

                recordDialog.dismiss();
                // The duration in ms is compared with minRecordSeconds as it stands. With the
                // default 2000, a 1500 ms press is too short and its file is deleted, while a 4600
                // ms press reports 4 seconds.
                long duration = System.currentTimeMillis() - startTime;
                if (duration < minRecordSeconds) {
                    // Posted to the view's queue because stopRecording can also run on the timer
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getContext(), R.string.Too_short);
                        }
                    });

                    //录音时间不足默认录音无效删除
                    FileUtils.deleteRecursively(new File(savePath));
                    if (listener != null)
                        listener.onRecordCancelled();

                } else if (listener != null)
                    listener.onRecordFinished(savePath, (int) (duration / 1000));

            } catch (Exception e) {
                LogUtils.logException(e);
            }
        else if (recorder != null)
            cancelRecording();
    }

    private void cancelRecording() {
        // Nothing was started, or the recording already ended.
        if (timer == null && recorder == null) return;
        cancelTimer();
        releaseRecorder();

        if (listener != null)
            listener.onRecordCancelled();

        // Dismissing after releaseRecorder leaves the dismiss listener nothing to free.
        recordDialog.dismiss();
        // The partial file at savePath is removed, so a cancelled take leaves no file behind.
        FileUtils.deleteRecursively(new File(savePath));
    }

    private void cancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, so startRecorder makes a new one for each
            // take.
            timer.cancel();
            timer = null;
        }
    }

    // 获取默认麦克风 ，AMR_NB 格式
    private void startRecorder() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setAudioChannels(1);
        recorder.setAudioEncodingBitRate(4000);
        // MediaRecorder needs the audio source set before the output format, and the format before
        // the encoder, all before prepare.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(savePath);
        // The countdown label stays hidden until the last five seconds.
        remainTimeText.setVisibility(GONE);

        try {
            recorder.prepare();
            recorder.start();
            amplitudeThread = new AmplitudeThread();
            amplitudeThread.start();

            elapsedSeconds = 0;
            timer = new Timer();
            // The first tick comes after defaultMinRecordSeconds ms, then one every 1000 ms. With
            // the defaults, tick n lands at 2000 + (n - 1) * 1000 ms, so the reminder appears at
            // 26 s showing 5 and tick 30 stops the recording at 31 s.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;

                    // Equality rather than >= makes the stop run once, and it runs on the timer
                    // thread.
                    if (elapsedSeconds == maxRecordSeconds) {
                        stopRecording();

                    } else if (elapsedSeconds >= maxRecordSeconds - 5) { // 在剩余5秒时做提醒
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (remainTimeText.getVisibility() == GONE)
                                    remainTimeText.setVisibility(View.VISIBLE);

                                remainTimeText.setText(ResourceUtils.getString(remainTimeText.getContext(), R.string.Recording_time_remaining)
                                        + (maxRecordSeconds - elapsedSeconds) + "'s");
                            }
                        });
                    }
                }
            }, defaultMinRecordSeconds, 1000);

        } catch (Exception e) {
            // prepare or start failures end here; timer stays null, so a later stopRecording
            // cancels the recording.
            ToastUtils.showToast(getContext(), R.string.The_SD_card_does_not_exist);
        }
    }

    // 判断SD卡时候存在
    public static boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts; read-only or absent storage does not.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 释放资源
     */
    private void releaseRecorder() {
        try {
            if (amplitudeThread != null) {
                // The sampling thread is told to stop before the recorder is released.
                amplitudeThread.stopMonitoring();
                amplitudeThread = null;
            }

            if (recorder != null) {
                try {
                    // stop throws a RuntimeException when no valid audio was captured. finally
                    // still releases the recorder, and the outer catch logs the error.
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 录音Dialog图片随声音大小切换
     */
    @SuppressLint("HandlerLeak")
    private class VolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (!cancelled) {
                // The sampling thread is the only sender and always sends 0 to 3, matching
                // volumeIcons.
                indicatorImage.setImageResource(volumeIcons[msg.what]);
                tipText.setText(R.string.Slide_up_to_cancel);
                tipText.setBackgroundColor(ResourceUtils.getColor(tipText.getContext(), R.color.transparent));
            }
        }
    }

    private class AmplitudeThread extends Thread {
        private volatile boolean running = true;

        public void stopMonitoring() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Samples every 200 ms; an interrupt is only logged, and the loop then
                    // rechecks running.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    LogUtils.logException(e);
                }

                // Read once into a local, so a release that sets the field to null cannot fall
                // between the check and the call.
                MediaRecorder current = recorder;
                if (current != null && running) {
                    int maxAmplitude;
                    try {
                        maxAmplitude = current.getMaxAmplitude();
                    } catch (RuntimeException e) {
                        // A throw from getMaxAmplitude, as from a recorder already released, ends
                        // the thread.
                        break;
                    }

                    // Zero means no new peak since the last read; it is skipped, which also avoids
                    // taking the log of 0.
                    if (maxAmplitude != 0) {
                        // Ten times the base-10 log of the peak: 1000 gives 30, so message 1;
                        // 10000 gives 40, so message 3.
                        int fBaseDB = (int) (10 * Math.log(maxAmplitude) / Math.log(10));

                        if (fBaseDB < 26)
                            volumeHandler.sendEmptyMessage(0);

                        else if (fBaseDB < 32)
                            volumeHandler.sendEmptyMessage(1);

                        else if (fBaseDB < 38)
                            volumeHandler.sendEmptyMessage(2);

                        else
                            volumeHandler.sendEmptyMessage(3);
                    }
                } else {
                    break;
                }

            }
        }
    }


    /**
     * 录音完毕监听接口
     */
    public interface RecordListener {
        /**
         * Called on every press once startRecorder returns and the dialog is shown.
         */
        void onRecordStart();

        /**
         * 录音完毕回调
         */
        void onRecordFinished(String audioPath, int durationSeconds);

        /**
         * Called for a take that was too short, lifted outside the bounds, or cancelled by the
         * system.
         */
        void onRecordCancelled();
    }
}
