/*
 * Stores strings and Serializable objects in a DiskCache under keys that have the current user's
 * id appended, so the same key keeps a separate entry for each logged-in user. One shared
 * instance, created on the first getInstance call, owns the store. Each put, get and remove has an
 * Async twin that runs the plain method on a background thread. The get twins post the result, or
 * a failure, back through a ResultCallback on the UI thread.
 */
package io.quanorix.hashare.cache;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.login.LoginManager;

import java.io.ObjectStreamException;
import java.io.Serializable;

import lorraro.commonlibs.cache.DiskCache;
import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;

public final class KeyValueCache {

    /**
     * Opened once, with the application context.
     */
    private final DiskCache store;

    private KeyValueCache() {
        store = DiskCache.get(Lorraro.getAppContext());
    }

    /**
     * The holder class is loaded, and the cache opened, only when getInstance first reads
     * INSTANCE.
     */
    private static final class SingletonHolder {
        private static KeyValueCache INSTANCE = new KeyValueCache();
    }

    public static KeyValueCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 返回单例对象。
     *
     * @return KeyValueCache
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * 异步缓存一个序列化对象。
     *
     * @param key   键
     * @param value 序列化对象
     * @param <T>   对象类型
     */
    public <T extends Serializable> void putSerializableAsync(final String key, final T value) {
        // Returns at once; the write happens later on a background thread, so a read made right
        // after may not see it yet.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                putSerializable(key, value);
            }
        });
    }

    /**
     * 将缓存序列化
     *
     * @param serializable 序列化对象
     */
    @MainThread
    public <T extends Serializable> void putSerializable(String key, T serializable) {
        // An empty key or a null object is ignored, with no signal to the caller.
        if (!TextUtils.isEmpty(key) && serializable != null) {
            store.put(buildKey(key), serializable);
        }
    }

    /**
     * 读序列化对象
     *
     * @param key      键
     * @param callback Callback
     */
    public void getObjectAsync(final String key, final ResultCallback<Object> callback) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final Object object = getObject(key);

                // A null callback still performs the read but delivers nothing. A null object,
                // whether from an empty key or from nothing being stored, is reported as a
                // failure.
                if (callback != null) {
                    if (object != null) {
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.runResultOnMainThread(object);
                            }
                        });
                    }
                    else {
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.runFailOnMainThread();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 读序列化对象
     *
     * @param key 键
     * @return Object
     */
    @MainThread
    public Object getObject(String key) {
        // An empty key returns null without touching the store.
        if (!TextUtils.isEmpty(key)) {
            Object data = store.getObject(buildKey(key));

            if (data != null) {
                return data;
            }
        }

        return null;
    }

    /**
     * 存普通字符串
     *
     * @param key   键
     * @param value 值
     */
    public void putStringAsync(final String key, final String value) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                putString(key, value);
            }
        });
    }

    /**
     * 存普通字符串
     *
     * @param key   键
     * @param value 值
     */
    @MainThread
    public void putString(String key, String value) {
        // Empty values are dropped rather than stored, so putString cannot clear an entry; remove
        // does that.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            store.put(buildKey(key), value);
        }
    }

    /**
     * 取普通字符串
     *
     * @param key      键
     * @param callback Callback
     */
    public void getStringAsync(final String key, final ResultCallback<String> callback) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final String message = getString(key);

                if (callback != null) {
                    // getString already maps an empty value to null, so this check sends both
                    // missing and empty values to runFailOnMainThread.
                    if (!TextUtils.isEmpty(message)) {
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.runResultOnMainThread(message);
                            }
                        });
                    }
                    else {
                        ActivityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.runFailOnMainThread();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 取普通字符串
     *
     * @param key 键
     * @return String
     */
    @MainThread
    public String getString(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The lookup uses the user-specific key, so a value written while another user was
            // logged in is not found.
            String value = store.getAsString(buildKey(key));

            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Removal runs on a background thread, and no result is reported.
     */
    public void removeAsync(final String key) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                remove(key);
            }
        });
    }

    @MainThread
    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Removes only the current user's entry; other users' entries under the same key stay.
            store.remove(buildKey(key));
        }
    }

    /**
     * 在键后拼接当前用户标识。
     *
     * @return new key
     */
    @NonNull
    private String buildKey(String key) {
        // Plain concatenation: key "profile" with user id 42 becomes "profile42". The user id is
        // read on every call, so the key depends on who is logged in at that moment.
        return key + LoginManager.getCurrentUserId();
    }
}
