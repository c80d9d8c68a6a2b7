/*
 * Decodes album images on a background thread pool, caches them by path and hands each result to a
 * callback on the UI thread. loadImage uses the original path when it is present and otherwise the
 * thumbnail path. It rotates the bitmap by the orientation read from the thumbnail path, or from
 * the chosen path when the thumbnail path is null, and stores the result under the chosen path.
 * getCachedBitmap picks its key the same way, so a caller can check the cache first and call
 * loadImage on a miss. Entries are soft references, which the garbage collector may clear under
 * memory pressure.
 */
package lorraro.uxkit.album.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.uxkit.album.activity.PickPhotoActivity;

/**
 * 加载图片工具类
 */
public final class ImageLoader2 {
    /**
     * Keyed by imagePath when it is non-empty and by thumbnailPath otherwise; a cleared soft
     * reference reads back as null.
     */
    private final Map<String, SoftReference<Bitmap>> cache;
    private final ExecutorService executor;
    private static ImageLoader2 instance;

    /**
     * Created on first use and synchronized, so concurrent first calls get one pool and one cache.
     */
    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    private ImageLoader2() {
        this.cache = new ConcurrentHashMap<>();
        // One thread more than the core count, so a 4-core device gets 5 threads.
        int threadCount = Runtime.getRuntime().availableProcessors() + 1;
        this.executor = Executors.newFixedThreadPool(threadCount);
    }

    private void putCache(String key, Bitmap bm) {
        if (!TextUtils.isEmpty(key) && bm != null) {
            this.cache.put(key, new SoftReference<>(bm));
        }
    }

    @SuppressWarnings("ConstantConditions")
    public Bitmap getCachedBitmap(String imagePath, String thumbnailPath) {
        Bitmap result = null;

        try {
            // Returns null when both paths are empty, when nothing is cached under the key, or
            // when the soft reference has been cleared.
            if (!TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(thumbnailPath)) {
                String key = null;
                if (!TextUtils.isEmpty(imagePath)) {
                    key = imagePath;
                } else if (!TextUtils.isEmpty(thumbnailPath)) {
                    key = thumbnailPath;
                }

                if (TextUtils.isEmpty(key)) {
                    return result;
                }

                if (this.cache.containsKey(key)) {
                    result = this.cache.get(key).get();
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    public void loadImage(ImageView imageView, String imagePath, String thumbnailPath, LoadCallback callback) {
        try {
            if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(thumbnailPath)) {
                return;
            }

            String selectedPath;
            final boolean useOriginal;
            if (!TextUtils.isEmpty(imagePath)) {
                selectedPath = imagePath;
                useOriginal = true;
            } else {
                if (TextUtils.isEmpty(thumbnailPath)) {
                    return;
                }

                selectedPath = thumbnailPath;
                useOriginal = false;
            }

            final String cacheKey = selectedPath;
            final String originalPath = imagePath;
            Runnable r = new Runnable() {
                public void run() {
                    Bitmap bm = null;

                    try {
                        if (useOriginal) {
                            // The original is decoded at full size with BitmapFactory, and the
                            // thumbnail is decoded only if that returns null.
                            bm = BitmapFactory.decodeFile(originalPath);
                            if (bm == null) {
                                bm = BitmapUtils.decodeFile(thumbnailPath);
                            }
                        } else {
                            bm = BitmapUtils.decodeFile(thumbnailPath);
                        }
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }

                    // When decoding fails, the placeholder is rotated and cached under cacheKey,
                    // so later getCachedBitmap calls return the placeholder.
                    Bitmap bg = bm != null ? bm : PickPhotoActivity.placeholderBitmap;
                    Bitmap bitmap = BitmapUtils.rotate(thumbnailPath != null
                            ? BitmapUtils.readRotation(thumbnailPath) : BitmapUtils.readRotation(cacheKey), bg);
                    putCache(cacheKey, bitmap);
                    // extras carries thumbnailPath, which is null when the caller passed only an
                    // original path.
                    if (callback != null) {
                        ActivityUtils.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onBitmapLoaded(imageView, bitmap, thumbnailPath);
                            }
                        });
                    }
                }
            };
            this.executor.execute(r);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public interface LoadCallback {
        void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... extras);
    }
}
