package lorraro.commonlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar color and mode.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Lets the window draw the status bar background; call before super.onCreate.
     */
    public static void init(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void setColor(Activity activity, int colorRes, boolean lightStatusBar) {
        ScreenUtils.setStatusBarColor(activity, colorRes, lightStatusBar);
    }

    public static void setStatusBarColor(Activity activity, int colorRes, boolean lightStatusBar) {
        ScreenUtils.setStatusBarColor(activity, colorRes, lightStatusBar);
    }

    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatus(activity);
    }

    /**
     * Dark status bar icons, for light backgrounds.
     */
    public static void setStatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int dpToPx(Context context, int dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dpToPx(context, dp);
    }
}
