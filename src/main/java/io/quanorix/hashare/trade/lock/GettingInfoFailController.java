package io.quanorix.hashare.trade.lock;

import android.view.View;
import android.widget.LinearLayout;

import io.quanorix.hashare.R;

/**
 * Asking for the lock amount failed; Confirm goes back to picking the currency.
 */
final class GettingInfoFailController extends LockController {

    @Override
    View createView(final LockCoinDialog dialog) {
        LinearLayout layout = column(dialog.getContext(), dialog.getContext().getString(R.string.Failure));
        addButton(layout, R.string.Confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setState(LockState.STATE_SELECT_CURRENCY);
            }
        });
        return layout;
    }
}
