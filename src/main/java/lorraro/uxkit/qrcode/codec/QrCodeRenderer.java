/*
 * Encodes a string as a QR code with ZXing's QRCodeWriter and shows it in an ImageView. The bit
 * matrix is built at the requested width and height with zero margin. Each set module becomes an
 * opaque black pixel and every other module an opaque white one, and the pixels are copied into a
 * new bitmap that replaces the view's image. A null view or empty content does nothing, and an
 * encode WriterException is only logged.
 */
package lorraro.uxkit.qrcode.codec;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import lorraro.commonlibs.utils.LogUtils;

/**
 * 二维码渲染器
 */
public final class QrCodeRenderer {
    private QrCodeRenderer() {
    }

    /**
     * 渲染二维码
     *
     * @param imageView 用于渲染二维码的图像视图
     * @param content   二维码内容
     * @param width     二维码图像的宽度
     * @param height    二维码图像的高度
     */
    public static void renderQrCode(ImageView imageView, String content, int width, int height) {
        if (imageView == null || TextUtils.isEmpty(content)) {
            return;
        }

        try {
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 字符转码格式
            // A margin of 0 lets the code fill the whole requested area with no quiet-zone border.
            hashtable.put(EncodeHintType.MARGIN, 0); // 不留白边

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hashtable);

            // Row-major index y * width + x: with width 200, the module at x = 3, y = 2 lands at
            // index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 stores no alpha, which is enough here because every pixel is opaque black or
            // white.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            LogUtils.logException(e);
        }
    }
}
