/*
 * Content after locking timed out: the title over the last lock info, and a Confirm button that
 * reports to the dialog's listener, as the success step does.
 */
package io.quanorix.hashare.trade.lock;

import android.view.View;
import android.widget.LinearLayout;

import io.quanorix.hashare.R;

/**
 * Locking timed out; shows the amount again and Confirm retries.
 */
final class OperateTimeoutController extends LockController {

    @Override
    View createView(final LockCoinDialog dialog) {
        LinearLayout layout = infoColumn(dialog.getContext(), dialog.getContext().getString(R.string.Lock_Failed));
        addButton(layout, R.string.Confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying is left to the listener, which sees from getState that this is the
                // timeout step.
                dialog.notifyStateChange();
            }
        });
        return layout;
    }
}
