/*
 * View that hosts a WaveRenderer, passing it drawing, touch events, colours, data and progress,
 * and keeping its width within an optional maxWidth. onLayout pushes the measured size to the
 * renderer, so progress set before the first layout is scaled by a width of 0 and comes out as 0.
 */
package lorraro.uxkit.widget.waveView;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 声音的波线条
 */
public class WaveView extends View {
    private WaveRenderer waveRenderer;

    private int maxWidth;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        waveRenderer = new WaveRenderer(getContext());
        waveRenderer.setParentView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        waveRenderer.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action value is passed, so pointer-index bits stay in it; the renderer's result
        // decides whether the rest of the gesture arrives here.
        return waveRenderer.onTouch(event.getAction(), event.getX(), event.getY());
    }

    /**
     * Colour setters do not invalidate, so new colours show only at the next redraw.
     */
    public void setColors(int inner, int outer, int def) {
        waveRenderer.setColors(inner, outer, def);
    }

    public void setBytes(byte[] bytes) {
        // Null or empty data is ignored and the previous waveform stays.
        if (bytes == null || bytes.length == 0) {
            return;
        }
        waveRenderer.setWaveData(bytes);
        invalidate();
    }

    public void setSeekBarDelegate(WaveRenderer.OnSeekListener onSeekListener) {
        waveRenderer.setSeekListener(onSeekListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        waveRenderer.setSize(maxWidth, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int customWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int customHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Caps the width the parent offers; the renderer applies the same cap again in setSize.
        if (maxWidth > 0 && customWidth > maxWidth) {
            customWidth = maxWidth;
        }
        setMeasuredDimension(customWidth, customHeight);
    }

    public void setProgress(float progress) {
        waveRenderer.setProgress(progress);
        invalidate();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        // The new layout pass remeasures with the cap and passes it to the renderer through
        // onLayout.
        requestLayout();
    }

    public void setInnerColor(@ColorInt int color) {
        waveRenderer.setInnerColor(color);
    }

    public void setOuterColor(int color) {
        waveRenderer.setOuterColor(color);
    }
}
