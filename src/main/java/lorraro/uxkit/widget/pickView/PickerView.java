/*
 * Draws up to seven entries around the selected index. Each entry sits at its slot offset plus the
 * current drag offset, with size and alpha interpolated by its distance from the centre line.
 * onTouchEvent adds the drag to scrollOffset. Each time the offset passes half an item spacing,
 * the selection moves one step and a full spacing is taken off, so the offset stays within half a
 * spacing except at either end of the list. Release or cancel snaps the offset to 0 and reports
 * the selected string, and setData and setSelected also reset the offset.
 */
package lorraro.uxkit.widget.pickView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings. The selected one is drawn in the middle at the max text size; the
 * others shrink and fade toward the edges. Dragging moves the selection; on release the listener
 * gets the selected text. Text sizes are in pixels.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * The number of slots drawn on each side of the selected entry, giving at most 7 entries on
     * screen.
     */
    private static final int VISIBLE_ABOVE_AND_BELOW = 3;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    /**
     * Both sizes are in pixels, and maxTextSize also sets the item spacing.
     */
    private float maxTextSize = 60;
    private float minTextSize = 30;
    private float scrollOffset;
    private float lastTouchY;
    private OnSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
    }

    public void setData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        selected = 0;
        scrollOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Selects by index in the list given to setData; the listener is not told.
     */
    public void setSelected(int index) {
        selected = index;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * @return the index of the selected string in the list given to setData
     */
    public int getCUrrentOriginalSelected() {
        return selected;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        invalidate();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        invalidate();
    }

    /**
     * Spacing is 1.5 times the largest text size, so 90px with the default 60.
     */
    private float itemSpacing() {
        return maxTextSize * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ABOVE_AND_BELOW; i <= VISIBLE_ABOVE_AND_BELOW; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float dy = i * itemSpacing() + scrollOffset;
            // Closeness is 1 on the centre line and falls linearly to 0 at the top or bottom edge.
            // Example: with a height of 400 (centerY 200), slot 1 with no drag has dy 90 and
            // closeness 0.55. That gives text size 30 + 30 * 0.55 = 46.5 and alpha (int)(255 *
            // 0.685) = 174.
            float closeness = Math.max(0f, 1f - Math.abs(dy) / centerY);
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * closeness);
            paint.setAlpha((int) (255 * (0.3f + 0.7f * closeness)));
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
            // centerY + dy rather than sitting them on that line.
            float baseline = centerY + dy - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(data.get(index), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means no later events of that gesture reach this view.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                final float half = itemSpacing() / 2;
                // Dragging down, which makes the offset positive, brings earlier entries to the
                // centre. With spacing 90, an offset of 100 passes 45, so the selection drops by
                // one and the offset becomes 10. An offset of 200 steps twice and ends at 20.
                while (scrollOffset > half && selected > 0) {
                    selected--;
                    scrollOffset -= itemSpacing();
                }
                while (scrollOffset < -half && selected < data.size() - 1) {
                    selected++;
                    scrollOffset += itemSpacing();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping to 0 drops any partial drag, so the reported entry is the one within
                // half a spacing of the centre at release.
                scrollOffset = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
