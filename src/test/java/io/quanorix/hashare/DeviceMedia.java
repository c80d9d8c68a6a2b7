/*
 * Serves MediaStore queries from the files the add methods write. The image list and the video
 * list are static and shared by every query. A query's path picks video rows, an empty thumbnail
 * table, or image rows, and each row's _id is its position in the list plus one.
 */
package io.quanorix.hashare;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store, which the JVM lacks: the pictures and videos a test puts in the
 * device's camera folder, under MediaStore's columns.
 */
public final class DeviceMedia extends ContentProvider {

    /**
     * Both lists keep the order files were added, which becomes row order and _id order.
     */
    private static final List<File> images = new ArrayList<>();
    private static final List<File> videos = new ArrayList<>();

    /** Registers the store; each test JVM starts with none. */
    public static void install() {
        // Registering under MediaStore's authority routes the app's content-resolver queries for
        // media to this provider.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** A photo in the camera folder, one colour. */
    public static File addImage(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(camera(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument doesn't change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        images.add(file);
        return file;
    }

    /** A clip in the camera folder: 64 KB the device's player (ShadowMediaPlayer) takes as video. */
    public static File addVideo(String name) throws Exception {
        File file = new File(camera(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The clip is all zero bytes; its size alone makes the _size column non-zero.
            out.write(new byte[64 * 1024]);
        }
        videos.add(file);
        return file;
    }

    private static File camera() {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        return folder;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Checking "/video/" before anything else sends video URIs here; any other path that isn't
        // thumbnails falls through to images.
        if (uri.getPath().contains("/video/")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "_size", "title"});
            for (int i = 0; i < videos.size(); i++) {
                File file = videos.get(i);
                // ids start at 1, so the second added clip has _id 2.
                cursor.addRow(new Object[]{i + 1, file.getAbsolutePath(), "video/mp4", file.length(), file.getName()});
            }
            return cursor;
        }
        if (uri.getPath().contains("/thumbnails")) {
            // Has the thumbnail columns but no rows.
            return new MatrixCursor(new String[]{"_id", "image_id", "_data"});
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "bucket_id", "picasa_id", "_data",
                "_display_name", "title", "_size", "bucket_display_name"});
        for (int i = 0; i < images.size(); i++) {
            File file = images.get(i);
            // Every image is put in bucket 1, named Camera, with no picasa_id.
            cursor.addRow(new Object[]{i + 1, 1, null, file.getAbsolutePath(), file.getName(), file.getName(),
                    file.length(), "Camera"});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Reports a successful start.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // This and the write methods below change nothing: they give null, or 0 rows affected.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
