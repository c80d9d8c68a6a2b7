package lorraro.uxkit.baseui;

import android.support.annotation.StringRes;

/**
 * Loading dialog contract under the showLoadingDialog names; {@link LoadingViewDelegate} carries
 * it out with a {@link LoadingDialogHelper}.
 */
public interface LoadingView {

    void showLoadingDialog(String message, boolean cancelable);

    void showLoadingDialog(String message);

    void showLoadingDialog(@StringRes int messageRes, boolean cancelable);

    void showLoadingDialog(@StringRes int messageRes);

    void showLoadingDialog();

    void showLoadingDialog(boolean cancelable);

    void hideLoadingDialog();

    void setLoadingMessage(String message, boolean cancelable);

    boolean loadingDialogIsShowing();
}
