/*
 * Holds no state: createConfig only builds a GalleryConfig, which the caller passes to
 * GalleryLauncher.setConfig before calling open.
 */
package io.quanorix.hashare.localphoto;

/**
 * Builds the configurations that GalleryLauncher opens.
 */
public final class GalleryManager {

    private static final GalleryManager INSTANCE = new GalleryManager();

    private GalleryManager() {
    }

    public static GalleryManager getInstance() {
        return INSTANCE;
    }

    public GalleryConfig createConfig(GalleryCallback callback, int maxCount, boolean crop, boolean openCamera) {
        // Values are taken as given, without range checks on maxCount.
        return new GalleryConfig(callback, maxCount, crop, openCamera);
    }
}
