package io.quanorix.hashare.localphoto;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a pick for the configuration last set. The pick runs in GalleryActivity, which reports to
 * the configuration's callback, so the caller's onActivityResult is not involved.
 */
public final class GalleryLauncher {

    private static final GalleryLauncher INSTANCE = new GalleryLauncher();

    private GalleryConfig config;

    private GalleryLauncher() {
    }

    public static GalleryLauncher getInstance() {
        return INSTANCE;
    }

    public GalleryLauncher setConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    GalleryConfig getConfig() {
        return config;
    }

    /**
     * Does nothing without a configuration, e.g. when the caller skipped creating one.
     */
    public void open(Activity activity) {
        if (config != null) {
            activity.startActivity(new Intent(activity, GalleryActivity.class));
        }
    }
}
