/*
 * Builds one comma-separated info string from the app version name, the Android release, the given
 * phone number and whichever location fields LocationStore holds as non-empty. It reports that
 * string as a click_register event and then makes a page-end call. An exception anywhere in this
 * is logged and not passed on to the caller.
 */
package io.quanorix.hashare.register;

import android.os.Build;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.map.location.LocationStore;
import io.quanorix.hashare.util.Analytics;

import java.util.HashMap;

import lorraro.commonlibs.utils.LogUtils;

final class RegisterAnalytics {

    /**
     * Throws on construction, so the class is used only through its static method.
     */
    RegisterAnalytics() {
        throw new RuntimeException("RegisterAnalytics stub!");
    }

    static void logRegisterClick(String phoneNumber) {
        try {
            HashMap<String, String> map = new HashMap<>();

            StringBuilder builder = new StringBuilder();
            // For example, version name 2.1 on Android 9 with phone 5551234 gives
            // appVersion:2.1,phoneVersion:android9,phone:5551234, followed by any location parts.
            builder.append("appVersion:")
                    .append(Lorraro.getVersionName())
                    .append(",phoneVersion:")
                    .append("android")
                    .append(Build.VERSION.RELEASE)
                    .append(",phone:")
                    .append(phoneNumber);

            // Each location field is checked on its own, so a store holding only a city adds just
            // ",city:..." to the string.
            LocationStore store = LocationStore.getInstance();

            if (!TextUtils.isEmpty(store.getLatitude())) {
                builder.append(",latitude:").append(store.getLatitude());
            }

            if (!TextUtils.isEmpty(store.getLongitude())) {
                builder.append(",longitude:").append(store.getLongitude());
            }

            if (!TextUtils.isEmpty(store.getCity())) {
                builder.append(",city:").append(store.getCity());
            }

            if (!TextUtils.isEmpty(store.getProvince())) {
                builder.append(",province:").append(store.getProvince());
            }

            if (builder.length() != 0) {
                map.put("umeng_map_key_userinfo", builder.toString());
            }

            Analytics.onEventWithMap(Lorraro.getAppContext(), "click_register", map);
            // The page-end call receives the map's toString form, which contains the same info
            // string under its key.
            Analytics.onPageEnd(Lorraro.getAppContext(), map.toString());
        } catch (Exception e) {
            LogUtils.logError("ContentValues", e.getMessage());
        }
    }
}
