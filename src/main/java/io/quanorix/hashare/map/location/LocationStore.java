package io.quanorix.hashare.map.location;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ObjectStreamException;

import lorraro.commonlibs.AppContextHolder;

/**
 * Process-wide store for the last located position, kept in the private "pref_location"
 * preferences file, so values survive restarts until they are overwritten.
 */
public final class LocationStore {
    private static final String PREFS_NAME = "pref_location";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CITY = "city";
    private static final String KEY_DISTRICT = "district";
    private static final String KEY_UPDATE = "update";
    private static final String KEY_SELECT_CITY = "select_city";

    private final SharedPreferences prefs;

    private LocationStore() {
        prefs = AppContextHolder.getInstance().getContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Holder idiom. The instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static LocationStore INSTANCE = new LocationStore();
    }

    public static LocationStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Object readResolve() throws ObjectStreamException {
        return LocationStore.getInstance();
    }

    /**
     * Setters are package-private, so only this package writes. They are synchronized only against
     * each other, not against the getters. apply() updates memory at once and writes the file in
     * the background.
     */
    synchronized void setLatitude(String latitude) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LATITUDE, latitude);
        editor.apply();
    }

    synchronized void setLongitude(String longitude) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LONGITUDE, longitude);
        editor.apply();
    }

    synchronized void setProvince(String province) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_PROVINCE, province);
        editor.apply();
    }

    synchronized void setCity(String city) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_CITY, city);
        editor.apply();
    }

    synchronized void setDistrict(String district) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DISTRICT, district);
        editor.apply();
    }

    synchronized void setSelectCity(String city) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SELECT_CITY, city);
        editor.apply();
    }

    /**
     * Getters return "" when the key was never written.
     */
    public String getLatitude() {
        return prefs.getString(KEY_LATITUDE, "");
    }

    public String getLongitude() {
        return prefs.getString(KEY_LONGITUDE, "");
    }

    public String getProvince() {
        return prefs.getString(KEY_PROVINCE, "");
    }

    public String getCity() {
        return prefs.getString(KEY_CITY, "");
    }

    public boolean isUpdated() {
        return prefs.getBoolean(KEY_UPDATE, false);
    }

    public String getSelectCity() {
        return prefs.getString(KEY_SELECT_CITY, "");
    }
}
