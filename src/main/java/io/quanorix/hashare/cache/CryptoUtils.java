/*
 * Ties cached files and strings to one per-device key. generateDeviceId builds a UUID from the
 * Android ID, IMEI and SIM serial, keeping each readable value in AppPreferences, and stores the
 * UUID in preferences so later calls return the same text. getDeviceKey hashes that id twice with
 * Md5Utils. encryptFileToCache and writeKeyHeader write the key bytes in front of a file's
 * content, and decryptToCacheFile drops that many leading bytes when copying the file back into
 * the cache. maskString and unmaskString combine strings with the byte-reversed key, and
 * createPattern builds a byte pattern of a given length.
 */
package io.quanorix.hashare.cache;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.cache.preferences.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import lorraro.commonlibs.codec.Md5Utils;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.DeviceInfo;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class CryptoUtils {
    private static final String TAG       = "CryptoUtils";
    private static final String CHARSET   = "UTF-8";
    /**
     * Preference key under which generateDeviceId stores its UUID, so the id, and therefore the
     * device key, stays the same after the first call.
     */
    private static final String DEVICE_ID_KEY = "device_unique_id";

    /**
     * Every member is static; the constructor throws, so no instance is ever created.
     */
    public CryptoUtils() {
        throw new RuntimeException("CryptoUtils stub!");
    }

    /**
     * Strips every match of the byte-reversed device key from value; replaceAll reads the key as a
     * regular expression. Null or empty input, or a failed UTF-8 decode, gives "".
     */
    public static String unmaskString(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                byte[] b = getDeviceKey(Lorraro.getAppContext()).getBytes();
                // reverseBytes reverses the array in place and returns it, so the key text is the
                // device key read backwards.
                String key = new String(reverseBytes(b), CHARSET);

                return StringUtils.nullToEmpty(value).replaceAll(key, "");
            }
            catch (UnsupportedEncodingException ignore) {
            }
        }
        return "";
    }

    /**
     * The value with the byte-reversed device key appended, the form unmaskString strips the key
     * from again. Returns "" for null or empty input.
     */
    public static String maskString(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                byte[] b = getDeviceKey(Lorraro.getAppContext()).getBytes();
                String key = new String(reverseBytes(b), CHARSET);

                // Value plus reversed key is passed to StringUtils.digest, and that call's result
                // is what comes back.
                return StringUtils.digest(value + key);
            }
            catch (UnsupportedEncodingException ignore) {
            }
        }
        return "";
    }

    /**
     * 字节数组倒转
     *
     * @param data 字节数组
     */
    @SuppressWarnings({"ManualArrayToCollectionCopy", "UseBulkOperation"})
    private static byte[] reverseBytes(byte[] data) {
        // Null or empty input returns null instead of an array.
        if (data != null && data.length != 0) {
            int N = data.length;
            // Swaps bytes from both ends toward the middle, in place: {1,2,3,4} becomes {4,3,2,1},
            // and for an odd length such as {1,2,3} the middle byte stays, giving {3,2,1}.
            for (int k = 0; k < N / 2; ++k) {
                byte tmp = data[k];
                data[k] = data[N - k - 1];
                data[data.length - k - 1] = tmp;
            }
            return data;
        }
        return null;
    }

    /**
     * Copies srcFile into the cache under the sanitized dstFileName plus extension, dropping the
     * device-key header that encryptFileToCache and writeKeyHeader put in front. Returns the
     * cached file, srcFile when an IOException occurs, or null when context, srcFile or the name
     * is missing.
     */
    public static File decryptToCacheFile(Context context,
                                          File srcFile,
                                          String dstFileName,
                                          MimeType mimeType,
                                          String extension) {
        if (context != null && srcFile != null && !TextUtils.isEmpty(dstFileName)) {
            // 普通文件，拷贝到缓存目录
            File destFile = null;
            FileInputStream fis = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                CacheManager manager = CacheManager.getInstance();
                dstFileName = FileUtils.getSafeFileName(dstFileName) + extension;
                destFile = new File(manager.getFilePath(dstFileName, mimeType));

                // An existing cache file is returned as is, without reading srcFile again, so a
                // file cached once is reused by later calls with the same name.
                if (!destFile.exists()) {
                    LogUtils.logInfo(TAG, "createNewFile:" + destFile.createNewFile());

                    byte[] signBytes = getDeviceKey(context).getBytes();
                    // The buffer is at least as long as the key so that the first read can hold
                    // the whole header.
                    int bufferSize   = Math.max(signBytes.length, 4096);

                    fis                   = new FileInputStream(srcFile);
                    byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);

                    int read;
                    int count = 0;
                    byte[] buffer = new byte[bufferSize];

                    while ((read = fis.read(buffer)) != -1) {
                        // Only the first chunk carries the header: with a key of k bytes and a
                        // full first read of 4096 bytes, bytes k to 4095 are kept; later chunks
                        // are copied whole.
                        if (count == 0) {
                            // 跳过文件头部的key
                            byteArrayOutputStream.write(buffer, signBytes.length, read - signBytes.length);
                        }
                        else {
                            byteArrayOutputStream.write(buffer, 0, read);
                        }

                        count++;
                    }

                    // The whole body is held in memory before it is written, so memory use grows
                    // with the file size.
                    byte[] contentData = byteArrayOutputStream.toByteArray();

                    destFile = FileUtils.writeBytes(contentData, destFile);
                }
                else {
                    return destFile;
                }
            }
            catch (IOException e) {
                LogUtils.logError(TAG, e.getMessage());
                // Removes the partly written cache file so the exists check above does not later
                // return it as complete.
                if (destFile != null && destFile.exists()) {
                    LogUtils.logInfo(TAG, "delete:" + destFile.delete());
                }
                return srcFile;
            }
            finally {
                IoUtils.closeQuietly((Closeable) fis);
                IoUtils.closeQuietly(byteArrayOutputStream);
            }

            return destFile;
        }
        return null;
    }

    /**
     * 给每个文件的头部加上身份验证标识
     */
    public static void writeKeyHeader(Context context, FileOutputStream outputStream) throws IOException {
        // Nothing is written when either argument is null; a caller that writes the body
        // afterwards gets the same layout as encryptFileToCache.
        if (context != null && outputStream != null) {
            outputStream.write(getDeviceKey(context).getBytes());
        }
    }

    /**
     * 将文件加密后保存到缓存目录中。
     *
     * @param context  context
     * @param srcFile  源文件
     * @param destFile 缓存文件名
     * @param mimeType 文件类型
     * @return String 缓存文件的绝对路径
     */
    public static String encryptFileToCache(Context context, File srcFile, String destFile, MimeType mimeType) {
        if (context != null && srcFile != null && !TextUtils.isEmpty(destFile)) {
            File dstFile          = null;
            CacheManager manager = CacheManager.getInstance();
            // The key is computed before any stream is opened; its bytes become the header that
            // decryptToCacheFile skips.
            String keyString      = getDeviceKey(context); // 获取key

            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                fis = new FileInputStream(srcFile);
                dstFile = manager.prepareFile(destFile, mimeType);

                fos = new FileOutputStream(dstFile);

                byte[] buffer = new byte[4096];

                /*
                 * 加密方式：前面是key，后面是文件身体。
                 */
                int offset;
                // The output is the key bytes followed by the unchanged source bytes.
                fos.write(keyString.getBytes()); // 首先写入key
                while ((offset = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, offset);
                }

                fos.flush();
                /*
                 * 加密完之后将原始文件删除
                 */
                if (mimeType == MimeType.VIDEO) {
                    if (manager.isTempFile(srcFile) && !manager.isDownloadFile(srcFile)) {
                        FileUtils.deleteRecursively(srcFile);
                    }
                }
                else {
                    FileUtils.deleteRecursively(srcFile);
                }
            }
            catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
            finally {
                IoUtils.closeQuietly((Closeable) fis);
                IoUtils.closeQuietly(fos);
            }

            // Returns the absolute path of the prepared cache file, or "" when it was never
            // prepared.
            return dstFile == null ? "" : dstFile.getAbsolutePath();
        }
        return "";
    }

    /**
     * Hashes the device id twice with Md5Utils.md5HexOfString. When the first id is empty, it asks
     * generateDeviceId once more, which still returns "" for a null context.
     */
    public static String getDeviceKey(Context context) {
        String deviceId = generateDeviceId(context);
        return Md5Utils.md5HexOfString(
                Md5Utils.md5HexOfString(TextUtils.isEmpty(deviceId) ? generateDeviceId(context) : deviceId));
    }

    public static String generateDeviceId(Context context) {
        if (context != null) {
            // A stored id wins, so the UUID is built only the first time and stays the same
            // afterwards even if the hardware values change.
            String data = PreferenceUtils.getString(context, DEVICE_ID_KEY, "");
            if (!TextUtils.isEmpty(data)) {
                return data;
            }

            String iMei     = "";
            String simSerialNumber = "";
            // Telephony values are read below Android M, or when READ_PHONE_STATE is granted;
            // otherwise IMEI and serial stay "" and only the Android ID varies the result.
            if (!BuildUtils.isAtLeastM() || PermissionChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                iMei     = resolveStoredValue(tm.getDeviceId(), "tm_device");
                simSerialNumber = resolveStoredValue(tm.getSimSerialNumber(), "tm_serial");
            }

            // The Android ID's hashCode fills the UUID's high 64 bits; the low 64 bits are the
            // IMEI hashCode shifted left by 32, ORed with the SIM serial hashCode widened to long.
            long m_szDevIDShort = resolveStoredValue(DeviceInfo.getAndroidId(context), "android_id").hashCode();
            UUID uuid = new UUID(m_szDevIDShort, ((long) iMei.hashCode() << 32) | simSerialNumber.hashCode());

            PreferenceUtils.putString(context, DEVICE_ID_KEY, uuid.toString());

            return uuid.toString();
        }
        return "";
    }

    /**
     * Saves a usable value under key for later calls; an empty or "null" value is replaced by the
     * one saved before, or by "" if none was saved.
     */
    private static String resolveStoredValue(String value, String key) {
        AppPreferences manager = AppPreferences.getInstance();

        if (isValidValue(value)) {
            manager.putString(key, value);
        }
        else {
            value = manager.getString(key, "");
        }
        return value;
    }

    private static boolean isValidValue(String value) {
        // The literal text null also counts as missing.
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    /**
     * Returns a new array of length bytes filled by fillPattern; index 0 is never written and
     * stays 0.
     */
    public static byte[] createPattern(int length) {
        byte[] signBytes = new byte[length];

        return fillPattern(length, signBytes);
    }

    private static byte[] fillPattern(int length, byte[] signBytes) {
        // Each index i from 1 upward gets (key << (length - i)) ^ 0xFF cast to a byte, with key
        // starting at -1 and dropping by one per step. For lengths over 32, Java uses only the low
        // 5 bits of the shift distance.
        for (int i = 1, key = -1; i < length; i++) {
            // When i divides length, the method recurses into the same array with (length - i) /
            // 2, overwriting lower indices that later outer steps may overwrite again. For length
            // 3: i = 1 recurses with 1, which writes nothing, then sets index 1 to (-1 << 2) ^
            // 0xFF = 3. i = 2 does not divide 3 and sets index 2 to (-2 << 1) ^ 0xFF = 3, giving
            // {0, 3, 3}.
            if (length % i == 0) {
                fillPattern((length - i) / 2, signBytes);
            }
            signBytes[i] = (byte) (key << (length - i) ^ 0xFF);
            key--;
        }
        return signBytes;
    }
}
