/*
 * Scans a QR code from the camera preview and returns its text to the caller as RESULT_OK under
 * EXTRA_SCAN_RESULT. The camera opens only once the activity is resumed and the preview surface
 * exists, and hasSurface records which case applies. Each preview frame goes to a decode thread
 * created in onResume. The result goes back to the UI thread, which either finishes with the text
 * or asks the camera for the next frame. The album button instead picks an image, and
 * onActivityResult decodes its first image with QrCodeParser.
 */
package lorraro.uxkit.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;
import java.util.List;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.uxkit.album.AlbumExtras;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.media.CameraHelper;
import lorraro.uxkit.qrcode.camera.CameraManager;
import lorraro.uxkit.qrcode.codec.QrCodeParser;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 扫描二维码; the decoded text goes back to the caller under {@link #EXTRA_SCAN_RESULT}.
 */
@SuppressWarnings("deprecation")
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Callers read the scanned text from the result intent under this key.
     */
    public static final String EXTRA_SCAN_RESULT = "io.hashare.qrcode.EXTRA_scanResult";
    private static final String EXTRA_HINT = "io.hashare.qrcode.EXTRA_hint";

    /**
     * A single reader serves every frame; it is reset after each attempt in decode.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Filled with the UTF-8 character set in onCreate and passed to each decode.
     */
    private final Hashtable<DecodeHintType, String> hints = new Hashtable<>();

    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera at
     * once or to wait for the surface callback.
     */
    private boolean hasSurface;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    public static void start(Activity activity, int requestCode) {
        // With a null hint the layout's default hint text stays.
        startForResult(activity, null, requestCode);
    }

    /**
     * @param hint 显示在取景框下方的提示, null时显示默认提示
     */
    public static void startForResult(Activity activity, String hint, int requestCode) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(EXTRA_HINT, hint);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        cameraManager = CameraManager.getInstance();
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);

        // A null or empty hint leaves the hint text from the layout in place.
        String hint = getIntent().getStringExtra(EXTRA_HINT);
        if (!TextUtils.isEmpty(hint)) {
            ((TextView) findViewById(R.id.hint_text)).setText(hint);
        }

        TopContentView topContentView = (TopContentView) findViewById(R.id.top_content_view);
        topContentView.setTitle(R.string.QR_Code);
        topContentView.setLeftButton(R.drawable.ic_nav_back);
        topContentView.setLeftText(R.string.Back);
        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 从相册选择二维码图片
        topContentView.setRightText(R.string.Album);
        topContentView.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back through onActivityResult.
                CameraHelper.getInstance().pickImage(CaptureActivity.this, 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is started on each resume because onPause quits the previous one, and a
        // quit thread cannot be started again.
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        // When the surface survived the pause, the camera opens now; otherwise surfaceCreated
        // opens it once the callback is added.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera stops and closes before the decode thread quits; quitting drops any decode
        // requests still queued.
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        decodeThread.quit();
        // Without a surface the callback is removed, so a later surfaceCreated cannot open the
        // camera while paused; with a surface it stays registered, so surfaceDestroyed still
        // clears the flag.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            // The driver opens first, then the preview starts, then a frame is requested; any
            // failure along the way ends in the toast.
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(this);
        } catch (Exception e) {
            // No camera, or it is held by another app: the album button still works.
            LogUtils.logException(e);
            ToastUtils.showToast(this, R.string.Unable_to_open_camera);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; onPause closes the camera.
        hasSurface = false;
    }

    /**
     * Each preview frame is decoded off the main thread; a frame with no code asks for the next one.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The preview size is read here, so the decode thread works only with the byte array and
        // plain numbers and does not touch the Camera.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                // The outcome is handled on the UI thread, where finish and the next frame request
                // run; the next frame is requested only after this decode ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onDecoded(text);
                        } else {
                            cameraManager.requestPreviewFrame(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * The whole frame is searched: a QR code is found at any rotation, so the portrait turn of the
     * preview does not matter.
     */
    private String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame from 0,0 without mirroring; a 1280 by 720 frame gives a
        // source of 1280 × 720 = 921,600 luminance bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // No code found, a checksum failure and a format failure are all ReaderExceptions, and
            // each gives null, so the frame counts as having no code.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resetting in finally clears the reader's state after every attempt, whether it found
            // a code or not.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SCAN_RESULT, text);
        // The text is set as the result before finish, so the caller receives it with RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancelled picks and results without data are ignored.
        if (requestCode != CameraHelper.REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra(AlbumExtras.imageList);
        Result result = null;
        if (images != null && !images.isEmpty()) {
            // Only the first picked image is decoded, by its full image path.
            result = QrCodeParser.decodeQrCode(images.get(0).imagePath);
        }
        if (result != null) {
            onDecoded(result.getText());
        } else {
            // An empty pick list and an image with no readable code both end in this toast, and
            // the activity stays open to scan again.
            ToastUtils.showToast(this, R.string.Invalid_QR_Code_address);
        }
    }
}
