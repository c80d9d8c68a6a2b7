/*
 * Entry point for map lookups. It builds a static-map URL with either the Google or the AMap
 * builder. It reverse-geocodes a point through AMap's REST service on a background task and
 * answers through a QueryCallback. It runs Google nearby searches whose parsed results go out as
 * QueryResultEvent on the default EventBus. Every URL built here passes through viaHostSetting,
 * which can redirect the map hosts to one machine by system property. It also binds a location
 * label to a TextView and asks AMap whether a point has map data.
 */
package io.quanorix.hashare.map.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.map.entity.AMapAddressEntity;
import io.quanorix.hashare.map.entity.MapStaticEntity;
import io.quanorix.hashare.map.entity.NearBankEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.net.http.HttpUploader;
import lorraro.commonlibs.net.http.LoadCallback;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Map queries: static map urls, reverse geocoding and nearby search.
 */
public final class MapQueryHelper {

    /**
     * Radius handed to GoogleMapHelper.buildNearbySearchUrl and sent as Google's radius parameter,
     * which is in meters.
     */
    public static final int SEARCH_RADIUS = 3000;

    private static final int ZOOM_LEVEL = 15;

    private MapQueryHelper() {
    }


    /**
     * Always builds the AMap variant.
     */
    public static String getStaticMapUrl(double latitude, double longitude, int width, int height) {
        return buildStaticMapUrl(false, latitude, longitude, width, height);
    }

    public static String buildStaticMapUrl(boolean isGoogleMap, double latitude, double longitude, int width, int height) {
        Context context = AppContextHolder.getInstance().getContext();
        LatLng latLng = new LatLng(latitude, longitude);
        // The key comes from a different string resource for each provider; zoom is fixed at
        // ZOOM_LEVEL.
        MapStaticEntity mapEntity = new MapStaticEntity(latLng
                , (isGoogleMap ? ResourceUtils.getString(context, R.string.static_google_map_key) : ResourceUtils.getString(context, R.string.static_amap_key))
                , ZOOM_LEVEL);
        // A 300 by 200 map gives "300x200" for Google and "300*200" for AMap, the form each
        // builder appends as size.
        mapEntity.size = width + (isGoogleMap ? "x" : "*") + height;
        return (isGoogleMap ? GoogleMapHelper.buildStaticMapUrl(mapEntity) : AMapHelper.buildStaticMapUrl(mapEntity));
    }

    public static void reverseGeocode(double latitude, double longitude, QueryCallback callback) {
        // All three overloads end in reverseGeocodeAsync; the result comes back through the
        // callback, never as a return value.
        reverseGeocodeAsync(false, latitude, longitude, "", callback);
    }

    public static void reverseGeocode(boolean autoSwitch, double latitude, double longitude, QueryCallback callback) {
        reverseGeocodeAsync(autoSwitch, latitude, longitude, "", callback);
    }

    public static void reverseGeocode(double latitude, double longitude, String region, QueryCallback callback) {
        reverseGeocodeAsync(false, latitude, longitude, region, callback);
    }

    public static void reverseGeocodeAsync(boolean autoSwitch, final double latitude, final double longitude, String region, final QueryCallback callback) {
        // The request runs off the calling thread via AsyncUtils.executeBackground.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                doReverseGeocode(latitude, longitude, callback);
            }
        });
    }

    private static void doReverseGeocode(double latitude, double longitude, final QueryCallback callback) {
        Context context = AppContextHolder.getInstance().getContext();
        StringBuilder sb = new StringBuilder(256);
        // Reverse geocoding always goes through AMap
        sb.append("http://restapi.amap.com/v3/geocode/regeo?output=").append("json");
        // Longitude comes first, as AMap's REST API reads it; the key is the same static_amap_key
        // used for AMap static maps.
        sb.append("&location=").append(longitude).append(",").append(latitude);
        sb.append("&key=");
        sb.append(ResourceUtils.getString(context, R.string.static_amap_key));

        HttpUploader.fetchText(viaHostSetting(sb.toString()), new LoadCallback() {
            @Override
            public void onResult(String response) {
                // With a null callback the response is still fetched and then dropped.
                if (callback != null) {
                    // The body is parsed with Gson; a parsed answer without a regeocode object
                    // counts as a failure, not an error.
                    AMapAddressEntity entity = new Gson().fromJson(response, AMapAddressEntity.class);
                    if (entity != null && entity.regeocode != null) {
                        callback.onSuccess(entity.regeocode.formatted_address);
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onNoResult() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }


    public static void nearbySearch(double latitude, double longitude, String type) {
        nearbySearch(latitude, longitude, "", type);
    }

    public static void nearbySearch(double latitude, double longitude, String region, String type) {
        String languageCode;
        if (TextUtils.isEmpty(region)) {
            // An empty region falls back to the device locale, "zh-CN" for Chinese and "en_US"
            // otherwise; a non-empty region is sent as given.
            languageCode = (LocaleInputUtils.isChineseLocale(AppContextHolder.getInstance().getContext())) ? "zh-CN" : "en_US";
        } else {
            languageCode = region;
        }
        // Results are posted, not returned: a body goes through postNearbyBanks, no result posts
        // STATUS_EMPTY and a failed request posts STATUS_ERROR.
        HttpUploader.fetchText(GoogleMapHelper.buildNearbySearchUrl(latitude, longitude, languageCode, type), new LoadCallback() {
            @Override
            public void onResult(String response) {
                postNearbyBanks(response);
            }

            @Override
            public void onNoResult() {
                EventBus.getDefault().post(new QueryResultEvent(QueryResultEvent.STATUS_EMPTY));
            }

            @Override
            public void onError() {
                EventBus.getDefault().post(new QueryResultEvent(QueryResultEvent.STATUS_ERROR));
            }
        });
    }

    public static void nearbySearchByUrl(String url) {
        // url is a query without a key, and GoogleMapHelper puts the key in front of it; outcomes
        // are posted exactly as in nearbySearch.
        HttpUploader.fetchText(GoogleMapHelper.buildNearbySearchUrlWithKey(url), new LoadCallback() {
            @Override
            public void onResult(String response) {
                postNearbyBanks(response);
            }

            @Override
            public void onNoResult() {
                EventBus.getDefault().post(new QueryResultEvent(QueryResultEvent.STATUS_EMPTY));
            }

            @Override
            public void onError() {
                EventBus.getDefault().post(new QueryResultEvent(QueryResultEvent.STATUS_ERROR));
            }
        });
    }

    private static void postNearbyBanks(String response) {
        // Bank entries are parsed first; the JSONObject pass only reads next_page_token, which
        // stays "" when the response has none.
        List<NearBankEntity> banks = NearBankEntity.toNearBankList(response);
        String nextPageToken = "";
        int code = 2;
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("next_page_token")) {
                nextPageToken = object.getString("next_page_token");
            }
        } catch (JSONException e) {
            // A body that is not a JSON object posts code 2, the same value as STATUS_EMPTY, and
            // the parsed list is discarded.
            EventBus.getDefault().post(new QueryResultEvent(code));
            return;
        }
        // A null or empty list is reported as STATUS_EMPTY; otherwise the list and the token go
        // out together.
        if (banks == null || banks.isEmpty()) {
            EventBus.getDefault().post(new QueryResultEvent(QueryResultEvent.STATUS_EMPTY));
        } else {
            EventBus.getDefault().post(new QueryResultEvent(QueryResultEvent.STATUS_SUCCESS, banks, nextPageToken));
        }
    }

    /**
     * The "hashare.host" system property, when set, points the map hosts (AMap's and Google's REST
     * services) at one machine, on the port "hashare.maps.port" gives, over plain HTTP.
     */
    static String viaHostSetting(String url) {
        String host = System.getProperty("hashare.host");
        if (host == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", "http://" + host + ":" + System.getProperty("hashare.maps.port", "80"));
    }

    public static boolean isInAMapCoverage(double latitude, double longitude) {
        Context context = AppContextHolder.getInstance().getContext();
        CoordinateConverter converter = new CoordinateConverter(context);
        // Answered by the AMap SDK's converter for the application context; no request is built
        // here.
        return converter.isAMapDataAvailable(latitude, longitude);
    }

    /**
     * Must run on the UI thread because it changes the view. A null view is ignored, and visible
     * false hides the view with GONE and changes nothing else.
     */
    @UiThread
    public static void bindLocationText(TextView locationText, CharSequence locationName, boolean isLegal, boolean visible) {
        if (locationText == null) {
            return;
        }
        if (!visible) {
            locationText.setVisibility(View.GONE);
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();

        Drawable drawable;
        // A null name or isLegal false shows the unknown-location icon and text, whatever name was
        // given.
        if (locationName == null || !isLegal) {
            drawable = ResourceUtils.getDrawable(context, R.drawable.ic_unknown_position);
            locationText.setText(ResourceUtils.getString(context, R.string.Unknown_location_name));
        } else {
            drawable = ResourceUtils.getDrawable(context, R.drawable.ic_legal_position);
            locationText.setText(locationName);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        locationText.setCompoundDrawables(drawable, null, null, null);
        // Set last, so a view hidden by an earlier call appears again.
        locationText.setVisibility(View.VISIBLE);
    }

    /**
     * onSuccess gets the formatted address, onFailure covers no result or no regeocode in the
     * body, and onError covers a failed request.
     */
    public interface QueryCallback {
        void onSuccess(String address);

        void onFailure();

        void onError();
    }

    /**
     * Posted by nearbySearch and nearbySearchByUrl; banks and nextPageToken are set only on
     * STATUS_SUCCESS.
     */
    public final static class QueryResultEvent {
        public static final int STATUS_SUCCESS = 1;
        public static final int STATUS_EMPTY = 2;
        public static final int STATUS_ERROR = 3;

        public final int type;
        public List<NearBankEntity> banks;
        public String nextPageToken;

        QueryResultEvent(int type) {
            this(type, null);
        }

        QueryResultEvent(int type, List<NearBankEntity> banks) {
            this.type = type;
            this.banks = banks;
        }

        QueryResultEvent(int type, List<NearBankEntity> banks, String nextPageToken) {
            this.type = type;
            this.nextPageToken = nextPageToken;
            this.banks = banks;
        }
    }
}
