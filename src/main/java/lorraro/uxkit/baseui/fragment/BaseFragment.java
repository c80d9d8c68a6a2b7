/*
 * Base support-library fragment that builds its view once through createContentView and reuses
 * that view whenever the fragment's view is recreated. It gives subclasses loading-dialog calls
 * backed by a LoadingDialogHelper bound to this fragment. onVisible runs whenever the visible hint
 * is set to true. The dialog is dismissed in onDestroy.
 */
package lorraro.uxkit.baseui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import lorraro.commonlibs.utils.DeviceInfo;
import lorraro.uxkit.baseui.LoadingDialogHelper;
import lorraro.uxkit.baseui.LoadingView2;
import lorraro.uxkit.widget.dialog.loading.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    private final LoadingView2 loadingView;
    private View rootView;
    protected boolean lazyLoad = true;
    private LoadingDialog loadingDialog;
    protected boolean isFirstLoad;

    public BaseFragment() {
        // Safe to create in the constructor because the helper looks up this fragment's activity
        // on each call, so it works once the fragment is attached.
        loadingView = new LoadingDialogHelper(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it, so onVisible fires on every true call,
        // including repeats and calls that come before the view is created.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        DeviceInfo.getAvailableMemory(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The first call builds the view. Later calls reuse the cached view after removing it from
        // any old parent, because adding a view that still has a parent throws.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
        } else {
            detachRootView();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching the root from its container here lets the cached view be attached again in the
        // next onCreateView.
        if (rootView != null) {
            detachRootView();
        }
        super.onDestroyView();
    }

    private void detachRootView() {
        // 移除Fragment的View
        final ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the dialog from outliving the fragment, subject to the helper's live-activity
        // check.
        dismissLoading();
    }

    /**
     * 子类定义视图. 必须在此方法中进行内容视图的实例化.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    /**
     * Fragment对用户可见时回调 (setUserVisibleHint)
     */
    public abstract void onVisible();

    /**
     * Each wrapper is final and forwards to the helper. Here showLoadingText takes a cancel flag
     * and showLoadingMessage does not, the reverse of the helper's names.
     */
    public final void showLoadingText(String message, boolean isCancelable) {
        loadingView.showLoadingMessage(message, isCancelable);
    }

    public final void showLoadingMessage(String message) {
        loadingView.showLoadingMessage(message, true);
    }

    public final void showLoadingResId(@StringRes int redId, boolean cancelable) {
        loadingView.showLoadingResId(redId, cancelable);
    }

    public final void showLoadingResId(@StringRes int redId) {
        loadingView.showLoadingResIdDefault(redId);
    }

    public final void showLoading() {
        loadingView.showLoadingText(null);
    }

    public final void dismissLoading() {
        loadingView.dismissLoading();
    }

    public final void updateLoadingText(String message, boolean cancelable) {
        loadingView.updateLoadingText(message, cancelable);
    }
}
