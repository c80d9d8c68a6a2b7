/*
 * Parses a response string into banks read from "bankList" and ads read from "f2f". A null or
 * empty string leaves both lists empty. Malformed JSON is logged, and nothing after the failing
 * point is parsed.
 */
package io.quanorix.hashare.ads.map;

import android.text.TextUtils;

import io.quanorix.hashare.ads.AdsEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;

public final class BankListInfo implements Serializable {

    public int code;
    public String desc;

    public ArrayList<BankInfo> bankList = new ArrayList<>();

    /**
     * Package-private, unlike bankList.
     */
    ArrayList<AdsEntity> f2fList = new ArrayList<>();

    public BankListInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject j = new JSONObject(json);
                // Banks are parsed first; if "bankList" is not an array, getJSONArray throws and
                // the f2f ads are skipped as well.
                optBankList(j);
                optF2FList(j);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
    }

    private void optBankList(JSONObject json) throws JSONException {
        if (!json.isNull("bankList")) {
            JSONArray arrBankList = json.getJSONArray("bankList");
            if (arrBankList != null) {
                for (int i = 0, a = arrBankList.length(); i < a; ++i) {
                    // optJSONObject gives null for an element that is not an object, and BankInfo
                    // turns that into an entry with all defaults, so every element adds one bank.
                    bankList.add(new BankInfo(arrBankList.optJSONObject(i)));
                }
            }
        }
    }

    private void optF2FList(JSONObject json) throws JSONException {
        if (!json.isNull("f2f")) {
            JSONArray arrF2FList = json.getJSONArray("f2f");
            if (arrF2FList != null) {
                for (int i = 0, a = arrF2FList.length(); i < a; ++i) {
                    // An element that is not an object is passed to AdsEntity as null.
                    f2fList.add(new AdsEntity(arrF2FList.optJSONObject(i)));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "BankListInfo{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", bankList=" + CollectionUtils.format(bankList) +
                ", f2fList=" + CollectionUtils.format(f2fList) +
                '}';
    }
}
