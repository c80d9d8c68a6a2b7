/*
 * Holds a start and end bound, a start and end clip rectangle and a start and end corner radius
 * for an image, together with its scale type.
 */
package io.quanorix.hashare.ui;

import android.graphics.RectF;
import android.widget.ImageView;

public class ImageRectState {
    public RectF startRect=new RectF();
    public RectF endRect=new RectF();
    public RectF startClip=new RectF();
    public RectF endClip=new RectF();
    public float cornerRadius;
    public float endCornerRadius;
    public ImageView.ScaleType scaleType;
    
    /**
     * RectF.set copies the four coordinates into this object's own rectangles, so later changes to
     * the arguments do not affect the stored state.
     */
    public ImageRectState( RectF startRect,  RectF endRect,  RectF startClip,  RectF endClip, float cornerRadius, float endCornerRadius, ImageView.ScaleType scaleType) {
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.startClip.set(startClip);
        this.endClip.set(endClip);
        this.cornerRadius = cornerRadius;
        this.scaleType = scaleType;
        this.endCornerRadius = endCornerRadius;
    }
}
