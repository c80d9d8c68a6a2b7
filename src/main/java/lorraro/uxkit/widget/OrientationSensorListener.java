/*
 * Turns accelerometer readings into a tilt angle from 0 to 359 and sends it to a Handler as
 * message 888 with the angle in arg1. It sends -1 when the device lies too flat for the angle to
 * mean anything.
 */
package lorraro.uxkit.widget;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;

final class OrientationSensorListener implements SensorEventListener {
    private static final int ROTATION_0		= 0;
    private static final int ROTATION_90	= 1;
    private static final int ROTATION_180 	= 2;
    private static final int ROTATION_UNKNOWN = -1;
    private Handler handler;

    OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAccuracyChanged(Sensor s, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // reverse the axes
        float NG = -event.values[0];
        float EG = -event.values[1];
        float VG = -event.values[2];

        int rotation = ROTATION_UNKNOWN;
        // Requires the in-plane gravity to be at least half the out-of-plane part, which means
        // tilted roughly 26.6° or more from flat; otherwise rotation stays -1.
        if (4.0f * (NG * NG + EG * EG) >= (VG * VG)) {
            // 57.29578 converts radians to degrees. Upright portrait (values 0, 9.8, 0) gives
            // atan2(9.8, 0) = 90°, so angle 0. Rotated with values (9.8, 0, 0) gives 180°, so
            // angle -90, normalized to 270 (landscape).
            float degrees = (float) Math.atan2(-EG, NG) * 57.29578F;
            int angle = 90 - Math.round(degrees);
            // normalize to 0 - 359 range
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }

            rotation = angle;
        }

        if (handler != null) {
            // The unknown case is sent too, with arg1 = -1, and the handler leaves the orientation
            // unchanged for it.
            Message message = handler.obtainMessage(888, rotation, 0);
            message.sendToTarget();
        }
    }

}
