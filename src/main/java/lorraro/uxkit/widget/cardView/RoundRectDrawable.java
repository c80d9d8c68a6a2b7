/*
 * Draws a card shape: a filled rounded rect with a gradient shadow around it, inset from the
 * drawable bounds by the shadow size. Geometry is rebuilt lazily: bounds or radius changes set
 * dirty, and the next draw recomputes the inner rect, the shadow path and the shaders before
 * painting the shadow and then the body over it. The body is painted through the static callback,
 * which must be set first.
 */
package lorraro.uxkit.widget.cardView;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import lorraro.uxkit.widget.AppResources;

/**
 * A rounded rect drawable
 */
public class RoundRectDrawable extends Drawable {
    /**
     * Set by the card delegate; draw calls it with no null check.
     */
    static DrawCallback callback;

    /**
     * Scales the shadow-size dimension; a 1px dimension gives shadowSize 6.5.
     */
    private static final float SHADOW_MULTIPLIER = 6.5f;
    private final int startColor;
    private final int endColor;
    private final RectF bounds;
    private boolean dirty = true;
    /**
     * shadow
     */
    private Path path;
    private float shadowSize;
    /**
     * rect fill
     */
    private Paint backgroundPaint;
    private Paint cornerPaint;
    private float cornerRadius;
    private Paint edgePaint;

    public RoundRectDrawable(Resources resources, int backgroundColor, float radius) {
        startColor = resources.getColor(AppResources.ThemeColorIds.cardview_shadow_start_color);
        endColor = resources.getColor(AppResources.ThemeColorIds.cardview_shadow_end_color);
        shadowSize = resources.getDimension(AppResources.Dimen.cardview_shadow_size);
        shadowSize *= SHADOW_MULTIPLIER;

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        backgroundPaint.setColor(backgroundColor);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setDither(true);

        cornerRadius = radius;
        bounds = new RectF();
        edgePaint = new Paint(cornerPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirty = true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Ignore
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Ignore
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        // For shadowSize 6.5, vOffset is ceil(0.5)=1 and hOffset ceil(5.5)=6, giving padding of 6
        // left and right, 1 top and 7 bottom.
        int vOffset = (int) Math.ceil(shadowSize * 0.07692308f);
        int hOffset = (int) Math.ceil(shadowSize - vOffset);
        padding.set(hOffset, vOffset, hOffset, (int) Math.ceil(shadowSize));
        return true;
    }

    /**
     * @param radius corner radius
     */
    void setCornerRadius(float radius) {
        if (cornerRadius == radius) {
            return;
        }
        cornerRadius = radius;
        dirty = true;
        invalidateSelf();
    }

    /**
     * @return corner radius
     */
    float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (dirty) {
            updateBounds(getBounds());
            dirty = false;
        }
        drawShadow(canvas);
        // draw body
        float offset = shadowSize * 0.9230769f;
        // The inner rect is briefly stretched and shifted up: with shadowSize 6.5, offset is about
        // 6 and inset about 0.5, so the body runs from 0.5 below the top to 6.5 above the bottom,
        // 6 in from each side. The edits are undone because drawShadow reuses this rect on later
        // frames.
        float inset = shadowSize - offset;
        canvas.translate(0, -offset);
        bounds.bottom += offset;
        bounds.left -= inset;
        bounds.right += inset;
        callback.drawRoundRect(canvas, bounds, cornerRadius, backgroundPaint);
        bounds.bottom -= offset;
        bounds.left += inset;
        bounds.right -= inset;
        canvas.translate(0, offset);
    }

    /**
     * draw shadow
     */
    private void drawShadow(Canvas canvas) {
        // Each translate and rotate below builds on the previous one; save and restore keep them
        // from reaching the body drawing.
        final int restoreCount = canvas.save();
        // Edge strips run between corner paths, their length taken as the bounds extent minus this
        // diameter; radius 4 and shadowSize 6.5 give a diameter of 21.
        final float diameter = (cornerRadius + shadowSize) * 2;
        final Rect rect = getBounds();
        // draw corner
        canvas.translate(bounds.left + cornerRadius, bounds.top + cornerRadius);
        canvas.drawPath(path, cornerPaint);
        // draw top
        canvas.drawRect(0, -cornerRadius - shadowSize, rect.right - diameter, -cornerRadius,
                edgePaint);
        // draw bottom
        canvas.rotate(180);
        // After the half turn, this moves the origin to the opposite corner centre, so the same
        // path and strip serve the other side.
        canvas.translate(-rect.width() + diameter, -rect.height() + diameter);
        canvas.drawPath(path, cornerPaint);
        canvas.drawRect(0, -cornerRadius - shadowSize, rect.right - diameter, -cornerRadius + shadowSize,
                edgePaint);
        // draw right
        canvas.rotate(90);
        // The later rotations and translations bring the origin to the remaining two corner
        // centres in turn, so one path and one edge paint serve every corner and side.
        canvas.translate(0, -rect.width() + diameter);
        canvas.drawPath(path, cornerPaint);
        canvas.drawRect(0, -cornerRadius - shadowSize, rect.bottom - diameter, -cornerRadius, edgePaint);
        // draw left
        canvas.rotate(180);
        canvas.translate(-rect.height() + diameter, -rect.width() + diameter);
        canvas.drawPath(path, cornerPaint);
        canvas.drawRect(0, -cornerRadius - shadowSize, rect.bottom - diameter, -cornerRadius, edgePaint);

        canvas.restoreToCount(restoreCount);
    }

    private void buildShadow() {
        // corner shadow
        final float edgeShadowTop = -cornerRadius - shadowSize;
        final float edgeShadowBot = -cornerRadius + shadowSize;
        RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        final RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowSize, -shadowSize);
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        // A quarter ring around the origin: out along the x axis by the shadow size, round the
        // outer arc to the top, back along the inner arc, then closed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(-cornerRadius, 0f);
        path.rLineTo(-shadowSize, 0f);
        // outer arc
        path.arcTo(outerBounds, 180f, 90f, false);
        // inner arc
        path.arcTo(innerBounds, 270f, -90f, false);
        path.close();
        // The corner gradient holds startColor across the card radius and fades to endColor at the
        // ring's outer edge; radius 4 and shadowSize 6.5 give startRatio 4/10.5, about 0.38.
        float startRatio = cornerRadius / (cornerRadius + shadowSize);
        cornerPaint.setShader(
                new RadialGradient(0, 0, cornerRadius + shadowSize, new int[]{startColor, startColor, endColor},
                        new float[]{0f, startRatio, 1f}, Shader.TileMode.CLAMP));
        // edge shadow runs from below the edge up to the outer shadow border
        edgePaint.setShader(
                new LinearGradient(0, edgeShadowBot, 0, edgeShadowTop, new int[]{startColor, startColor, endColor},
                        new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));
    }

    private void updateBounds(Rect bounds) {
        // The inner rect sits shadowSize inside the drawable bounds on every side, leaving room
        // for the shadow.
        this.bounds.set(bounds.left + shadowSize,
                bounds.top + shadowSize,
                bounds.right - shadowSize,
                bounds.bottom - shadowSize);
        buildShadow();
    }

    /**
     * a callback to draw rounded rectangle
     */
    interface DrawCallback {
        /**
         * draw shape of rounded rectangle (rounded rectangle)
         *
         * @param canvas draw target
         * @param rect bounds
         * @param radius corner radius
         * @param paint draw paint
         */
        void drawRoundRect(Canvas canvas, RectF rect, float radius, Paint paint);
    }
}
