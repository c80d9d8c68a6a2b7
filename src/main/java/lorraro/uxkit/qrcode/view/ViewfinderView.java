/*
 * Draws a QR scanning overlay over the area given by CameraManager's framing rectangle. Each
 * onDraw shades everything outside that rectangle and draws the frame drawable. If no result
 * bitmap is set, it also draws a thin border and a scan-line image that moves down on each frame,
 * then schedules the next redraw 10 ms later. This makes a self-repeating animation that stops
 * when a result bitmap is present or no framing rectangle exists. The scaled scan-line bitmap is
 * built once on first use and released on detach.
 */
package lorraro.uxkit.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.qrcode.R;
import lorraro.uxkit.qrcode.camera.CameraManager;

/**
 * 二维码取景框视图
 */
public final class ViewfinderView extends View {

    private static final int OPAQUE_ALPHA = 0xFF;
    /**
     * Delay passed to postInvalidateDelayed after each animated frame, so the scan line advances
     * about every 10 ms.
     */
    private static final long FRAME_DELAY_MS = 10L;   // 每两帧的延迟间隔毫秒数

    private final Paint maskPaint;
    private final Paint framePaint;
    private final Paint linePaint;

    private final int maskColor;        // 掩在扫描器外的颜色
    private final int resultMaskColor;  // 找到结果点后，信息掩的颜色
    private final int frameColor;       // 扫码框边线的颜色

    private Bitmap resultBitmap;        // 扫码结果信息
    private Bitmap scanLineBitmap;

    private Drawable frameDrawable;
    /**
     * Used both as the scan-line paint's stroke width and as the unit of the scan line's step per
     * frame (6 × strokeWidth).
     */
    private int strokeWidth;

    /**
     * Distance of the scan line below the padded top of the frame; it grows each frame and wraps
     * back to 0.
     */
    private int scanLineOffset;
    /**
     * Largest offset that keeps the scaled scan line inside the frame, computed when the scan-line
     * bitmap is built.
     */
    private int scanLineMaxOffset;

    private int framePadding;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();   // 资源

        maskPaint = new Paint();
        framePaint = new Paint();

        maskColor = resources.getColor(R.color.viewfinder_mask);   // 掩在扫描器外的颜色
        resultMaskColor = resources.getColor(R.color.color_b0000000);      // 找到结果点后，信息掩的颜色
        frameColor = resources.getColor(R.color.viewfinder_frame);         // 扫码框边线的颜色

        scanLineOffset = 0;

        frameDrawable = ResourceUtils.getDrawable(getContext(), R.drawable.barcode_scan_frame);
        framePadding = ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.padding_min);
        strokeWidth = ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.padding_tiny_less);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * 画出取景器和取景框以外的阴影，可能的结果。
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 可能的结果在该画框内，其他部分掩阴影
        Rect frame = CameraManager.getInstance().getFramingRect();    // 返回取景框区域
        // When this returns early, no redraw is posted, so the animation stops until something
        // else invalidates the view.
        if (frame == null) {            // 扫码框不可用，不画框。
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 除去取景框的部分，画遮罩
        maskPaint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        // The left, right and bottom bands start at frame.right + 1 and frame.bottom + 1, so the
        // frame's right and bottom edge pixels are counted as inside and stay unshaded.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);

        frameDrawable.setBounds(frame);
        frameDrawable.draw(canvas);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            maskPaint.setAlpha(OPAQUE_ALPHA);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, maskPaint);
        } else {

            // 画扫码框
            framePaint.setColor(frameColor);

            // Four filled bands about 2 pixels thick trace the top, left, right and bottom edges
            // of the frame.
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, framePaint);
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, framePaint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, framePaint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, framePaint);

            // 画扫描线
            if (scanLineBitmap == null) {
                // Runs only while scanLineBitmap is null, on the first animated draw or after a
                // detach. The size is therefore based on the frame at that moment and is not
                // recomputed if the frame changes later.
                Bitmap bitmap = BitmapUtils.decodeResource(getContext(), R.drawable.ic_qrcode_scan_line);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int newWidth = frame.right - frame.left - 5;
                // Keeps the aspect ratio: a 400×10 source in a frame 305 wide gives newWidth 300
                // and newHeight 10 × 300 / 400 = 7 after integer division.
                int newHeight = h * newWidth / w;

                scanLineMaxOffset = frame.bottom - frame.top - newHeight - 2;
                scanLineBitmap = BitmapUtils.scaleBitmap(bitmap, newWidth, newHeight);
                BitmapUtils.recycle(bitmap);
            }

            int left = frame.left + framePadding;
            int top = frame.top + framePadding;

            // Advances by 6 × strokeWidth and wraps within the padded frame height. For example,
            // strokeWidth 2, framePadding 4 and a frame 300 tall give a step of 12 and a modulus
            // of 292; the check below then resets any offset past scanLineMaxOffset to 0.
            scanLineOffset = (scanLineOffset + 6 * strokeWidth) % (frame.height() - 2 * framePadding);
            if (scanLineOffset > scanLineMaxOffset) { // 不能让扫描线超出框
                scanLineOffset = 0;
            }
            canvas.drawBitmap(scanLineBitmap, left, top + scanLineOffset, linePaint);

            // 延迟重绘，形成扫描线动画
            postInvalidateDelayed(FRAME_DELAY_MS);
        }

    }

    /**
     * 清除结果
     */
    public void clearResult() {
        // Invalidating draws the normal mask again and, because resultBitmap is now null, restarts
        // the scan-line animation loop.
        resultBitmap = null;
        invalidate();
    }

    /**
     * 当取景框视图脱离其窗口时，帮助其回收对象。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        BitmapUtils.recycle(resultBitmap);
        resultBitmap = null;
        // Clearing the reference makes the next onDraw rebuild the scan-line bitmap if the view is
        // attached again.
        BitmapUtils.recycle(scanLineBitmap);
        scanLineBitmap = null;
    }
}
