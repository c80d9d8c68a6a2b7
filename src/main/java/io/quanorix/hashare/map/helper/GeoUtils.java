/*
 * Computes the great-circle distance between two points and exposes the stored current location as
 * a plain pair of doubles.
 */
package io.quanorix.hashare.map.helper;

import android.annotation.SuppressLint;

import com.amap.api.maps2d.model.LatLng;

import io.quanorix.hashare.map.location.LocationStore;

import lorraro.commonlibs.utils.NumberUtils;

/**
 * Geographic helpers.
 */
@SuppressLint("WorldReadableFiles")
public final class GeoUtils {

    public LocationPoint getCurrentLocation() {
        LocationStore store = LocationStore.getInstance();
        LocationPoint point = new LocationPoint();
        // LocationStore holds the coordinates as strings, so each one is parsed to a double here.
        point.latitude = NumberUtils.parseDouble(store.getLatitude());
        point.longitude = NumberUtils.parseDouble(store.getLongitude());
        return point;
    }

    /**
     * Haversine distance in meters on the equatorial earth radius.
     */
    public static double calculateDistance(LatLng g1, LatLng g2) {
        if (g1 == null || g2 == null) {
            // A null point gives a distance of 0 rather than an exception.
            return 0;
        }
        double lat1 = toRadians(g1.latitude);
        double lat2 = toRadians(g2.latitude);
        double lng = toRadians(g1.longitude) - toRadians(g2.longitude);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2) +
                Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(lng / 2), 2)));
        // Math.round returns a long and the division is by an int, so the fraction is dropped:
        // 1234.56789 m gives 12345679 / 10000 = 1234.
        return Math.round(s * (6378137.0) * 10000) / 10000;
    }


    private static double toRadians(double degree) {
        return degree * Math.PI / 180;
    }

    /**
     * This is an inner, non-static class, so each instance is bound to a GeoUtils object, as in
     * getCurrentLocation.
     */
    public class LocationPoint {
        public double latitude;
        public double longitude;
    }
}
