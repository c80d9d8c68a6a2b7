/*
 * Launches the system camera, the in-app photo picker and the crop screen for results, and records
 * the files they write. captureImage names a timestamped file in the given directory and hands the
 * camera a Uri for it, so getImageFile names the photo once REQUEST_CAPTURE returns. pickImage
 * scans the media buckets once, keeps them, and opens PickPhotoActivity only if at least one
 * bucket exists. cropImage creates an empty output file at the external storage root, stores its
 * path for getCroppedPath and starts the crop activity with the caller's request code. On Oreo and
 * later, ForegroundNotifier callbacks are disabled before the camera or crop screen opens.
 */
package lorraro.uxkit.album.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ForegroundNotifier;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.album.AlbumResources;
import lorraro.uxkit.album.activity.PickPhotoActivity;
import lorraro.uxkit.album.bean.ImageBucket;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 从相机拍摄获取图片 or 从gallery选择图片, 并进行裁剪
 */

public final class CameraHelper {
    /**
     * The application context from AppContextHolder, which is used for toasts and the media scan
     * in place of the caller's Activity.
     */
    private final Context context;
    public final static int REQUEST_CAPTURE = 100;
    public final static int REQUEST_PICK = 101;
    /**
     * Built when the class loads, so the context comes from AppContextHolder at that moment.
     */
    private final static CameraHelper INSTANCE = new CameraHelper();
    private ImageScanner scanner;
    /**
     * Filled by the first pickImage call and reused afterwards, so later calls do not rescan.
     */
    private List<ImageBucket> albums;
    private File imageFile;
    private Uri imageUri;
    /**
     * Set by cropImage before the crop screen opens, so it names the expected output file even if
     * the crop is cancelled.
     */
    private String croppedPath;

    public String getCroppedPath() {
        return croppedPath;
    }

    public static CameraHelper getInstance() {
        return INSTANCE;
    }

    public CameraHelper() {
        context = AppContextHolder.getInstance().getContext();
    }

    /**
     * 返回拍摄的照片
     *
     * @return ImageFile
     */
    public File getImageFile() {
        return imageFile;
    }

    /**
     * 创建照片图片文件路径
     *
     * @param dir 自定义路径
     * @return ImageFile
     */
    private File createImageFile(String dir) {
        // The path is dir, a slash, the current time in milliseconds and ".jpg", so "/pics" gives
        // "/pics/<millis>.jpg"; only the File object is made here and nothing is written to disk.
        String fileName = dir + "/" + System.currentTimeMillis() + ".jpg";
        imageFile = new File(fileName);
        return imageFile;
    }

    /**
     * 返回相机Uri
     *
     * @return ImageUri
     */
    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * 调起相机拍照
     *
     * @param context 当前Activity 先忽略host的fragment
     * @param dir     照片文件路径
     */
    public void captureImage(Context context, String dir) {
        // startActivityForResult needs an Activity, so any other context is rejected before a file
        // is named.
        if (context == null || !(context instanceof Activity)) {
            throw new IllegalArgumentException("Context is null or context not instance of Activity");
        }
        try {
            createImageFile(dir);
            // The camera app writes its output to imageFile through EXTRA_OUTPUT.
            Intent captureIntent = buildCaptureIntent(context, imageFile);
            ((Activity) context).startActivityForResult(captureIntent, REQUEST_CAPTURE);
            final boolean condition = BuildUtils.isAtLeastOreo();
            if (condition) {
                ForegroundNotifier notifier = ForegroundNotifier.getInstance();
                if (notifier != null) {
                    notifier.setCallbacksDisabled(true);
                }
            }
        } catch (Throwable throwable) {
            // Any failure while building or launching the intent, such as no app handling the
            // capture action, ends in this toast and is not rethrown.
            ToastUtils.showLongToast(this.context, AlbumResources.string.Camera_App_NOT_Found);
        }
    }

    /**
     * 调起相册选择图片
     *
     * @param context 当前Activity
     */
    public void pickImage(Context context, int maxSelectNum) {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showToast(context, ResourceUtils.getString(this.context, AlbumResources.string.SD_card_does_not_exist));
            return;
        }

        if (context == null || !(context instanceof Activity)) {
            throw new IllegalArgumentException("Context is null or context not instance of Activity");
        }

        // The scanner and the bucket list are fetched once and kept for the life of this helper.
        if (scanner == null) {
            scanner = ImageScanner.getInstance(this.context);
        }
        if (albums == null) {
            albums = scanner.getBuckets(false);
        }
        // A null list, which getBuckets returns when scanning throws, stops here with a toast, as
        // does an empty list.
        if (albums == null || albums.size() < 1) {
            ToastUtils.showToast(this.context, AlbumResources.string.No_photo_album_available);
            return;
        }

        Intent pickIntent = new Intent(context, PickPhotoActivity.class);
        // PickPhotoActivity reads the selection limit under this key.
        pickIntent.putExtra("lorraro.uxkit_album_EXTRA_max_select_num", maxSelectNum);
        ActivityUtils.startActivityForResult((Activity) context, pickIntent, REQUEST_PICK);
    }

    /**
     * 构造拍照Intent
     *
     * @param file 调起相机之前的照片路径
     * @return CaptureIntent
     */
    private static Intent buildCaptureIntent(Context context, File file) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // From API 24, file Uris cannot be handed to other apps. A FileProvider content Uri is
        // used instead, with write permission granted.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return captureIntent;
    }

    /**
     * The authority of the app's FileProvider (AndroidManifest.xml), which cropImage takes too.
     */
    public static String getFileProviderAuthority(Context context) {
        // A package named "org.sample" gives "org.sample.fileProvider".
        return context.getPackageName() + ".fileProvider";
    }

    /**
     * 启动裁剪页面
     *
     * @param activity    当前Activity
     * @param file        图片文件
     * @param requestCode 请求Code
     * @param aspectX     裁剪比例X
     * @param aspectY     裁剪比例Y
     * @param outputX     输出大小X
     * @param outputY     输出大小Y
     */
    public void cropImage(Activity activity, File file, String authority, int requestCode,
                          int aspectX, int aspectY, int outputX, int outputY) {
        try {
            final boolean condition = BuildUtils.isAtLeastOreo();
            if (condition) {
                ForegroundNotifier notifier = ForegroundNotifier.getInstance();
                if (notifier != null) {
                    notifier.setCallbacksDisabled(true);
                }
            }

            Intent cropIntent;
            final String action = "com.android.camera.action.CROP";
            cropIntent = new Intent(action);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity,
                        authority, file);
                // The crop app is granted only read access to the source, since its output goes to
                // the separate file Uri set below.
                final int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                cropIntent.addFlags(flags);
            } else {
                uri = Uri.fromFile(file);
            }
            cropIntent.setDataAndType(uri, "image/*");
            cropIntent.putExtra("crop", "true");
            // With return-data false, the crop app writes to the "output" Uri and returns no
            // bitmap in the result Intent.
            cropIntent.putExtra("return-data", false);
            final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            cropIntent.putExtra("outputFormat", format.toString());
            final String path = Environment.getExternalStorageDirectory().getPath();
            final String name = File.separator + System.currentTimeMillis() + ".jpg";
            File outputFile = new File(path + name);
            // Any file already at this path is deleted and an empty one created, so the crop app
            // gets a fresh target.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            // Recorded before launch, so getCroppedPath holds this path as soon as the call
            // returns.
            croppedPath = outputFile.getAbsolutePath();
            cropIntent.putExtra("output", Uri.fromFile(outputFile));
            // aspectX to aspectY sets the crop frame's ratio, where 1 and 1 give a square, and
            // outputX by outputY sets the result size in pixels.
            cropIntent.putExtra("aspectX", aspectX);
            cropIntent.putExtra("aspectY", aspectY);
            cropIntent.putExtra("outputX", outputX);
            cropIntent.putExtra("outputY", outputY);
            activity.startActivityForResult(cropIntent, requestCode);
        } catch (Exception e) {
            // Reached when no app handles the crop action or the output file cannot be created.
            Toast.makeText(AppContextHolder.getInstance().getContext(), "Related programs were not found!",
                    Toast.LENGTH_LONG).show();
        }
    }
}
