/*
 * Content shown while the lock amount is awaited: one padded column with the wait text and no
 * buttons.
 */
package io.quanorix.hashare.trade.lock;

import android.view.View;

import io.quanorix.hashare.R;

/**
 * Waiting for the lock amount.
 */
final class GettingInfoController extends LockController {

    @Override
    View createView(LockCoinDialog dialog) {
        return column(dialog.getContext(), dialog.getContext().getString(R.string.Please_Wait));
    }
}
