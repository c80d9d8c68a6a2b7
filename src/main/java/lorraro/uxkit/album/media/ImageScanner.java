/*
 * Reads the external MediaStore image tables and groups the images into buckets by folder.
 * scanImages first maps each image id to its thumbnail path. It then walks the media table,
 * creating one bucket per bucket_id and giving each image the thumbnail path found for its id.
 * getBuckets scans only on first use or when forced, and it returns the buckets sorted with camera
 * folders first and then by image count, largest first. The shared instance keeps its maps between
 * calls, and the scanned flag records that a full pass has completed.
 */
package lorraro.uxkit.album.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lorraro.commonlibs.utils.IoUtils;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.bean.ImageBucket;

/**
 * 获取当前机器中的所有媒体库的图片
 */

public final class ImageScanner {
    /**
     * Volatile, so a scan completed on one thread is seen by getBuckets running on another.
     */
    private volatile boolean scanned;
    // 缓存当前所有缩略图的路径, 以图片id为键
    private final HashMap<String, String> thumbnailPaths;
    // 媒体库项目
    private final HashMap<String, ImageBucket> buckets;
    /**
     * Taken from the context that creates the instance; contexts passed to later getInstance calls
     * are ignored.
     */
    private final ContentResolver resolver;

    private volatile static ImageScanner instance = null;

    /**
     * Returns null when no instance exists yet and ctx is null.
     */
    public static ImageScanner getInstance(Context ctx) {
        if (instance == null && ctx != null) {
            synchronized (ImageScanner.class) {
                instance = new ImageScanner(ctx);
            }
        }
        return instance;
    }

    private Object readResolve() throws ObjectStreamException {
        return instance;
    }

    private ImageScanner(Context context) {
        thumbnailPaths = new HashMap<>();
        buckets = new HashMap<>();
        resolver = context.getContentResolver();
    }

    /**
     * 扫描所有图片
     * */
    public void scanImages() {
        // Only buckets is cleared, so thumbnailPaths entries persist across scans and are
        // overwritten by id.
        buckets.clear();
        int imageId;
        Cursor cursor = null;
        try {
            String[] thumbProjection = new String[]{"_id", "image_id", "_data"};
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Stored under image_id as a decimal string, so it matches the _id string read
                    // from the media table below.
                    imageId = cursor.getInt(cursor.getColumnIndex("image_id"));
                    String imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                    thumbnailPaths.put(Integer.toString(imageId), imagePath);
                } while (cursor.moveToNext());

            }
        } finally {
            IoUtils.closeCursorQuietly(cursor);
        }

        try {
            String[] projection = new String[]{"_id", "bucket_id", "picasa_id", "_data", "_display_name", "title", "_size", "bucket_display_name"};
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            // Each image goes to the front of its bucket's list, so a bucket's list is in reverse
            // cursor order: rows A, B and C give C, B and A.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 当前遍历到的某个图片对象
                    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    // 当前遍历到的某个图片对象的路径
                    String mediaPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    // 当前遍历到的某个图片对象所在的bucket的名称
                    String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                    // 当前遍历到的某个图片对象所在的bucket的id
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                    // 根据bucketId获取缓存的bucket对象
                    ImageBucket bucket = buckets.get(bucketId);

                    // 如果还没创建,则创建新的bucket对象并缓存
                    if (bucket == null) {
                        // A new bucket starts with count 0 and an empty list, and the image that
                        // created it is counted right after.
                        bucket = new ImageBucket();
                        buckets.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<>();
                        bucket.bucketName = bucketName;
                    }

                    // 同一个bucket中的图片数量+1
                    ++bucket.count;
                    // 创建图片对应的对象
                    ImageBean image = new ImageBean();
                    image.imageId = id;
                    image.imagePath = mediaPath;
                    // Null when the thumbnail table has no row for this id.
                    image.thumbnailPath = thumbnailPaths.get(id);
                    // 将当前图片加入到bucket的图片列表中
                    bucket.imageList.add(0, image);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtils.closeCursorQuietly(cursor);
        }
        // 已经遍历过所有图片的数据
        scanned = true;
    }

    /**
     * 获取当前机器中的所有媒体库的图片
     * @param forceRefresh 是否强制刷新
     * */
    public List<ImageBucket> getBuckets(boolean forceRefresh) {
        try {
            // A forced refresh rebuilds buckets; otherwise the result of the first completed scan
            // is reused.
            if (forceRefresh || !scanned) {
                scanImages();
            }
            // A new list on each call, though the buckets inside it are the shared cached objects.
            List<ImageBucket> s = new ArrayList<>(buckets.values());
            Collections.sort(s, new BucketComparator());
            return s;
        } catch (Exception e) {
            // Any exception, including one from the queries, yields null in place of a list.
            return null;
        }
    }

    private final class BucketComparator implements Comparator<ImageBucket> {
        private BucketComparator() {
        }

        @Override
        public int compare(ImageBucket first, ImageBucket second) {
            // A bucket named "Camera" with 5 images sorts before "Screenshots" with 20, while
            // between two non-camera buckets with 3 and 10 images, the one with 10 comes first.
            boolean firstIsCamera = this.isCameraBucket(first.bucketName);
            boolean secondIsCamera = this.isCameraBucket(second.bucketName);
            if (firstIsCamera && !secondIsCamera) {
                return -1;
            } else if (secondIsCamera && !firstIsCamera) {
                return 1;
            } else {
                // Comparing second to first gives descending counts; equal counts return 0, and
                // Collections.sort is stable, so such buckets keep their relative order.
                return Integer.valueOf(second.count).compareTo(first.count);
            }
        }

        private boolean isCameraBucket(String name) {
            boolean isCamera = false;
            if (TextUtils.isEmpty(name)) {
                isCamera = false;
            } else {
                // Lowercasing lets "CAMERA" or "Camera" match; the second search term is matched
                // as written.
                String lowerName = name.toLowerCase();
                if (lowerName.contains("camera") || lowerName.contains("相机")) {
                    isCamera = true;
                }
            }

            return isCamera;
        }
    }
}
