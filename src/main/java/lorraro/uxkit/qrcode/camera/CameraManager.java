/*
 * Single shared camera for the QR scanner. openDriver opens the default camera and binds its
 * preview to a surface, and startPreview and stopPreview switch the preview on and off. While the
 * preview runs, requestPreviewFrame asks for one frame at a time. closeDriver releases the camera,
 * and the framing square is worked out from screen metrics on first use and then reused.
 */
package lorraro.uxkit.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import lorraro.commonlibs.AppContextHolder;

/**
 * 扫码相机: 打开相机, 预览, 取帧, 并给出取景框区域
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    /**
     * 打开相机并把预览画面输出到holder; the capture screen is portrait, so the preview is turned
     * by 90 degrees.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // An already opened camera is reused, so calling this again only rebinds the surface and
        // reapplies orientation and focus.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new IOException("No back-facing camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the camera supports it; otherwise the default focus
        // mode stays and the parameters are not written back.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is cleared first so a pending frame request is not delivered
            // after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据, 交给callback解码
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // A one-shot callback receives at most one frame, so the caller must ask again for
            // each later frame; calls while not previewing do nothing.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * 取景框: a square of 3/5 of the screen's shorter side, centred on the screen.
     */
    public Rect getFramingRect() {
        // Computed on the first call and cached. On a 1080x1920 screen the side is 1080 * 3 / 5 =
        // 648, left is (1080 - 648) / 2 = 216 and top is (1920 - 648) / 2 = 636, giving Rect(216,
        // 636, 864, 1284).
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 5;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
