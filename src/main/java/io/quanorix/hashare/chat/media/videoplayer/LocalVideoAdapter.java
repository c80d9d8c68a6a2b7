/*
 * Feeds a grid of local video paths, each cell showing its video's thumbnail once it is loaded.
 * setData stores the list and queues one background load per path on a single worker thread, so
 * the loads run one at a time in list order. Each load reuses a JPG already in the image cache or
 * makes and saves one, then puts the bitmap into the shared map and signals the handler. getView
 * reads that map on the UI thread and shows no image for a path that is still loading. release
 * stops the worker and frees the bitmaps, so it belongs at the end of the adapter's life.
 */
package io.quanorix.hashare.chat.media.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.file.MimeType;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lorraro.commonlibs.utils.FileUtils;

/**
 * Grid of local videos. Each thumbnail is saved as a JPG in the image cache, where
 * LocalVideoListActivity checks for it; once one is ready the handler gets MSG_REFRESH_ADAPTER.
 */
final class LocalVideoAdapter extends BaseAdapter {

    private final Context context;
    private final CacheManager fileCache = CacheManager.getInstance();
    /**
     * Concurrent because the worker writes to it while getView reads it on the UI thread.
     */
    private final Map<String, Bitmap> thumbnails = new ConcurrentHashMap<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Null until setData; getCount covers that case by returning 0.
     */
    private List<String> paths;
    /**
     * Read on the worker thread; if it is still null when a load finishes, that load sends no
     * refresh.
     */
    private Handler handler;

    LocalVideoAdapter(Context context) {
        this.context = context;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    void setData(List<String> paths) {
        this.paths = paths;
        for (String path : paths) {
            loadThumbnail(path);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_video_select_grid, null);
            // Hidden once at inflation; recycled cells stay hidden because nothing here shows the
            // view again.
            view.findViewById(R.id.isselected).setVisibility(View.GONE);
        }
        ((ImageView) view.findViewById(R.id.video_thumbnail)).setImageBitmap(thumbnails.get(getItem(position)));
        return view;
    }

    private void loadThumbnail(final String path) {
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // The cache file name is derived from the video path, so the same video maps to
                // the same JPG on every run.
                String thumbPath = fileCache.getFilePath(FileUtils.getJpgName(path), MimeType.IMAGE);
                Bitmap bitmap = new File(thumbPath).exists() ? BitmapFactory.decodeFile(thumbPath) : null;
                if (bitmap == null) {
                    bitmap = FileUtils.createVideoThumbnail(path, 180, 240, 1);
                    if (bitmap != null) {
                        // Saved so that later loads of this path read the JPG instead of decoding
                        // the video again.
                        FileUtils.saveBitmap(bitmap, thumbPath, "image/jpeg");
                    }
                }
                if (bitmap != null) {
                    thumbnails.put(path, bitmap);
                    if (handler != null) {
                        handler.sendEmptyMessage(LocalVideoListActivity.MSG_REFRESH_ADAPTER);
                    }
                }
            }
        });
    }

    /**
     * Stops pending thumbnail loads and frees the bitmaps.
     */
    void release() {
        loader.shutdownNow();
        for (Bitmap bitmap : thumbnails.values()) {
            bitmap.recycle();
        }
        thumbnails.clear();
    }
}
