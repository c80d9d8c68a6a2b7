/*
 * Draws a bar waveform from packed 5-bit samples and turns touches into seek positions, apart from
 * any View so that a host passes in size, data, progress and events. The host must call setSize
 * first, since setProgress and draw scale by width. progressPx is shared state written by
 * setProgress and by dragging; draw splits the bars at it into the outer colour on its left and
 * the inner colour on its right. onTouch reports the final position through OnSeekListener on
 * ACTION_UP only.
 */
package lorraro.uxkit.widget.waveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.AppResources;

public class WaveRenderer {

    private float downX;
    private boolean isPressed;
    private boolean isDragging;
    private final Context context;
    private int innerColor;
    private int outerColor;
    private int reserved;
    private Paint innerPaint;
    private Paint outerPaint;
    private byte[] waveData;
    private int barSpacing;
    private int barWidth;
    private int barHeight;
    /**
     * Distance of 0.2 cm in pixels that a finger must move before a press turns into a drag.
     */
    private static final float touchSlop = ScreenUtils.cmToPx(0.2f, true);
    /**
     * Split point in pixels between outer and inner colour, kept within 0..width.
     */
    private int progressPx;
    private View parentView;
    /**
     * Gap between finger and split at press time, so dragging moves the split with the finger
     * instead of jumping to it.
     */
    private int touchOffset;
    private OnSeekListener seekListener;
    private boolean touchEnabled;
    private int width;
    private int height;

    WaveRenderer(Context context) {
        this.context = context;
        if (innerPaint == null) {
            innerPaint = new Paint();
            outerPaint = new Paint();
        }
        innerColor = ResourceUtils.getColor(this.context, AppResources.Color.half_theme_color);
        outerColor = ResourceUtils.getColor(this.context, AppResources.Color.light_theme_color);
        barWidth = ScreenUtils.dpToPx(this.context, 2);
        barSpacing = ScreenUtils.dpToPx(this.context, 3);
        barHeight = ScreenUtils.dpToPx(this.context, 14);
    }

    void setSeekListener(OnSeekListener seekListener) {
        this.seekListener = seekListener;
    }

    void setColors(int inner, int outer, int def) {
        innerColor = inner;
        outerColor = outer;
        reserved = def;
    }

    void setInnerColor(int inner) {
        innerColor = inner;
    }

    void setOuterColor(int color) {
        outerColor = color;
    }

    void setWaveData(byte[] bytes) {
        waveData = bytes;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setParentView(View v) {
        parentView = v;
    }

    public void setProgress(float progress) {
        // Example: width 200 and progress 0.333 give ceil(66.6) = 67; values outside 0..1 are
        // clamped to 0 or width, and before setSize the width is 0, so progress stays 0.
        progressPx = (int) Math.ceil(width * progress);
        if (progressPx < 0) {
            progressPx = 0;
        } else if (progressPx > width) {
            progressPx = width;
        }
    }

    void setSize(int maxWidth, int w, int h) {
        // A maxWidth of zero or less means no limit.
        if (maxWidth > 0 && w > maxWidth) {
            w = maxWidth;
        }
        width = w;
        height = h;
    }

    public boolean isPressed() {
        return isPressed;
    }

    public boolean isDragging() {
        return isDragging;
    }

    boolean onTouch(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press outside 0..width by 0..height returns false and changes no state.
                if (0 <= x && x <= width && y >= 0 && y <= height) {
                    downX = x;
                    isPressed = true;
                    touchOffset = (int) (x - progressPx);
                    isDragging = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPressed) {
                    if (isDragging) {
                        // Pressed at x 50 with the split at 40, the offset is 10, so a finger at
                        // 120 puts the split at 110.
                        progressPx = (int) (x - touchOffset);
                        if (progressPx < 0) {
                            progressPx = 0;
                        } else if (progressPx > width) {
                            progressPx = width;
                        }
                    }
                    // Setting downX to -1 makes this run once per press; the parent is also told
                    // not to intercept, so a scrolling container does not take the drag.
                    if (downX != -1 && Math.abs(x - downX) > touchSlop) {
                        if (parentView != null && parentView.getParent() != null) {
                            parentView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        isDragging = true;
                        downX = -1;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isPressed) {
                    // Cancel ends the press without reporting; UP reports the split as a fraction
                    // of width, e.g. 110 of 200 gives 0.55, and a tap without dragging reports the
                    // unchanged progress.
                    if (action == MotionEvent.ACTION_UP) {
                        if (seekListener != null) {
                            seekListener.onProgress(progressPx / (float) width);
                        }
                    }
                    isPressed = false;
                    return true;
                }
                break;
        }
        return false;
    }

    public interface OnSeekListener {
        void onProgress(float progress);
    }

    public void draw(Canvas canvas) {
        if (waveData != null && width != 0) {
            // Integer division, so the count is whole; a width under one spacing draws nothing.
            float barCount = width / barSpacing;
            if (barCount <= 0.1f) {
                return;
            }
            // 每 5 位表示一个柱的高度（0-31）
            int byteSize = waveData.length * 8;
            // Number of whole 5-bit samples: e.g. 10 bytes are 80 bits, so 16 samples.
            byteSize /= 5;
            // Samples per bar: 16 samples over 8 bars give 2, so every second sample starts a bar;
            // with fewer samples than bars, one sample fills several bars.
            float byteStep = byteSize / barCount;

            innerPaint.setColor(innerColor);
            outerPaint.setColor(outerColor);
            int value;
            int previousBarIndex = 0;

            int barNum = 0;

            float byteIndex = 0;

            int middle = (height - barHeight) / 2;

            // Every sample is walked, but only one where a bar begins is decoded; the inner loop
            // moves byteIndex past this sample and counts the bars it fills, e.g. step 0.5 gives
            // two bars per sample.
            for (int i = 0; i < byteSize; i++) {

                if (i == previousBarIndex) {
                    int currentBarCount = 0;

                    while (previousBarIndex == i) {
                        byteIndex += byteStep;
                        int byteIndexInt = (int) byteIndex;
                        previousBarIndex = byteIndexInt;
                        currentBarCount++;
                    }

                    // Sample i starts at bit i*5: sample 3 starts at bit 15, i.e. byte 1 bit 7,
                    // taking 1 bit there and 4 from byte 2.
                    int bitPointer = i * 5;
                    int pointerByte = bitPointer / 8;
                    int pointerBit = bitPointer - pointerByte * 8;
                    int bitsLeft = 8 - pointerBit;
                    int nextByte = 5 - bitsLeft;
                    value = waveData[pointerByte] >> pointerBit & (2 << (Math.min(5, bitsLeft) - 1)) - 1;

                    // The bits from the current byte become the high part and the low bits of the
                    // next byte the low part; masking drops the sign extension of negative bytes.
                    if (nextByte > 0) {
                        value <<= nextByte;
                        value |= waveData[pointerByte + 1] & (2 << (nextByte - 1)) - 1;
                    }

                    // 按 0-31 的取值映射到 14dp 高度内，从底部向上绘制
                    value = Math.max(1, value * 14 / 31);
                    value = (int) Math.ceil(14 - value);
                    value = ScreenUtils.dpToPx(context, value) + middle;

                    int h = barHeight + middle;

                    for (int j = 0; j < currentBarCount; j++) {
                        int x = barNum * barSpacing;

                        // A bar the split crosses is drawn inner, then overpainted outer up to
                        // progressPx: a bar at x 100 with width 6 and progress 103 is outer for 3
                        // pixels.
                        if (x < progressPx && x + barWidth < progressPx) {
                            canvas.drawRect(x, value, x + barWidth, h, outerPaint);
                        } else {
                            canvas.drawRect(x, value, x + barWidth, h, innerPaint);
                            if (x < progressPx) {
                                canvas.drawRect(x, value, progressPx, h, outerPaint);
                            }
                        }
                        barNum++;
                    }
                }
            }
        }
    }
}
