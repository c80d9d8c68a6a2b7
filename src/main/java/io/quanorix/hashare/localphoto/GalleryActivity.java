/*
 * Runs a single photo pick for the configuration held by GalleryLauncher and reports it through
 * that configuration's callback. onCreate calls onStart and launches either the camera capture or
 * PickPhotoActivity. onActivityResult gathers the returned paths, may launch a square crop and
 * wait for that second result, then reports success, cancel or error. Every path that reports ends
 * through finishPick, which calls onFinish and closes the activity.
 */
package io.quanorix.hashare.localphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.quanorix.hashare.cache.file.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorraro.uxkit.album.AlbumExtras;
import lorraro.uxkit.album.activity.PickPhotoActivity;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.media.CameraHelper;

/**
 * Invisible step that runs one gallery pick for GalleryLauncher: album or camera, then the crop
 * if asked, and hands the result to the configuration's callback.
 */
public final class GalleryActivity extends Activity {

    /**
     * Request code of the crop step; onActivityResult tells capture, pick and crop apart only by
     * this code and CameraHelper's two codes.
     */
    private static final int REQUEST_CROP = 102;

    private final CameraHelper cameraHelper = CameraHelper.getInstance();
    private GalleryConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryLauncher.getInstance().getConfig();
        // Without a configuration there is no callback to report to, so the activity closes
        // without calling any callback method.
        if (config == null) {
            finish();
            return;
        }
        // A recreated activity is already waiting on the pick it launched before, so it must not
        // call onStart again or launch a second pick.
        if (savedInstanceState != null) {
            return;
        }
        config.callback.onStart();
        try {
            if (config.openCamera) {
                cameraHelper.captureImage(this, MimeType.IMAGE.getFolder().getAbsolutePath());
            } else {
                Intent pick = new Intent(this, PickPhotoActivity.class);
                pick.putExtra(AlbumExtras.maxSelectNum, config.maxCount);
                startActivityForResult(pick, CameraHelper.REQUEST_PICK);
            }
        } catch (Exception e) {
            // A failed launch reports onError and then onFinish through finishPick.
            config.callback.onError();
            finishPick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, the crop step's included, ends as onCancel followed by onFinish.
        if (resultCode != RESULT_OK) {
            config.callback.onCancel();
            finishPick();
            return;
        }
        List<String> photos = new ArrayList<>();
        if (requestCode == CameraHelper.REQUEST_CAPTURE) {
            File file = cameraHelper.getImageFile();
            if (file != null && file.exists()) {
                photos.add(file.getAbsolutePath());
            }
        } else if (requestCode == CameraHelper.REQUEST_PICK) {
            if (data != null && data.getExtras() != null) {
                // The album returns its ImageBean list in the extras under AlbumExtras.imageList;
                // each image contributes its imagePath.
                List<ImageBean> images = (List<ImageBean>) data.getExtras().get(AlbumExtras.imageList);
                if (images != null) {
                    for (ImageBean image : images) {
                        photos.add(image.imagePath);
                    }
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            photos.add(cameraHelper.getCroppedPath());
        }
        // A single photo is cropped square first; the crop comes back under REQUEST_CROP.
        if (config.crop && requestCode != REQUEST_CROP && photos.size() == 1) {
            cameraHelper.cropImage(this, new File(photos.get(0)), CameraHelper.getFileProviderAuthority(this),
                    REQUEST_CROP, 1, 1, 300, 300);
            // Returns without calling finishPick, so onFinish waits for the crop result. Example:
            // with crop on and two photos picked, no crop runs and both paths go straight to
            // onSuccess.
            return;
        }
        // An empty list, such as a capture whose file does not exist, is reported as onError
        // rather than as an empty success.
        if (photos.isEmpty()) {
            config.callback.onError();
        } else {
            config.callback.onSuccess(photos);
        }
        finishPick();
    }

    private void finishPick() {
        config.callback.onFinish();
        finish();
    }
}
