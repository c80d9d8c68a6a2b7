/*
 * Holds the outcome of checking a coin address. The JSON constructor fills only isValid, inner and
 * fee. code, desc, address and coin keep their defaults unless a caller sets them.
 */
package io.quanorix.hashare.wallet.valid;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.LogUtils;

public final class ValidCoinAddress implements Serializable {
    public int code;

    /**
     * 是否可用的地址
     */
    public boolean isValid;

    public String desc;

    /**
     * 是否是站内地址
     */
    public boolean inner;

    public long fee;

    /**
     * 转账地址
     */
    public String address;

    public String coin;

    public ValidCoinAddress() {
    }

    /**
     * A null or empty json leaves every field at its default: false, 0 or null.
     */
    public ValidCoinAddress(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Keys are read in order, and a missing or mistyped key throws and stops the rest.
                // For example, a body without "fee" still sets isValid and inner, and fee stays 0.
                isValid = jsonObject.getBoolean("isValid");
                inner = jsonObject.getBoolean("inner");
                fee = jsonObject.getLong("fee");
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public String toString() {
        // address and coin are not part of this text.
        return "ValidCoinAddress{" +
                "code=" + code +
                ", isValid=" + isValid +
                ", desc='" + desc + '\'' +
                ", inner=" + inner +
                ", fee=" + fee +
                '}';
    }
}
