/*
 * Static accessors for a SIM serial, the Android ID, free memory and camera preview sizes, read
 * from Android system services. getAvailableMemory returns free memory in megabytes and also
 * records a coarse level in a static field that getMemoryLevel reads, so the level reflects the
 * latest call and stays 0 until the first one.
 */
package lorraro.commonlibs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

public final class DeviceInfo {
    /**
     * Level high define
     */
    public static final int LEVEL_HIGH = 1;
    /**
     * Level medium define
     */
    public static final int LEVEL_MEDIUM = 2;
    /**
     * Level low define
     */
    public static final int LEVEL_LOW = 3;

    /**
     * Written by getAvailableMemory without synchronization; 0 matches none of the LEVEL
     * constants.
     */
    private static int memoryLevel;

    private DeviceInfo() {
    }

    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    /**
     * 获取设备的可用内存大小（MB）
     *
     * @param context 应用上下文对象context
     */
    public static long getAvailableMemory(Context context) {
        if (context == null) {
            return 0L;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; dividing by 1024 twice truncates to whole megabytes, so 600 gives
        // LEVEL_HIGH, 250 LEVEL_MEDIUM and 99 LEVEL_LOW.
        long mem = mi.availMem / 1024 / 1024;
        if (mem >= 500) {
            memoryLevel = LEVEL_HIGH;
        } else if (mem < 500 && mem >= 100) {
            memoryLevel = LEVEL_MEDIUM;
        } else {
            memoryLevel = LEVEL_LOW;
        }
        return mem;
    }

    /**
     * 使用这个方法前需要先调用 getAvailableMemory 方法
     *
     * @return LEVEL_HIGH, LEVEL_MEDIUM or LEVEL_LOW
     */
    public static int getMemoryLevel() {
        return memoryLevel;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static List<Camera.Size> getSupportedPreviewSizes(Camera camera) {
        return camera.getParameters().getSupportedPreviewSizes();
    }
}
