/*
 * Content for a received lock amount: a title over the described lock info, with a Confirm button.
 */
package io.quanorix.hashare.trade.lock;

import android.view.View;
import android.widget.LinearLayout;

import io.quanorix.hashare.R;

/**
 * Shows the amount that would be locked; Confirm locks it.
 */
final class GettingInfoSuccessController extends LockController {

    @Override
    View createView(final LockCoinDialog dialog) {
        LinearLayout layout = infoColumn(dialog.getContext(), dialog.getContext().getString(R.string.Click_to_Lock_Coin));
        addButton(layout, R.string.Confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is not changed here; it stays as it is until the listener calls
                // setState.
                dialog.notifyStateChange();
            }
        });
        return layout;
    }
}
