package lorraro.commonlibs.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Where the device is used.
 */
public final class EnvUtils {

    private EnvUtils() {
    }

    /**
     * True outside mainland China, judged by the mobile network's country, else by the SIM's,
     * else by the locale.
     */
    public static boolean isOverseas(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        return !"cn".equalsIgnoreCase(country);
    }
}
