/*
 * Stores strings and primitive values in preferences as AES ciphertext under a key built from
 * DeviceInfo.getAndroidId, with both synchronous and RxJava-based asynchronous calls. Each typed
 * put turns its value into text with String.valueOf and goes through putString or putAsyncString,
 * which encrypt and write under the write lock. Each typed get reads through getString or
 * getAsyncString, which decrypt under the read lock, and then parses the text. A single instance
 * owns the lock, so all callers of getInstance share read access and exclude each other on writes.
 * Asynchronous results are delivered on the Android main thread.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.wallet.DataObserver;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.io.ObjectStreamException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import lorraro.commonlibs.utils.DeviceInfo;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class SecureCache {

    private static final String TAG = "b";

    /**
     * This is the application context from Lorraro, used for every preferences read and write.
     */
    private final Context context;
    private final ReadWriteLock lock;
    /**
     * getString and getAsyncString take the read lock, and putString and putAsyncString take the
     * write lock. Any number of readers may hold the lock together, while a writer excludes
     * everyone else.
     */
    private final Lock readLock, writeLock;

    private SecureCache() {
        this.context = Lorraro.getAppContext();
        this.lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
    }

    /**
     * 获取缓存管理者的唯一实例
     *
     * @return 返回一个线程安全的实例对象
     */
    public static SecureCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 返回这个类的唯一实例
     *
     * @return 返回唯一的实例对象
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * 使用设备ID作为密钥种子，创建密钥对象
     *
     * @return 返回密钥对象
     */
    private static SecretKeySpec createKey() {
        // The key is rebuilt on every encrypt and decrypt from the device ID's bytes in the
        // platform default charset. cipher.init throws InvalidKeyException when that byte count is
        // not a valid AES key length (16, 24 or 32), and the caller then logs or forwards the
        // exception.
        final Context context = Lorraro.getAppContext();
        final String salt = DeviceInfo.getAndroidId(context);
        return new SecretKeySpec(salt.getBytes(), AES_ALGORITHM);
    }

    /**
     * 实例化采用AES加密算法、ECB加密模式和PKCS5Padding填充方式的加密字
     *
     * @return 返回加密字对象
     */
    private static Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // A new Cipher is created on each call, so concurrent readers holding the shared read lock
        // never share cipher state.
        return Cipher.getInstance(AES_TRANSFORMATION);
    }

    /**
     * 加密被保护的缓存数据
     *
     * @param text 需要进行加密的明文字符串
     * @return 返回使用Base64编码算法进行编码后的AES密文
     */
    private static String encrypt(String text) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        // Null or empty input is encrypted as the empty string, so putString(key, null) stores a
        // value that reads back as "".
        if (isEmpty(text)) {
            text = "";
        }
        final Cipher cipher = createCipher();
        cipher.init(Cipher.ENCRYPT_MODE, createKey());
        // PKCS5 padding rounds up to 16-byte blocks and always adds at least one byte. For
        // example, "" and "hello" both give 16 bytes, while a 16-character ASCII value gives 32.
        final byte[] buffer = cipher.doFinal(text.getBytes(UTF8_CHARSET));
        return StringUtils.encodeToString(buffer);
    }

    /**
     * 解密被保护的缓存数据
     *
     * @param encrypted 需要进行解密的密文字符串
     * @return 返回使用UTF-8字符集转换而成的明文字符串
     */
    private static String decrypt(String encrypted) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException,
            IllegalBlockSizeException, BadPaddingException {
        // This turns the literal text backslash-u003d back into '=' and turns newlines into
        // spaces. trim then strips only the ends, so a trailing newline is removed but an inner
        // one stays as a space.
        encrypted = encrypted.replace("\\u003d", "=").replace('\n', ' ').trim();
        final Cipher cipher = createCipher();
        cipher.init(Cipher.DECRYPT_MODE, createKey());
        final byte[] buffer = cipher.doFinal(StringUtils.decodeToBytes(encrypted));
        // The plaintext is read back as UTF-8, matching the encoding used in encrypt.
        return new String(buffer, UTF8_CHARSET);
    }

    private static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 缓存一个长整型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putAsyncLong(final String key, long value) {
        // Every async typed put stores the String.valueOf text. For example, putAsyncLong(k, 42L)
        // stores the ciphertext of "42", and putAsyncBoolean(k, true) stores that of "true".
        putAsyncString(key, String.valueOf(value));
    }

    /**
     * 缓存一个整形数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putAsyncInt(final String key, int value) {
        putAsyncString(key, String.valueOf(value));
    }

    /**
     * 缓存一个短整型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putAsyncShort(final String key, short value) {
        putAsyncString(key, String.valueOf(value));
    }

    /**
     * 缓存一个数据字节，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putAsyncByte(final String key, byte value) {
        putAsyncString(key, String.valueOf(value));
    }

    /**
     * 缓存一个双精度数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putAsyncDouble(final String key, double value) {
        putAsyncString(key, String.valueOf(value));
    }

    /**
     * 缓存一个单精度数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putAsyncFloat(final String key, float value) {
        putAsyncString(key, String.valueOf(value));
    }

    /**
     * 缓存一个布尔类型，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putAsyncBoolean(final String key, boolean value) {
        putAsyncString(key, String.valueOf(value));
    }

    /**
     * 缓存一个字符串，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putAsyncString(final String key, final String value) {
        // An empty or null key is dropped without writing anything or logging.
        if (isEmpty(key)) {
            return;
        }
        // The write runs on the io scheduler, and its outcome is only logged on the main thread,
        // so the caller gets no completion or error signal. Separate calls are not ordered against
        // each other by this code, nor against a getString issued right after.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                writeLock.lock();
                try {
                    // Encryption and write failures both reach onError, and the lock is still
                    // released in finally.
                    PreferenceUtils.putString(context, key, encrypt(value));
                    emitter.onNext(true);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    writeLock.unlock();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new DataObserver<Boolean>() {
              @Override
              public void onNext(Boolean success) {
                  LogUtils.logInfo(TAG, "set cache " + key + " success");
              }
              @Override
              public void onError(Throwable e) {
                  LogUtils.logInfo(TAG, "set cache " + key + " error:" + e.getMessage());
              }
          });
    }

    /**
     * 缓存一个长整型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putLong(final String key, long value) {
        // These synchronous variants write on the calling thread before returning. For example,
        // putDouble(k, 1.0) stores "1.0": getDouble reads it back, but getInt returns 0 because
        // its parse fails.
        putString(key, String.valueOf(value));
    }

    /**
     * 缓存一个整形数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putInt(final String key, int value) {
        putString(key, String.valueOf(value));
    }

    /**
     * 缓存一个短整型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putShort(final String key, short value) {
        putString(key, String.valueOf(value));
    }

    /**
     * 缓存一个数据字节，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putByte(final String key, byte value) {
        putString(key, String.valueOf(value));
    }

    /**
     * 缓存一个双精度数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putDouble(final String key, double value) {
        putString(key, String.valueOf(value));
    }

    /**
     * 缓存一个单精度数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putFloat(final String key, float value) {
        putString(key, String.valueOf(value));
    }

    /**
     * 缓存一个布尔类型，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param value 需要被缓存的数据对象
     */
    public void putBoolean(final String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        if (isEmpty(key)) {
            return;
        }
        // The write lock is held on the calling thread, so this call waits for any read or write
        // in progress through this instance.
        writeLock.lock();
        try {
            PreferenceUtils.putString(context, key, encrypt(value));
        } catch (Exception e) {
            // Failures are logged and swallowed, and the caller cannot detect them; if encryption
            // fails, nothing is written.
            LogUtils.logError(TAG, e.getMessage());
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Converts decrypted text into the caller's type for the async typed getters.
     */
    private interface StringParser<T> {
        T parse(String value);
    }

    /**
     * Adapts a typed callback to a string callback: onSuccess parses the text and forwards the
     * result. Only NumberFormatException is caught and turned into onError, so that exception is
     * rerouted even when callback.onSuccess itself throws it.
     */
    private <T> ResultCallback<String> wrapCallback(final ResultCallback<T> callback, final StringParser<T> parser) {
        return new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    callback.onSuccess(parser.parse(result));
                } catch (NumberFormatException e) {
                    callback.onError(e);
                }
            }
            @Override
            public void onError(Throwable cause) {
                callback.onError(cause);
            }
        };
    }

    /**
     * 获取一个指定键值的长整型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param callback 指定用于回调的函数对象
     */
    public void getAsyncLong(String key, ResultCallback<Long> callback) {
        // A missing key yields "", which Long.parseLong rejects, so the callback gets onError
        // rather than the 0 that getLong would return.
        getAsyncString(key, wrapCallback(callback, new StringParser<Long>() {
            @Override
            public Long parse(String value) {
                return Long.parseLong(value);
            }
        }));
    }

    /**
     * 获取一个指定键值来的整形数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param callback 指定用于回调的函数对象
     */
    public void getAsyncInt(String key, ResultCallback<Integer> callback) {
        getAsyncString(key, wrapCallback(callback, new StringParser<Integer>() {
            @Override
            public Integer parse(String value) {
                return Integer.parseInt(value);
            }
        }));
    }

    /**
     * 获取一个指定键值的短整型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param callback 指定用于回调的函数对象
     */
    public void getAsyncShort(String key, ResultCallback<Short> callback) {
        getAsyncString(key, wrapCallback(callback, new StringParser<Short>() {
            @Override
            public Short parse(String value) {
                // Values outside the short range also fail; for example, a stored "40000" goes to
                // onError.
                return Short.parseShort(value);
            }
        }));
    }

    /**
     * 获取一个指定键值的数据字节，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param callback 指定用于回调的函数对象
     */
    public void getAsyncByte(String key, ResultCallback<Byte> callback) {
        getAsyncString(key, wrapCallback(callback, new StringParser<Byte>() {
            @Override
            public Byte parse(String value) {
                return Byte.parseByte(value);
            }
        }));
    }

    /**
     * 获取一个指定键值的双精度数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param callback 指定用于回调的函数对象
     */
    public void getAsyncDouble(String key, ResultCallback<Double> callback) {
        getAsyncString(key, wrapCallback(callback, new StringParser<Double>() {
            @Override
            public Double parse(String value) {
                return Double.parseDouble(value);
            }
        }));
    }

    /**
     * 获取一个指定键值的单精度数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param callback 指定用于回调的函数对象
     */
    public void getAsyncFloat(String key, ResultCallback<Float> callback) {
        getAsyncString(key, wrapCallback(callback, new StringParser<Float>() {
            @Override
            public Float parse(String value) {
                return Float.parseFloat(value);
            }
        }));
    }

    /**
     * 获取一个指定键值的布尔类型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 给数据赋予一个唯一键值
     * @param callback 指定用于回调的函数对象
     */
    public void getAsyncBoolean(String key, ResultCallback<Boolean> callback) {
        getAsyncString(key, wrapCallback(callback, new StringParser<Boolean>() {
            @Override
            public Boolean parse(String value) {
                // parseBoolean never throws: "TRUE" gives true, while "", "1" or "yes" give false,
                // so this callback never reports a parse error.
                return Boolean.parseBoolean(value);
            }
        }));
    }

    /**
     * 根据预定义的键值获取缓存数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @param callback 指定用于回调的函数对象
     */
    public void getAsyncString(final String key, final ResultCallback<String> callback) {
        // An empty key or a null callback returns without invoking any callback, so the caller
        // gets no result at all.
        if (isEmpty(key)) {
            return;
        }
        if (ValidationUtils.isNull(callback)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    readLock.lock();
                    try {
                        final String s = PreferenceUtils.getString(context, key, "");
                        // A missing key reads as "" and is passed on without decryption;
                        // otherwise, decryption errors go to onError.
                        emitter.onNext(!TextUtils.isEmpty(s) ? decrypt(s) : s);
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        readLock.unlock();
                    }
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new DataObserver<String>() {
                @Override
                public void onNext(String value) {
                    // Both callback methods run on the main thread because of observeOn.
                    callback.onSuccess(value);
                }
                @Override
                public void onError(Throwable e) {
                    callback.onError(e);
                }
            });
    }

    /**
     * 根据预定义的键值获取长整型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @return 返回获取到的结果
     */
    public long getLong(String key) {
        try {
            // getString returns "" for an empty key, a missing key or a failed decryption, and
            // parseLong("") throws, so all of these cases return 0. Non-integer text such as "1.5"
            // also returns 0.
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 根据预定义的键值获取整形数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @return 返回获取到的结果
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 根据预定义的键值获取短整型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @return 返回获取到的结果
     */
    public short getShort(String key) {
        try {
            // For example, a stored "40000" exceeds Short.MAX_VALUE, so this returns 0.
            return Short.parseShort(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 根据预定义的键值获取数据字节，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @return 返回获取到的结果
     */
    public byte getByte(String key) {
        try {
            // The byte range is -128 to 127, so a stored "200" returns 0.
            return Byte.parseByte(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 根据预定义的键值获取双精度数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @return 返回获取到的结果
     */
    public double getDouble(String key) {
        try {
            // parseDouble trims surrounding whitespace and accepts forms such as "1e3", which
            // gives 1000.0. An empty string throws, so this returns 0.0.
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0.0D;
        }
    }

    /**
     * 根据预定义的键值获取单精度数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @return 返回获取到的结果
     */
    public float getFloat(String key) {
        try {
            return Float.parseFloat(getString(key));
        } catch (NumberFormatException e) {
            return 0.0F;
        }
    }

    /**
     * 根据预定义的键值获取布尔类型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @return 返回获取到的结果
     */
    public boolean getBoolean(String key) {
        try {
            // parseBoolean returns false instead of throwing, so false also stands for a missing
            // or unreadable value.
            return Boolean.parseBoolean(getString(key));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据预定义的键值获取字符串类型数据，采用Base64编码算法进行编码后的AES密文存储
     *
     * @param key 数据对应的唯一键值
     * @return 返回获取到的结果
     */
    public String getString(String key) {
        // The same "" comes back for an empty key, a missing key, a stored empty value and any
        // failure, so callers cannot tell these cases apart.
        if (isEmpty(key)) {
            return "";
        }
        readLock.lock();
        try {
            final String s = PreferenceUtils.getString(context, key, "");
            // Decryption runs inside the read lock, which is released in finally even when
            // decryption throws.
            return !TextUtils.isEmpty(s) ? decrypt(s) : s;
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        } finally {
            readLock.unlock();
        }
        return "";
    }

    private static class InstanceHolder {
        /**
         * The JVM initializes this holder class only when getInstance first reads INSTANCE, so the
         * instance is created lazily and only once.
         */
        static SecureCache INSTANCE = new SecureCache();
    }

    private static final String AES_ALGORITHM = "AES";
    /**
     * This charset is used for the plaintext in both directions, whereas the key bytes use the
     * default charset.
     */
    private static final String UTF8_CHARSET  = "utf-8";
    /**
     * This transformation selects AES in ECB mode with PKCS5 padding; ECB takes no IV, so init
     * needs only the key.
     */
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
}
