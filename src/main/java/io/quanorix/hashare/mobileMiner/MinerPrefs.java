/*
 * Stores the mobile miner settings (maximum temperature, keep-screen-on, coin index, wallet
 * address) and the last hash rate and status in AppPreferences under fixed keys. The temperature
 * and screen setters also post a TemperatureEvent or ScreenEvent through AppHelper, so a
 * subscribed screen can apply the new value at once; the other setters only store. Getters fall
 * back to defaults when nothing is stored: 60 degrees, screen not kept on, coin 0, hash rate 0,
 * and empty strings for status and wallet.
 */
package io.quanorix.hashare.mobileMiner;

import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.util.AppHelper;

/**
 * Mobile miner settings and the last mining state, kept in the app preferences. Changing a setting
 * posts its event so a running miner screen applies it.
 */
final class MinerPrefs {

    /**
     * The lowest accepted maximum temperature: saveMaxTemperature keeps 35 but refuses 34.
     */
    static final int MIN_TEMPERATURE = 35;
    private static final int DEFAULT_TEMPERATURE = 60;

    private static final String KEY_MAX_TEMPERATURE = "mobile_miner_max_temperature";
    private static final String KEY_KEEP_SCREEN_ON = "mobile_miner_keep_screen_on";
    private static final String KEY_COIN_INDEX = "mobile_miner_coin_index";
    private static final String KEY_HASH_RATE = "mobile_miner_hash_rate";
    private static final String KEY_STATUS = "mobile_miner_status";
    private static final String KEY_WALLET_ADDR = "mobile_miner_wallet_addr";

    static final class TemperatureEvent {
        final int maxTemperature;

        TemperatureEvent(int maxTemperature) {
            this.maxTemperature = maxTemperature;
        }
    }

    static final class ScreenEvent {
        final boolean keepScreenOn;

        ScreenEvent(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
        }
    }

    private MinerPrefs() {
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    /**
     * Refuses values under MIN_TEMPERATURE and returns false for them.
     */
    static boolean saveMaxTemperature(int temperature) {
        // A refused value is neither stored nor posted, so the stored limit and any listeners stay
        // as they were.
        if (temperature < MIN_TEMPERATURE) {
            return false;
        }
        prefs().putInt(KEY_MAX_TEMPERATURE, temperature);
        AppHelper.postEvent(new TemperatureEvent(temperature));
        return true;
    }

    static int getMaxTemperature() {
        return prefs().getInt(KEY_MAX_TEMPERATURE, DEFAULT_TEMPERATURE);
    }

    static void saveKeepScreenOn(boolean keepScreenOn) {
        prefs().putBoolean(KEY_KEEP_SCREEN_ON, keepScreenOn);
        AppHelper.postEvent(new ScreenEvent(keepScreenOn));
    }

    static boolean isKeepScreenOn() {
        return prefs().getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    static void saveCoinIndex(int index) {
        prefs().putInt(KEY_COIN_INDEX, index);
    }

    static int getCoinIndex() {
        return prefs().getInt(KEY_COIN_INDEX, 0);
    }

    static void saveHashRate(double hashRate) {
        // Stored as text and parsed back in getHashRate, e.g. 12.5 is stored as "12.5".
        prefs().putString(KEY_HASH_RATE, String.valueOf(hashRate));
    }

    static double getHashRate() {
        // A value written by saveHashRate reads back as the same double, since parseDouble reads
        // String.valueOf output exactly.
        return Double.parseDouble(prefs().getString(KEY_HASH_RATE, "0"));
    }

    static void saveStatus(String status) {
        prefs().putString(KEY_STATUS, status);
    }

    static String getStatus() {
        return prefs().getString(KEY_STATUS, "");
    }

    static void saveWalletAddr(String walletAddr) {
        prefs().putString(KEY_WALLET_ADDR, walletAddr);
    }

    static String getWalletAddr() {
        return prefs().getString(KEY_WALLET_ADDR, "");
    }
}
