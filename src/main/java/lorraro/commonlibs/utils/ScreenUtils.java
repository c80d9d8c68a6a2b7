/*
 * Converts between dp, px and centimetres, reports screen and status bar sizes, and sets window
 * flags for an activity. Sizes come from the given context's display metrics, and a null context
 * yields 0. The centimetre conversion uses system-wide metrics instead. Window helpers ignore a
 * null activity. The status bar color helpers first adjust the window through the StatusBarCompat
 * library, then resolve the color from AppContextHolder's context, so they need a non-null
 * activity.
 */
package lorraro.commonlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

import lorraro.commonlibs.AppContextHolder;

public final class ScreenUtils {
    private ScreenUtils() {

    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive values half up: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * getDensity(context) + 0.5);
    }

    public static int pxToDp(Context context, int px) {
        float density = getDensity(context);
        // A null context gives density 0, and this guard returns 0 rather than dividing by zero.
        return density == 0 ? 0 : (int) (px / density + 0.5);
    }

    private static float getDensity(Context context) {
        float density;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        } else {
            density = 0;
        }
        return density;
    }

    public static float cmToPx(float cm, boolean x) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float dpi = x ? dm.xdpi : dm.ydpi;
        // There are 2.54 cm to the inch, so 2.54 cm at 320 dpi gives 320 px. x picks horizontal
        // over vertical dpi.
        return cm / 2.54F * dpi;
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        if (context != null) {
            try {
                // Looks up the platform's internal status_bar_height dimension by reflection. Any
                // failure is logged and the height stays 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                height = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return height;
    }


    public static int getScreenHeight(Context context) {
        int height;
        if (context != null) {
            height = context.getResources().getDisplayMetrics().heightPixels;
        } else {
            height = 0;
        }
        return height;
    }

    public static int getScreenWidth(Context context) {
        int width;
        if (context != null) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            width = 0;
        }
        return width;
    }

    /**
     * @return 1280 on API 16 and above, 800 otherwise
     */
    public static int getDesignDimension() {
        return Build.VERSION.SDK_INT >= 16 ? 1280 : 800;
    }

    public static void requestNoTitle(Activity activity) {
        // Android requires window features to be requested before the activity's content view is
        // set.
        if (activity != null) activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void setFullScreen(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    public static void keepScreenOn(Activity activity) {
        if (activity != null) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setAdjustResize(Activity activity) {
        if (activity != null) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        // The color is resolved through AppContextHolder's context, not the activity.
        setupStatusBar(activity);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(activity, ResourceUtils.getColor(AppContextHolder.getInstance().getContext(), colorRes));
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes, boolean lightStatusBar) {
        setupStatusBar(activity);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(activity, ResourceUtils.getColor(AppContextHolder.getInstance().getContext(), colorRes),lightStatusBar);
    }

    private static void setupStatusBar(Activity activity){
        // Dereferences the activity, so a null activity throws here before any color is applied.
        com.githang.statusbar.StatusBarCompat.setFitsSystemWindows(activity.getWindow(), true);
        com.githang.statusbar.StatusBarCompat.resetActionBarContainerTopMargin(activity.getWindow());
    }

}
