/*
 * Static helpers that close streams and cursors without throwing, read a stream into a String, and
 * store or load a single object with Java serialization. Failures are logged through LogUtils and
 * turned into a null or partial result instead of an exception, and the methods here close what
 * they open through closeQuietly.
 */
package lorraro.commonlibs.utils;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * closeQuietly.
 */
public final class IoUtils {
    /**
     * The constructor is public but throws, so the class cannot be instantiated.
     */
    public IoUtils() {
        throw new AssertionError();
    }

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
     * @param closeable  closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // Catching Throwable means even runtime errors from close are only logged, and they show
        // up only when LogUtils is enabled.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Skips a null or already closed cursor; any failure while closing is logged, not thrown.
     */
    public static void closeCursorQuietly(Cursor cursor){
        try {
            if(null != cursor && !cursor.isClosed()){
                cursor.close();
            }
        }catch (Throwable e){
            LogUtils.logException(e);
        }
    }

    /**
     * Returns null for a null stream; on IOException the text read so far is returned. Closing the
     * reader also closes inputStream.
     */
    public static String readStreamToString(InputStream inputStream) {
        if (inputStream == null) return null;
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            // Characters are copied as read, line terminators included.
            // The platform default charset is used.
            for (int c; (c = reader.read()) != -1; result.append((char) c));
        } catch (IOException e) {
            LogUtils.logException(e);
        } finally {
            closeQuietly(reader);
        }
        return result.toString();
    }

    public static void writeObject(String fileName, Object obj) {
        if (TextUtils.isEmpty(fileName) || obj == null) return;

        File file = new File(fileName);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            // obj must be Serializable; otherwise writeObject throws an IOException that is
            // logged, possibly leaving a partial file behind.
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            // Only fos is closed below, so this flush is what pushes the serialized bytes out of
            // oos before that close.
            oos.flush();
        } catch (IOException e) {
            LogUtils.logException(e);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * A missing file, an unreadable stream or an unknown class all give null.
     */
    public static Object readObject(String fileName) {
        File file = new File(fileName);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } finally {
            closeQuietly(fis);
        }
    }
}
