package io.quanorix.hashare.localphoto;

/**
 * How one gallery pick runs: at most maxCount photos, a single photo cropped square when crop is
 * set, and the camera instead of the album when openCamera is set.
 */
public final class GalleryConfig {
    final GalleryCallback callback;
    final int maxCount;
    final boolean crop;
    final boolean openCamera;

    GalleryConfig(GalleryCallback callback, int maxCount, boolean crop, boolean openCamera) {
        this.callback = callback;
        this.maxCount = maxCount;
        this.crop = crop;
        this.openCamera = openCamera;
    }
}
