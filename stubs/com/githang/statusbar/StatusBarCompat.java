// Stand-in for com.githang:status-bar-compat (StatusBarCompat), which no registry here serves.
// Only the members the app calls, written from its callers.
package com.githang.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, false);
    }

    /**
     * Colors the status bar; with lightStatusBar its icons are drawn dark.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Sets fitsSystemWindows on the first child of the content view.
     */
    public static void setFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup content = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View child = content != null ? content.getChildAt(0) : null;
        if (child != null) child.setFitsSystemWindows(fitSystemWindows);
    }

    /**
     * Clears the top margin of the action bar container, the sibling after the content view.
     */
    public static void resetActionBarContainerTopMargin(Window window) {
        View content = window.findViewById(android.R.id.content);
        if (content == null || !(content.getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent.getChildCount() > 1) {
            View container = parent.getChildAt(1);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
                container.setLayoutParams(params);
            }
        }
    }
}
