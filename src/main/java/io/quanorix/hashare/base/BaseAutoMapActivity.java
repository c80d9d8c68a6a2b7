/*
 * Hosts a lazily inflated AMap 2D map view and decides, from camera and location data, which of
 * two modes (MAP_PROVIDER_AMAP or MAP_PROVIDER_GOOGLE) is active. A location request copies the
 * stored last position into the current coordinates. It then either moves to a target or runs
 * updateMapState. Camera events from the map controller pass through eventDispatcher, which
 * filters them by mode, reports real changes to the MapListener and reruns updateMapState on
 * moves. mapState, the current camera values and amapViewInflated are shared by these paths, and
 * the map view exists only after its stub is inflated, so setupViews must run before any
 * inflation.
 */
package io.quanorix.hashare.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewStub;

import com.amap.api.location.DPoint;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.google.android.gms.common.GoogleApiAvailability;

import io.quanorix.hashare.R;
import io.quanorix.hashare.map.helper.AMapHelper;
import io.quanorix.hashare.map.helper.GoogleMapHelper;
import io.quanorix.hashare.map.helper.MapQueryHelper;
import io.quanorix.hashare.map.location.LocationCallback;
import io.quanorix.hashare.map.location.LocationService;
import io.quanorix.hashare.map.location.LocationStore;
import io.quanorix.hashare.map.view.MapController;
import io.quanorix.hashare.map.view.MapEventDispatcher;
import io.quanorix.hashare.map.view.MapListener;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.util.AppHelper;

import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.EnvUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewUtils;

public class BaseAutoMapActivity extends BaseActivity {

    /**
     * Values stored in mapProvider and mapState; mapState also uses 0 while no mode has been
     * chosen.
     */
    public static final int MAP_PROVIDER_AMAP = 1;
    public static final int MAP_PROVIDER_GOOGLE = 2;

    public static final float DEFAULT_FLOAT_18 = 18f;
    public static final float DEFAULT_FLOAT_40 = 40f;
    public static final int DEFAULT_REQUEST_CODE = 108;

    /**
     * Read after a successful location fix: 2 moves to the target coordinates, and any other value
     * reruns updateMapState.
     */
    protected int targetMode;
    protected int mapProvider;

    protected boolean deferredMove;
    protected double targetLatitude;
    protected double targetLongitude;
    /**
     * Set once the AMap stub has been inflated; it blocks a second inflate and gates reverse
     * geocoding.
     */
    protected boolean amapViewInflated;

    /**
     * Last stored location as parsed by loadLastLocation; each coordinate is 0 when the stored
     * text is missing or not a number.
     */
    protected double lastLatitude;
    protected double lastLongitude;

    protected int searchType;
    /**
     * When true, nearby searches pass an empty type filter instead of "bank".
     */
    protected boolean searchAllTypes;
    protected boolean pendingUpdate;

    protected String extraText;

    /**
     * Null until the AMap stub is inflated, and null again after onDestroy.
     */
    private MapView mapView;
    /**
     * Active mode: 0 until updateMapState first picks one, then MAP_PROVIDER_AMAP or
     * MAP_PROVIDER_GOOGLE.
     */
    private int mapState = 0;
    /**
     * Camera state mirrored from controller events; each dispatch compares against these fields to
     * report the old and new values.
     */
    private double currentLatitude;
    private double currentLongitude;
    private float currentZoom;
    private float currentBearing;
    private float currentTilt;
    private ViewStub amapViewStub;
    private ViewStub googleMapViewStub;
    private MapListener mapListener;

    private final MapController mapController = MapController.newInstance();

    /**
     * While no mode is chosen every event passes; afterwards only events whose type matches
     * mapState do, so with mapState 1 an event of type 2 is dropped.
     */
    private boolean isEventAccepted(int type) {
        if (mapState == 0) {
            return true;
        }
        return type == mapState;
    }

    /**
     * Receives camera events from mapController, which installs it in initMapView. Each handler
     * drops events from the inactive mode, tells the listener only when the value really changed
     * (old value first, then new), and then stores the new value.
     */
    private MapEventDispatcher eventDispatcher = new MapEventDispatcher() {
        @Override
        public void dispatchZoom(int type, float value) {
            if (!isEventAccepted(type)) {
                return;
            }
            if (mapListener != null && value != currentZoom) {
                mapListener.onZoomChanged(currentZoom, value);
            }
            currentZoom = value;
        }

        @Override
        public void dispatchCameraChange(int type, double lat, double lng) {
            if (!isEventAccepted(type)) {
                return;
            }
            // A change in either coordinate counts as a move. The mode is then re-evaluated from
            // the new position, which may switch providers and fade the map in or out.
            if (mapListener != null && (lat != currentLatitude || lng != currentLongitude)) {
                mapListener.onCameraChanged(currentLatitude, currentLongitude, lat, lng);
            }
            currentLatitude = lat;
            currentLongitude = lng;
            updateMapState();
        }

        @Override
        public void dispatchTilt(int type, float value) {
            if (!isEventAccepted(type)) {
                return;
            }
            if (mapListener != null && value != currentTilt) {
                mapListener.onTiltChanged(currentTilt, value);
            }
            currentTilt = value;
        }

        @Override
        public void dispatchBearing(int type, float value) {
            if (!isEventAccepted(type)) {
                return;
            }
            if (mapListener != null && value != currentBearing) {
                mapListener.onBearingChanged(currentBearing, value);
            }
            currentBearing = value;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.gc();
        super.onCreate(savedInstanceState);
        // Initialises the AMap SDK before any map view can be inflated; a RemoteException is only
        // logged.
        initMapsSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeMapView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMapView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the map view, detaches the controller's listener and clears the location
        // callback held by LocationService.
        destroyMapView();
        releaseMapController();
        LocationService.getInstance().clearCallback();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveMapState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        lowMemoryMapView();
        System.gc();
    }

    private void initMapsSdk() {
        try {
            MapsInitializer.initialize(appContext);
        } catch (RemoteException e) {
            LogUtils.logException(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private void resumeMapView() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    private void pauseMapView() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    private void destroyMapView() {
        if (mapView != null) {
            mapView.removeAllViews();
            mapView.onDestroy();
            mapView = null;
        }
    }

    private void saveMapState(Bundle outState) {
        // The map view's state is saved only in MAP_PROVIDER_GOOGLE mode, and any exception while
        // saving is ignored.
        if (mapView != null && mapState == MAP_PROVIDER_GOOGLE) {
            try {
                mapView.onSaveInstanceState(outState);
            } catch (Exception e) {
            }
        }
    }

    private void lowMemoryMapView() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    private void releaseMapController() {
        if (mapController != null) {
            mapController.releaseListener();
        }
    }

    /**
     * findViewById only finds the stubs once the content view is set. This must run before
     * inflateMapIfNeeded, which inflates amapViewStub.
     */
    protected void setupViews() {
        findViewStubs();
    }

    private int getAmapLayoutId() {
        return R.layout.view_stub_amap;
    }

    private View inflateAmapStub(ViewStub stub) {
        stub.setLayoutResource(getAmapLayoutId());
        return stub.inflate();
    }

    private int getGoogleLayoutId() {
        return R.layout.view_stub_google_map;
    }

    private View inflateGoogleStub(ViewStub stub) {
        stub.setLayoutResource(getGoogleLayoutId());
        return stub.inflate();
    }

    private void initMapView(View root) {
        // On first inflation an unset provider defaults to MAP_PROVIDER_AMAP.
        if (mapProvider == 0) {
            mapProvider = MAP_PROVIDER_AMAP;
        }
        mapView = (MapView) root.findViewById(R.id.amap_view);
        // The view is created after the activity's own onCreate and onResume may already have run,
        // and resumeMapView skips a null view, so both lifecycle calls are made here by hand.
        mapView.onCreate(null);
        mapView.onResume();
        // Hands the map to the controller, configures it with the saved language (key "language_",
        // default empty) and routes its camera events to eventDispatcher.
        mapController.setMap(mapView.getMap());
        String language = AppPreferences.getInstance().getString("language_", "");
        mapController.setupMap(language);
        mapController.setListener(eventDispatcher);
    }

    protected boolean isAMapProvider() {
        return mapProvider == MAP_PROVIDER_AMAP;
    }

    protected boolean isGoogleProvider() {
        return mapProvider == MAP_PROVIDER_GOOGLE;
    }

    private void findViewStubs() {
        amapViewStub = (ViewStub) findViewById(R.id.auto_amap_view_stub);
        googleMapViewStub = (ViewStub) findViewById(R.id.auto_google_map_view_stub);
    }

    protected void loadLastLocation() {
        LocationStore store = LocationStore.getInstance();
        try {
            // Double.parseDouble throws on null or malformed text, so each coordinate falls back
            // to 0 independently of the other.
            lastLatitude = Double.parseDouble(store.getLatitude());
        } catch (Exception e) {
            lastLatitude = 0;
        }
        try {
            lastLongitude = Double.parseDouble(store.getLongitude());
        } catch (Exception e) {
            lastLongitude = 0;
        }
    }

    protected void requestCurrentLocation() {
        // Without a network the request is skipped silently and no loading text is shown.
        if (!AppHelper.checkNetworkAvailable()) {
            return;
        }
        showLoadingText(ResourceUtils.getString(appContext, R.string.Locating));
        if (mapListener != null) {
            mapListener.onReset();
        }
        LocationService.getInstance().requestLocation(new LocationCallback() {
            @Override
            public void onLocationSuccess() {
                // Each callback first checks that the activity is still alive, so a result
                // arriving after it has finished does nothing.
                if (!ActivityUtils.isActivityAlive(BaseAutoMapActivity.this)) {
                    return;
                }
                dismissLoading();
                // The fresh fix is read back from LocationStore and becomes the current camera
                // position before the mode is chosen.
                loadLastLocation();
                currentLatitude = lastLatitude;
                currentLongitude = lastLongitude;
                // Mode 2 moves to targetLatitude/targetLongitude; 1 and any other value pick the
                // provider mode from the new position.
                switch (targetMode) {
                    case 1:
                        updateMapState();
                        break;
                    case 2:
                        moveToTarget();
                        break;
                    default:
                        updateMapState();
                        break;
                }
                if (mapListener != null) {
                    mapListener.onPositionChanged(lastLatitude, lastLongitude);
                }
            }

            @Override
            public void onLocationError(int errorCode) {
                if (!ActivityUtils.isActivityAlive(BaseAutoMapActivity.this)) {
                    return;
                }
                dismissLoading();
                if (mapListener != null) {
                    mapListener.onModeChanged(errorCode);
                }
            }

            @Override
            public void onLocationCancel() {
                if (!ActivityUtils.isActivityAlive(BaseAutoMapActivity.this)) {
                    return;
                }
                dismissLoading();
                if (mapListener != null) {
                    mapListener.onCleared();
                }
            }
        });
    }

    private void moveToTarget() {
        // If the target fails the coverage check nothing happens. Otherwise the map is inflated if
        // needed and faded in over 400 ms, without changing mapState.
        if (MapQueryHelper.isInAMapCoverage(targetLatitude, targetLongitude)) {
            inflateMapIfNeeded();
            ViewUtils.fadeIn(mapView, 400L);
        }
    }

    private void inflateMapIfNeeded() {
        // A ViewStub can be inflated only once, so the flag turns repeat calls into no-ops.
        if (!amapViewInflated) {
            View root = inflateAmapStub(amapViewStub);
            initMapView(root);
            amapViewInflated = true;
        }
    }

    // Picks the map mode from the camera position, the Play Services status and the last known location.
    private void updateMapState() {
        // Camera inside coverage: switch to MAP_PROVIDER_GOOGLE once, inflating, positioning and
        // showing the map, and report the new mode through onSearchError. Repeat calls while
        // already in this mode do nothing.
        if (MapQueryHelper.isInAMapCoverage(currentLatitude, currentLongitude)) {
            if (mapState != MAP_PROVIDER_GOOGLE) {
                mapState = MAP_PROVIDER_GOOGLE;
                inflateMapIfNeeded();
                applyCameraState();
                ViewUtils.fadeIn(mapView, 400L);
                if (mapListener != null) {
                    mapListener.onSearchError(MAP_PROVIDER_GOOGLE);
                }
            }
        } else {
            // The status is 0 when Google Play services are available; any other status forces
            // MAP_PROVIDER_GOOGLE with no change to the view.
            int status = getGoogleServicesStatus();
            if (status != 0) {
                mapState = MAP_PROVIDER_GOOGLE;
                return;
            }
            // A last location that passes the coverage check while EnvUtils.isOverseas is false
            // also sets MAP_PROVIDER_GOOGLE and calls onRelease.
            if (MapQueryHelper.isInAMapCoverage(lastLatitude, lastLongitude)) {
                if (!EnvUtils.isOverseas(appContext)) {
                    mapState = MAP_PROVIDER_GOOGLE;
                    if (mapListener != null) {
                        mapListener.onRelease();
                    }
                    return;
                }
            }
            // Otherwise switch to MAP_PROVIDER_AMAP once and hide the map. Example: camera and
            // last location both outside coverage, Play services available and mapState 2 give
            // mapState 1, a 400 ms fade-out and onSearchError(1).
            if (mapState != MAP_PROVIDER_AMAP) {
                mapState = MAP_PROVIDER_AMAP;
                applyCameraState();
                if (MapQueryHelper.isInAMapCoverage(lastLatitude, lastLongitude)) {
                    if (!EnvUtils.isOverseas(appContext)) {
                        if (mapListener != null) {
                            mapListener.onRelease();
                        }
                    }
                }
                ViewUtils.fadeOut(mapView, 400L);
                if (mapListener != null) {
                    mapListener.onSearchError(MAP_PROVIDER_AMAP);
                }
            }
        }
    }

    private void applyCameraState() {
        // Only MAP_PROVIDER_GOOGLE mode moves the camera, to the stored position, bearing and
        // tilt, with the zoom passed through zoomOffset.
        if (mapState == MAP_PROVIDER_GOOGLE) {
            mapController.moveCameraTo(currentLatitude, currentLongitude, zoomOffset(currentZoom), currentBearing, currentTilt);
        }
    }

    private boolean isGoogleServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == 0;
    }

    private int getGoogleServicesStatus() {
        // Raw Play services result code; callers treat 0 as available.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext);
    }

    protected void setMapListener(MapListener listener) {
        // The dispatcher keeps its own reference, so the listener must be changed here for both to
        // see the new one.
        mapListener = listener;
        eventDispatcher.setListener(mapListener);
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public double getLastLongitude() {
        return lastLongitude;
    }

    public double getLastLatitude() {
        return lastLatitude;
    }

    protected Marker addMarker(MarkerOptions options) {
        // Returns null when options are null or no map has been set on the controller yet, as
        // before the stub is inflated.
        if (options != null && mapController.getMap() != null) {
            return mapController.getMap().addMarker(options);
        }
        return null;
    }

    protected void moveCameraTo(double lat, double lng, float zoom) {
        mapController.moveCameraTo(lat, lng, zoom);
    }

    protected boolean isAMapActive() {
        return mapState == MAP_PROVIDER_AMAP;
    }

    protected boolean isGoogleActive() {
        return mapState == MAP_PROVIDER_GOOGLE;
    }

    protected void clearMap() {
        mapController.clearMap();
    }

    /**
     * Both overloads only build a descriptor and defer to the BitmapDescriptor version.
     */
    protected MarkerOptions createMarkerOptions(Bitmap bitmap, LatLng position, boolean fromGps) {
        return createMarkerOptions(BitmapDescriptorFactory.fromBitmap(bitmap), position, fromGps);
    }

    protected MarkerOptions createMarkerOptions(@DrawableRes int resId, LatLng position, boolean fromGps) {
        return createMarkerOptions(BitmapDescriptorFactory.fromResource(resId), position, fromGps);
    }

    protected MarkerOptions createMarkerOptions(BitmapDescriptor descriptor, LatLng position, boolean fromGps) {
        DPoint point = null;
        try {
            // Converts the position through AMapHelper; a failure or a null result makes the
            // method return null, so callers must handle null.
            point = AMapHelper.convertToAMapCoord(position);
        } catch (Exception e) {
        }
        if (point == null) {
            return null;
        }
        // The marker sits at the converted coordinates and is draggable only when fromGps is true.
        return new MarkerOptions()
                .draggable(fromGps)
                .position(new LatLng(point.getLatitude(), point.getLongitude()))
                .icon(descriptor);
    }

    /**
     * Returns the first non-null Marker in the raw list, skipping elements of other types, or null
     * if there is none.
     */
    protected Marker findMarker(List markers) {
        for (Object obj : markers) {
            if (obj != null && obj instanceof Marker) {
                return (Marker) obj;
            }
        }
        return null;
    }

    protected void searchRoute(LatLonPoint start, LatLonPoint end, int mode, String city) {
        // Mode 1 searches a walking route, 2 a bus route within city, and 3 or any other value a
        // driving route.
        if (mode == 1) {
            mapController.searchWalkRoute(start, end);
        } else if (mode == 2) {
            mapController.searchBusRoute(start, end, city);
        } else if (mode == 3) {
            mapController.searchDriveRoute(start, end);
        } else {
            mapController.searchDriveRoute(start, end);
        }
    }

    /**
     * Always returns true. Inside coverage a reverse geocode runs only after the map has been
     * inflated; outside it Google's runs.
     */
    protected boolean handlePositionChanged(double lat, double lng) {
        if (MapQueryHelper.isInAMapCoverage(lat, lng)) {
            // The controller's map exists only after inflation, so reverse geocoding waits until
            // then.
            if (amapViewInflated) {
                reverseGeocodeAt(lat, lng);
            }
        } else {
            if (deferredMove) {
            }
            // Outside AMap's coverage Google's geocoder names the place (NearbyResultEvent).
            final String url = GoogleMapHelper.buildGeocodeUrl(lat, lng);
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    GoogleMapHelper.fetchNearbyJson(url);
                }
            });
        }
        return true;
    }

    private void reverseGeocodeAt(double lat, double lng) {
        mapController.reverseGeocode(lat, lng);
    }

    protected void searchNearby(double lat, double lng) {
        // MAP_PROVIDER_GOOGLE searches through the controller, MAP_PROVIDER_AMAP through a
        // background MapQueryHelper query, and mapState 0 searches nothing.
        if (mapState == MAP_PROVIDER_GOOGLE) {
            searchPoi(lat, lng);
        } else if (mapState == MAP_PROVIDER_AMAP) {
            searchNearbyAsync(lat, lng);
        }
    }

    private void searchPoi(double lat, double lng) {
        // Searches a radius of 3000 around the point, filtered to "bank" unless searchAllTypes is
        // set, in which case the filter is empty.
        mapController.searchPoi(lat, lng, 3000, searchAllTypes ? "" : "bank", searchType);
    }

    private void searchNearbyAsync(final double lat, final double lng) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // The language preference is read on the background thread just before the search.
                String language = AppPreferences.getInstance().getString("language_", "");
                MapQueryHelper.nearbySearch(lat, lng, language, searchAllTypes ? "" : "bank");
            }
        });
    }

    private float noZoomOffset(float zoom) {
        return zoom + 0f;
    }

    // Zoom correction applied when moving the camera.
    private float zoomOffset(float zoom) {
        // Adds a fixed 0.644 to the stored zoom, so 15 becomes 15.644.
        return zoom + 0.644f;
    }

}
