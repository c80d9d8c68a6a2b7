// Stand-in for the AMap 2D route overlays (com.amap.api.maps2d.overlay), which the served map2d 6.0.0 jar does not hold.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on the map: a start and an end marker and the route's lines. Subclasses add the
 * lines of their kind of path.
 */
public abstract class RouteOverlay {

    protected final Context context;
    protected final AMap map;
    private final LatLng start;
    private final LatLng end;
    private final List<LatLng> points = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();

    protected RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.map = map;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Adds the route's lines; subclasses call addLine for each part of the path. */
    protected abstract void addLines();

    protected void addLine(List<LatLonPoint> polyline, int color, boolean dotted) {
        if (polyline == null || polyline.isEmpty()) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : polyline) {
            latLngs.add(toLatLng(point));
        }
        points.addAll(latLngs);
        lines.add(map.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(12f).setDottedLine(dotted)));
    }

    public void addToMap() {
        markers.add(map.addMarker(new MarkerOptions().position(start).title("start")));
        markers.add(map.addMarker(new MarkerOptions().position(end).title("end")));
        addLines();
    }

    public void removeFromMap() {
        for (Polyline line : lines) {
            line.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        lines.clear();
        markers.clear();
        points.clear();
    }

    /** Moves the camera so the start, the end and the whole route fit. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(start).include(end);
        for (LatLng point : points) {
            builder.include(point);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
