package lorraro.commonlibs.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files from the app's assets.
 */
public final class AssetUtils {

    private static final String TAG = "AssetUtils";

    private AssetUtils() {
    }

    /**
     * The whole asset as UTF-8 text; null when it cannot be read.
     */
    public static String readText(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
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

    /**
     * The file names in an asset folder; null when it cannot be listed.
     */
    public static String[] list(Context context, String dir) {
        try {
            return context.getAssets().list(dir);
        } catch (IOException e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }
}
