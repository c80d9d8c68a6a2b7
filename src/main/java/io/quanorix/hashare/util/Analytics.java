/*
 * Static pass-through to the Umeng MobclickAgent for session, event, page and error reporting. The
 * constructor throws, so the class is used only through its static methods.
 */
package io.quanorix.hashare.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class Analytics {
    public Analytics() { throw new RuntimeException("AnalyticsWrapper stub!"); }

    public static void onPause(Context context) { MobclickAgent.onPause(context); }

    public static void onResume(Context context) { MobclickAgent.onResume(context); }

    public static void onEvent(Context context, String event) { MobclickAgent.onEvent(context, event); }

    public static void onEventWithMap(Context context, String event, HashMap<String, String> map) { MobclickAgent.onEvent(context, event, map); }

    public static void onEventWithDuration(Context context, String event, HashMap<String, String> map, long duration) {
        // The duration is written into the caller's own map as the "__ct__" entry, so that map is
        // changed and any earlier "__ct__" value is replaced. A null map throws here.
        map.put("__ct__", String.valueOf(duration));
        MobclickAgent.onEvent(context, event, map);
    }

    public static void onPageStart(String pageName) { MobclickAgent.onPageStart(pageName); }

    public static void onPageStartNamed(String name, String pageName) { MobclickAgent.onPageStart(pageName); }

    /**
     * Calls onProfileSignOff, which ends the signed-in profile at the analytics service.
     */
    public static void flush() { MobclickAgent.onProfileSignOff(); }

    public static void onPageEnd(Context context, String pageName) { MobclickAgent.onPageEnd(pageName); }

    public static void reportError(Context context, Throwable error) { MobclickAgent.reportError(context, error); }
}
