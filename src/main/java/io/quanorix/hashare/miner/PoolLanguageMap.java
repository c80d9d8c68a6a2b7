/*
 * Maps pool keys to Chinese display names and back, through one lazily created instance.
 * getPoolName checks the saved language preference and falls back to the key. getPoolOriginName
 * searches the map values to recover the key from a display name.
 */
package io.quanorix.hashare.miner;

import android.text.TextUtils;

import java.io.ObjectStreamException;
import java.util.Map;

import lorraro.commonlibs.NoProGuard;
import lorraro.commonlibs.utils.MapUtils;
import io.quanorix.hashare.cache.preferences.AppPreferences;

final class PoolLanguageMap implements NoProGuard {

    private final AppPreferences mCommonSP = AppPreferences.getInstance();

    private Map<String, String> mPoolLanguageMap;

    /**
     * The map is filled once and then wrapped as unmodifiable, so every caller sees the same four
     * entries.
     */
    private PoolLanguageMap() {
        mPoolLanguageMap = MapUtils.newMap();
        mPoolLanguageMap.put(DEF_POOL, "水帘洞");
        mPoolLanguageMap.put("f2pool", "鱼池");
        mPoolLanguageMap.put("antpool", "蚂蚁矿池");
        mPoolLanguageMap.put("flypool", "星火矿池");
        mPoolLanguageMap = MapUtils.unmodifiableMap(mPoolLanguageMap);
    }

    public static PoolLanguageMap instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Deserializing yields the holder instance rather than a second copy.
     */
    private Object readResolve() throws ObjectStreamException {
        return instance();
    }

    /**
     * Key of the default pool entry in the name map.
     */
    static final String DEF_POOL = "lorraro";

    String getPoolName(String pool) {
        if (!TextUtils.isEmpty(pool)) {
            // Only "zh" and "zh-TW" select the translated name; any other or empty language, a
            // pool without an entry, or null or empty input returns the pool unchanged.
            String language = mCommonSP.getString("language_", "");
            if (!TextUtils.isEmpty(language) && ("zh".equals(language) || "zh-TW".equals(language))) {
                String poolName = mPoolLanguageMap.get(pool);
                if (!TextUtils.isEmpty(poolName)) {
                    return poolName;
                }
            }
        }

        return pool;
    }

    String getPoolOriginName(String pool) {
        if (!TextUtils.isEmpty(pool)) {
            // Linear search over the values; an unknown name, such as one that is already a key,
            // comes back unchanged.
            for (Map.Entry<String, String> entry : mPoolLanguageMap.entrySet()) {
                if (entry.getValue().equals(pool)) {
                    return entry.getKey();
                }
            }
        }

        return pool;
    }

    /**
     * The holder defers creation until instance is first called and relies on class initialization
     * to construct it once.
     */
    private static class InstanceHolder {
        public static PoolLanguageMap INSTANCE = new PoolLanguageMap();
    }

}
