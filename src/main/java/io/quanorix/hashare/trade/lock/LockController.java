package io.quanorix.hashare.trade.lock;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of LockCoinDialog for one LockState. Controllers that show lock info keep the last one
 * given.
 */
abstract class LockController {

    protected LockCoinEntity lockInfo;
    /** The shown description of the lock info, kept current as new info is given. */
    private TextView infoText;

    void setLockInfo(LockCoinEntity lockInfo) {
        this.lockInfo = lockInfo;
        if (infoText != null) {
            infoText.setText(describe(lockInfo));
        }
    }

    /** A column with the title and the description of the lock info under it. */
    LinearLayout infoColumn(Context context, CharSequence title) {
        LinearLayout layout = column(context, title);
        infoText = new TextView(context);
        infoText.setText(describe(lockInfo));
        layout.addView(infoText);
        return layout;
    }

    abstract View createView(LockCoinDialog dialog);

    static LinearLayout column(Context context, CharSequence text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        return layout;
    }

    static void addButton(LinearLayout layout, int textRes, View.OnClickListener listener) {
        Button button = new Button(layout.getContext());
        button.setText(textRes);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    static String describe(LockCoinEntity info) {
        return info == null ? "" : info.lockCoin + " " + info.coin + " = " + info.lockMoney + " " + info.lockCurrency;
    }
}
