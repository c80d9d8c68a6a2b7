/*
 * Keeps a static, process-wide list of live activities in front order, a count of resumed
 * activities and a background flag, all shared by every instance. Each instance's onCreate moves
 * itself to the end of the list, onPause lowers the resumed count, onStop marks the app as
 * background once no activity is resumed, and onDestroy removes the activity. The static finish
 * helpers walk that list to close every activity, all but one, or older copies of one class.
 * Loading-indicator calls are forwarded to a LoadingDialogHelper built for this activity.
 */
package lorraro.uxkit.baseui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import java.util.LinkedList;

import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.utils.DeviceInfo;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.uxkit.baseui.LoadingDialogHelper;
import lorraro.uxkit.baseui.LoadingView2;

/**
 * BaseActivity is the base class for all app activities.
 */
public abstract class BaseActivity extends AppCompatActivity implements LoadingView2 {

    public BaseActivity() {
    }

    // Limit the number of duplicate activities
    private static final int SAME_CLASS_LIMIT = 2;

    private static final String TAG = "BaseActivity";

    /**
     * Ordered oldest to newest, with the most recently registered or brought-to-front activity
     * last. The synchronized helpers guard it with the class lock.
     */
    protected static final LinkedList<Activity> activityStack = new LinkedList<Activity>();

    /**
     * Raised by onActivityResumed and lowered by onActivityPaused. It is read and written without
     * a lock.
     */
    private static int resumedCount = 0;

    /**
     * Starts true, so the app counts as background until the first onActivityResumed clears it.
     */
    private static boolean inBackground = true;

    /**
     * Set false by finishAll or finishAllExcept when they find activities, and set back to true by
     * removeFromStack once the list empties.
     */
    private static boolean stackEmpty = true;

    public static void incrementResumed()
    {
        resumedCount++;
    }

    public static void decrementResumed()
    {
        resumedCount--;
    }

    public static boolean hasResumedActivity()
    {
        return (resumedCount > 0);
    }

    /**
     * Returns null when no activity is registered. It reads the list without taking the class
     * lock.
     */
    public static Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.getLast();
    }

    /**
     * Brings activity to the top of the stack.
     *
     * @param activity
     */
    public synchronized static void bringToFront(Activity activity) {
        // Removing first keeps each activity in the list only once. An existing entry moves to the
        // end, and a new one is simply appended.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public synchronized static void removeFromStack(Activity activity) {
        activityStack.remove(activity);
        if (activityStack.isEmpty() && !stackEmpty) {
            stackEmpty = true;
        }
    }

    public static void finishAll() {
        synchronized (BaseActivity.class) {
            if (!activityStack.isEmpty()) {
                stackEmpty = false;
            }
            // For BaseActivity instances, finish only schedules destruction. Entries leave the
            // list later, when each onDestroy calls removeFromStack after this lock is released.
            for (Activity activity : activityStack) {

                activity.finish();
            }
        }
    }

    public static void finishAllExcept(Activity activity) {
        synchronized (BaseActivity.class) {
            if (!activityStack.isEmpty()) {
                stackEmpty = false;
            }
            for (Activity other : activityStack) {
                // Matches with equals, while finishAllExceptSame uses ==. finishAllExceptSame also
                // leaves stackEmpty untouched.
                if (other.equals(activity)) {
                    continue;
                }
                other.finish();
            }
        }
    }

    public static void finishAllExceptSame(Activity activityToKeep) {
        synchronized (BaseActivity.class) {
            for (Activity other : activityStack) {
                if (other == activityToKeep) {
                    continue;
                }
                other.finish();
            }
        }
    }



    /**
     * Matches by simple class name, so same-named classes in different packages count together. If
     * at least SAME_CLASS_LIMIT (2) match, all but the last match are finished. Example: stack
     * [A1, B, A2, A3] with A gives [A1, A2, A3], size 3, so i runs 0..1, finishing A1 and A2 and
     * keeping A3. A single match finishes nothing.
     */
    public static void finishDuplicates(Class<?> clazz) {
        synchronized (BaseActivity.class) {
            LinkedList<Activity> duplicates = new LinkedList<Activity>();
            Activity current;
            for (Activity other : activityStack) {
                current = other;
                if (current.getClass().getSimpleName().equals(clazz.getSimpleName()))
                    duplicates.add(current);
            }
            int size = duplicates.size();
            if (size >= SAME_CLASS_LIMIT)
                for (int i = 0, n = size - 1; i < n; ++i) {
                    current = duplicates.get(i);
                    // The entry is removed at once rather than on onDestroy. This works because
                    // the loop walks the separate duplicates list, and Java monitors let
                    // removeFromStack re-enter the class lock already held here.
                    removeFromStack(current);
                    current.finish();
                }
        }
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static void setInBackground(boolean background) {
        inBackground = background;
    }

    public static void registerActivity(Activity activity) {
        if (activity != null) {
            bringToFront(activity);
            DeviceInfo.getAvailableMemory(activity.getApplication());
        }
    }

    public static void onActivityResumed(Activity activity) {
        if (activity != null) {
            incrementResumed();
            if (isInBackground()) {
                setInBackground(false);
            }
        }
    }

    public static void onActivityPaused(Activity activity) {
        if (activity != null) {
            decrementResumed();
        }
    }

    public static void onActivityStopped (Activity activity) {
        // Android pauses the old activity, resumes the new one, then stops the old one. So when
        // switching screens the count is back to 1 by the time onStop runs, and the flag stays
        // false.
        if (activity != null && !hasResumedActivity()) {
            setInBackground(true);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            removeFromStack(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registering after super.onCreate puts this activity at the end of the list, making it
        // the top activity.
        registerActivity(this);
    }

    @Override
    protected void onPause() {
        onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        onActivityDestroyed(this);
        // Runs before super.onDestroy, so a loading indicator shown through the delegate is closed
        // while the activity is still alive.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A long press of the menu key is consumed. Every other key event goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    /**
     * when activity finished, try to hide soft input
     */
    public void finish() {
        try {
            // The focused view may be null. Any exception is only logged, so super.finish always
            // runs.
            LocaleInputUtils.hideSoftInput(this, this.getWindow().getCurrentFocus());
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handling runs first, then PermissionChecker receives the same results.
        PermissionChecker.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Built during field initialization, before onCreate, with this activity passed in. Every
     * loading method is a final forward to it.
     */
    private final LoadingView2 delegate = new LoadingDialogHelper(this);

    @Override
    public final void showLoadingMessage(String message, boolean cancelable) {
        delegate.showLoadingMessage(message, cancelable);
    }

    @Override
    public final void showLoadingText(String loadingText) {
        delegate.showLoadingText(loadingText);
    }

    @Override
    public final void showLoadingResId(int resId, boolean canBeCanceled) {
        delegate.showLoadingResId(resId, canBeCanceled);
    }

    @Override
    public final void showLoadingResIdDefault(int resId) {
        delegate.showLoadingResIdDefault(resId);
    }

    @Override
    public final void showLoading() {
        delegate.showLoading();
    }

    @Override
    public final void showLoadingCancelable(boolean canBeCanceled) {
        delegate.showLoadingCancelable(canBeCanceled);
    }

    @Override
    public final void dismissLoading() {
        delegate.dismissLoading();
    }

    @Override
    public final void updateLoadingText(String loadingText, boolean alwaysDisplay) {
        delegate.updateLoadingText(loadingText, alwaysDisplay);
    }

    @Override
    public final boolean isLoading() {
        return delegate.isLoading();
    }

}
