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

    void setLockInfo(LockCoinEntity lockInfo) {
        this.lockInfo = lockInfo;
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
