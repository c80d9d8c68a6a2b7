// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves.
package com.github.mikephil.charting.utils;

/** A point in pixels, e.g. the offset at which a marker is drawn. */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
