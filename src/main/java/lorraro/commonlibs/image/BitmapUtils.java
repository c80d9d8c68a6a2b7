package lorraro.commonlibs.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.LogUtils;

/**
 * Decoding, scaling, rotating and saving bitmaps. Decoding methods return null when the file cannot
 * be read as an image.
 */
public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Longest side of an uploaded thumbnail, in pixels.
     */
    private static final int THUMBNAIL_SIDE = 200;

    /**
     * Longest side of a compressed photo, in pixels, and its JPEG quality.
     */
    private static final int COMPRESS_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    private BitmapUtils() {
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Decoding

    public static Bitmap decodeFile(String path) {
        return path != null ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * Decodes the file with the largest power-of-two subsampling that keeps it at least as big as
     * maxWidth x maxHeight, then scales it down to fit inside that box. With rotate set, the EXIF
     * orientation is applied.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight, boolean rotate) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        return rotate ? rotate(readRotation(path), bitmap) : bitmap;
    }

    public static Bitmap decodeBitmap(String path, float maxWidth, float maxHeight, boolean rotate) {
        return decodeBitmap(path, (int) maxWidth, (int) maxHeight, rotate);
    }

    /**
     * Decodes the file to fit the screen, upright.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return decodeBitmap(path, metrics.widthPixels, metrics.heightPixels, true);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Draws a view that is not attached to a window, measured at its wrap-content size.
     */
    public static Bitmap fromView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---------------------------------------------------------------------------------------------
    // Sizes

    /**
     * {width, height} of the image file, or null when it cannot be read.
     */
    public static int[] getImageSize(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? new int[]{options.outWidth, options.outHeight} : null;
    }

    /**
     * The size with the longer side cut to maxSide, keeping the ratio; smaller sizes stay.
     */
    private static int[] fit(int width, int height, int maxSide) {
        int longer = Math.max(width, height);
        if (longer <= maxSide || longer <= 0) return new int[]{width, height};
        return new int[]{Math.max(1, width * maxSide / longer), Math.max(1, height * maxSide / longer)};
    }

    public static int[] getThumbnailSize(int width, int height) {
        return fit(width, height, THUMBNAIL_SIDE);
    }

    /**
     * The size a chat picture is shown at: the longer side at most half the screen width.
     */
    public static int[] computeScaledSize(int width, int height) {
        return fit(width, height, Resources.getSystem().getDisplayMetrics().widthPixels / 2);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ---------------------------------------------------------------------------------------------
    // Rotation

    /**
     * The clockwise rotation in degrees recorded in the file's EXIF data; 0 when there is none.
     */
    public static int readRotation(String path) {
        if (path == null) return 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A copy turned clockwise by degrees; the bitmap itself when there is nothing to turn.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    // ---------------------------------------------------------------------------------------------
    // Saving

    /**
     * Writes the bitmap as a JPEG of full quality; false when it cannot be written.
     */
    public static boolean saveToFile(Bitmap bitmap, File file) {
        return save(bitmap, file, 100);
    }

    private static boolean save(Bitmap bitmap, File file, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtils.logError(TAG, e.getMessage());
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Rewrites the photo upright, with its longer side at most COMPRESS_SIDE pixels, as a JPEG of
     * quality COMPRESS_QUALITY in the same file.
     */
    public static void compressImage(String path) {
        Bitmap bitmap = decodeBitmap(path, COMPRESS_SIDE, COMPRESS_SIDE, true);
        if (bitmap == null) return;
        save(bitmap, new File(path), COMPRESS_QUALITY);
        bitmap.recycle();
    }
}
