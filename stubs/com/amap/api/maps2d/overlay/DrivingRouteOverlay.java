// Stand-in for the AMap 2D route overlays (com.amap.api.maps2d.overlay), which the served map2d 6.0.0 jar does not hold.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

/** A driving route. */
public class DrivingRouteOverlay extends RouteOverlay {

    private final DrivePath path;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    protected void addLines() {
        for (DriveStep step : path.getSteps()) {
            addLine(step.getPolyline(), 0xFF537EDC, false);
        }
    }
}
