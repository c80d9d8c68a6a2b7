/*
 * Reads and writes key-value settings through SharedPreferences in one of two stores: the app's
 * default preferences file, or a private file picked by name. Each operation is offered for the
 * default file, and the named-file overloads take an extra name; each call looks up its store
 * afresh. Writes go through apply, which updates the in-memory store at once and saves to disk in
 * the background without reporting failure. With a null context, getters return a fixed fallback
 * instead of the caller's default, and writers do nothing.
 */
package lorraro.commonlibs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceUtils {

    private  PreferenceUtils(){

    }

    /**
     * Null signals a missing context to every caller, which then takes its fallback.
     */
    private static SharedPreferences getDefaultPreferences(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context) : null;
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app, and the same name always resolves to the same
        // file.
        return context != null ? context.getSharedPreferences(name, Context.MODE_PRIVATE) : null;
    }

    // ---------------------------------------------------------------------------------------------
    // Boolean
    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        SharedPreferences sp = getPreferences(context, name);
        // A null context yields false even when defaultValue is true.
        return sp != null && sp.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = getDefaultPreferences(context);
        return sp != null && sp.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            // Apply returns before the disk write finishes, but a read right after already sees
            // the new value.
            editor.putBoolean(key, value).apply();
        }
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        SharedPreferences sp = getPreferences(context, name);
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------------------------------------
    // Integer
    public static int getInt(Context context, String name, String key, int defaultValue) {
        int ret;
        SharedPreferences sp = getPreferences(context, name);
        if (sp != null) {
            // SharedPreferences throws ClassCastException if the key holds a value of another
            // type.
            ret = sp.getInt(key, defaultValue);
        } else {
            // The fallback is 0, not defaultValue: getInt(null, "prefs", "count", 5) returns 0.
            ret = 0;
        }
        return ret;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        int ret;
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) {
            ret = sp.getInt(key, defaultValue);
        } else {
            ret = 0;
        }
        return ret;
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public static void putInt(Context context, String name, String key, int value) {
        SharedPreferences sp = getPreferences(context, name);
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    // ---------------------------------------------------------------------------------------------
    // Long
    public static long getLong(Context context, String name, String key, long defaultValue) {
        long ret;
        SharedPreferences sp = getPreferences(context, name);
        if (sp != null) {
            ret = sp.getLong(key, defaultValue);
        } else {
            // Same fallback rule as the int getters: 0 rather than defaultValue.
            ret = 0;
        }
        return ret;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        long ret;
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) {
            ret = sp.getLong(key, defaultValue);
        } else {
            ret = 0;
        }
        return ret;
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    public static void putLong(Context context, String name, String key, long value) {
        SharedPreferences sp = getPreferences(context, name);
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    // ---------------------------------------------------------------------------------------------
    // String
    public static String getString(Context context, String key, String defaultValue) {
        String ret;
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) {
            // Can still return null when the key is missing and defaultValue is null.
            ret = sp.getString(key, defaultValue);
        } else {
            // The fallback is the empty string, not defaultValue.
            ret = "";
        }
        return ret;
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        SharedPreferences sp = getPreferences(context, name);
        if (sp == null) return "";
        return sp.getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public static void putString(Context context, String name, String key, String value) {
        SharedPreferences sp = getPreferences(context, name);
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    /**
     * Removes one key from the named file only, leaving the default file untouched.
     */
    public static void removeFromFile(Context context, String name, String key) {
        SharedPreferences sp = getPreferences(context, name);
        if (sp != null) sp.edit().remove(key).apply();
    }

    public static void removeDefault(Context context, String key) {
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) sp.edit().remove(key).apply();
    }

    public static boolean containsDefault(Context context, String key) {
        SharedPreferences sp = getDefaultPreferences(context);
        return sp != null && sp.contains(key);
    }

    /**
     * Removes every key in the named file in one apply.
     */
    public static void clearPreferences(Context context, String name) {
        SharedPreferences sp = getPreferences(context, name);
        if (sp != null) sp.edit().clear().apply();
    }

    public static void clearDefaultPreferences(Context context) {
        SharedPreferences sp = getDefaultPreferences(context);
        if (sp != null) sp.edit().clear().apply();
    }

    /**
     * False both when the key is absent and when the context is null.
     */
    public static boolean containsKey(Context context, String name, String key) {
        SharedPreferences sp = getPreferences(context, name);
        return sp != null && sp.contains(key);
    }

}
