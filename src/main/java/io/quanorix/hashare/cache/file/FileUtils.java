/*
 * Two static helpers for media files. getMd5 hashes an image item's file, or its cached thumbnail,
 * and stores the hash back on the item. listVideoPaths lists the device's MP4 videos from
 * MediaStore, leaving out this app's cached copies.
 */
package io.quanorix.hashare.cache.file;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.chat.photo.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import lorraro.commonlibs.codec.Md5Utils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.MathUtils;

public final class FileUtils {

    public FileUtils() {
        throw new RuntimeException("FileUtils stub!");
    }

    /**
     * Returns "" for a null item, an empty path, a missing file or a read error. Otherwise it
     * returns the hex md5, which is also saved as the thumbnail or original hash according to
     * getIsThumbnail.
     */
    public static String getMd5(ImageItem item) {
        if (item == null) {
            return "";
        }
        String path = item.getImagePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (item.getIsThumbnail()) {
            // The thumbnail path is derived from the original path. thumbnailPath gives "" if the
            // original no longer exists, and the exists() check below then returns "".
            String thumbnail = CacheManager.getInstance().thumbnailPath(path);
            path = thumbnail;
        }

        File cacheFile = null;
        FileInputStream inputStream = null;
        try {
            File file = cacheFile = new File(path);
            if (!cacheFile.exists()) {
                return "";
            }
            inputStream = new FileInputStream(file);
            // The whole file is read into one array sized by its length cast to int.
            byte[] buffer = new byte[(int) cacheFile.length()];
            inputStream.read(buffer);
            String md5 = Md5Utils.md5HexOf(buffer);
            if (item.getIsThumbnail()) {
                item.setThumbnailMd5(md5);
            } else {
                item.setOriginalMd5(md5);
            }

            return md5;
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                IoUtils.closeQuietly(inputStream);
            }
        }
        return "";
    }

    /**
     * Returns null when the query yields no cursor, otherwise a possibly empty list. The cursor is
     * closed in finally.
     */
    public static List<String> listVideoPaths() {
        ContentResolver mContentResolver = Lorraro.getAppContext().getContentResolver();

        Cursor mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (mCursor != null) {
            try {
                List<String> paths = new LinkedList<String>();
                while (mCursor.moveToNext()) {
                    String mimeType = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String videoPath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // Only rows whose MIME type is video/mp4, in any case, are considered.
                    if (!TextUtils.isEmpty(mimeType) && mimeType.equalsIgnoreCase("video/mp4")) {
                        if (!TextUtils.isEmpty(videoPath)) {
                            File tmpFile = new File(videoPath);
                            if (tmpFile.exists()) {
                                if (!CacheManager.getInstance().isTempFile(tmpFile)) {
                                    // Fully qualified because this class shares the library
                                    // FileUtils name.
                                    double fileSize = lorraro.commonlibs.utils.FileUtils.getFileSizeMb(new File(videoPath));
                                    fileSize = MathUtils.round(fileSize);
                                    // Videos whose size in MB, rounded by MathUtils.round, is not
                                    // above zero are left out.
                                    if (fileSize > 0) {
                                        paths.add(videoPath);
                                    }
                                }
                            }
                        }
                    }
                }
                return paths;
            } finally {
                IoUtils.closeCursorQuietly(mCursor);
            }
        }
        return null;
    }
}
