// Stand-in for the AMap 2D route overlays (com.amap.api.maps2d.overlay), which the served map2d 6.0.0 jar does not hold.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/** A walking route. */
public class WalkRouteOverlay extends RouteOverlay {

    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    protected void addLines() {
        for (WalkStep step : path.getSteps()) {
            addLine(step.getPolyline(), 0xFF6DB74D, false);
        }
    }
}
