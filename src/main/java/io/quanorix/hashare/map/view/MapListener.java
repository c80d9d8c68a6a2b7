package io.quanorix.hashare.map.view;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;

/**
 * Every callback defaults to doing nothing, so subclasses override only what they use. From
 * MapEventDispatcher, the paired old and new arguments for zoom, camera, tilt and bearing carry
 * the same value. Zoom is already reduced by ZOOM_OFFSET.
 */
public abstract class MapListener {
    public void onReset() {
    }

    public void onPositionChanged(double latitude, double longitude) {
    }

    /**
     * change center of map
     */
    public void onCameraChanged(double lat, double lng, double newLat, double newLng) {
    }

    /**
     * change zoom level of map
     */
    public void onZoomChanged(float zoom, float newZoom) {
    }

    public void onModeChanged(int mode) {
    }

    public void onMarkerClick(Marker marker) {
    }

    public void onGeocodeSuccess(GeocodeResult geocodeResult) {

    }

    public void onRegeocodeSuccess(RegeocodeResult regeocodeResult) {

    }

    public void onPoiSuccess(PoiResult poiResult) {
    }

    public void onCleared() {
    }

    public void onMapClick(double latitude, double longitude) {
    }

    public void onTiltChanged(float tilt, float newTilt) {
    }

    /**
     * Called for a failed route search of any type, since the type is not passed.
     */
    public void onRouteError(int errorCode) {
    }

    public void onRouteSuccess() {
    }

    public void onMapLongClick(double latitude, double longitude) {
    }

    public void onBearingChanged(float bearing, float newBearing) {
    }

    public void onRegeocodeError(int errorCode) {
    }

    /**
     * Called when a route search succeeds but returns no paths.
     */
    public void onRouteEmpty() {
    }

    /**
     * error when searching poi
     *
     * @param errorCode error code
     */
    public void onPoiError(int errorCode) {
    }

    public void onRelease() {
    }

    public void onSearchError(int errorCode) {
    }

    public void onActivate() {
    }

    public void onGeocodeError(int errorCode) {
    }
}
