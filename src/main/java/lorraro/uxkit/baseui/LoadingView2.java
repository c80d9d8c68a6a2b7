/*
 * Loading-indicator contract that LoadingDialogHelper implements; the variants differ in whether
 * text comes as a string or a resource id, and in the cancel flag.
 */
package lorraro.uxkit.baseui;

import android.support.annotation.StringRes;

public interface LoadingView2 {

    void showLoading();

    void dismissLoading();

    boolean isLoading();

    void showLoadingMessage(String message, boolean cancelable);

    void showLoadingResId(@StringRes int redId, boolean cancelable);

    void showLoadingCancelable(boolean cancelable);

    void updateLoadingText(String s, boolean cancelable);

    void showLoadingResIdDefault(@StringRes int redId);

    void showLoadingText(String s);
}
