/*
 * Builds a horizontal row of three text cells in code. Clicks on the two outer cells move the
 * amount by one within 1..goodsStorage, rewrite the middle cell and notify the listener.
 * setGoods_storage can pull the amount down to a smaller new limit, and it notifies the listener
 * when it does. Every path that changes the amount also sets the middle cell's text, so the two
 * stay in step.
 */
package lorraro.uxkit.widget.imageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker: "-", the amount, "+". The amount starts at 1 and stays between 1 and the
 * storage; each change is reported to the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    private final TextView decreaseView;
    private final TextView amountView;
    private final TextView increaseView;
    /**
     * Starts at 1, the lower bound, and the constructor builds the middle cell's text from it.
     */
    private int amount = 1;
    private long goodsStorage = 1;
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        decreaseView = addCell("-");
        amountView = addCell(String.valueOf(amount));
        increaseView = addCell("+");
        decreaseView.setOnClickListener(this);
        increaseView.setOnClickListener(this);
    }

    private TextView addCell(String text) {
        // This is 8dp in pixels. Each cell gets twice that horizontally, so at density 2 the
        // padding is 32px on the sides and 16px above and below.
        final int padding = (int) (8 * getResources().getDisplayMetrics().density);
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextSize(16);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(padding * 2, padding, padding * 2, padding);
        addView(cell);
        return cell;
    }

    /**
     * The most that can be chosen.
     */
    public void setGoods_storage(long goodsStorage) {
        this.goodsStorage = goodsStorage;
        // A limit below 1 leaves the amount as it is. For example, amount 5 with a new limit of 3
        // becomes 3, with one listener call.
        if (goodsStorage >= 1 && amount > goodsStorage) {
            // The cast cannot overflow, because on this path goodsStorage is smaller than amount,
            // which is an int.
            amount = (int) goodsStorage;
            amountView.setText(String.valueOf(amount));
            if (listener != null) {
                listener.onAmountChange(this, amount);
            }
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click that would leave the range, or that comes from any other view, returns before
        // the text or the listener are touched. The listener therefore hears only real changes.
        if (v == decreaseView && amount > 1) {
            amount--;
        } else if (v == increaseView && amount < goodsStorage) {
            amount++;
        } else {
            return;
        }
        amountView.setText(String.valueOf(amount));
        if (listener != null) {
            listener.onAmountChange(this, amount);
        }
    }
}
