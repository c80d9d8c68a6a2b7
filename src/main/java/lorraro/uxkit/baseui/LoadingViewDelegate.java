/*
 * Connects an activity to a LoadingDialogHelper through the LoadingView methods. Each interface
 * call goes straight to one helper method and adds no logic, so the showing state is whatever the
 * helper reports.
 */
package lorraro.uxkit.baseui;

import android.app.Activity;

/**
 * LoadingView for an activity, forwarding each call to a {@link LoadingDialogHelper}.
 */
public final class LoadingViewDelegate implements LoadingView {

    /**
     * The helper is created once for the activity and kept for the delegate's whole life.
     */
    private final LoadingView2 helper;

    public LoadingViewDelegate(Activity activity) {
        helper = new LoadingDialogHelper(activity);
    }

    @Override
    public void showLoadingDialog(String message, boolean cancelable) {
        helper.showLoadingMessage(message, cancelable);
    }

    @Override
    public void showLoadingDialog(String message) {
        helper.showLoadingText(message);
    }

    @Override
    public void showLoadingDialog(int messageRes, boolean cancelable) {
        // The string resource id goes to the helper as it is, unresolved.
        helper.showLoadingResId(messageRes, cancelable);
    }

    @Override
    public void showLoadingDialog(int messageRes) {
        helper.showLoadingResIdDefault(messageRes);
    }

    @Override
    public void showLoadingDialog() {
        helper.showLoading();
    }

    @Override
    public void showLoadingDialog(boolean cancelable) {
        helper.showLoadingCancelable(cancelable);
    }

    @Override
    public void hideLoadingDialog() {
        // Hiding is left to the helper's dismissLoading.
        helper.dismissLoading();
    }

    @Override
    public void setLoadingMessage(String message, boolean cancelable) {
        helper.updateLoadingText(message, cancelable);
    }

    @Override
    public boolean loadingDialogIsShowing() {
        // The delegate keeps no flag of its own; the answer comes from the helper.
        return helper.isLoading();
    }
}
