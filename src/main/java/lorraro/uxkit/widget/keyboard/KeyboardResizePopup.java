/*
 * Measures the soft keyboard's height with an invisible popup over an activity's content: the
 * popup is zero pixels wide, full height and set to resize for the input method, so opening or
 * closing the keyboard lays out its content again. Each global layout compares the window's
 * visible frame with the display size and passes the difference, with the current orientation, to
 * the listener. show() must come after the activity's content is attached to a window; close()
 * drops the listener and dismisses.
 */
package lorraro.uxkit.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.io.Closeable;
import java.lang.ref.WeakReference;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.uxkit.widget.AppResources;

public class KeyboardResizePopup extends PopupWindow implements Closeable {
    /**
     * Application context used for inflation and orientation; the activity itself is held only
     * through activityRef.
     */
    private final Context context = AppContextHolder.getInstance().getContext();
    private WeakReference<Activity> activityRef;
    private View anchorView;
    private KeyboardListener listener;

    private View contentView;

    public KeyboardResizePopup(@NonNull Activity activity) {
        super(AppContextHolder.getInstance().getContext());
        Preconditions.checkNotNull(activity);
        activityRef = new WeakReference<>(activity);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(AppResources.Layout.popupwindow_keyboard_resize_view, null, false);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        updateKeyboardHeight();
                    }
                });
    }

    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            // Before the content view is attached it has no window token, and the popup is not
            // shown; any exception from showing is logged, not thrown.
            if (anchorView.getWindowToken() == null) {
                return;
            }
            if (anchorView.getContext() instanceof Activity
                    && ((Activity) anchorView.getContext()).isFinishing()) {
                return;
            }
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void close() {
        // With the listener cleared, any later layout pass dispatches nothing.
        listener = null;
        dismiss();
    }

    private Activity getActivity() {
        return activityRef != null && ActivityUtils.isActivityAlive(activityRef.get())
               ? activityRef.get()
               : null;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 获取软键盘高度
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void updateKeyboardHeight() {
        Activity activity = getActivity();
        // Nothing is reported once the activity reference is gone or ActivityUtils no longer
        // considers it alive.
        if (activity == null) {
            return;
        }
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();
        // With a 1920-pixel display and the visible frame ending at 1080, the height is 840; with
        // the keyboard hidden the frame reaches 1920 and 0 is sent. Every layout pass dispatches,
        // even when the height has not changed.
        int keyboardHeight = size.y - rect.bottom;
        if (keyboardHeight == 0) {
            dispatchHeightChanged(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            dispatchHeightChanged(keyboardHeight, orientation);
        } else {
            dispatchHeightChanged(keyboardHeight,
                    orientation);
        }
    }

    /**
     * 通知键盘状态改变
     */
    private void dispatchHeightChanged(int soft_keyboard_height, int screenOrientation) {
        // Reading the field once means the null check and the call use the same listener.
        KeyboardListener listener = this.listener;
        if (listener != null) {
            listener.onHeightChanged(soft_keyboard_height, screenOrientation);
        }
    }
}
