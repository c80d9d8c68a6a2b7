// Stand-in for the AMap 2D route overlays (com.amap.api.maps2d.overlay), which the served map2d 6.0.0 jar does not hold.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

/** A public transport route: walking legs dotted, bus legs solid. */
public class BusRouteOverlay extends RouteOverlay {

    private final BusPath path;

    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    protected void addLines() {
        for (BusStep step : path.getSteps()) {
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                for (WalkStep walk : step.getWalk().getSteps()) {
                    addLine(walk.getPolyline(), 0xFF6DB74D, true);
                }
            }
            RouteBusLineItem busLine = step.getBusLine();
            if (busLine != null) {
                addLine(busLine.getPolyline(), 0xFF537EDC, false);
            }
        }
    }
}
