package io.quanorix.hashare.trade.lock;

import android.view.View;
import android.widget.LinearLayout;

import io.quanorix.hashare.R;

/**
 * Asking for the lock amount timed out; Confirm goes back to picking the currency.
 */
final class GettingInfoTimeoutController extends LockController {

    @Override
    View createView(final LockCoinDialog dialog) {
        LinearLayout layout = column(dialog.getContext(), dialog.getContext().getString(R.string.Time_out));
        addButton(layout, R.string.Confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setState(LockState.STATE_SELECT_CURRENCY);
            }
        });
        return layout;
    }
}
