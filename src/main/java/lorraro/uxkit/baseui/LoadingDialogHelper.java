/*
 * Shows and dismisses one LoadingDialog for a host activity, or for a fragment whose activity is
 * looked up on each call. Every show variant ends in showLoadingMessage, which dismisses any
 * dialog still showing before creating a new one, so repeated calls replace the dialog rather than
 * stack dialogs. Showing and dismissing both do nothing when ActivityUtils reports the host
 * activity as not alive.
 */
package lorraro.uxkit.baseui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.dialog.loading.LoadingDialog;

public final class LoadingDialogHelper implements LoadingView2 {

    private final Context appContext;
    private LoadingDialog loadingDialog;
    private Activity hostActivity;
    private Fragment hostFragment;

    public LoadingDialogHelper(@NonNull Activity activity) {
        appContext = AppContextHolder.getInstance().getContext();
        Preconditions.checkNotNull(activity);
        this.hostActivity = activity;
    }

    /**
     * The fragment's activity is only resolved later in getHostActivity, so this can be built in
     * the fragment's constructor before it is attached.
     */
    public LoadingDialogHelper(@NonNull Fragment f) {
        appContext = AppContextHolder.getInstance().getContext();
        Preconditions.checkNotNull(f);
        this.hostFragment = f;
    }

    @Override
    public void showLoadingMessage(String message, boolean isCancelable) {
        if (ActivityUtils.isActivityAlive(getHostActivity())) {
            dismissLoading();
            loadingDialog = new LoadingDialog(getHostActivity());
            // Touching outside cancels the dialog only when isCancelable is true.
            loadingDialog.setCanceledOnTouchOutside(isCancelable);
            loadingDialog.show();
            // The text is set after show; a null or empty message keeps whatever text the dialog
            // starts with.
            if (!TextUtils.isEmpty(message)) {
                loadingDialog.setLoadingText(message);
            }
        }
    }

    @Override
    public void showLoadingText(String s) {
        showLoadingMessage(s, true);
    }

    @Override
    public void showLoadingResId(@StringRes int resId, boolean isCancelable) {
        // Negative ids are skipped and nothing is shown; zero still goes to the resource lookup.
        if (resId >= 0) {
            final String s = ResourceUtils.getString(appContext, resId);
            showLoadingMessage(s, isCancelable);
        }
    }

    @Override
    public void showLoadingResIdDefault(@StringRes int resId) {
        showLoadingResId(resId, true);
    }

    @Override
    public void showLoading() {
        showLoadingText(null);
    }

    @Override
    public void showLoadingCancelable(boolean cancelable) {
        showLoadingMessage(null, cancelable);
    }

    @Override
    public void dismissLoading() {
        // If the host activity is no longer alive, the dialog is not dismissed and the reference
        // is kept.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            final Activity a = getHostActivity();
            if (ActivityUtils.isActivityAlive(a)) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void updateLoadingText(String s, boolean canceled) {
        // With no dialog yet, this shows one and the flag becomes its outside-touch cancel
        // setting; otherwise only the text changes and the flag is ignored.
        if (loadingDialog == null) {
            showLoadingMessage(s, canceled);
        } else {
            loadingDialog.setLoadingText(s);
        }
    }

    @Override
    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Prefers the activity given at construction; for a fragment host it returns getActivity(),
     * which is null while the fragment is detached.
     */
    private Activity getHostActivity() {
        if (hostActivity != null) return hostActivity;
        if (hostFragment != null) return hostFragment.getActivity();
        return null;
    }
}
