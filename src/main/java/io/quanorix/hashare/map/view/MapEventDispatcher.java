package io.quanorix.hashare.map.view;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;

/**
 * Fans events from MapController out to one MapListener. The constructor is protected, so callers
 * create a subclass. The mode argument is ignored except by the route methods.
 */
public class MapEventDispatcher {
    public static final int SOURCE_OTHER = 1;
    public static final int SOURCE_AMAP = 2;

    /**
     * Subtracted from the AMap zoom before dispatch, so 15.0 becomes 14.356.
     */
    public static final float ZOOM_OFFSET = 0.644f;
    public static final float NO_ZOOM_OFFSET = 0;

    public static final int RESULT_SUCCESS = 0;


    public static final int ROUTE_TYPE_WALK = 1;
    public static final int ROUTE_TYPE_BUS = 2;
    public static final int ROUTE_TYPE_DRIVE = 3;

    public static final int MODE_WALK = 1;
    public static final int MODE_BUS = 2;

    private MapListener listener;

    protected MapEventDispatcher() {
    }

    public void setListener(MapListener listener) {
        this.listener = listener;
    }

    /**
     * The same value goes in as both old and new zoom. The same holds for camera, tilt and bearing
     * below.
     */
    public void dispatchZoom(int mode, float zoom) {
        if (listener != null) {
            listener.onZoomChanged(zoom, zoom);
        }
    }

    public void dispatchCameraChange(int mode, double lat, double lng) {
        if (listener != null) {
            listener.onCameraChanged(lat, lng, lat, lng);
        }
    }

    public void dispatchTilt(int mode, float tilt) {
        if (listener != null) {
            listener.onTiltChanged(tilt, tilt);
        }
    }

    public void dispatchBearing(int mode, float bearing) {
        if (listener != null) {
            listener.onBearingChanged(bearing, bearing);
        }
    }

    void dispatchMarkerClick(Marker marker) {
        if (listener != null) {
            listener.onMarkerClick(marker);
        }
    }

    void dispatchMapClick(int mode, double latitude, double longitude) {
        if (listener != null) {
            listener.onMapClick(latitude, longitude);
        }
    }

    void dispatchMapLongClick(int mode, double latitude, double longitude) {
        if (listener != null) {
            listener.onMapLongClick(latitude, longitude);
        }
    }

    void dispatchActivate(int mode) {
        if (listener != null) {
            listener.onActivate();
        }
    }

    /**
     * Forwarded only when mode equals MODE_BUS (2). MapController passes SOURCE_AMAP, which is
     * also 2, so renumbering either constant stops route results from reaching the listener.
     * routeType is not passed on.
     */
    void dispatchRouteSuccess(int mode, int routeType) {
        if (listener != null) {
            if (mode == MODE_BUS) {
                listener.onRouteSuccess();
            }
        }
    }

    /**
     * Uses the same mode check as dispatchRouteSuccess.
     */
    void dispatchRouteEmpty(int mode, int routeType) {
        if (listener != null) {
            if (mode == MODE_BUS) {
                listener.onRouteEmpty();
            }
        }
    }

    /**
     * Uses the same mode check as dispatchRouteSuccess. The error code is passed through
     * unchanged.
     */
    void dispatchRouteError(int mode, int routeType, int errorCode) {
        if (listener != null) {
            if (mode == MODE_BUS) {
                listener.onRouteError(errorCode);
            }
        }
    }

    void dispatchRegeocodeSuccess(RegeocodeResult regeocodeResult) {
        if (listener != null) {
            listener.onRegeocodeSuccess(regeocodeResult);
        }
    }

    void dispatchRegeocodeError(int errorCode) {
        if (listener != null) {
            listener.onRegeocodeError(errorCode);
        }
    }

    void dispatchGeocodeSuccess(GeocodeResult geocodeResult) {
        if (listener != null) {
            listener.onGeocodeSuccess(geocodeResult);
        }
    }

    void dispatchGeocodeError(int errorCode) {
        if (listener != null) {
            listener.onGeocodeError(errorCode);
        }
    }

    void dispatchPoiSuccess(PoiResult poiResult) {
        if (listener != null) {
            listener.onPoiSuccess(poiResult);
        }
    }

    void dispatchPoiError(int errorCode) {
        if (listener != null) {
            listener.onPoiError(errorCode);
        }
    }
}
