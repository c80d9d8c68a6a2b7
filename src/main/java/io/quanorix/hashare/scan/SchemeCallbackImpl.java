/*
 * Default SchemeCallback that turns a routed scan into an action for one activity, held only
 * through a weak reference. User schemes start a UserLookupHandler search, web schemes open
 * QRLoginConfirmActivity, URLs open WebViewActivity, and invalid data shows a tip dialog. The
 * loading methods forward to the activity while it is alive and is a BaseActivity, and otherwise
 * do nothing. release drops the activity reference, unregisters the search handler and dismisses
 * dialogs; after it, every activity-dependent call becomes a no-op.
 */
package io.quanorix.hashare.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.login.QRLoginConfirmActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.webview.WebViewActivity;

import java.lang.ref.WeakReference;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;

public class SchemeCallbackImpl implements SchemeCallback {

    private static final String TAG = "ScanCallbackImpl";

    /**
     * Application context, used for strings and for starting activities without holding the
     * activity.
     */
    private final Context mContext;
    /**
     * Weak so this callback does not keep a finished activity alive.
     */
    private final WeakReference<Activity> mActivityRef;

    /**
     * The current search; replaced on each user scheme.
     */
    private UserLookupHandler mSearchHandler;
    private AlertDialog mAlertDialog;
    private AlertDialog2 mTipDialog;

    public SchemeCallbackImpl(@NonNull Activity ref) {
        mContext = Lorraro.getAppContext();
        // Rejects a null activity through Preconditions before the reference is stored.
        Preconditions.checkNotNull(ref);
        mActivityRef = new WeakReference<>(ref);
    }

    private Activity getActivity() {
        // Returns null once the reference is cleared or ActivityUtils reports the activity as no
        // longer alive; callers check before each use.
        if (mActivityRef == null || !ActivityUtils.isActivityAlive(mActivityRef.get())) {
            return null;
        }
        return mActivityRef.get();
    }

    @Override
    public void onSearchScheme(String scheme) {
        LogUtils.logInfo(TAG, "onSearchScheme: " + scheme);
        // Without a network nothing happens.
        if (AppHelper.checkNetworkAvailable()) {
            // The previous handler is unregistered before being replaced, so at most one search
            // handler is kept.
            if (mSearchHandler != null) {
                mSearchHandler.unregister();
                mSearchHandler = null;
            }
            // Created here, so the handler binds to the calling thread's Looper; this method must
            // run on a thread that has one.
            mSearchHandler = new UserLookupHandler();
            mSearchHandler.search(scheme);
        }
    }

    @Override
    public void onWebScheme(String scheme) {

        LogUtils.logInfo(TAG, "onWebScheme: " + scheme);
        // The whole scheme string, prefix included, goes to the login confirmation screen.
        QRLoginConfirmActivity.start(mContext, scheme);
    }

    @Override
    public void onUrlScheme(String scheme) {
        LogUtils.logInfo(TAG, "onURLScheme: " + scheme);
        WebViewActivity.start(mContext, scheme);
    }

    @Override
    public void onInvalidScheme(String data) {
        LogUtils.logInfo(TAG, "onInvalidScheme: " + data);
        if (getActivity() != null) {
            // Only shown while the activity is alive; the dialog is kept so release can dismiss
            // it.
            mTipDialog = DialogFactory.createConfirmDialog(getActivity(),
                    ResourceUtils.getString(mContext, R.string.Tip),
                    ResourceUtils
                            .getString(mContext, R.string.Invalid_QR_Code_address),
                    ResourceUtils.getString(mContext, R.string.Confirm), null);
        }
    }

    @Override
    public void showLoadingMessage(String message, boolean cancelable) {
        if (getActivity() != null) {
            // Activities that are not a BaseActivity get no loading UI; the same check repeats in
            // each loading method below.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoadingMessage(message,
                        cancelable);
            }
        }


    }

    @Override
    public void showLoadingText(String textResId) {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoadingText(textResId);
            }
        }
    }

    @Override
    public void showLoadingResId(int textResId, boolean cancelable) {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoadingResId(textResId,
                        cancelable);
            }
        }
    }

    @Override
    public void showLoadingResIdDefault(int textResId) {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity())
                        .showLoadingResIdDefault(textResId);
            }
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoading();
            }
        }
    }

    @Override
    public void showLoadingCancelable(boolean cancelable) {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity())
                        .showLoadingCancelable(cancelable);
            }
        }
    }

    @Override
    public void dismissLoading() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).dismissLoading();
            }
        }
    }

    @Override
    public void updateLoadingText(String textResId, boolean cancelable) {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).updateLoadingText(textResId,
                        cancelable);
            }
        }
    }

    @Override
    public boolean isLoading() {
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                // Reports false when the activity is gone or is not a BaseActivity.
                return ((BaseActivity) getActivity()).isLoading();
            }
        }
        return false;
    }

    @Override
    public void release() {
        if (mActivityRef != null) {
            // Clearing the reference makes getActivity return null from here on, turning dialog
            // and loading calls into no-ops.
            mActivityRef.clear();
        }

        if (mSearchHandler != null) {
            mSearchHandler.unregister();
        }
        dismissAlertDialog();
        dismissTipDialog();

    }

    private void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // The field is nulled only after a showing dialog is dismissed.
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    private void dismissTipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }
}
