/*
 * Splits its height into equal rows, one per entry of LETTERS, and maps a touch's Y to a row
 * index. chosen holds the highlighted row and is -1 when no finger is down. The listener and the
 * letter view are updated only when the touched row changes. Lifting or cancelling clears the
 * highlight and hides the letter view.
 */
package lorraro.uxkit.widget.sideBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index bar (A to Z, then #) beside a sorted list. Touching or sliding over a letter tells
 * the listener and shows the letter in the text view given to setTextView until the finger lifts.
 */
public class SortSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The index into LETTERS of the touched row, or -1 for none. That row is drawn in the
     * highlight colour.
     */
    private int chosen = -1;
    private TextView letterView;
    private OnTouchingLetterChangedListener listener;

    public SortSideBar(Context context) {
        this(context, null);
    }

    public SortSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Using scaledDensity makes the 11 follow the user's font-size setting, as sp does.
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? 0xFF025C92 : 0xFF666666);
            // Ascent is negative, so this centres each letter vertically within its row.
            float baseline = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (letterView != null) {
                letterView.setVisibility(View.GONE);
            }
            invalidate();
            return true;
        }
        // Example: a height of 540 gives 20px rows, so Y 65 maps to 3.25 and truncates to 3 ("D").
        // A finger dragged above or below the bar is clamped to the first or last row.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Moves within the same row do not touch the listener or the letter view, so each letter
        // is reported once each time the finger enters its row.
        if (index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (letterView != null) {
                letterView.setText(LETTERS[index]);
                letterView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}
