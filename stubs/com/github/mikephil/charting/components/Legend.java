// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves.
package com.github.mikephil.charting.components;

/** The chart's legend part. */
public class Legend extends ComponentBase {
}
