/*
 * Lets the user take a photo or choose one from the album, optionally crops it to a square, and
 * hands the file path to an ImagePickCallback. showPickDialog only asks for camera or storage
 * permission, while openCamera and openAlbum start the capture or the pick. The host activity must
 * forward onActivityResult so that codes 100, 101 and CROP_REQUEST_CODE reach their handlers. The
 * activity is held weakly, and steps that need it are skipped once it is gone. Camera and album
 * paths may pass through cropImage first, and cropped results reach the callback on the UI thread.
 */
package io.quanorix.hashare.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.chat.photo.ImageItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.album.media.CameraHelper;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.widget.dialog.ActionSheetDialog;

/***
 * 图片相机和相册选择器
 */

public final class ImagePicker {

    // 创建回调监听
    private final ImagePickCallback callback;

    // 上下文，用于获取系统资源
    private final Context context = Lorraro.getAppContext();

    // 最大可选数
    private int maxCount = 1;

    // 是否裁剪图片
    private final boolean cropEnabled;

    // 图片管理工具类
    private final CameraHelper albumManager = CameraHelper.getInstance();

    // 弱引用 Activity
    private final WeakReference<Activity> activityRef;
    private File photoFile;

    private static final int CROP_REQUEST_CODE = 102;

    private ImagePicker(@NonNull Activity activity, int maxCount, boolean cropEnabled, @NonNull ImagePickCallback callback) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(callback);

        activityRef = new WeakReference<>(activity);

        this.maxCount = maxCount;
        this.cropEnabled = cropEnabled;
        this.callback = callback;
    }

    public static ImagePicker create(@NonNull Activity activity, int maxCount, boolean cropEnabled, @NonNull ImagePickCallback callback) {
        return new ImagePicker(activity, maxCount, cropEnabled, callback);
    }

    private Activity getActivity() {
        // Returns null both when the reference has been cleared and when ActivityUtils reports the
        // activity as not alive; callers skip their work in that case.
        if (ActivityUtils.isActivityAlive(activityRef.get())) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * 弹出选择框，选择从相机拍照或从相册选择图片
     */
    public void showPickDialog() {
        if (getActivity() != null) {
            ActionSheetDialog.SheetItemColor color = ActionSheetDialog.SheetItemColor.THEME;
            new ActionSheetDialog(getActivity())
                    .create()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addItem(ResourceUtils.getString(context, R.string.Shooting), color, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which) {
                            // These items only request permission under their codes; opening the
                            // camera or the album is left to openCamera and openAlbum.
                            PermissionRequester.requestCameraPermission(getActivity(), 1675526, false);
                        }
                    })
                    .addItem(ResourceUtils.getString(context, R.string.Local_Photos), color, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which) {
                            PermissionRequester.requestStoragePermission(getActivity(), 1675525, false);
                        }
                    })
                    .show();
        }
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        PermissionRequester.runIfCameraGranted(context, new PermissionCallback() {
            @Override
            public void call() {
                if (getActivity() != null) {
                    albumManager.captureImage(getActivity(), MimeType.IMAGE.getFolder().getAbsolutePath());
                }
            }
        });
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        // checkStoragePermitted calls back only on systems older than M or when storage is
        // granted; otherwise the album is not opened and no request is made.
        PermissionHelper.checkStoragePermitted(new PermissionCallback() {
            @Override
            public void call() {
                if (getActivity() != null) {
                    albumManager.pickImage(getActivity(), maxCount);
                }
            }
        });
    }

    /**
     * 处理 onActivityResult 回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100: // 拍照
                // Only a successful capture is handled, and its file is read back from
                // CameraHelper rather than from the result intent.
                if (resultCode == Activity.RESULT_OK) {
                    handleCameraResult();
                }
                break;
            case 101: // 相册
                // Album and crop results skip the resultCode check; their handlers return early
                // only when the data or its extras are null.
                handleAlbumResult(data);
                break;
            case CROP_REQUEST_CODE: // 裁剪
                processSelectedImages(data);
                break;
            default:
                break;
        }
    }

    // 处理相机返回结果
    private void handleCameraResult() {
        File file = CameraHelper.getInstance().getImageFile();
        // If the file is missing, the callback is never called.
        if (file != null && file.exists()) {
            if (TextUtils.isEmpty(file.getAbsolutePath())) return;
            if (cropEnabled) {
                cropImage(file);
            } else {
                callback.onImagePicked(file.getAbsolutePath());
            }
        }
    }

    // 处理相册返回结果
    private void handleAlbumResult(Intent data) {
        if (data == null
                || data.getExtras() == null) return;
        // The cast assumes the extras entry is a List of ImageBean; only the first entry is
        // converted and used, whatever maxCount allowed.
        List<ImageBean> imageList = (List<ImageBean>) data.getExtras().get("lorraro.uxkit_album_EXTRA_image_list");
        if (!CollectionUtils.isEmpty(imageList)) {
            ImageBean imageBean = imageList.get(0);
            ImageItem imageItem = ImageItem.convertImageBeanToImageItem(imageBean);
            String path = imageItem.getImagePath();
            if (cropEnabled) {
                cropImage(new File(path));
            } else {
                callback.onImagePicked(path);
            }
        }
    }

    // 处理裁剪结果
    private void processSelectedImages(final Intent data) {
        // The null check runs on a background thread; the callback is then posted to the UI thread
        // with the path CameraHelper kept for the crop, and null data means no callback at all.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                if (data == null) return;
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImagePicked(albumManager.getCroppedPath());
                    }
                });

            }
        });
    }

    // 裁剪图片，裁剪成方形图片
    private void cropImage(File file) {
        if (getActivity() != null) {
            // Requested under CROP_REQUEST_CODE so that onActivityResult routes the result to
            // processSelectedImages; with no live activity, the crop and therefore the callback
            // are skipped.
            CameraHelper.getInstance().cropImage(getActivity(), file, CameraHelper.getFileProviderAuthority(getActivity()),
                    CROP_REQUEST_CODE, 1, 1, 300, 300);
        }
    }

    public interface ImagePickCallback {
        void onImagePicked(String imagePath);
    }
}
