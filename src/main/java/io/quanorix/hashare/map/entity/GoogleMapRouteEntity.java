/*
 * Turns a directions JSON reply into lists of latitude and longitude points. The constructor finds
 * the "routes" array and parse walks each route, leg and step. For each step, decodePoly expands
 * the encoded "polyline" into points and appends them to the current leg's path. A JSONException
 * is logged, and any legs already added stay in routes.
 */
package io.quanorix.hashare.map.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.LogUtils;

public class GoogleMapRouteEntity implements Serializable{

    /**
     * One inner list per leg across all routes, not one per route. Each point is a map whose "lat"
     * and "lng" hold decimal strings.
     */
    public List<List<HashMap<String, String>>> routes = new ArrayList<>();

    public GoogleMapRouteEntity(String json) {
        // A null or empty reply leaves routes empty and is not logged.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray routesArray = jsonObject.getJSONArray("routes");
                parse(routesArray);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
    }

    private void parse(JSONArray routesArray) throws JSONException {
        for (int i = 0; i < routesArray.length(); i++) {
            // Legs of all routes are appended to the one flat list, so route boundaries are lost.
            JSONArray legs = ((JSONObject) routesArray.get(i)).getJSONArray("legs");
            for (int j = 0, size = legs.length(); j < size; j++) {
                List<HashMap<String, String>> path = new ArrayList<>();
                JSONArray steps = ((JSONObject) legs.get(j)).getJSONArray("steps");
                // Steps of a leg are joined in order into one path, so the end of one step is
                // followed by the start of the next.
                for (int k = 0; k < steps.length(); k++) {
                    String points = (String) ((JSONObject) ((JSONObject) steps.get(k)).get("polyline")).get("points");
                    decodePoly(points, path);
                }
                routes.add(path);
            }
        }
    }

    /**
     * Decodes the encoded polyline format. Each value is a run of characters offset by 63, and
     * each character gives 5 bits, least significant first. A set 0x20 bit means another character
     * follows. Values are deltas added to the running lat and lng. A string that ends partway
     * through a pair makes charAt throw, and the constructor does not catch that exception.
     */
    private static void decodePoly(String encoded, List<HashMap<String, String>> path) {
        int index = 0, len = encoded.length(), lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit holds the sign. For example, 'A' gives b = 2, so result = 2 and the
            // delta is +1. A result of 3 gives ~1, so the delta is -2.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            HashMap<String, String> point = new HashMap<>();
            // Values are in units of 1e-5 degrees, so a running lat of 3990000 becomes "39.9".
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }

    @Override
    public String toString() {
        return "GoogMapRouteEntity{" +
                "routes=" + routes +
                '}';
    }
}
