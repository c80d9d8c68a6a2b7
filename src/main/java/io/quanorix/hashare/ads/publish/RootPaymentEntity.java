/*
 * Builds a tree of payment nodes from a GdpPack whose body is JSON. parse reads the body, takes
 * the "paymentList" value, parses it again as a JSON object and builds the root node from it. Each
 * node reads its id, version and leaf values, an optional "entity" as a PaymentEntity, and then
 * its "children" array recursively. JSON errors are logged instead of thrown, so callers get null
 * from parse or nodes with partly filled fields.
 */
package io.quanorix.hashare.ads.publish;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.GdpPack;

public final class RootPaymentEntity implements Serializable {
    public long id;
    public int leaf;
    public int version;
    public PaymentEntity paymentEntity;
    /**
     * Stays null when "children" is absent or JSON null; an empty array gives an empty list.
     */
    public ArrayList<RootPaymentEntity> childrens;

    private RootPaymentEntity(JSONObject jsonObject) {
        if (jsonObject != null) {
            doParse(jsonObject);
        }
    }

    private void doParse(JSONObject jsonObject) {
        // Missing keys default to 0.
        id = jsonObject.optLong("id", 0);
        version = jsonObject.optInt("version", 0);
        leaf = jsonObject.optInt("leaf", 0);
        // The entity and the children are parsed in separate try blocks, so a malformed entity
        // does not stop the children from being read.
        try {
            if (!jsonObject.isNull("entity")) {
                JSONObject object = jsonObject.getJSONObject("entity");
                if (object != null) {
                    paymentEntity = new PaymentEntity(object);
                }
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        try {
            if (!jsonObject.isNull("children")) {
                JSONArray jsonArray = jsonObject.getJSONArray("children");
                if (jsonArray != null) {
                    childrens = new ArrayList<>();
                    // An element that is not an object makes getJSONObject throw and ends the
                    // loop; children already added are kept and the rest are skipped.
                    for (int i = 0, k = jsonArray.length(); i < k; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object != null) {
                            childrens.add(new RootPaymentEntity(object));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public static RootPaymentEntity parse(GdpPack pack) {
        if (pack == null) {
            return null;
        }
        String json = null;
        try {
            json = pack.getBodyBuffer();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("paymentList")) {
                // optString returns the value as text, whether it was stored as a string or as an
                // object, and that text is parsed a second time below.
                String paymentList = jsonObject.optString("paymentList");
                if (!TextUtils.isEmpty(paymentList)) {
                    JSONObject object = new JSONObject(paymentList);
                    return new RootPaymentEntity(object);
                }
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        // Reached when the body has no "paymentList", when that value is empty, or when any JSON
        // step fails.
        return null;
    }

    @Override
    public String toString() {
        return "RootPaymentEntity{" +
                "id=" + id +
                ", version=" + version +
                ", leaf=" + leaf +
                ", paymentEntity=" + paymentEntity +
                ", childrens=" + CollectionUtils.format(childrens) +
                '}';
    }
}
