/*
 * Keeps up to 18 bitmaps by string key in an LruCache, evicting the least recently used first.
 * Before Honeycomb MR1 no cache is built, so put does nothing and get returns null; each call
 * first runs Preconditions.checkThread.
 */
package io.quanorix.hashare.session;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import lorraro.commonlibs.annotation.ThreadConfined;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.Preconditions;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public final class BitmapCache {

    /**
     * Stays null when the platform check in the constructor fails, and every method tests for
     * that.
     */
    private LruCache<String, Bitmap> bitmapCache;

    private BitmapCache() {
        if (BuildUtils.hasHoneycombMR1()) {
            // With the default sizeOf of 1 per entry, 18 is a count of bitmaps, not of bytes.
            bitmapCache = new LruCache<String, Bitmap>(18);
        }
    }

    static BitmapCache create() {
        return new BitmapCache();
    }

    @ThreadConfined
    public void put(String key, Bitmap value) {
        Preconditions.checkThread();
        if (bitmapCache == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        bitmapCache.put(key, value);
    }

    @ThreadConfined
    public Bitmap get(String key) {
        Preconditions.checkThread();
        if (bitmapCache == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return bitmapCache.get(key);
    }

    @ThreadConfined
    void clear() {
        Preconditions.checkThread();
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }
}
