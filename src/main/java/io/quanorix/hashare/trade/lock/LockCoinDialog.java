/*
 * Wraps an AlertDialog whose only view is a FrameLayout. setState replaces the frame's content
 * with a fresh view built by the new state's controller, and shows the dialog if it is hidden.
 * Controllers report a confirmed step through notifyStateChange to the Listener given at creation,
 * which can read getState to see which step it was.
 */
package io.quanorix.hashare.trade.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * The coin lock dialog. Its content follows the LockState set on it; the listener hears when the
 * user confirms a state.
 */
public final class LockCoinDialog {

    public interface Listener {
        void onStateChange();
    }

    private final AlertDialog dialog;
    private final FrameLayout container;
    private final Listener listener;
    /**
     * The dialog starts at this state, but no view is built until setState runs, so calling show()
     * first shows an empty frame.
     */
    private LockState state = LockState.STATE_SELECT_CURRENCY;

    private LockCoinDialog(Activity activity, Listener listener) {
        this.listener = listener;
        container = new FrameLayout(activity);
        dialog = new AlertDialog.Builder(activity).setView(container).create();
    }

    public static LockCoinDialog create(Activity activity, Listener listener) {
        return new LockCoinDialog(activity, listener);
    }

    /**
     * This is the activity passed to create, because the frame was built with it.
     */
    Context getContext() {
        return container.getContext();
    }

    public LockState getState() {
        return state;
    }

    /**
     * Each call builds a new view, even for the current state, and the previous one is dropped.
     */
    public void setState(LockState state) {
        this.state = state;
        container.removeAllViews();
        container.addView(state.getLockController().createView(this));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    void notifyStateChange() {
        listener.onStateChange();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
