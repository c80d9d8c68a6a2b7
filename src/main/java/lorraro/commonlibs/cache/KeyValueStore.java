package lorraro.commonlibs.cache;

import android.content.Context;

/**
 * The DiskCache store under the name the key-value cache uses.
 */
public final class KeyValueStore extends DiskCache {

    private KeyValueStore(Context context) {
        super(context);
    }

    public static KeyValueStore create(Context context) {
        return new KeyValueStore(context);
    }
}
