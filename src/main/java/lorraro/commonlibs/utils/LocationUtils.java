package lorraro.commonlibs.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location settings.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
