/*
 * Backs a grid of video thumbnails where the user picks one video by tapping it, and the last cell
 * is a tile that asks ChatActivity for video permissions. setThumbnails supplies the bitmaps and
 * the item count, and setPaths supplies a list indexed by the same positions. A tap stores the
 * chosen path in selectedPath and reports 1 or 0 to the SelectListener. Selection state lives in a
 * position-keyed map that bindHolder reads on every redraw. loadThumbnail decodes or generates
 * thumbnails on one worker thread into a weak-reference cache and signals the handler; release
 * recycles those bitmaps and stops the worker.
 */
package io.quanorix.hashare.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.util.PermissionHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LogUtils;

/**
 * 视频选择adapter
 */
public final class VideoSelectAdapter extends BaseAdapter {
    /**
     * Receives an empty message after loadThumbnail caches a bitmap; while it is null, no
     * notification is sent.
     */
    private Handler handler;

    //  选中状态
    private Map<Integer, Boolean> selections = new TreeMap<>();

    //  选中的路径
    private String selectedPath;

    /**
     * Keyed by video path; weak references let the garbage collector reclaim bitmaps. Writes from
     * the worker thread synchronize on this map.
     */
    private final Map<String, WeakReference<Bitmap>> bitmapCache;
    //  缓存文件夹
    private final CacheManager fileCache;
    //  线程池
    private final ExecutorService threadPool;
    /**
     * Its size is the item count, and its last element is drawn as the permission tile rather than
     * as a video.
     */
    private List<Bitmap> thumbnails;
    /**
     * Indexed like thumbnails; it must be set before the user taps a video cell, because the click
     * handler reads paths.get(position).
     */
    private List<String> paths;
    /**
     * Told 1 when a cell becomes selected and 0 when it is deselected; it may be null.
     */
    private SelectListener selectListener;
    private final Context context;

    /**
     * A single-thread executor runs thumbnail jobs one at a time, in the order they are submitted.
     */
    public VideoSelectAdapter(Context context) {
        this.bitmapCache = CollectionUtils.newMap();
        this.threadPool = Executors.newSingleThreadExecutor();
        this.fileCache = CacheManager.getInstance();
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    /**
     * Redraws immediately, while setPaths does not, so set the paths before or together with the
     * thumbnails.
     */
    public void setThumbnails(List<Bitmap> thumbnails) {
        this.thumbnails = thumbnails;
        notifyDataSetChanged();
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // With no thumbnails set, the grid is empty.
        return (this.thumbnails != null) ?
                this.thumbnails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers work with positions through getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the holder pattern: a view is inflated and tagged once, then its views are reused on
     * recycling. Any exception makes this return null.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            ItemHolder itemHolder;
            if (view == null) {
                itemHolder = new ItemHolder();
                //  加载布局
                view = View.inflate(context, R.layout.item_video_select_grid, null);
                //  加载视图
                itemHolder.thumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
                itemHolder.selectedMark = (TextView) view.findViewById(R.id.isselected);
                itemHolder.playIcon = (ImageView) view.findViewById(R.id.iv_play);
                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }
            //  赋值
            bindHolder(itemHolder, position);
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    //  绑定 holder
    private void bindHolder(final ItemHolder holder, final int position) {
        // With 5 thumbnails, positions 0 to 3 are selectable videos and position 4 is the
        // permission tile.
        try {
            //  非最后一个 绘制 缩略图
            if (position < this.getCount() - 1) {
                //  校验是否已选中
                if (selections.containsKey(position) && selections.get(position)) {
                    // The mark is set on every bind because recycled views keep the state of their
                    // previous position.
                    holder.selectedMark.setBackground(context.getResources().getDrawable(R.drawable.ic_chat_album_select));
                } else {
                    holder.selectedMark.setBackground(context.getResources().getDrawable(R.drawable.ic_chat_photo_unselect));
                }
                // The listener captures this position, so each rebind replaces it with one for the
                // cell's current position.
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the selected cell deselects it, reports 0 and clears
                        // selectedPath.
                        if (selections.containsKey(position) && selections.get(position)) {
                            holder.selectedMark.setBackground(context.getResources().getDrawable(R.drawable.ic_chat_photo_unselect));
                            selections.put(position, false);
                            notifyDataSetChanged();
                            if (null != selectListener) {
                                selectListener.onSelected(0);
                            }
                            //  值恢复为 null
                            selectedPath = null;
                        } else {
                            holder.selectedMark.setBackground(context.getResources().getDrawable(R.drawable.ic_chat_album_select));
                            selectedPath = paths.get(position);
                            // Clearing before the put leaves only the tapped position marked true,
                            // so selecting a second video drops the first.
                            selections.clear();
                            selections.put(position, true);
                            notifyDataSetChanged();
                            if (null != selectListener) {
                                selectListener.onSelected(1);
                            }
                        }
                    }
                });

                // The bitmap is shown as-is; this adapter does not scale it.
                holder.thumbnail.setImageBitmap(thumbnails.get(position));
            } else if (position == this.getCount() - 1) {
                //  最后一个
                holder.thumbnail.setImageBitmap(thumbnails.get(position));
                // The tile hides the mark and play icon and clears the background.
                holder.thumbnail.setBackground(null);
                holder.selectedMark.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The context must be a ChatActivity, or the cast throws; the exception is
                        // caught only by the outer try if it happens during bind, not at click
                        // time.
                        PermissionHelper.requestVideoPermissions((ChatActivity) context, 4);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //  加载 缩略图
    private void loadThumbnail(final String path) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // An existing JPEG under the derived name is reused when it decodes.
                String thumbName = FileUtils.getJpgName(path);
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbName) && FileUtils.exists(thumbName)) {
                    bitmap = BitmapUtils.decodeBitmap(context, thumbName);
                }

                // Otherwise a thumbnail is generated with the fixed size arguments and saved as
                // JPEG into the cache directory.
                if (bitmap == null) {
                    bitmap = FileUtils.createVideoThumbnail(path, 180, 240, 1);
                    FileUtils.saveBitmap(bitmap, fileCache.getFilePath(thumbName, MimeType.IMAGE), "image/jpeg");
                }

                if (bitmap != null) {
                    // Synchronized because this runs on the worker thread while other threads may
                    // read the map.
                    synchronized (bitmapCache) {
                        bitmapCache.put(path, new WeakReference<>(bitmap));
                    }
                    //  通知刷新
                    if (handler != null)
                        handler.sendEmptyMessage(18);
                }
            }
        });
    }

    //  释放资源
    public synchronized void release() {
        // Recycles every cached bitmap whose reference is still live; a collected one yields null
        // from get(). shutdownNow then interrupts any running job, and later loadThumbnail calls
        // are rejected by the executor.
        try {
            for (Map.Entry<String, WeakReference<Bitmap>> entry : bitmapCache.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key))
                    continue;

                WeakReference<Bitmap> reference = bitmapCache.get(key);
                if (reference == null) {
                    continue;
                }
                BitmapUtils.recycle(reference.get());
            }

            if (!threadPool.isShutdown())
                threadPool.shutdownNow();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * A null argument clears the current map and selectedPath. Otherwise the given map replaces
     * the current one by reference and selectedPath is left unchanged. Neither case redraws the
     * grid.
     */
    public void setSelections(Map<Integer, Boolean> selections) {
        if (selections == null) {
            this.selections.clear();
            this.selectedPath = null;
        } else {
            this.selections = selections;
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void clearSelectListener() {
        this.selectListener = null;
    }

    //  视图持有者
    private static class ItemHolder {
        private ImageView thumbnail;//缩略图
        private TextView selectedMark;//选中效果
        private ImageView playIcon;//播放图标
    }

    /**
     * count is 1 after a selection and 0 after a deselection.
     */
    public interface SelectListener {
        void onSelected(int count);
    }
}
