package io.quanorix.hashare.ads;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;

/**
 * Ad list parsed from a response body. An empty or malformed body leaves adList empty and the
 * counts at 0.
 */
public final class AdsListEntity implements Serializable {
    int sellerCount;
    int sum;
    public ArrayList<AdsEntity> adList = new ArrayList<>();

    /**
     * A JSONException is logged, not thrown. Ads parsed before the failure stay in adList, and sum
     * and sellerCount stay 0 when the failure comes before they are read.
     */
    public AdsListEntity(String body) {
        if (!TextUtils.isEmpty(body)) {
            try {
                doParse(body);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
    }

    private void doParse(String body) throws JSONException {
        JSONObject rootObject = new JSONObject(body);
        if (rootObject.has("adList")) {
            JSONArray jsonArray = rootObject.optJSONArray("adList");
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // Throws if an element is not an object, which stops parsing of the remaining
                    // elements and of the counts.
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    adList.add(new AdsEntity(jsonObj));
                }
            }
        }
        sum = rootObject.optInt("sum", 0);
        sellerCount = rootObject.optInt("sellerCount", 0);
    }

    @Override
    public String toString() {
        return "AdsListEntity{" +
                "adList=" + CollectionUtils.format(this.adList) +
                '}';
    }
}
