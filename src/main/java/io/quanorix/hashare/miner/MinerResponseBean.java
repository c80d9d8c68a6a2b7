/*
 * Parses the common response envelope: a success flag, an optional message, the data field kept as
 * raw text, and the counts total and all. A null or empty response, or text that is not valid
 * JSON, leaves the defaults of false, null and 0.
 */
package io.quanorix.hashare.miner;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.LogUtils;

/**
 * miner base response
 */
final class MinerResponseBean implements Parcelable {

  //==========================
  // constants
  //==========================
  private static final String TAG = "MinerResponseBean";
  //==========================  
  // variable
  //==========================  
  boolean success;
  String  message;
  /**
   * Kept as a string: a nested object or array becomes its JSON text, so it has to be parsed again
   * before use.
   */
  String  data;
  int     total;
  int     all;


  MinerResponseBean(final String pResponse) {
    if (!TextUtils.isEmpty(pResponse)) {
      try {
        // Logs the whole response body before parsing.
        LogUtils.logInfo(TAG, "response:" + pResponse);
        final JSONObject json = new JSONObject(pResponse);
        success = json.optBoolean("success");
        // Set only when the key exists, so an absent message or data stays null, while a present
        // empty value becomes an empty string.
        if (json.has("message")) {
          message = json.optString("message");
        }
        if (json.has("data")) {
          data = json.optString("data");
        }
        // Missing or non-numeric counts become 0.
        total = json.optInt("total");
        all = json.optInt("all");
      } catch (JSONException e) {
        LogUtils.logException(e);
      }
    }
  }

  //==========================  
  // parcelable
  //==========================  

  public static final Creator<MinerResponseBean> CREATOR = new Creator<MinerResponseBean>() {

    @Override
    public MinerResponseBean createFromParcel(Parcel source) {
      return new MinerResponseBean(source);
    }

    @Override
    public MinerResponseBean[] newArray(int size) {
      return new MinerResponseBean[size];
    }
  };

  private MinerResponseBean(Parcel parcel) {
    // The boolean travels as an int, 1 for true and 0 for false, followed by message and data. The
    // read order must match writeToParcel.
    success = parcel.readInt() == 1;
    message = parcel.readString();
    data = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(success ? 1 : 0);
    dest.writeString(message);
    dest.writeString(data);
  }

  //==========================  
  // helpers
  //==========================

  @Override
  public String toString() {
    return "MinerResponseBean{" +
        "success=" + success +
        ", message='" + message + '\'' +
        ", data='" + data + '\'' +
        ", total=" + total +
        ", all=" + all +
        '}';
  }
}
