package lorraro.commonlibs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import lorraro.commonlibs.AppContextHolder;

/**
 * Loads images into views through Universal Image Loader, which it sets up on first use with the
 * application context. URLs may be web addresses, "file://" paths or "drawable://" resource ids.
 */
public class ImageLoader2 {

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    /**
     * The number of pictures one message batch is meant to hold.
     */
    private static final int MAX_PICTURES = 5;

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            synchronized (ImageLoader2.class) {
                if (!loader.isInited()) {
                    loader.init(ImageLoaderConfiguration.createDefault(AppContextHolder.getInstance().getContext()));
                }
            }
        }
        return loader;
    }

    /**
     * Memory and disk caching, RGB_565, defaultImageRes while loading and on failure, and rounded
     * corners of the given radius in pixels when it is above 0.
     */
    public DisplayImageOptions buildOptions(int corner, int defaultImageRes) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(defaultImageRes)
                .showImageForEmptyUri(defaultImageRes)
                .showImageOnFail(defaultImageRes)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(corner > 0 ? new RoundedBitmapDisplayer(corner) : new SimpleBitmapDisplayer())
                .build();
    }

    public void displayImage(ImageView imageView, String url, DisplayImageOptions options,
                             ImageLoadingListener listener) {
        loader().displayImage(url, imageView, options, listener);
    }

    /**
     * The progress listener receives the bytes loaded so far while the image downloads.
     */
    public void displayImage(ImageView imageView, String url, int defaultImageRes,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        loader().displayImage(url, imageView, buildOptions(0, defaultImageRes), listener, progressListener);
    }

    public void displayImage(ImageView imageView, String url, int defaultImageRes) {
        displayImage(imageView, url, defaultImageRes, null, null);
    }

    public void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, 0, null, null);
    }

    /**
     * Loads the bitmap without a view; the listener receives it.
     */
    public void loadImage(String url, ImageSize imageSize, ImageLoadingListener listener) {
        loader().loadImage(url, imageSize, listener);
    }

    public void cancelDisplayTask(ImageView imageView) {
        loader().cancelDisplayTask(imageView);
    }

    /**
     * The disk-cached file of the url, or null when it is not cached.
     */
    public File getCacheFile(String url) {
        return DiskCacheUtils.findInCache(url, loader().getDiskCache());
    }

    public File getCacheDir() {
        return loader().getDiskCache().getDirectory();
    }

    public void clearCache() {
        loader().clearMemoryCache();
        loader().clearDiskCache();
    }

    /**
     * Tells the user that at most MAX_PICTURES pictures are meant to be chosen at a time.
     */
    public void showLimitWarning() {
        Context context = AppContextHolder.getInstance().getContext();
        int resId = context.getResources().getIdentifier("Choose_Up_To_Max_Pictures", "string",
                context.getPackageName());
        String text = resId != 0 ? String.format(context.getString(resId), MAX_PICTURES) : "";
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
