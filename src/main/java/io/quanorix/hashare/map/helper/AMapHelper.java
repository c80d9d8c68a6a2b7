/*
 * Connects the app to AMap. It converts coordinates into AMap's system, reads the current position
 * from LocationStore, picks the map language, builds the AMap static-map URL and hands a point to
 * the installed AMap app through its URI scheme. Every method is static and keeps no state. Only
 * the URL builder is package-private, so MapQueryHelper chooses between it and the Google builder.
 */
package io.quanorix.hashare.map.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

import io.quanorix.hashare.R;
import io.quanorix.hashare.map.entity.MapStaticEntity;
import io.quanorix.hashare.map.location.LocationStore;

import java.net.URISyntaxException;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Helpers for AMap (Gaode) maps.
 */
public final class AMapHelper {
    /**
     * Base of the static-map request; buildStaticMapUrl appends the point as longitude,latitude
     * directly after this prefix.
     */
    public static final String AMAP_STATIC_MAP_URL = "http://restapi.amap.com/v3/staticmap?location=";

    private static final String AMAP_PACKAGE_NAME = "com.autonavi.minimap";

    private AMapHelper() {
    }

    /**
     * 转换为高德坐标系.
     */
    public static DPoint convertToAMapCoord(LatLng latLng) throws Exception {
        // The source type must be set with from and the point with coord before convert runs; any
        // failure in the conversion reaches the caller as the declared Exception.
        CoordinateConverter converter = new CoordinateConverter(AppContextHolder.getInstance().getContext());
        converter.from(CoordinateConverter.CoordType.GOOGLE);
        converter.coord(new DPoint(latLng.latitude, latLng.longitude));
        return converter.convert();
    }

    /**
     * 获取当前坐标.
     */
    public static LatLng getCurrentLatLng() {
        LocationStore store = LocationStore.getInstance();
        return new LatLng(NumberUtils.parseDouble(store.getLatitude()),
                NumberUtils.parseDouble(store.getLongitude()));
    }

    /**
     * 地图设置语言.
     */
    public static void setMapLanguage(AMap aMap, String languageCode) {
        if (aMap == null || TextUtils.isEmpty(languageCode)) {
            return;
        }
        // Only the exact codes "zh" and "zh-TW" select the Chinese map; any other code, "zh-CN"
        // included, selects English.
        if (languageCode.equals("zh") || languageCode.equals("zh-TW")) {
            aMap.setMapLanguage("zh_cn");
        } else {
            aMap.setMapLanguage("en");
        }
    }

    /**
     * 高德静态图.
     */
    static String buildStaticMapUrl(MapStaticEntity entity) {
        if (entity != null) {
            // AMap reads longitude first, so lat 31.2, lng 121.5 becomes location=121.5,31.2, and
            // the marker repeats that point; size arrives already formatted as width*height by
            // MapQueryHelper.
            return MapQueryHelper.viaHostSetting(AMAP_STATIC_MAP_URL
                    + entity.getLatLng().longitude + "," + entity.getLatLng().latitude
                    + "&zoom=" + entity.getZoom()
                    + "&size=" + entity.size
                    + "&markers=mid,,A:"
                    + entity.getLatLng().longitude + "," + entity.getLatLng().latitude
                    + "&key=" + entity.getKey());
        }
        // A null entity yields an empty string rather than a URL.
        return "";
    }


    /**
     * 在高德地图中打开.
     */
    public static void openInAMap(Context context, double latitude, double longitude, String address) {
        if (context != null) {
            // When the AMap app is absent the user gets a toast and no intent is built.
            if (!ActivityUtils.isAppInstalled(context, AMAP_PACKAGE_NAME)) {
                ToastUtils.showToast(context, R.string.Your_phone_is_not_installed_Gao_De_map_client);
                return;
            }
            StringBuilder sb = new StringBuilder(102).append(
                    "androidamap://viewMap?sourceApplication=");
            sb.append(ResourceUtils.getString(context, R.string.app_name))
                    .append("&poiname=")
                    .append(address)
                    .append("&lat=")
                    .append(latitude)
                    .append("&lon=")
                    .append(longitude)
                    .append("&dev=")
                    .append(0);
            try {
                // Intent.getIntent parses the URI string, and a parse failure is only logged, so
                // nothing opens. NEW_TASK lets a non-Activity context start the activity.
                Intent intent = Intent.getIntent(sb.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                LogUtils.logException(e);
            }
        }
    }

}
