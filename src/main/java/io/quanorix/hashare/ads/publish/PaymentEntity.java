/*
 * Serializable payment node read from one JSON object. Numeric fields default to 0 when their key
 * is missing. String fields stay null when their key is absent or JSON null.
 */
package io.quanorix.hashare.ads.publish;

import java.io.Serializable;

import org.json.JSONObject;

public final class PaymentEntity implements Serializable {

    public String region;
    public long id;
    public int category;
    public long parentId;
    public String localName;
    public String fullName; // 全名
    public String flag;
    public int status; // 状态


    public PaymentEntity() {
    }

    /**
     * A null object leaves every field at its default.
     */
    PaymentEntity(final JSONObject data) {
        if (data != null) {
            id = data.optLong("id", 0);
            parentId = data.optLong("parentId", 0);
            // isNull is true both for a missing key and for JSON null, so the field stays null
            // rather than becoming the text "null".
            if (!data.isNull("flag")) {
                flag = data.optString("flag");
            }

            if (!data.isNull("fullName")) {
                fullName = data.optString("fullName");
            }
            if (!data.isNull("localName")) {
                localName = data.optString("localName");
            }
            // The region field is filled from the "region_icons" key.
            if (!data.isNull("region_icons")) {
                region = data.optString("region_icons");
            }

            category = data.optInt("category", 0);
            status = data.optInt("status", 0);
        }
    }
}
