/*
 * Decodes a QR code from an image file. It first reads only the image bounds, then decodes a copy
 * scaled down to roughly 200 pixels tall. The pixels are fed through a luminance source and
 * HybridBinarizer into ZXing's QRCodeReader, with a UTF-8 character-set hint. An unreadable file
 * or a failed decode gives null instead of throwing.
 */
package lorraro.uxkit.qrcode.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.Preconditions;

/**
 * 二维码解析工具类
 */
public final class QrCodeParser {
    private static final String TAG = "QRCodeParseUtils";

    private QrCodeParser() {
    }

    /**
     * 解析二维码图片
     *
     * @param path 二维码图片地址
     * @return 解析结果，可能为null
     */
    public static Result decodeQrCode(@NonNull String path) {
        // Stays null unless reader.decode succeeds, so every failure path below falls through to
        // returning null.
        Result result = null; // 结果

        Preconditions.checkNotNull(path);

        Hashtable<DecodeHintType, String> hst = new Hashtable<DecodeHintType, String>();
        hst.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        // 不预加载整个图片到内存中，返回null，即可获取图片宽高等信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decodeFile call only fills outWidth and
        // outHeight, and its return value is ignored; the flag must be cleared again before the
        // real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 计算缩放比，使缩放后的图片高度约为200像素
        options.inJustDecodeBounds = false;
        // Integer truncation of height / 200: a 1000-pixel-tall image gives 5, while a 150-pixel
        // one gives 0, which the next line raises to 1 (no downsampling).
        int sample = (int) (options.outHeight / 200.0F);
        options.inSampleSize = (sample > 0 ? sample : 1);

        // 重新加载缩放后的图片
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        // The second decode returns null when the file cannot be read as an image; returning here
        // keeps getPixels from running on a missing bitmap.
        if (bm == null) {
            return null;
        }

        // 获取图像中的像素值
        int width = bm.getWidth();
        int height = bm.getHeight();
        // One ARGB int per pixel, stored row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        // 使用图像元数据（像素数据）创建新的对象
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

        QRCodeReader reader = new QRCodeReader();

        // Each of the three checked decode exceptions is logged with its message only, and result
        // stays null.
        try {
            result = reader.decode(bitmap, hst);
        } catch (NotFoundException e) {
            LogUtils.logError(TAG, e.getMessage());
        } catch (ChecksumException e) {
            LogUtils.logError(TAG, e.getMessage());
        } catch (FormatException e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        return result;
    }
}
