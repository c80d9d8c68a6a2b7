package lorraro.commonlibs.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The ANDROID_ID of this device and app signing key.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
