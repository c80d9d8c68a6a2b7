/*
 * Gives list adapters the shared ImageLoader and one set of display options, built once in the
 * constructor. Those options show an optional placeholder while loading and cache images on disk
 * but not in memory. Subclasses read both through the final getters when binding rows.
 */
package lorraro.uxkit.baseui.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter for loading images.
 */
public abstract class ImageListAdapter<T> extends ViewHolderAdapter<T> {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;


    protected ImageListAdapter(Context context, int placeHolderResId) {
        super(context);
        initImageOptions(placeHolderResId);
    }

    protected ImageListAdapter(Context context, List<T> initialItems, int placeHolderResId) {
        super(context, initialItems);
        initImageOptions(placeHolderResId);
    }

    private void initImageOptions(int placeHolderResId) {
        // getInstance returns the library's process-wide singleton, which needs init with a
        // configuration before it can display images.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // A resource id of 0 means no placeholder is shown while loading.
        if (placeHolderResId != 0)
            builder.showImageOnLoading(placeHolderResId);

        configureOptions(builder);

        // Built once per adapter, and the same options object is returned for every row.
        displayOptions = builder.build();
    }

    /**
     * Caches images on disk only, not in memory.
     */
    private void configureOptions(DisplayImageOptions.Builder builder) {

        builder.cacheOnDisk(true).cacheInMemory(false);
    }

    protected final ImageLoader getImageLoader() {
        return imageLoader;
    }

    protected final DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }
}
