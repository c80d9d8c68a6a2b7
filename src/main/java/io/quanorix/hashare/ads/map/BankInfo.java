/*
 * A serializable model of one bank location, built from a JSON object along with the ads attached
 * to it. It is passed whole through intent extras, so its fields and the ads in adList must stay
 * Serializable.
 */
package io.quanorix.hashare.ads.map;

import io.quanorix.hashare.ads.AdsEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;

public final class BankInfo implements Serializable {

    public long id;
    public String placeId;
    public String name;
    public String formatName;
    public String openHours;
    public String address;
    public String shortAddress;
    public String phoneNum;
    public int status;
    public double lg;
    public double lat;
    public long createTime;
    public long modifyTime;
    public String country;

    /**
     * Starts as an empty list, so a bank without an "adList" key has no ads rather than null.
     */
    public ArrayList<AdsEntity> adList = new ArrayList<>();

    /**
     * A null object leaves every field at its default: zero, null or an empty list.
     */
    public BankInfo(JSONObject json) {
        if (json != null) {
            id = json.optLong("id", 0);
            // The isNull check keeps a field null for a missing key and for an explicit JSON null;
            // optString alone would turn a JSON null into the text "null".
            if (!json.isNull("placeId")) placeId = json.optString("placeId");
            if (!json.isNull("name")) name = json.optString("name");
            if (!json.isNull("formatName")) formatName = json.optString("formatName");
            if (!json.isNull("openHours")) openHours = json.optString("openHours");
            if (!json.isNull("address")) address = json.optString("address");
            if (!json.isNull("shortAddress")) shortAddress = json.optString("shortAddress");
            if (!json.isNull("phoneNum")) phoneNum = json.optString("phoneNum");
            // Numeric fields fall back to 0 when the key is missing or its value cannot be read as
            // a number.
            status = json.optInt("status", 0);
            lg = json.optDouble("lg", 0);
            lat = json.optDouble("lat", 0);
            createTime = json.optLong("createTime", 0);
            modifyTime = json.optLong("modifyTime", 0);
            if (!json.isNull("adList")) {
                JSONArray arr = json.optJSONArray("adList");
                if (arr != null) {
                    // getJSONObject throws on an element that is not an object, and that ends the
                    // loop: ads read before it are kept and the rest are dropped.
                    try {
                        for (int i = 0, length = arr.length(); i < length; i++) {
                            adList.add(new AdsEntity(arr.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Lists every field; the ads are shown through CollectionUtils.format.
        return "BankInfo{" +
                "id=" + id +
                ", placeId='" + placeId + '\'' +
                ", name='" + name + '\'' +
                ", formatName='" + formatName + '\'' +
                ", openHours='" + openHours + '\'' +
                ", address='" + address + '\'' +
                ", shortAddress='" + shortAddress + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", status=" + status +
                ", lg=" + lg +
                ", lat=" + lat +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", adList=" + CollectionUtils.format(adList) +
                '}';
    }
}
