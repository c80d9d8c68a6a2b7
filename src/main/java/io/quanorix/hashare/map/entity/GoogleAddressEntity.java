/*
 * Builds an address from the first result of a geocoding JSON reply. The constructor reads that
 * result's formatted address and then hands the result to parseAddressComponents, which copies the
 * long names of fixed positions in its component list into the fields. Every field stays null when
 * its key, index or value is absent. A JSONException is logged rather than thrown, so fields
 * filled before the failure keep their values.
 */
package io.quanorix.hashare.map.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.LogUtils;

/**
 * Address parsed from the first result of a Google geocoding response.
 */
public class GoogleAddressEntity implements Serializable {


    /**
     * Null when the first result has no such key.
     */
    public String formatted_address;
    public String addressName;   //地址名
    public String district; //address_components 第 2 项
    public String province; //address_components 第 3 项
    public String country; //address_components 第 5 项

    /**
     * Malformed JSON, or a reply without "results", leaves every field null.
     */
    public GoogleAddressEntity(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("results")) {
                JSONArray results = jsonObject.optJSONArray("results");
                // isNull also returns true for an index past the end, so an empty results array is
                // skipped here.
                if (results != null && !results.isNull(0)) {
                    JSONObject firstResult = (JSONObject) results.get(0);
                    if (firstResult.has("formatted_address")) {
                        this.formatted_address = firstResult.optString("formatted_address");
                    }
                    // Runs only after the formatted address is set, so a failure in the components
                    // still keeps that address.
                    parseAddressComponents(firstResult);
                }
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Reads the component list by position only, without looking at component types. Index 3 is
     * never read.
     */
    private void parseAddressComponents(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("address_components")) {
            JSONArray jsonArray = jsonObject.getJSONArray("address_components");
            if (jsonArray != null) {
                // isNull is true for a missing index, so short arrays skip a position rather than
                // throw.
                if (!jsonArray.isNull(0)) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    if (object != null && object.has("long_name")){
                        addressName = object.getString("long_name");
                    }
                }
                if (!jsonArray.isNull(1)) {
                    JSONObject object = jsonArray.getJSONObject(1);
                    if (object != null && object.has("long_name")){
                        district = object.getString("long_name");
                    }
                }
                if (!jsonArray.isNull(2)) {
                    JSONObject object = jsonArray.getJSONObject(2);
                    if (object != null && object.has("long_name")){
                        province = object.getString("long_name");
                    }
                }
                // Needs at least five components; with four or fewer, country stays null.
                if (!jsonArray.isNull(4)) {
                    JSONObject object = jsonArray.getJSONObject(4);
                    if (object != null && object.has("long_name")){
                        country = object.getString("long_name");
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints only the formatted address; the component fields are left out.
        return "GoogleAddressEntity{" +
                "formatted_address='" + formatted_address + '\'' +
                '}';
    }
}
