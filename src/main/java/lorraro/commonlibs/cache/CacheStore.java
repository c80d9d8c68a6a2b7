package lorraro.commonlibs.cache;

import android.content.Context;

/**
 * The DiskCache store under the name the settings screen uses to clear it.
 */
public final class CacheStore extends DiskCache {

    private CacheStore(Context context) {
        super(context);
    }

    public static CacheStore get(Context context) {
        return new CacheStore(context);
    }
}
