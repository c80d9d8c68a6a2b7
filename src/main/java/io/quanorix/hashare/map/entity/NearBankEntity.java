/*
 * Builds nearby-bank entries from two sources: a JSON places reply, parsed by toNearBankList, and
 * a list of map POI items, converted by aMapPoiItemToNearBank. Both fill the same public fields
 * through the private constructor. Both return Collections.EMPTY_LIST, which is immutable, when
 * there is nothing to convert.
 */
package io.quanorix.hashare.map.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 周边银行实体
 * </pre>
 */
public final class NearBankEntity implements Serializable {

    /**
     * Private, so instances come only from the two static converters.
     */
    private NearBankEntity(){}

    /**
     * Converts each entry of "results" through getNearBankEntity and keeps the reply's order.
     */
    public static List<NearBankEntity> toNearBankList(String json) {
        // A null or empty reply gives the shared immutable empty list, so callers must not add to
        // the result.
        if (TextUtils.isEmpty(json)) return Collections.EMPTY_LIST;
        try {
            JSONObject root = new JSONObject(json);
            // A missing "results" key makes getJSONArray throw, and the catch below turns that
            // into an empty list.
            JSONArray results = root.getJSONArray("results");
            if (results == null) return Collections.EMPTY_LIST;
            List<NearBankEntity> list = new ArrayList<>();
            for (int i = 0, size = results.length(); i < size; i++) {
                JSONObject result = results.getJSONObject(i);
                if (result == null) continue;
                list.add(getNearBankEntity(result));
            }
            return list;
        } catch (JSONException e) {
            // Any parse error drops the entries already built and returns the empty list instead
            // of a partial one.
            return Collections.EMPTY_LIST;
        }
    }

    @NonNull
    private static NearBankEntity getNearBankEntity(JSONObject result) throws JSONException {
        NearBankEntity entity = new NearBankEntity();
        if (result.has("geometry")) {
            JSONObject geometry = result.getJSONObject("geometry");
            if (geometry != null && geometry.has("location")) {
                JSONObject location = geometry.getJSONObject("location");
                if (location != null) {
                    // optDouble returns NaN for a missing or non-numeric value. A location without
                    // "lat" therefore gives NaN, while a result with no geometry at all leaves
                    // 0.0.
                    entity.lat = location.optDouble("lat");
                    entity.lg = location.optDouble("lng");
                }
            }
        }

        if (result.has("name")) {
            entity.name = result.optString("name");
        }

        if (result.has("vicinity")) {
            entity.address = result.optString("vicinity");
        }

        if (result.has("icon")) {
            entity.iconUrl = result.optString("icon");
        }
        return entity;
    }

    /**
     * Converts search POI items in order. Title becomes the name and snippet becomes the address,
     * and iconUrl stays null because items carry none.
     */
    public static List<NearBankEntity> aMapPoiItemToNearBank(List<PoiItem> list) {
        if (list == null || list.isEmpty()) return Collections.EMPTY_LIST;
        List<NearBankEntity> result = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            PoiItem p = list.get(i);
            NearBankEntity entity = new NearBankEntity();
            entity.name = p.getTitle();
            entity.address = p.getSnippet();
            LatLonPoint latLonPoint = p.getLatLonPoint();
            entity.lat = latLonPoint.getLatitude();
            entity.lg = latLonPoint.getLongitude();
            result.add(entity);
        }
        return result;
    }

    public String address; //地址
    public String name; //名称
    public String iconUrl; //图标地址
    public double lat;
    /**
     * Longitude, set from "lng" or from the point's getLongitude.
     */
    public double lg;

    @Override
    public String toString() {
        return "NearBankEntity{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", lat=" + lat +
                ", lg=" + lg +
                '}';
    }
}
