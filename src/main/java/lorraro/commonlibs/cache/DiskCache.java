/*
 * Builds each store through get, and every instance works in the same folder. All reads and writes
 * are guarded by one static lock, so calls from any instance in the process run one at a time. I/O
 * errors are logged and not thrown, and failed reads return null.
 */
package lorraro.commonlibs.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import lorraro.commonlibs.codec.Md5Utils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.LogUtils;

/**
 * A key-value store on disk: one file per key in the "DiskCache" folder of the app's cache
 * directory, named by the MD5 of the key. Strings are kept as UTF-8 text, other values as
 * serialized objects.
 */
public class DiskCache {

    private static final String TAG = "DiskCache";
    /**
     * The lock is static because get creates a new instance on every call.
     */
    private static final Object LOCK = new Object();

    private final File dir;

    private DiskCache(Context context) {
        dir = new File(context.getCacheDir(), "DiskCache");
    }

    public static DiskCache get(Context context) {
        return new DiskCache(context);
    }

    /**
     * Hashing the key gives a fixed-length file name for any key. Text and objects share the same
     * names, so reading a key with the other getter than the one it was written with does not give
     * the value back.
     */
    private File file(String key) {
        return new File(dir, Md5Utils.md5HexOfString(key));
    }

    public void put(String key, String value) {
        synchronized (LOCK) {
            FileOutputStream out = null;
            try {
                // The folder is created before every write, so a store works even when the folder
                // has been deleted.
                dir.mkdirs();
                out = new FileOutputStream(file(key));
                out.write(value.getBytes("UTF-8"));
            } catch (IOException e) {
                LogUtils.logError(TAG, e.getMessage());
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
    }

    /**
     * A String value goes to put(String, String), the more specific overload, and is stored as
     * text rather than as a serialized object.
     */
    public void put(String key, Serializable value) {
        synchronized (LOCK) {
            ObjectOutputStream out = null;
            try {
                dir.mkdirs();
                out = new ObjectOutputStream(new FileOutputStream(file(key)));
                out.writeObject(value);
            } catch (IOException e) {
                LogUtils.logError(TAG, e.getMessage());
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
    }

    /**
     * The text stored under key, or null when there is none.
     */
    public String getAsString(String key) {
        synchronized (LOCK) {
            File file = file(key);
            // A missing key returns null without opening anything.
            if (!file.exists()) return null;
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // Reads the whole file in 4096-byte chunks, then decodes it as UTF-8, the same
                // charset put writes.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                LogUtils.logError(TAG, e.getMessage());
                return null;
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read back.
     */
    public Object getObject(String key) {
        synchronized (LOCK) {
            File file = file(key);
            if (!file.exists()) return null;
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                return in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                LogUtils.logError(TAG, e.getMessage());
                return null;
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
    }

    public void remove(String key) {
        synchronized (LOCK) {
            // Deleting a missing key does nothing, and the result of delete is not checked.
            file(key).delete();
        }
    }

    /**
     * Deletes every stored value.
     */
    public void clear() {
        synchronized (LOCK) {
            File[] files = dir.listFiles();
            // listFiles gives null when the folder does not exist, so there is nothing to clear.
            if (files == null) return;
            for (File file : files) {
                file.delete();
            }
        }
    }
}
