/*
 * Watches the accelerometer and drives an activity's requested orientation from it. Building
 * through create registers a listener right away at SENSOR_DELAY_UI. That listener turns readings
 * into angles and passes them to an OrientationHandler built with the activity. The activity is
 * held through a weak reference and only used while ActivityUtils reports it alive. pauseListening
 * unregisters the listener and resumeListening registers it again.
 */
package lorraro.uxkit.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import lorraro.commonlibs.utils.ActivityUtils;

//用于监听手机方向
public final class OrientationController {
    /**
     * Weak, so the controller itself does not keep the activity reachable; getActivity returns
     * null once it is collected or reported not alive.
     */
    private final WeakReference<Activity> activityRef;
    private OrientationSensorListener sensorListener;
    private SensorManager sensorManager;
    private Sensor orientationSensor;

    private OrientationController(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);

        // If the activity is not alive at construction, every field below stays null, and both
        // resumeListening and pauseListening then do nothing.
        if (getActivity() != null) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            OrientationHandler orientationHandler = new OrientationHandler(getActivity());
            sensorListener = new OrientationSensorListener(orientationHandler);

            // Registration happens in the constructor, so a newly created controller is already
            // delivering readings without a call to resumeListening.
            sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static OrientationController create(@NonNull Activity activity) {
        return new OrientationController(activity);
    }

    //用于获取Activity
    private Activity getActivity() {
        if (!ActivityUtils.isActivityAlive(activityRef.get())) {
            return null;
        } else {
            return activityRef.get();
        }
    }

    //再次注册监听器
    public void resumeListening() {
        // The null checks make this a no-op when setup did not finish, for example when there is
        // no default accelerometer.
        if (sensorManager != null
                && sensorListener != null
                && orientationSensor != null) {
            sensorManager.registerListener(sensorListener,
                    orientationSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    //解注册
    public void pauseListening() {
        // Unregisters the listener from every sensor it was registered for; calling it more than
        // once is harmless to the guard here.
        if (sensorManager != null && sensorListener != null)
        sensorManager.unregisterListener(sensorListener);
    }
}
