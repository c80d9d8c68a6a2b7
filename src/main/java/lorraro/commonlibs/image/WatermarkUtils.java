package lorraro.commonlibs.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a text watermark on pictures.
 */
public final class WatermarkUtils {

    private WatermarkUtils() {
    }

    /**
     * A copy of the bitmap with the text in its bottom right corner, in half-transparent white with
     * a dark shadow, sized to a 24th of the shorter side.
     */
    public static Bitmap addWatermark(Bitmap bitmap, String text) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float size = Math.max(12f, Math.min(result.getWidth(), result.getHeight()) / 24f);
        paint.setTextSize(size);
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, result.getWidth() - size / 2, result.getHeight() - size / 2, paint);
        return result;
    }
}
