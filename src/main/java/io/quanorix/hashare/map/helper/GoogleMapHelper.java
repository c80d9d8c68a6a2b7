/*
 * Builds Google Maps request URLs for nearby search, reverse geocoding and static maps. It fetches
 * nearby-search JSON and reports the outcome on the default EventBus, and it opens driving
 * directions in the Google Maps app. The URL builders take the API key from string resources and
 * pass each finished URL through MapQueryHelper.viaHostSetting, so a host override applies to all
 * of them. The fetch methods return no data: subscribers receive a NearbyResultEvent or
 * NearbyPageEvent whose type is 1 on success, 2 on an empty URL or no result, and 3 on a request
 * error.
 */
package io.quanorix.hashare.map.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.map.entity.MapStaticEntity;

import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.net.http.HttpUploader;
import lorraro.commonlibs.net.http.LoadCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Google Map Helper.
 */
public final class GoogleMapHelper {

    public static final String GOOGLE_STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap?center=";

    private static final String GOOGLE_MAPS_PACKAGE_NAME = "com.google.android.apps.maps";

    private static final float DEFAULT_ZOOM = 15.0f;

    /**
     * GEOCODE_URL plus RESPONSE_FORMAT forms the geocode path ending in json, to which
     * buildGeocodeUrl adds the query.
     */
    private static final String GEOCODE_URL = "https://maps.google.com/maps/api/geocode/";

    private static final String NEARBY_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";

    /**
     * Ends in key=, so buildNearbySearchUrlWithKey puts the key first and the caller's query after
     * it.
     */
    private static final String NEARBY_SEARCH_KEY_URL = NEARBY_SEARCH_URL + "key=";

    private static final String RESPONSE_FORMAT = "json";
    private double latitude;
    private double longitude;

    private GoogleMapHelper() {
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Parameters go in the order location, radius (MapQueryHelper.SEARCH_RADIUS), language, key,
     * and then types only when types is non-empty. regionCode is sent unchanged as the language
     * value, for example "zh-CN".
     */
    static String buildNearbySearchUrl(double latitude, double longitude, String regionCode, String types) {
        StringBuilder sb = new StringBuilder(100);
        sb.append(NEARBY_SEARCH_URL);
        sb.append("location=");
        sb.append(latitude);
        sb.append(",");
        sb.append(longitude);
        sb.append("&");
        sb.append("radius=");
        sb.append(MapQueryHelper.SEARCH_RADIUS);
        sb.append("&");
        sb.append("language=");
        sb.append(regionCode);
        sb.append("&");
        sb.append("key=");
        sb.append(ResourceUtils.getString(AppContextHolder.getInstance().getContext(), R.string.google_map_key));
        if (!TextUtils.isEmpty(types)) {
            sb.append("&");
            sb.append("types=");
            sb.append(types);
        }
        return MapQueryHelper.viaHostSetting(sb.toString());
    }

    /**
     * urlWithoutKey must be a bare query with no leading ? or &, because one & is inserted after
     * the key: "radius=500" gives ...json?key=K&radius=500.
     */
    static String buildNearbySearchUrlWithKey(String urlWithoutKey) {
        return MapQueryHelper.viaHostSetting(NEARBY_SEARCH_KEY_URL
                + ResourceUtils.getString(AppContextHolder.getInstance().getContext(), R.string.google_map_key) + "&" + urlWithoutKey);
    }

    /**
     * The reverse geocode of a point, "latitude,longitude" as Google takes it; fetchNearbyJson
     * posts its answer.
     */
    public static String buildGeocodeUrl(double latitude, double longitude) {
        return MapQueryHelper.viaHostSetting(GEOCODE_URL + RESPONSE_FORMAT + "?latlng=" + latitude + "," + longitude
                + "&key=" + ResourceUtils.getString(AppContextHolder.getInstance().getContext(), R.string.google_map_key));
    }

    public static void fetchNearbyJson(String url) {
        // An empty URL is reported as failed at once, and no request is made.
        if (TextUtils.isEmpty(url)) {
            EventBus.getDefault().post(new NearbyResultEvent(NearbyResultEvent.STATUS_FAILED));
            return;
        }

        HttpUploader.fetchText(url, new LoadCallback() {
            @Override
            public void onResult(String response) {
                // Only the success event carries the response body; failure and error events leave
                // body null.
                EventBus.getDefault().post(new NearbyResultEvent(NearbyResultEvent.STATUS_SUCCESS, response));
            }

            @Override
            public void onNoResult() {
                EventBus.getDefault().post(new NearbyResultEvent(NearbyResultEvent.STATUS_FAILED));
            }

            @Override
            public void onError() {
                EventBus.getDefault().post(new NearbyResultEvent(NearbyResultEvent.STATUS_ERROR));
            }
        });
    }

    /**
     * Follows the same flow as fetchNearbyJson, but success events echo requestId so a subscriber
     * can match a page to its request. Failed and error events use the one-argument constructor,
     * so they carry requestId 0 and a null body.
     */
    public static void fetchNearbyJsonWithCode(String url, final int requestId) {
        if (TextUtils.isEmpty(url)) {
            EventBus.getDefault().post(new NearbyPageEvent(NearbyPageEvent.STATUS_FAILED));
            return;
        }

        HttpUploader.fetchText(url, new LoadCallback() {
            @Override
            public void onResult(String response) {
                EventBus.getDefault().post(new NearbyPageEvent(NearbyPageEvent.STATUS_SUCCESS, response, requestId));
            }

            @Override
            public void onNoResult() {
                EventBus.getDefault().post(new NearbyPageEvent(NearbyPageEvent.STATUS_FAILED));
            }

            @Override
            public void onError() {
                EventBus.getDefault().post(new NearbyPageEvent(NearbyPageEvent.STATUS_ERROR));
            }
        });
    }


    /**
     * google静态图.
     */
    static String buildStaticMapUrl(MapStaticEntity entity) {
        if (entity != null) {
            // Google reads latitude first, unlike the AMap builder, and size arrives formatted as
            // widthxheight. The path parameter is a fixed encoded polyline, appended to every map
            // whatever the entity holds.
            return MapQueryHelper.viaHostSetting(GOOGLE_STATIC_MAP_URL
                    + entity.getLatLng().latitude + "," + entity.getLatLng().longitude
                    + "&zoom=" + entity.getZoom()
                    + "&size=" + entity.size
                    + "&path=weight:3|color:blue|enc:aofcFz_bhVJ[n@ZpAp@t@b@uA%60FuAzEoCdJiDpLs@VM@y@s@oBcBkAw@cCoAuBu@eEaAiAa@iAi@w@a@o@g@g@k@e@u@uAaCc@i@w@y@eAo@i@UaBc@kAGo@@]JyKA}EC{G?q@?IGKCeGA{CAyCAyEAwEBaFAkJ?yGEyAIiLAiB?{@BcBJ}@@aBGwBEo@A@j@BjBFTHjEl@fOD%60C?|@RARAJERWPL@FE^S%60AI%60A&key="
                    + entity.getKey());
        }
        return "";
    }

    public static void openInGoogleMaps(Context context, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        if (context == null) {
            return;
        }
        // Installation is checked against the application context; the passed context is used only
        // for the toast and to start the activity.
        if (!ActivityUtils.isAppInstalled(AppContextHolder.getInstance().getContext(), GOOGLE_MAPS_PACKAGE_NAME)) {
            ToastUtils.showToast(context, R.string.Your_phone_is_not_installed_Google_map_client);
            return;
        }
        // Requests directions from saddr to daddr, each given as latitude,longitude, with the
        // interface language fixed to English.
        StringBuilder sb = new StringBuilder("http://ditu.google.cn/maps?f=d&source=s_d&saddr=")
                .append(startLatitude).append(",").append(startLongitude)
                .append("&daddr=").append(endLatitude).append(",").append(endLongitude)
                .append("&hl=").append("en");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(sb.toString()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pinning the class name sends the intent straight to the Maps app. If that activity
            // cannot be resolved, startActivity throws and the catch below logs the exception
            // instead of crashing.
            intent.setClassName(GOOGLE_MAPS_PACKAGE_NAME,
                    "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * Maps a Google Play services status code to its message, or 0 if there is none.
     */
    public static int getErrorMessageResId(int errorCode) {
        // Codes that have no message, 0 included, fall to default and return 0, so callers must
        // treat 0 as "no string to show".
        switch (errorCode) {
            default:
                return 0;
            case 1:
                return R.string.Google_Play_services_is_missing_on_this_device;
            case 9:
                return R.string.The_version_of_the_Google_Play_services_installed_on_this_device_is_not_authentic;
            case 2:
                return R.string.The_installed_version_of_Google_Play_services_is_out_of_date;
            case 3:
                return R.string.The_installed_version_of_Google_Play_services_has_been_disabled_on_this_device;
            case 18:
                return R.string.Google_Play_service_is_currently_being_updated_on_this_device;
            case 19:
                return R.string.Google_Play_service_doesn_not_have_one_or_more_required_permissions;
        }
    }

    /**
     * Page-aware nearby result posted by fetchNearbyJsonWithCode; body and requestId are set only
     * for STATUS_SUCCESS.
     */
    public static final class NearbyPageEvent {
        public static final int STATUS_SUCCESS = 1;
        public static final int STATUS_FAILED = 2;
        public static final int STATUS_ERROR = 3;

        public final int type;
        public String body;
        public int requestId;

        public NearbyPageEvent(int type) {
            this.type = type;
        }

        public NearbyPageEvent(int type, String body, int requestId) {
            this.type = type;
            this.body = body;
            this.requestId = requestId;
        }
    }

    /**
     * The constructors are package-private, so code outside this package can receive the event but
     * not create it.
     */
    public static final class NearbyResultEvent {
        public static final int STATUS_SUCCESS = 1;
        public static final int STATUS_FAILED = 2;
        public static final int STATUS_ERROR = 3;

        public final int type;
        public String body;

        NearbyResultEvent(int type) {
            this.type = type;
        }

        NearbyResultEvent(int type, String body) {
            this.type = type;
            this.body = body;
        }
    }
}
