/*
 * Creates an OrientationController in onCreate and keeps it listening only while the activity is
 * resumed, starting it before super.onResume and pausing it before super.onPause.
 */
package io.quanorix.hashare.base;

import android.os.Bundle;

import lorraro.uxkit.widget.OrientationController;

public abstract class BaseOrientationSensorActivity extends BaseActivity {
    private OrientationController orientationController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onResume, which uses it without a null check.
        orientationController = OrientationController.create(this);
    }

    @Override
    protected void onResume() {
        orientationController.resumeListening();
        super.onResume();
    }

    @Override
    protected void onPause() {
        orientationController.pauseListening();
        super.onPause();
    }
}
